/*
 * Builds a post from the form and sends it along one of two paths: game posts (host intent carries
 * "gameId") upload directly behind a dialog, while normal posts are first saved in the local post
 * cache with state 3, announced to the news list, uploaded in the background, and the form is
 * cleared. upload assembles the request, picks the multipart or plain endpoint by whether any
 * picture path is non-empty, and hands the result to sent or failed, which update the cache
 * (delete on success, delete and re-save with state 2 on failure) and send the broadcasts other
 * screens listen for. reSendMessage runs the same path with resend=true on an unattached instance,
 * so upload, sent and failed use only their parameters, never fragment fields. Pictures come from
 * the camera thumbnail or the gallery and are capped at MAX_PIC.
 */
package com.raltabex.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raltabex.bean.CachePostInfoHandler;
import com.raltabex.bean.Constants;
import com.raltabex.bean.PostInfo;
import com.raltabex.db.CachePostsHelper;
import com.raltabex.iFishMania.FishWayActivity;
import com.raltabex.iFishMania.MainActivity;
import com.raltabex.iFishMania.R;
import com.raltabex.iFishMania.SelectEquipActivity;
import com.raltabex.net.TwitterRestClient;
import com.raltabex.utils.BitmapUtils;
import com.raltabex.utils.DateUtils;
import com.raltabex.utils.DialogUtils;
import com.raltabex.utils.JSONUtils;
import com.raltabex.utils.PreferencesUtils;
import com.raltabex.utils.ToastUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 发帖：底部“发帖”页，MyShareActivity 和 GameInvitationActivity（带 gameId，比赛帖）也用它。
 * 帖子先以“发送中”(3)存入缓存并通知动态页，上传成功后删除缓存（1，以服务器为准），失败则存为 2，可在动态里重发。
 */
