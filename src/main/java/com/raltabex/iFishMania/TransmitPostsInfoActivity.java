/*
 * Post-detail screen. onCreate inflates activity_invitationinfo. initView binds the header, text,
 * image, count, like and comment views, and shows or hides the delete-post link based on index.
 * getPostsInfo checks connectivity, requests one page of posts filtered by fishing-way name, saves
 * the request settings to preferences, and merges a successful response into listAll, dismissing
 * the loading dialog on both success and failure. The like, follow and share-platform fields are
 * shared state for those views.
 */
package com.raltabex.iFishMania;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltabex.adapter.CommentAdapter;
import com.raltabex.bean.Constants;
import com.raltabex.bean.PostInfo;
import com.raltabex.cache.ImageLoader;
import com.raltabex.net.TwitterRestClient;
import com.raltabex.utils.JSONUtils;
import com.raltabex.utils.NetUtils;
import com.raltabex.utils.PreferencesUtils;
import com.raltabex.utils.ToastUtils;
import com.raltabex.view.CustomImageView;
import com.raltabex.view.MyListView;
import com.raltabex.view.NineGridlayoutInVitationInfo;
import com.raltabex.view.NoScrollGridView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class TransmitPostsInfoActivity extends Activity {
	private PostInfo post;
	/**
	 * Image paths of the post being shown.
	 */
	String[] pics;
	private int index;
	private Tencent mTencent;
	
	private int type;
	private Dialog loadingDialog;
	private String postsId;
	private TextView textView_Title_Left;
	private String phonenum;
	private CommentAdapter adapter;
	private View popView;
	private PopupWindow popupWindow;
	private int position;
	private ImageLoader mImageLoader;
	private Bundle bundle;

	private ImageView user_pic;
	private TextView news_item_username;
	private TextView news_item_ranking;
	private TextView news_item_levelname;
	private TextView news_item_createtime;
	private TextView news_item_address;
	private TextView news_item_content;
	private TextView news_item_equipment;
	private TextView news_item_weather;
	private ImageView news_item_pic1;
	private ImageView news_item_pic2;
	private ImageView news_item_pic3;
	private NoScrollGridView news_item_gv;
	
	private TextView tv_comment;
	private TextView tv_zan;
	private ImageView img_zan;
	private TextView jinghua;
	private LinearLayout comment_invitation;
	private TextView attention;
	private TextView tv_nagative;
	private TextView tv_positive;
	private TextView tv_delete_post;
	
	private LinearLayout zan_invitation;
	private LinearLayout zhuanfa_invitation;
	private CustomImageView ivOne;
	private NineGridlayoutInVitationInfo ivMore;
	
	private MyListView lv_invitation_comment;
	public static final int COMMENT = 1;
	private TextView tv_count;
	private TextView tv_max_quantity;
	private TextView tv_max_lenth;
	private TextView tv_max_quantity_ingerling;
	private TextView tv_max_lenth_ingerling;
	private TextView max_lenth;
	private TextView max_quantity;
	private TextView max_count;
	private TextView max_lenth_ingerling;
	private TextView max_quantity_ingerling;
	private LinearLayout layout_equipment;
	private LinearLayout layout_sponsor;
	private LinearLayout layout_images;
	private LinearLayout layout_count;
	private LinearLayout layout_quantity;
	private LinearLayout layout_lenth;
	private LinearLayout layout_rank;
	
	boolean isZan = false; //点击赞了
	boolean imgZan = false;//显示赞了
	boolean isAttention = false;//是否有关注
	/**
	 * Parallel to images: entry i of names labels the icon at entry i of images, and both arrays
	 * hold seven entries, so a change to one needs the same change to the other.
	 */
	private  String[] names = new String[] { "中国好钓鱼", "微信好友", "朋友圈", "QQ好友", "新浪微博", "QQ空间", "腾讯微博" };//平台
	private  int[] images = new int[] { R.drawable.appic,R.drawable.weixin, R.drawable.friendcicle,
			R.drawable.qq,R.drawable.qqweibo,R.drawable.qzone,R.drawable.qqweibo};
	
	/**
	 * pageNo starts at 1 and is sent as the page number; getPostsInfo reads it but does not
	 * advance it.
	 */
	private int count = 5;
	private boolean isRefresh = false;
	private int pageNo = 1;
	/**
	 * The accumulated result list; getPostsInfo replaces it with what JSONUtils.getInvitation
	 * returns when given the response and the current list.
	 */
	private List<Object> listAll = new ArrayList<Object>();
	private TextView news_item_infoshareauthor;
	
	/**
	 * Message codes 1 to 3 are distinct so a handler can tell a toast, an action callback and a
	 * notification cancel apart.
	 */
	private static final int MSG_ACTION_CCALLBACK = 2;
	private static final int MSG_CANCEL_NOTIFY = 3;
	/** Toast通知 */
	private static final int MSG_TOAST = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the layout is set here; the views are looked up by initView, which must run after
		// this so findViewById can find them.
		setContentView(R.layout.activity_invitationinfo);

	}
	/**
	 * Every lookup depends on the ids in activity_invitationinfo; a view missing from that layout
	 * gives null and fails only when it is used.
	 */
	private void initView() {
		textView_Title_Left = (TextView) findViewById(R.id.textView_Title_Left);
		user_pic = (ImageView) findViewById(R.id.user_pic);
		news_item_username = (TextView) findViewById(R.id.news_item_username);
		attention = (TextView) findViewById(R.id.attention);
		news_item_levelname = (TextView) findViewById(R.id.news_item_levelname);
		news_item_ranking = (TextView) findViewById(R.id.news_item_ranking);
		news_item_createtime = (TextView) findViewById(R.id.news_item_createtime);
		news_item_address = (TextView) findViewById(R.id.news_item_address);
		jinghua = (TextView) findViewById(R.id.jinghua);
		news_item_content = (TextView) findViewById(R.id.news_item_content);
		news_item_equipment = (TextView) findViewById(R.id.news_item_equipment);
		news_item_pic1 = (ImageView) findViewById(R.id.news_item_pic1);
		news_item_pic2 = (ImageView) findViewById(R.id.news_item_pic2);
		news_item_pic3 = (ImageView) findViewById(R.id.news_item_pic3);
		news_item_gv = (NoScrollGridView) findViewById(R.id.news_item_gv);
		layout_equipment = (LinearLayout) findViewById(R.id.layout_equipment);
		layout_sponsor = (LinearLayout) findViewById(R.id.layout_sponsor);
		layout_images = (LinearLayout) findViewById(R.id.layout_images);
		layout_rank = (LinearLayout) findViewById(R.id.layout_rank);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		tv_zan = (TextView) findViewById(R.id.tv_zan);
		img_zan = (ImageView) findViewById(R.id.img_zan);
		comment_invitation = (LinearLayout) findViewById(R.id.comment_invitation);
		
		zan_invitation = (LinearLayout) findViewById(R.id.zan_invitation);
		zhuanfa_invitation = (LinearLayout) findViewById(R.id.zhuanfa_invitation);
		lv_invitation_comment = (MyListView) findViewById(R.id.lv_invitation_comment);
		
		max_count = (TextView) findViewById(R.id.max_count);
		max_quantity = (TextView) findViewById(R.id.max_quantity);
		max_lenth = (TextView) findViewById(R.id.max_lenth);
		layout_count = (LinearLayout) findViewById(R.id.layout_count);
		layout_quantity = (LinearLayout) findViewById(R.id.layout_quantity);
		layout_lenth = (LinearLayout) findViewById(R.id.layout_lenth);
		ivMore = (NineGridlayoutInVitationInfo) findViewById(R.id.iv_ngrid_layout);
		ivOne = (CustomImageView) findViewById(R.id.iv_oneimage);
		
		max_quantity_ingerling = (TextView) findViewById(R.id.max_quantity_ingerling);
		max_lenth_ingerling = (TextView) findViewById(R.id.max_lenth_ingerling);
		
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_max_quantity = (TextView) findViewById(R.id.tv_max_quantity);
		tv_max_lenth = (TextView) findViewById(R.id.tv_max_lenth);
		tv_max_lenth_ingerling = (TextView) findViewById(R.id.tv_max_lenth_ingerling);
		tv_max_quantity_ingerling = (TextView) findViewById(R.id.tv_max_quantity_ingerling);
		news_item_infoshareauthor = (TextView) findViewById(R.id.news_item_infoshareauthor);
		tv_delete_post = (TextView) findViewById(R.id.tv_delete_post);
		// The delete link is shown only when index is 0 or 11; every other value hides it with
		// GONE, so it takes no space. index must hold its final value before initView runs.
		if(index == 0 || index==11){
			tv_delete_post.setVisibility(View.VISIBLE);
		}else{
			tv_delete_post.setVisibility(View.GONE);
		}
		
	}

	/**
	 * 根据鱼道获取帖子信息
	 * 
	 * @param fishWay
	 */
	private void getPostsInfo(String fishWay) {
		// When there is no connection it only shows a toast: no request is sent, and the loading
		// dialog is neither shown nor dismissed.
		boolean net = NetUtils.checkNetConnection(getApplicationContext());
		if (!net) {
			ToastUtils.show(getApplicationContext(), "网络不可用");
		} else {
			// loadingDialog must already exist here; it is shown before the request and dismissed
			// in both callbacks below.
			loadingDialog.show();

			RequestParams params = new RequestParams();
			params.put("phonenum", PreferencesUtils
					.getString(getApplicationContext(), "username"));
			params.put("postType", 0);
			// fishWay must not be null because equals is called on it; the label "全部" is sent as
			// an empty fishWayName, and any other value is sent unchanged.
			params.put("fishWayName", fishWay.equals("全部") ? "" : fishWay);
			params.put("size", Constants.SIZE);
			params.put("pageNo", pageNo);

			// Stores the request settings in preferences: phonenum copies the "username" value,
			// postType is 0 and size is the literal 5, while the request itself used
			// Constants.SIZE.
			PreferencesUtils.putString(getApplicationContext(), "phonenum",
					PreferencesUtils.getString(getApplicationContext(),
							"username"));
			PreferencesUtils.putInt(getApplicationContext(), "postType", 0);
			PreferencesUtils.putInt(getApplicationContext(), "size", 5);
			TwitterRestClient.get("/posts/posts-info!getPostsInfo.action", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers,
									responseString, throwable);
							loadingDialog.dismiss();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							// Only a "0" result from JSONUtils.getResult updates listAll; any
							// other result leaves it unchanged. A parse exception is printed and
							// then falls through, so the dialog is still dismissed.
							try {
								if (JSONUtils.getResult(response).equals("0")) {
									listAll = JSONUtils.getInvitation(
											response, listAll);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							loadingDialog.dismiss();
						}

					});
		}
	}
	
}
