/*
 * A compound LinearLayout that inflates a label and an EditText from a layout resource, fills the
 * label text and the EditText hint from CustomEditText attributes, and exposes the EditText's
 * text, focus and focusability through thin wrapper methods. Clicking anywhere on the row moves
 * focus into the EditText.
 */
package com.raltabex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltabex.iFishMania.R;

public class CustomEditText  extends LinearLayout{
	
	private String  titleText;
	private String  contentText;
	private TextView custom_title;
	private EditText custom_content;
	
	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Because this view is passed as the root and the children are attached to it, the
		// returned view is this layout, and the lookups below search its own children.
		View view = View.inflate(getContext(), R.layout.custom_edittext, this);
		custom_title = (TextView)view.findViewById(R.id.custom_title);
		custom_content = (EditText)view.findViewById(R.id.custom_content);
		TypedArray  typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomEditText);
		titleText = typedArray.getString(R.styleable.CustomEditText_customtitleText);
		contentText = typedArray.getString(R.styleable.CustomEditText_customtContent);
		custom_title.setText(titleText);
		custom_content.setHint(contentText);
		
		 this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				custom_content.requestFocus(); //edittext获得焦点
			}
		});
		
	}
	
	//返回CustomEditText里面的EditText
	public EditText getEditText(){
		return custom_content;
	}
	
	//CustomEditText里面的EditText获得焦点
	public boolean getFocus(){
		return custom_content.requestFocus();
	}
	
	//传入false时禁止CustomEditText里面的EditText获得焦点
	public void setFocus(boolean isfocus){
		// A true argument is ignored, so once focus has been disabled this method cannot enable it
		// again.
		if(isfocus==false){
			 custom_content.setFocusable(isfocus);
		}
	}
	
	//返回CustomEditText里面EditText的内容
	public Editable getText(){
		return custom_content.getText();
	}
	
	//设置CustomEditText里面EditText的内容
	public void setText(CharSequence txt){
		 custom_content.setText(txt);
	}
	
}
