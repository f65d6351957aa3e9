/*
 * Supplies current-time strings, time differences between timestamps, and countdowns shown in
 * TextViews. countTime keeps at most one running CountDownTimer per TextView in a weak-keyed map
 * and cancels the previous one before starting another. format renders the remaining time as days,
 * hours, minutes and seconds.
 */
package com.raltabex.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 时间工具：当前时间、时间差和倒计时
 */
public class MyDateUtils {

	private static final String LONG = "yyyy-MM-dd HH:mm:ss";

	// 每个TextView只保留一个倒计时
	private static final Map<TextView, CountDownTimer> timers = new WeakHashMap<TextView, CountDownTimer>();

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String getStringDate() {
		return DateUtils.getStringDate();
	}

	/** 当前日期 yyyy-MM-dd */
	public static String getStringDateShort() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** 当前时间，格式与服务器的比赛时间相同 yyyy-MM-dd HH:mm:ss */
	public static String getTimeShort() {
		return getStringDate();
	}

	/** to减from的毫秒数；接受 yyyy-MM-dd HH:mm:ss 和 yyyy-MM-dd HH:mm，无法解析时为0 */
	public static long getTimeInterval(String from, String to) {
		Date start = parse(from);
		Date end = parse(to);
		// Unparseable input gives 0, the same as two equal times. A to that is earlier than from
		// gives a negative value.
		if (start == null || end == null) {
			return 0;
		}
		return end.getTime() - start.getTime();
	}

	private static Date parse(String str) {
		if (str == null) {
			return null;
		}
		Date date = new SimpleDateFormat(LONG).parse(str, new ParsePosition(0));
		if (date == null) {
			// Falls back to the minute layout when the seconds layout does not match.
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(str, new ParsePosition(0));
		}
		return date;
	}

	/** 在textView里倒计时显示剩余时间，每intervalMillis刷新一次 */
	public static void countTime(long millisInFuture, long intervalMillis, final TextView textView) {
		CountDownTimer old = timers.remove(textView);
		if (old != null) {
			old.cancel();
		}
		// Zero or negative time shows all zeros and starts no timer; any old timer was already
		// cancelled above.
		if (millisInFuture <= 0) {
			textView.setText(format(0));
			return;
		}
		CountDownTimer timer = new CountDownTimer(millisInFuture, intervalMillis) {
			@Override
			public void onTick(long millisUntilFinished) {
				textView.setText(format(millisUntilFinished));
			}

			@Override
			public void onFinish() {
				textView.setText(format(0));
			}
		};
		timers.put(textView, timer);
		textView.setText(format(millisInFuture));
		timer.start();
	}

	private static String format(long millis) {
		long seconds = millis / 1000;
		// Example: 90061000 ms is 90061 s, shown as 1天01小时01分01秒. Days are neither padded nor
		// capped.
		return String.format("%d天%02d小时%02d分%02d秒", seconds / 86400, seconds / 3600 % 24,
				seconds / 60 % 60, seconds % 60);
	}
}
