/*
 * Lists the sponsors of the user named by the "phonenum" extra, or of the logged-in user, in a
 * grid. When that user is the logged-in one, isOwner adds a trailing add cell and shows update and
 * delete in the popup; visitors only get enter and cancel. Tapping a sponsor stores its index in
 * pos, which the popup actions read. Saving and deleting go to the server and, on success, refetch
 * the whole list through getSponsor instead of editing it locally; the add/edit dialog is built
 * once and reused, with editSponsor deciding whether a sponsorId is sent.
 */
package com.raltabex.iFishMania;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltabex.bean.Constants;
import com.raltabex.bean.Sponsor;
import com.raltabex.cache.ImageLoader;
import com.raltabex.net.TwitterRestClient;
import com.raltabex.utils.CloseMe;
import com.raltabex.utils.JSONUtils;
import com.raltabex.utils.PreferencesUtils;
import com.raltabex.utils.StringUtils;
import com.raltabex.utils.ToastUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 赞助商列表（我的/他人的）。只有本人可以添加、修改（activity_update_sponsor，对话框）和删除；
 * 点击赞助商弹出popupwindow_sponsor，"进入"打开赞助商地址。
 */
public class MySponsorActivity extends Activity implements View.OnClickListener {

	private static final int PICK_PIC = 102; // 选择赞助商图片请求码

	private GridView gv_sponsor;
	private TextView tv_my_sponsor;
	/**
	 * Replaced wholesale by each fetch; the adapter reads this field, so reassigning it and
	 * notifying is enough.
	 */
	private List<Sponsor> list = new ArrayList<Sponsor>();
	private SponsorAdapter adapter;
	private String phonenum; // 赞助商所属用户电话
	/**
	 * Fixed in onCreate and baked into the popup and the cell count.
	 */
	private boolean isOwner;
	/**
	 * Set just before the popup opens; enter, update and delete all read list at this index.
	 */
	private int pos; // 点击的赞助商位置

	private PopupWindow pop;

	private Dialog updateDialog; // 添加/修改赞助商
	private EditText sponsor_usename, sponsor_url;
	private ImageView img_sponsor;
	private Sponsor editSponsor; // 正在修改的赞助商，添加时为null
	/**
	 * Null means no new picture; reset on every dialog open, so the server picture is kept unless
	 * a new one is picked.
	 */
	private Uri picUri; // 选择的图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mysponsor);
		CloseMe.add(this);
		gv_sponsor = (GridView) findViewById(R.id.gv_sponsor);
		tv_my_sponsor = (TextView) findViewById(R.id.tv_my_sponsor);
		findViewById(R.id.ImageView_Linearlayout_Back).setOnClickListener(this);

		phonenum = getIntent().getStringExtra("phonenum");
		// Without the extra the screen shows the user's own sponsors, which also makes isOwner
		// true.
		if (phonenum == null) {
			phonenum = PreferencesUtils.getString(this, "username");
		}
		// True only when the shown list belongs to the stored username, e.g. no extra at all gives
		// true.
		isOwner = phonenum != null && phonenum.equals(PreferencesUtils.getString(this, "username"));
		String nickname = getIntent().getStringExtra("nickname");
		// The title changes only for a usable nickname; null, empty or "null" keeps the layout's
		// default title.
		if (nickname != null && !"".equals(nickname) && !"null".equals(nickname)) {
			tv_my_sponsor.setText(nickname + "的赞助商");
		}

