/*
 * Lets the user choose one of three sex values and returns it to the caller. The current value,
 * passed under the extra "sex", decides which of the three check images is visible. Tapping a row
 * returns RESULT_OK with that value under "sex" and closes the screen. The back view closes
 * without setting a result.
 */
package com.raltabex.iFishMania;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class SexActivity extends Activity implements View.OnClickListener {
	private LinearLayout sex_man;
	private LinearLayout sex_women;
	private LinearLayout sex_secret;
	private ImageView sex_img_man;
	private ImageView sex_img_women;
	private ImageView sex_img_secret;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sex);
		sex_man=(LinearLayout) findViewById(R.id.sex_man);
		sex_women=(LinearLayout) findViewById(R.id.sex_women);
		sex_secret=(LinearLayout) findViewById(R.id.sex_secret); 
		sex_img_man=(ImageView) findViewById(R.id.sex_img_man);
		sex_img_women=(ImageView) findViewById(R.id.sex_img_women);
		sex_img_secret=(ImageView) findViewById(R.id.sex_img_secret);
		sex_man.setOnClickListener(this);
		sex_women.setOnClickListener(this);
		sex_secret.setOnClickListener(this);
		// The "sex" extra must be present. A value matching none of the three leaves the check
		// images as the layout defines them.
		String sex = getIntent().getStringExtra("sex");
		if (sex.equals("男")) {
			sex_img_man.setVisibility(View.VISIBLE);
			sex_img_women.setVisibility(View.INVISIBLE);
			sex_img_secret.setVisibility(View.INVISIBLE);
		} else if(sex.equals("女")) {
			sex_img_man.setVisibility(View.INVISIBLE);
			sex_img_women.setVisibility(View.VISIBLE);
			sex_img_secret.setVisibility(View.INVISIBLE);
		}else if(sex.equals("保密")){
			sex_img_man.setVisibility(View.INVISIBLE);
			sex_img_women.setVisibility(View.INVISIBLE);
			sex_img_secret.setVisibility(View.VISIBLE);
		}
		// Back finishes without calling setResult, so the caller receives no sex value.
		findViewById(R.id.sex_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SexActivity.this.finish();
				
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.sex_man:
			i.putExtra("sex", "男");
			break;
		case R.id.sex_women:
			i.putExtra("sex", "女");
			break;
		case R.id.sex_secret:
			i.putExtra("sex", "保密");
			break;
		default:
			break;
		}
		// Each of the three rows reaches this point with its value already put in the intent.
		setResult(RESULT_OK, i);
		SexActivity.this.finish();
	}

}
