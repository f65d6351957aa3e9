/*
 * Shows a fixed about screen. Its back button hides the left title view, finishes the activity and
 * plays the zoomout/zoomin transition.
 */
package com.raltabex.iFishMania;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class AboutFishActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutfish);
		findViewById(R.id.ImageView_Linearlayout_Back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				findViewById(R.id.textView_Title_Left).setVisibility(View.GONE);
				finish();
				overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
			}
		});
	}

	
}
