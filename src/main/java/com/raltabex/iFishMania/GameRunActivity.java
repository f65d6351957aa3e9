/*
 * Shows one game's details and a paged list of the posts made under it. onCreate reads the
 * GameInfo passed as "info" and binds the views. It then fills the header and sponsor grid from
 * that GameInfo and requests the first page of posts. pageNo and listAll hold the paging state. A
 * successful reply builds the adapter on page 1, only notifies it on later pages, and advances
 * pageNo. Returning with RESULT_OK from a screen started with request code 0 resets both and
 * reloads from page 1.
 */
package com.raltabex.iFishMania;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raltabex.adapter.InvitationAdapter;
import com.raltabex.bean.Constants;
import com.raltabex.bean.GameInfo;
import com.raltabex.bean.Sponsor;
import com.raltabex.cache.ImageLoader;
import com.raltabex.net.TwitterRestClient;
import com.raltabex.utils.CloseMe;
import com.raltabex.utils.DialogUtils;
import com.raltabex.utils.JSONUtils;
import com.raltabex.utils.PreferencesUtils;
import com.raltabex.view.CircleImageView;
import com.raltabex.view.NoScrollGridView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.tauth.Tencent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class GameRunActivity extends Activity implements View.OnClickListener {

	private ImageView back_imgVw;
	private TextView detail_title;
	private TextView deatil_createtime;
	private TextView detail_initiator;
	private TextView detail_levelname;
	private TextView detail_address;
	private TextView _deatail_content;
	private LinearLayout layout_sponsor;
	private NoScrollGridView detail_gv;
	private ListView lv_invitation;
	private TextView game_add;

	private CircleImageView img_consult_userpic;
	private ImageLoader mImageLoader;
	private GameInfo gameInfo;
	private Dialog loadingDialog;
	/**
	 * Root layout view, handed to the adapter.
	 */
	View view;
	private int state;
	/**
	 * Next page to request; it starts at 1 and advances only after a successful reply.
	 */
	private int pageNo = 1;
	/**
	 * Posts loaded so far; each reply replaces it with the list JSONUtils.getInvitation returns.
	 */
	List<Object> listAll = new ArrayList<Object>();
	InvitationAdapter adapter;
	/**
	 * Request code for the new-post screen; it equals the code 0 used when opening a post, so
	 * results from either screen pass the same check in onActivityResult.
	 */
	public static final int GAME_ADD = 0;

	Tencent mTencent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_run);
		CloseMe.add(GameRunActivity.this);
		mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
		loadingDialog = DialogUtils.requestDialog(GameRunActivity.this);
		// getExtras() is dereferenced directly, so the launching intent must carry a GameInfo
		// under "info".
		gameInfo = (GameInfo) getIntent().getExtras().getSerializable("info");
		initView();
		setContent();
		setListener();
		// Requested after the views are bound, since the reply handler sets the adapter on
		// lv_invitation.
		getGameInvitation();
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
	}

	/**
	 * 获取邀请列表信息
	 */
	private void getGameInvitation() {
		// 显示加载框
		loadingDialog.show();
		// 封装请求参数
		RequestParams params = new RequestParams();
		params.put("pageNo", pageNo);
		params.put("size", Constants.SIZE);
		// Posts are scoped to this game and to the stored username; gamePhonenum is sent empty.
		params.put("gameId", gameInfo.getId());
		params.put("phonenum",
				PreferencesUtils.getString(GameRunActivity.this, "username"));
		params.put("gamePhonenum",
				"");
		// 分页查询帖子
		TwitterRestClient.get("/posts/posts-info!getPostsInfoByGameId.action",
				params, new JsonHttpResponseHandler() {
					// 获取失败时
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						loadingDialog.dismiss();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						// Forwards to the text overload so both failure paths dismiss the dialog;
						// a missing JSON body becomes the string "null".
						onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
					}

					// 获取成功时
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						loadingDialog.dismiss();
						try {
							// Only result code "0" is handled; any other reply leaves the list
							// unchanged and shows no message.
							if (JSONUtils.getResult(response).equals("0")) {
								listAll = JSONUtils.getInvitation(
										response, listAll);
								// Page 1 builds a new adapter on the returned list; later pages
								// only ask the existing adapter to redraw.
								if (pageNo == 1) {
									setListView(listAll);
								} else {
									adapter.notifyDataSetChanged();
								}
								// pageNo advances only after success, so a failed page is
								// requested again with the same number.
								pageNo ++;
							} 
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 设置邀请列表adapter
	 */
	public void setListView(final List<Object> list) {
		// The adapter and the click handler below share this list object, so a row's position maps
		// directly to a post.
		adapter = new InvitationAdapter(GameRunActivity.this, list, view, 0,
				"全部", mTencent, "");
		lv_invitation.setAdapter(adapter);
		lv_invitation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(GameRunActivity.this,
						InvitationInfoActivity.class);
				Bundle bundle = new Bundle();
				// A plain ListView has no header row, so the position is the list index.
				bundle.putSerializable("info", (Serializable) list
						.get(position));
				i.putExtras(bundle);
				GameRunActivity.this.startActivityForResult(i, 0);
			}
		});

	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		view = findViewById(R.id.parent);
		back_imgVw = (ImageView) findViewById(R.id.back_imgVw);
		game_add = (TextView) findViewById(R.id.game_add);
		img_consult_userpic = (CircleImageView) findViewById(R.id.img_consult_userpic);
		detail_title = (TextView) findViewById(R.id.detail_title);
		deatil_createtime = (TextView) findViewById(R.id.deatil_createtime);
		detail_initiator = (TextView) findViewById(R.id.detail_initiator);
		detail_levelname = (TextView) findViewById(R.id.detail_levelname);
		detail_address = (TextView) findViewById(R.id.detail_address);
		_deatail_content = (TextView) findViewById(R.id._deatail_content);
		layout_sponsor = (LinearLayout) findViewById(R.id.layout_sponsor);
		detail_gv = (NoScrollGridView) findViewById(R.id.detail_gv);
		lv_invitation = (ListView) findViewById(R.id.lv_consult);
	}

	/**
	 * 设置Listener
	 */
	private void setListener() {
		back_imgVw.setOnClickListener(this);
		game_add.setOnClickListener(this);
	}

	/**
	 * 给控件填充数据
	 */
	private void setContent() {
		detail_title.setText(gameInfo.getTitle());
		deatil_createtime.setText(gameInfo.getStartTime() + "-"
				+ gameInfo.getEndTime());
		detail_initiator.setText(gameInfo.getUsername());
		detail_levelname.setText(gameInfo.getUserLevel());
		detail_address.setText(gameInfo.getLocation());
		_deatail_content.setText(gameInfo.getContent());
		// The organiser's picture URL is the root URL + "message/" + pic, as for the sponsor logos
		// below.
		mImageLoader.loadImage(TwitterRestClient.getRootUrl() + "message/"
				+ gameInfo.getUserPic(), img_consult_userpic, true);
		final List<Sponsor> listSponsor = gameInfo.getSponsors();
		// With no sponsors the whole sponsor section is hidden; getSponsors() must not return
		// null, since size() is called on it.
		if (listSponsor.size() == 0) {
			layout_sponsor.setVisibility(View.GONE);
		} else {
			layout_sponsor.setVisibility(View.VISIBLE);
			detail_gv.setAdapter(new BaseAdapter() {
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					// Each cell is inflated anew without reusing convertView, and its sponsor logo
					// is loaded by URL.
					View v = getLayoutInflater().inflate(R.layout.sponter_item, null);
					ImageView img_sponter = (ImageView) v.findViewById(R.id.img_sponter);
					mImageLoader.loadImage(
							TwitterRestClient.getRootUrl() + "message/"
									+ listSponsor.get(position).getPic(),
							img_sponter, true);
					return v;
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public Object getItem(int position) {
					return listSponsor.get(position);
				}

				@Override
				public int getCount() {
					return listSponsor.size();
				}
			});
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击左上角按钮返回上一页
		case R.id.back_imgVw:
			finish();
			break;
		// 点击发布邀请
		case R.id.game_add:
			Intent i = new Intent(GameRunActivity.this,
					GameInvitationActivity.class);
			// The new-post screen gets only the game id; its result comes back to onActivityResult
			// under GAME_ADD.
			i.putExtra("gameId", gameInfo.getId());
			startActivityForResult(i, GAME_ADD);
			break;
		}
	}

	/**
	 * 发帖成功回来时重新加载第一页
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful return resets pageNo to 1 and starts a new list, so the next reply rebuilds
		// the adapter from scratch.
		if (requestCode == GAME_ADD && resultCode == RESULT_OK) {
			pageNo = 1;
			listAll = new ArrayList<Object>();
			getGameInvitation();
		}
	}

}
