/*
 * Shows the activity_myattention layout and adds no behaviour of its own.
 */
package com.raltabex.iFishMania;

import android.app.Activity;
import android.os.Bundle;

public class MyAttentionActivity extends Activity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myattention);
	}
	
}