		// Must run after isOwner is set, because the update and delete buttons get their
		// visibility once, here.
		initPopupWindow();
		initUpdateDialog();
		adapter = new SponsorAdapter();
		gv_sponsor.setAdapter(adapter);
		gv_sponsor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position list.size() exists only for owners, since getCount adds that cell only
				// for them.
				if (position == list.size()) { // 最后一格：添加
					showUpdateDialog(null);
					return;
				}
				pos = position;
				pop.showAtLocation(gv_sponsor, Gravity.BOTTOM, 0, 0);
			}
		});
		getSponsor();
	}

	private void getSponsor() {
		RequestParams params = new RequestParams();
		params.put("phonenum", phonenum);
		TwitterRestClient.get(Constants.GET_SPONSOR, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (JSONUtils.getResult(response).equals("0")) {
						list = JSONUtils.getMySponsor(response);
						adapter.notifyDataSetChanged();
					} else {
						ToastUtils.show(MySponsorActivity.this, JSONUtils.getResultMsg(response));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// The raw response string is appended as is, so it may read "null" when the server
				// sent no body.
				ToastUtils.show(MySponsorActivity.this, "获取赞助商异常" + responseString);
			}
		});
	}

	private void initPopupWindow() {
		View view = getLayoutInflater().inflate(R.layout.popupwindow_sponsor, null);
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// An empty background with outside-touchable lets a tap outside the popup dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		View pop_sponsor_update = view.findViewById(R.id.pop_sponsor_update);
		View pop_sponsor_delete = view.findViewById(R.id.pop_sponsor_delete);
		// 他人的赞助商只能进入
		pop_sponsor_update.setVisibility(isOwner ? View.VISIBLE : View.GONE);
		pop_sponsor_delete.setVisibility(isOwner ? View.VISIBLE : View.GONE);
		pop_sponsor_update.setOnClickListener(this);
		pop_sponsor_delete.setOnClickListener(this);
		view.findViewById(R.id.pop_sponsor_enter).setOnClickListener(this);
		view.findViewById(R.id.pop_sponsor_cancle).setOnClickListener(this);
		view.findViewById(R.id.pop_parent_layout).setOnClickListener(this);
	}

	private void initUpdateDialog() {
		// A full-screen light theme without a title bar makes the dialog look like its own page.
		updateDialog = new Dialog(this, android.R.style.Theme_Light_NoTitleBar);
		updateDialog.setContentView(R.layout.activity_update_sponsor);
		sponsor_usename = (EditText) updateDialog.findViewById(R.id.sponsor_usename);
		sponsor_url = (EditText) updateDialog.findViewById(R.id.sponsor_url);
		img_sponsor = (ImageView) updateDialog.findViewById(R.id.img_sponsor);
		img_sponsor.setOnClickListener(this);
		updateDialog.findViewById(R.id.img_sponsor_back).setOnClickListener(this);
		updateDialog.findViewById(R.id.update_sponsor_text).setOnClickListener(this);
	}

	/** 打开添加（sponsor为null）或修改界面 */
	private void showUpdateDialog(Sponsor sponsor) {
		editSponsor = sponsor;
		// Clears the previous picture choice and image before filling the fields for an add or an
		// edit.
		picUri = null;
		sponsor_usename.setText(sponsor == null ? "" : sponsor.getName());
		sponsor_url.setText(sponsor == null ? "" : sponsor.getAddress());
		img_sponsor.setImageDrawable(null);
		if (sponsor != null && !StringUtils.isEmpty(sponsor.getPic())) {
			ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(
					TwitterRestClient.getRootUrl() + "message/" + sponsor.getPic(), img_sponsor, true);
		}
		updateDialog.show();
	}

	private void saveSponsor() {
		String name = sponsor_usename.getText().toString().trim();
		// Only the name is required; an empty address is sent as an empty string.
		if (StringUtils.isEmpty(name)) {
			ToastUtils.show(this, "赞助商名称不能为空");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("phonenum", phonenum);
		params.put("name", name);
		params.put("address", sponsor_url.getText().toString().trim());
		// Adds and edits share one request and differ only in whether sponsorId is included.
		if (editSponsor != null) {
			params.put("sponsorId", String.valueOf(editSponsor.getSponsorId()));
		}
		try {
			if (picUri != null) {
				// The picture stream is opened now; if opening fails the save stops with a toast
				// and no request is sent.
				params.put("pic", getContentResolver().openInputStream(picUri), "sponsor.jpg");
			}
		} catch (Exception e) {
			ToastUtils.show(this, "图片读取失败");
			return;
		}
		TwitterRestClient.post(Constants.SAVE_SPONSOR, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// The server message is shown on every reply; the dialog closes and the list
					// reloads only on "0".
					ToastUtils.show(MySponsorActivity.this, JSONUtils.getResultMsg(response));
					if (JSONUtils.getResult(response).equals("0")) {
						updateDialog.dismiss();
						getSponsor();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				ToastUtils.show(MySponsorActivity.this, "保存赞助商异常" + responseString);
			}
		});
	}

	private void deleteSponsor() {
		RequestParams params = new RequestParams();
		// Deletes the sponsor at pos in the current list; there is no confirmation step.
		params.put("sponsorId", String.valueOf(list.get(pos).getSponsorId()));
		TwitterRestClient.get(Constants.DELETE_SPONSOR, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (JSONUtils.getResult(response).equals("0")) {
						getSponsor();
					} else {
						ToastUtils.show(MySponsorActivity.this, JSONUtils.getResultMsg(response));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ImageView_Linearlayout_Back:
			finish();
			// The custom transition is applied right after finish so it is used for this close.
			overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
			break;
		case R.id.pop_sponsor_enter: // 进入赞助商地址
			pop.dismiss();
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + list.get(pos).getAddress())));
			break;
		case R.id.pop_sponsor_update:
			pop.dismiss();
			showUpdateDialog(list.get(pos));
			break;
		case R.id.pop_sponsor_delete:
			pop.dismiss();
			deleteSponsor();
			break;
		case R.id.pop_sponsor_cancle:
		case R.id.pop_parent_layout:
			pop.dismiss();
			break;
		case R.id.img_sponsor: // 选择赞助商图片
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivityForResult(pick, PICK_PIC);
			break;
		case R.id.img_sponsor_back:
			updateDialog.dismiss();
			break;
		case R.id.update_sponsor_text:
			saveSponsor();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only its own request code; picUri is kept only if the chosen image can be opened
		// and decoded for the preview.
		if (requestCode == PICK_PIC && resultCode == RESULT_OK && data != null && data.getData() != null) {
			picUri = data.getData();
			try {
				img_sponsor.setImageBitmap(BitmapFactory.decodeStream(getContentResolver().openInputStream(picUri)));
			} catch (Exception e) {
				ToastUtils.show(this, "图片读取失败");
				picUri = null;
			}
		}
	}

	/** 赞助商图片和名称；本人的列表最后多一格"添加" */
	private class SponsorAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Owners get one extra add cell, e.g. 4 sponsors give 5 cells for the owner and 4 for
			// a visitor.
			return list.size() + (isOwner ? 1 : 0);
		}

		@Override
		public Object getItem(int position) {
			return position < list.size() ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Cells are built in code on every call, ignoring convertView; the 160 by 110 image
			// size is in pixels.
			LinearLayout cell = new LinearLayout(MySponsorActivity.this);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER_HORIZONTAL);
			cell.setPadding(8, 8, 8, 8);
			ImageView img = new ImageView(MySponsorActivity.this);
			img.setBackgroundColor(Color.LTGRAY);
			cell.addView(img, new LinearLayout.LayoutParams(160, 110));
			TextView name = new TextView(MySponsorActivity.this);
			name.setTextColor(Color.DKGRAY);
			cell.addView(name);
			if (position < list.size()) {
				Sponsor sponsor = list.get(position);
				name.setText(sponsor.getName());
				if (!StringUtils.isEmpty(sponsor.getPic())) {
					ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(
							TwitterRestClient.getRootUrl() + "message/" + sponsor.getPic(), img, true);
				}
			} else {
				name.setText("+ 添加");
			}
			return cell;
		}
	}
}
