/*
 * Builds a bottom popup of number pickers that start at the current date and time; the pattern
 * decides the layout and whether hour and minute pickers exist. Changing year or month resets the
 * day picker's maximum, and the confirm button builds a calendar from the pickers, closes the
 * popup and passes the pattern-formatted text to the subclass's returnDate. The constructor ends
 * by showing the popup, so code in a subclass constructor runs only after it is on screen.
 */
package com.raltabex.wheel.widget;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltabex.iFishMania.R;

/**
 * 日期/时间选择弹窗：创建即在 parent 底部弹出，按 pattern（"yyyy-MM-dd" 或 "yyyy-MM-dd HH:mm"）
 * 选择年月日（和时分），点确定后把格式化的文字交给 returnDate。
 */
public abstract class SelectDateTimePopWin extends PopupWindow {

	private NumberPicker year, month, day, hour, minute;

	public SelectDateTimePopWin(Activity activity, String title, View parent, final String pattern) {
		super(activity);
		// Any pattern containing HH picks the layout with hour and minute pickers; without it hour
		// and minute stay null.
		boolean withTime = pattern.contains("HH");
		View view = LayoutInflater.from(activity).inflate(
				withTime ? R.layout.wheel_date_ymdhm : R.layout.wheel_date_ymd, null);
		((TextView) view.findViewById(R.id.tvTitle)).setText(title);

		Calendar now = Calendar.getInstance();
		// Years run from 1900 to ten years past the current one.
		year = picker(view, R.id.year, 1900, now.get(Calendar.YEAR) + 10, now.get(Calendar.YEAR));
		month = picker(view, R.id.month, 1, 12, now.get(Calendar.MONTH) + 1);
		// The first maximum is the current month's length; the listener below changes it whenever
		// year or month moves.
		day = picker(view, R.id.day, 1, now.getActualMaximum(Calendar.DAY_OF_MONTH),
				now.get(Calendar.DAY_OF_MONTH));
		if (withTime) {
			hour = picker(view, R.id.hour, 0, 23, now.get(Calendar.HOUR_OF_DAY));
			minute = picker(view, R.id.minute, 0, 59, now.get(Calendar.MINUTE));
		}
		// 年、月变化时更新当月天数
		NumberPicker.OnValueChangeListener daysOfMonth = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Calendar months are zero-based, hence the minus one. NumberPicker clamps a value
				// above its new maximum, so day 31 becomes 28 when the month changes to February
				// outside a leap year.
				day.setMaxValue(new GregorianCalendar(year.getValue(), month.getValue() - 1, 1)
						.getActualMaximum(Calendar.DAY_OF_MONTH));
			}
		};
		year.setOnValueChangedListener(daysOfMonth);
		month.setOnValueChangedListener(daysOfMonth);

		view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hour and minute fall back to 0 when the layout has no time pickers.
				Calendar selected = new GregorianCalendar(year.getValue(), month.getValue() - 1,
						day.getValue(), hour == null ? 0 : hour.getValue(),
						minute == null ? 0 : minute.getValue());
				// Dismissed before returnDate runs, so the callback sees the popup already closed.
				dismiss();
				returnDate(new SimpleDateFormat(pattern, Locale.CHINA).format(selected.getTime()));
			}
		});

		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// Called last, after content, size, focus and background are set, because it puts the
		// popup on screen at once.
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Minimum is set before maximum and the value last, so the value is checked against the final
	 * range.
	 */
	private static NumberPicker picker(View view, int id, int min, int max, int value) {
		NumberPicker picker = (NumberPicker) view.findViewById(id);
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(value);
		return picker;
	}

	/** 用户点确定后收到按 pattern 格式化的日期。 */
	public abstract void returnDate(String date);
}
