/*
 * A title bar built entirely in code as a RelativeLayout holding an image on the left, a centred
 * title and a button on the right. Every constructor funnels into the three-argument one, which
 * reads the TopBar styleable attributes, creates the three child views, positions them with layout
 * rules and wires their clicks. Both clicks are forwarded to a single OnTopbarClickListener that
 * callers register through the setter. That listener must therefore be set before the user can tap
 * either side.
 */
package com.raltabex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltabex.iFishMania.R;

public class CommonTopbar extends RelativeLayout {

	private Drawable leftBackground;
	private Drawable rightBackground;
	private String titleText;
	private String rightText;
	private int rightTextColor;
	private float rightTextSize;
	private int titleTextColor;
	private float titleTextSize;

	private ImageView iv_topbar_left;
	private Button btn_topbar_right;
	private TextView tv__topbar_title;

	private RelativeLayout.LayoutParams rightParams;
	private RelativeLayout.LayoutParams leftParams;
	private RelativeLayout.LayoutParams titleParams;

	public CommonTopbar(Context context) {
		this(context, null);
	}

	public CommonTopbar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Each public constructor ends up here. The attributes are read and recycled first so that the
	 * child views can be configured from the resulting fields.
	 */
	public CommonTopbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// 从自定义属性中获取参数
		TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.TopBar);
		// 获取attr中的参数给局部变量赋值
		leftBackground = ta.getDrawable(R.styleable.TopBar_leftBackground); // 左左边的背景
		titleText = ta.getString(R.styleable.TopBar_titleText); // 字符串
		// getDimension already returns pixels, and applyDimension with COMPLEX_UNIT_PX returns its
		// input unchanged, so a 18px attribute stays 18. A missing attribute gives 0.
		titleTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
				ta.getDimension(R.styleable.TopBar_titleSize, 0f),
				context.getResources().getDisplayMetrics()); // 字体大小
		// When the colour attribute is missing this falls back to 0, which is fully transparent
		// black, so the title would not be visible.
		titleTextColor = ta.getColor(R.styleable.TopBar_titleColor, 0);
		rightText = ta.getString(R.styleable.TopBar_rightText); // 字符串
		rightTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
				ta.getDimension(R.styleable.TopBar_rightTextSize, 0f),
				context.getResources().getDisplayMetrics()); // 字体大小
		rightTextColor = ta.getColor(R.styleable.TopBar_rightTextColor, 0);
		rightBackground = ta.getDrawable(R.styleable.TopBar_rightBackground); // 右边的背景
		// 将TypedArray回收,也是规定的
		ta.recycle();

		// 左边部分
		iv_topbar_left = new ImageView(context);
		iv_topbar_left.setImageDrawable(leftBackground);

		// 中间部分
		tv__topbar_title = new TextView(context);
		tv__topbar_title.setText(titleText);
		// The pixel unit is passed here so that the already converted size is not scaled again as
		// sp.
		tv__topbar_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
		tv__topbar_title.setTextColor(titleTextColor);

		// 右边部分
		btn_topbar_right = new Button(context);
		btn_topbar_right.setText(rightText);
		btn_topbar_right.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
		btn_topbar_right.setTextColor(rightTextColor);
		btn_topbar_right.setBackgroundDrawable(rightBackground);

		// 布局参数部分
		// 左边关联父容器的左边
		leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// Anchoring to the parent's left edge and centring vertically keeps the image at the start
		// of the bar whatever the bar's height.
		leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		leftParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		// 设置3个控件，最上，最下和最左不靠靠边边
		leftParams.leftMargin = 20;
		// 将左边控件添加到容器
		addView(iv_topbar_left, leftParams);

		// 关联父容器
		rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		rightParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		// 设置3个控件，最上，最下和最右不靠靠边边
		rightParams.rightMargin = 20;
		// The margins are raw pixels rather than dp, so the visual gap shrinks on denser screens.
		rightParams.topMargin = 5;
		rightParams.bottomMargin = 5;
		// 将右边控件添加到容器
		addView(btn_topbar_right, rightParams);

		// 关联父容器,实现中间居中
		titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// The title is centred on the whole bar rather than in the space between the two side
		// views, so a long title can run underneath them.
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		addView(tv__topbar_title, titleParams);

		iv_topbar_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The registered listener is used directly, so a tap before
				// setOnTopbarClickListener has been called has no listener to reach.
				onTopbarClickListener.leftClick();
			}
		});
		btn_topbar_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onTopbarClickListener.rightClick();
			}
		});
	}

	// 对外的接口，实现事件监听
	public void setOnTopbarClickListener(OnTopbarClickListener onTopbarClickListener){
		// Only one listener is held at a time, and setting a new one replaces the previous one for
		// both sides.
		this.onTopbarClickListener = onTopbarClickListener;
	}

	/**
	 * leftClick fires for the image and rightClick for the button.
	 */
	public interface OnTopbarClickListener {
		public void leftClick();

		public void rightClick();
	}

	/**
	 * Stays null until the setter is called.
	 */
	private OnTopbarClickListener onTopbarClickListener;

}