public class PostFragment extends Fragment implements View.OnClickListener {
	// 与 PhotoDialog 相同：0 拍照，102 相册
	private static final int CAMERA = 0, ALBUM = 102, FISH_WAY = 1, EQUIP = 2;
	// 动态列表里的本地图片最多画三张
	private static final int MAX_PIC = 3;
	/**
	 * Used to find the checked type radio button in publish and as the anchor for the photo popup.
	 */
	private View rootView;
	private TextView et_share_content, tv_share_address, tv_share_method, tv_share_equip;
	private TextView edit_share_count, edit_share_lenth, edit_share_weight, edit_share_weightfingerling, edit_share_lenthfingerling;
	private RadioGroup rg_share_invitation;
	private GridView share_photo;
	private PopupWindow popupWindow;
	/**
	 * Local file paths in the order chosen; the grid adapter and publish both read this list
	 * directly, and it never exceeds MAX_PIC.
	 */
	private List<String> pics = new ArrayList<String>();
	/**
	 * fishId and equipmentId stay empty, and are sent empty, until a choice comes back; gameId is
	 * null unless the host intent supplies one.
	 */
	private String fishId = "", equipmentId = "", gameId;
	private Dialog loadingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_myshare, container, false);
		// Read from the host activity's intent, so the same fragment switches to game-post
		// behaviour purely by how its activity was started.
		gameId = getActivity().getIntent().getStringExtra("gameId");
		loadingDialog = DialogUtils.requestDialog(getActivity());
		et_share_content = (TextView) rootView.findViewById(R.id.et_share_content);
		tv_share_address = (TextView) rootView.findViewById(R.id.tv_share_address);
		tv_share_method = (TextView) rootView.findViewById(R.id.tv_share_method);
		tv_share_equip = (TextView) rootView.findViewById(R.id.tv_share_equip);
		edit_share_count = (TextView) rootView.findViewById(R.id.edit_share_count);
		edit_share_lenth = (TextView) rootView.findViewById(R.id.edit_share_lenth);
		edit_share_weight = (TextView) rootView.findViewById(R.id.edit_share_weight);
		edit_share_weightfingerling = (TextView) rootView.findViewById(R.id.edit_share_weightfingerling);
		edit_share_lenthfingerling = (TextView) rootView.findViewById(R.id.edit_share_lenthfingerling);
		rg_share_invitation = (RadioGroup) rootView.findViewById(R.id.rg_share_invitation);
		share_photo = (GridView) rootView.findViewById(R.id.share_photo);
		// The adapter has no copy of the pictures; every change to pics must be followed by
		// notifyDataSetChanged.
		share_photo.setAdapter(new PhotoAdapter());
		share_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position pics.size() is the trailing add cell, which exists only while fewer
				// than MAX_PIC pictures are chosen; taps on chosen pictures do nothing.
				if (position == pics.size()) {
					showPhotoPopup();
				}
			}
		});
		rootView.findViewById(R.id.img_share_back).setOnClickListener(this);
		rootView.findViewById(R.id.tv_myshare_share).setOnClickListener(this);
		rootView.findViewById(R.id.rl_share_method).setOnClickListener(this);
		rootView.findViewById(R.id.rl_share_equip).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_share_back:
			// Inside MainActivity, back switches tabs through changeView instead of finishing the
			// main screen; standalone hosts simply close.
			if (getActivity() instanceof MainActivity) {
				((MainActivity) getActivity()).changeView();
			} else {
				getActivity().finish();
			}
			break;
		case R.id.rl_share_method:
			startActivityForResult(new Intent(getActivity(), FishWayActivity.class), FISH_WAY);
			break;
		case R.id.rl_share_equip:
			startActivityForResult(new Intent(getActivity(), SelectEquipActivity.class), EQUIP);
			break;
		case R.id.tv_myshare_share:
			publish();
			break;
		case R.id.item_popupwindows_camera:
			popupWindow.dismiss();
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
			break;
		case R.id.item_popupwindows_Photo:
			popupWindow.dismiss();
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), ALBUM);
			break;
		case R.id.item_popupwindows_cancel:
			popupWindow.dismiss();
			break;
		}
	}

	private void showPhotoPopup() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_popupwindows, null);
		view.findViewById(R.id.item_popupwindows_camera).setOnClickListener(this);
		view.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(this);
		view.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(this);
		// A new popup is built on each open and kept in the field so the camera, album and cancel
		// cases in onClick can dismiss it.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a result without data leaves the form unchanged.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
		case FISH_WAY:
			// FishWayActivity returns a display name for the label and an id that publish copies
			// into the post.
			tv_share_method.setText(data.getStringExtra("fishName"));
			fishId = data.getStringExtra("fishId");
			break;
		case EQUIP:
			tv_share_equip.setText(data.getStringExtra("equip"));
			equipmentId = data.getStringExtra("equipmentId");
			break;
		case CAMERA:
			// 未指定输出文件时，相机在 "data" 里返回缩略图，存到应用目录
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			// A millisecond timestamp keeps each saved shot's file name distinct inside the app's
			// private files directory.
			File file = new File(getActivity().getFilesDir(), "post_" + System.currentTimeMillis() + ".jpg");
			try {
				FileOutputStream out = new FileOutputStream(file);
				// Saved as JPEG at quality 90; if writing fails the exception is only logged and
				// the picture is not added.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				addPic(file.getPath());
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ALBUM:
			Uri uri = data.getData();
			// The URI's own path is the fallback when the MediaStore DATA query returns no cursor
			// or no row.
			String path = uri.getPath();
			Cursor cursor = getActivity().getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(0);
				}
				cursor.close();
			}
			addPic(path);
			break;
		}
	}

	private void addPic(String path) {
		// Pictures chosen beyond MAX_PIC are dropped without a message; with three chosen the add
		// cell is already hidden.
		if (pics.size() < MAX_PIC) {
			pics.add(path);
			((BaseAdapter) share_photo.getAdapter()).notifyDataSetChanged();
		}
	}

	/** 检查内容和位置，存入缓存（发送中）后上传 */
	private void publish() {
		Activity activity = getActivity();
		// Content and address are both required after trimming; content is checked first, so a
		// post missing both reports the content error.
		String content = et_share_content.getText().toString().trim();
		String location = tv_share_address.getText().toString().trim();
		if (content.length() == 0) {
			ToastUtils.show(activity, R.string.content_is_null);
			return;
		}
		if (location.length() == 0) {
			ToastUtils.show(activity, R.string.location_is_null);
			return;
		}
		PostInfo p = new PostInfo();
		p.setContent(content);
		p.setLocation(location);
		// Assumes one button in rg_share_invitation is checked; the post type is that button's
		// label text.
		p.setType(((RadioButton) rootView.findViewById(rg_share_invitation.getCheckedRadioButtonId())).getText().toString());
		p.setFishWayName(tv_share_method.getText().toString());
		p.setFishId(fishId);
		p.setEquipmentName(tv_share_equip.getText().toString());
		p.setEquipmentId(equipmentId);
		p.setQuantity(edit_share_count.getText().toString().trim());
		p.setFishLength(edit_share_lenth.getText().toString().trim());
		p.setFishQuantity(edit_share_weight.getText().toString().trim());
		p.setQuanFingerling(edit_share_weightfingerling.getText().toString().trim());
		p.setLengthFingerling(edit_share_lenthfingerling.getText().toString().trim());
		p.setPicArrayPath(pics.toArray(new String[pics.size()]));
		// createTime doubles as the cache key: sent and failed delete the cached copy by it, and
		// the news broadcast carries it.
		p.setCreateTime(DateUtils.getStringDate());
		p.setPhonenum(PreferencesUtils.getString(activity, "username"));
		// Author fields come from CachePostInfoHandler.cacheLogInfo, which must already hold the
		// login info when publishing.
		p.setUsername(CachePostInfoHandler.cacheLogInfo.getNickname());
		p.setLevelname(CachePostInfoHandler.cacheLogInfo.getLevelname());
		p.setUserPic(CachePostInfoHandler.cacheLogInfo.getPic());
		// Counters start at "0" and flags at "N" so the cached copy displays like a fresh post
		// before the server has it.
		p.setOriginal("N");
		p.setCommentCount("0");
		p.setPraiseCount("0");
		p.setHitCount("0");
		p.setPostsPraise("N");
		p.setPostsCollect("N");
		p.setAttention("N");
		// 位置取系统最近一次的定位（与钓点页相同），gpsx 为经度，gpsy 为纬度
		Location here = FishingSpotsFragment.lastKnownLocation(activity);
		// With no known location the GPS fields stay unset and upload leaves gpsx and gpsy out of
		// the request.
		if (here != null) {
			p.setGpsX(String.valueOf(here.getLongitude()));
			p.setGpsY(String.valueOf(here.getLatitude()));
		}
		if (gameId != null) {
			// 比赛帖不进缓存（缓存没有 gameId，重发会丢掉比赛），等服务器的结果
			upload(p, gameId, activity, loadingDialog, false);
			return;
		}
		// State 3 is saved before the upload so the news list can show the post at once as still
		// sending.
		p.setPostSuccess(3);
		List<Object> list = new ArrayList<Object>();
		list.add(p);
		new CachePostsHelper(activity).saveCachePostInfo(list);
		activity.sendBroadcast(new Intent("NewsFragmentReceiver").putExtra("createTime", p.getCreateTime()));
		// The application context and no dialog let the upload finish after this fragment or its
		// activity is gone.
		upload(p, null, activity.getApplicationContext(), null, false);
		// The form is cleared right away, whatever the upload result; a failed post lives on only
		// in the cache.
		clearForm();
		// Standalone hosts close after publishing; inside MainActivity the tab stays, with an
		// empty form.
		if (!(activity instanceof MainActivity)) {
			activity.finish();
		}
	}

	private void clearForm() {
		for (TextView tv : new TextView[] { et_share_content, tv_share_address, tv_share_method, tv_share_equip, edit_share_count,
				edit_share_lenth, edit_share_weight, edit_share_weightfingerling, edit_share_lenthfingerling }) {
			tv.setText("");
		}
		fishId = "";
		equipmentId = "";
		pics.clear();
		((BaseAdapter) share_photo.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * 重发一条发送失败的帖子（动态里的“重发”）。在未附加的新实例上调用，只用传入的 context 和 dialog。
	 */
	public void reSendMessage(PostInfo postInfo, Context context, Dialog dialog) {
		// resend=true makes a failure reload the news list through NewsInvitationFragment instead
		// of broadcasting.
		upload(postInfo, null, context, dialog, true);
	}

	/** 有图片时 multipart 发到 SEND_INVITATION，否则发到 SEND_INVITATION_NO */
	private void upload(final PostInfo p, final String gameId, final Context ctx, final Dialog dialog, final boolean resend) {
		RequestParams params = new RequestParams();
		params.put("phonenum", p.getPhonenum());
		params.put("content", p.getContent());
		params.put("type", p.getType());
		params.put("fishWayName", p.getFishWayName());
		params.put("fishId", p.getFishId());
		params.put("equipmentName", p.getEquipmentName());
		params.put("equipmentId", p.getEquipmentId());
		params.put("location", p.getLocation());
		params.put("quantity", p.getQuantity());
		params.put("fishLength", p.getFishLength());
		params.put("fishQuantity", p.getFishQuantity());
		params.put("quanFingerling", p.getQuanFingerling());
		params.put("lengthFingerling", p.getLengthFingerling());
		params.put("gameId", gameId);
		// 没有定位时不发（缓存里存为空串）
		if (p.getGpsX() != null && p.getGpsX().length() > 0) {
			params.put("gpsx", p.getGpsX());
			params.put("gpsy", p.getGpsY());
		}
		// files counts non-empty paths; the field name keeps the original index, e.g. paths {"a",
		// "", "c"} give file0 and file2 with files = 2.
		int files = 0;
		String last = null;
		String[] paths = p.getPicArrayPath();
		try {
			for (int i = 0; paths != null && i < paths.length; i++) {
				if (paths[i].length() > 0) {
					params.put("file" + i, new File(paths[i]));
					files++;
					last = paths[i];
				}
			}
			// Width and height are sent only for a single picture; inJustDecodeBounds reads the
			// size without loading the pixels.
			if (files == 1) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(last, opts);
				params.put("picWidth", String.valueOf(opts.outWidth));
				params.put("picHeight", String.valueOf(opts.outHeight));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (dialog != null) {
			dialog.show();
		}
		// Any attached file selects SEND_INVITATION; a post with no usable picture goes to
		// SEND_INVITATION_NO.
		TwitterRestClient.post(files > 0 ? Constants.SEND_INVITATION : Constants.SEND_INVITATION_NO, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// A non-"0" result shows the server message and, like a parse exception, falls
					// through to failed.
					if (JSONUtils.getResult(response).equals("0")) {
						sent(p, gameId, ctx, dialog);
						return;
					}
					ToastUtils.show(ctx, JSONUtils.getResultMsg(response));
				} catch (Exception e) {
					e.printStackTrace();
				}
				failed(p, gameId, ctx, dialog, resend);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				failed(p, gameId, ctx, dialog, resend);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				failed(p, gameId, ctx, dialog, resend);
			}
		});
	}

	/**
	 * Game posts finish the host with RESULT_OK, which needs ctx to be an Activity, as publish
	 * passes; normal posts drop their cached copy and are marked 1.
	 */
	private void sent(PostInfo p, String gameId, Context ctx, Dialog dialog) {
		if (dialog != null) {
			dialog.dismiss();
		}
		if (gameId != null) {
			((Activity) ctx).setResult(Activity.RESULT_OK);
			((Activity) ctx).finish();
		} else {
			new CachePostsHelper(ctx).deleteOneCachePostInfo(p.getCreateTime());
			p.setPostSuccess(1);
			ctx.sendBroadcast(new Intent("HandleResendSuccessResultBroadCast"));
		}
		// Sent on both paths, after the path-specific handling above.
		ctx.sendBroadcast(new Intent("SendPostSuccessBroadCastReceiver"));
	}

	private void failed(PostInfo p, String gameId, Context ctx, Dialog dialog, boolean resend) {
		// Game posts are never cached, so a failure only closes the dialog publish passed in; the
		// form stays filled for another try.
		if (gameId != null) {
			dialog.dismiss();
			return;
		}
		// 缓存没有更新的方法：删掉再存为失败(2)
		CachePostsHelper helper = new CachePostsHelper(ctx);
		helper.deleteOneCachePostInfo(p.getCreateTime());
		// State 2 is the failed state that the news list offers to resend.
		p.setPostSuccess(2);
		List<Object> list = new ArrayList<Object>();
		list.add(p);
		helper.saveCachePostInfo(list);
		if (resend) {
			// On a resend the whole "全部" list is reloaded with the caller's dialog, since this
			// instance has no screen of its own.
			new NewsInvitationFragment().getReClearPostsInfo("全部", ctx, new ArrayList<Object>(), p.getPhonenum(), dialog);
		} else {
			// On a first attempt the news list is told by broadcast to reload.
			ctx.sendBroadcast(new Intent("NewsInvitation"));
		}
	}

	/** 已选图片，未满时最后一格是“添加” */
	private class PhotoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// One extra add cell while below the cap, e.g. 2 pictures give 3 cells and 3 pictures
			// give 3.
			return pics.size() < MAX_PIC ? pics.size() + 1 : pics.size();
		}

		@Override
		public Object getItem(int position) {
			return position < pics.size() ? pics.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh cell and decodes its picture on every call, ignoring convertView.
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.share_photo_gvitem, parent, false);
			ImageView image = (ImageView) view.findViewById(R.id.item_grida_image);
			if (position < pics.size()) {
				image.setImageBitmap(BitmapUtils.getPostImg(pics.get(position), null, null));
			} else {
				image.setImageResource(R.drawable.icon_addpic_unfocused);
			}
			return view;
		}
	}
}
