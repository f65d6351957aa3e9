/*
 * Hosts one PostFragment in R.id.content; it is added only on first creation because after a
 * recreation the fragment manager restores it, and adding again would stack a second copy.
 */
package com.raltabex.iFishMania;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.raltabex.fragment.PostFragment;
import com.raltabex.utils.CloseMe;

/**
 * 分享（发帖）界面：装着与“发帖”页相同的 PostFragment。SelectEquipActivity、MyEquipActivity 的结果回到这里的发帖页。
 */
public class MyShareActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseMe.add(this);
		setContentView(R.layout.activity_myshare);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.content, new PostFragment()).commit();
		}
	}
}
