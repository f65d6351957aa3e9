/*
 * A dialog offering camera capture, gallery pick or cancel. The buttons are looked up and wired in
 * onCreate, showDialog sizes and positions the window before showing it, and each choice launches
 * an intent for a result on the owning Activity and then dismisses the dialog.
 */
package com.raltabex.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.raltabex.iFishMania.R;

public class PhotoDialog extends AlertDialog implements
		View.OnClickListener {

	private Button btnTakePhoto, btnPickPhoto, btnCancle;

	private Activity mActivity;

	public PhotoDialog(Context context) {
		super(context);
		// The context must be an Activity, because results are delivered to it. Any other Context
		// makes this cast throw.
		mActivity = (Activity) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_photo_dialog);
		setCanceledOnTouchOutside(true);
		LinearLayout layout = (LinearLayout) findViewById(R.id.llDialog);
		layout.setBackgroundColor(Color.WHITE);

		btnTakePhoto = (Button) findViewById(R.id.btnTakePhoto);
		btnPickPhoto = (Button) findViewById(R.id.btnPickPhoto);
		btnCancle = (Button) findViewById(R.id.btnCancel);

		btnTakePhoto.setOnClickListener(this);
		btnPickPhoto.setOnClickListener(this);
		btnCancle.setOnClickListener(this);

	}

	/**
	 * The window must be set to fill the screen and given the gravity before show, so that the
	 * layout takes effect on first display. A value such as Gravity.BOTTOM places the content at
	 * the bottom edge.
	 */
	public final void showDialog(int gravity) {
		getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = gravity;
		getWindow().setAttributes(lp);
		show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnTakePhoto:

			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// Request code 0 marks a camera capture, and 102 below marks a gallery pick. The
			// Activity's result handler must tell the two apart by these codes.
			mActivity.startActivityForResult(openCameraIntent, 0);
			dismiss();
			break;
		case R.id.btnPickPhoto:
			Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
			pickIntent.setType("image/*");
			mActivity.startActivityForResult(pickIntent, 102);
			dismiss();
			break;
		case R.id.btnCancel:
			dismiss();
			break;

		}
	}
}
