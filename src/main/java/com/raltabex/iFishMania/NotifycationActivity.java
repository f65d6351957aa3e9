/*
 * Shows one screen in two modes, chosen in onCreate: a list of notices fetched from the server, or
 * the detail of a single notice. In list mode, getNotice sends the stored phone number to the path
 * from the "kind" extra, or to the default notify path. On a "0" result, setListView fills the
 * list. Tapping a row starts a new instance of this same activity with the row's title and text,
 * which the detail branch reads back.
 */
package com.raltabex.iFishMania;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltabex.adapter.NotifycationAdapter;
import com.raltabex.bean.Constants;
import com.raltabex.bean.Notify;
import com.raltabex.net.TwitterRestClient;
import com.raltabex.utils.CloseMe;
import com.raltabex.utils.DialogUtils;
import com.raltabex.utils.JSONUtils;
import com.raltabex.utils.PreferencesUtils;
import com.raltabex.utils.ToastUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 公告、告示列表（ConsultActivity 带 "title"："2" 公告，"0" 告示；公告另带 "kind" 请求路径，
 * 否则请求 GET_NOTIFY）。点一条打开它的详情（同一页面，带 "notifyTitle"、"notifyContent"）。
 */
public class NotifycationActivity extends Activity {

	private Dialog loadingDialog;
	private ListView notifycation_lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseMe.add(this);
		// This extra alone picks detail mode. In that mode the list view and the loading dialog
		// are never set up, so nothing below may use them.
		String notifyTitle = getIntent().getStringExtra("notifyTitle");
		if (notifyTitle != null) {
			// 一条通告的详情
			setContentView(R.layout.activity_notifycation2);
			((TextView) findViewById(R.id.notify_title)).setText(notifyTitle);
			((TextView) findViewById(R.id.notify_content)).setText(getIntent().getStringExtra("notifyContent"));
			// The detail layout and the list layout use different back-button ids, so each branch
			// passes its own.
			setBack(R.id.img_login_back);
			return;
		}
		setContentView(R.layout.activity_notifycation);
		setBack(R.id.img_notify_back);
		((TextView) findViewById(R.id.notice_title))
				.setText("2".equals(getIntent().getStringExtra("title")) ? R.string.announcement : R.string.notice);
		notifycation_lv = (ListView) findViewById(R.id.notifycation_lv);
		loadingDialog = DialogUtils.requestDialog(this);
		String kind = getIntent().getStringExtra("kind");
		getNotice(kind != null ? kind : Constants.GET_NOTIFY);
	}

	/**
	 * Closes this screen with the same zoom transition used when screens are opened.
	 */
	private void setBack(int id) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
			}
		});
	}

	private void getNotice(String path) {
		// The dialog is shown before the request and dismissed first in both callbacks, so it is
		// gone even when parsing the reply throws.
		loadingDialog.show();
		RequestParams params = new RequestParams();
		// This is the phone number saved under "username". If none was stored, the one-argument
		// getString returns null.
		params.put("phonenum", PreferencesUtils.getString(this, "username"));
		TwitterRestClient.get(path, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				loadingDialog.dismiss();
				try {
					// A result of "0" counts as success. Any other result shows the server's
					// message instead of a list.
					if (JSONUtils.getResult(response).equals("0")) {
						// The notices are copied into a List<Object> so the adapter and the click
						// handler index the very same list.
						setListView(new ArrayList<Object>(JSONUtils.getNotifycation(response)));
					} else {
						ToastUtils.show(NotifycationActivity.this, JSONUtils.getResultMsg(response));
					}
				} catch (Exception e) {
					// Parsing errors are only printed, and the screen stays empty with no message.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				loadingDialog.dismiss();
			}
		});
	}

	private void setListView(final List<Object> list) {
		notifycation_lv.setAdapter(new NotifycationAdapter(this, list));
		notifycation_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the same list the adapter was built from, so the cast back to
				// Notify holds only while that list holds Notify items.
				Notify notify = (Notify) list.get(position);
				// If the title is null, the new instance takes the list branch instead of the
				// detail branch.
				Intent i = new Intent(NotifycationActivity.this, NotifycationActivity.class);
				i.putExtra("notifyTitle", notify.getTitle());
				i.putExtra("notifyContent", notify.getContext());
				startActivity(i);
				overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
			}
		});
	}
}
