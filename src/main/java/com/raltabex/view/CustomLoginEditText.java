/*
 * A RelativeLayout subclass that only passes the context and attributes on to its parent.
 */
package com.raltabex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomLoginEditText  extends RelativeLayout{

	public CustomLoginEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
