/*
 * Draws a two-state switch as a rounded track with a round knob and keeps the on/off flag itself.
 * setCheck changes the flag and redraws for code that sets the state. A click goes through
 * performClick, which flips the flag, redraws, tells the one registered listener, then runs the
 * normal click handling.
 */
package com.raltabex.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：点击切换开/关，并通知OnChangedListener。开时绿色底、圆钮在右，关时灰色底、圆钮在左
 */
public class SlipButton extends View {

	private boolean isChecked;
	private OnChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	/**
	 * Redraws but does not call the listener, so only clicks reach OnChangedListener.
	 */
	public void setCheck(boolean isChecked) {
		this.isChecked = isChecked;
		invalidate();
	}

	public void SetOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		// The flag flips before the listener runs, so OnChanged always receives the new state.
		isChecked = !isChecked;
		invalidate();
		if (listener != null) {
			listener.OnChanged(isChecked);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The preferred size is 52 by 30 dp scaled by density, then fitted to the parent's specs
		// by resolveSize; at density 2 that asks for 104 by 60 pixels.
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		// Half the height is both the corner radius and the knob's centre offset, so the track
		// ends are semicircles and the knob, 3 pixels smaller, sits centred in one end.
		float r = h / 2;
		rect.set(0, 0, w, h);
		paint.setColor(isChecked ? Color.rgb(76, 175, 80) : Color.rgb(189, 189, 189));
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(isChecked ? w - r : r, r, r - 3, paint);
	}

	public interface OnChangedListener {
		void OnChanged(boolean checkState);
	}
}
