/*
 * Lays out up to nine thumbnails as square cells in three columns with a fixed gap. setImagesData
 * replaces all children and gives each one a click that opens ImagePagerActivity at its index with
 * the full name array. onMeasure then sizes every child to one cell, and onLayout places them row
 * by row from those measured sizes, so layout depends on measure having run first.
 */
package com.raltabex.view;

import java.util.List;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raltabex.iFishMania.ImagePagerActivity;

/**
 * 多张配图的九宫格：每行三张，点击某张打开大图浏览。
 */
public class NineGridlayout extends ViewGroup {

	private static final int COLUMNS = 3;
	private int gap;

	public NineGridlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The gap is 3 dp rounded to pixels and is used both between columns and between rows.
		gap = ScreenTools.instance(context).dip2px(3);
	}

	/**
	 * lists：要显示的图片；pics：大图浏览用的图片名。显示两者中较少的张数，最多九张。
	 */
	public void setImagesData(List<Image> lists, final String[] pics) {
		removeAllViews();
		// Both inputs must be non-null; entries beyond the shorter one, and beyond nine, get no
		// cell.
		int count = Math.min(Math.min(lists.size(), pics.length), 9);
		for (int i = 0; i < count; i++) {
			CustomImageView imageView = new CustomImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setImageUrl(lists.get(i).getUrl());
			// Copied into a final local so each click listener keeps its own position.
			final int index = i;
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(), ImagePagerActivity.class);
					intent.putExtra("image_urls", pics);
					intent.putExtra("image_index", index);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(intent);
				}
			});
			addView(imageView);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// With no width limit from the parent, the full screen width is used so cells do not
			// come out zero-sized.
			width = ScreenTools.instance(getContext()).getScreenWidth();
		}
		// Three cells and two gaps fill the width: at 1080 pixels with a 9-pixel gap each cell is
		// (1080 - 18) / 3 = 354, and five children give (5 + 2) / 3 = 2 rows.
		int cell = (width - gap * (COLUMNS - 1)) / COLUMNS;
		int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
		int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(spec, spec);
		}
		// Rows of cells plus the gaps between them, 2 * 354 + 9 = 717 in that example; zero when
		// there are no children.
		setMeasuredDimension(width, rows == 0 ? 0 : rows * cell + (rows - 1) * gap);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Column comes from index mod 3 and row from index div 3, so child 4 in the example
			// lands at left 363, top 363.
			int left = (i % COLUMNS) * (child.getMeasuredWidth() + gap);
			int top = (i / COLUMNS) * (child.getMeasuredHeight() + gap);
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}
}
