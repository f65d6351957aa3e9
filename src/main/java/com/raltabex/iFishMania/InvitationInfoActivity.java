/*
 * Shows one forum post in full, with its images, catch figures, sponsors and paged comments, and
 * lets the signed-in user like, comment, follow, collect, share or delete it. onCreate reads the
 * post from the launching intent into the static post field, draws it through setContent, and
 * fetches comments through getConmmentInfo, which binds them via setListView. onRestart,
 * onActivityResult and the changeCommentCount receiver all call getConmmentInfo again. Like,
 * follow and collect update the screen or the shared PostInfo around their TwitterRestClient
 * calls, and that PostInfo is returned as the activity result so the caller sees new counts.
 * Sharing maps popup grid positions onto platform helpers, and deletion is announced by broadcast
 * chosen from the index extra.
 */
package com.raltabex.iFishMania;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.raltabex.adapter.CommentAdapter;
import com.raltabex.bean.Constants;
import com.raltabex.bean.FishMethodHander;
import com.raltabex.bean.GameInfo;
import com.raltabex.bean.InvitationComment;
import com.raltabex.bean.PostInfo;
import com.raltabex.bean.Sponsor;
import com.raltabex.cache.ImageLoader;
import com.raltabex.net.TwitterRestClient;
import com.raltabex.utils.BitmapUtils;
import com.raltabex.utils.CloseMe;
import com.raltabex.utils.DialogUtils;
import com.raltabex.utils.JSONUtils;
import com.raltabex.utils.NetUtils;
import com.raltabex.utils.PreferencesUtils;
import com.raltabex.utils.ScreenUtil;
import com.raltabex.utils.StringUtils;
import com.raltabex.utils.ToastUtils;
import com.raltabex.view.CustomImageView;
import com.raltabex.view.Image;
import com.raltabex.view.MyListView;
import com.raltabex.view.NineGridlayoutInVitationInfo;
import com.raltabex.view.NoScrollGridView;
import com.raltabex.view.ScreenTools;
import com.raltabex.view.XListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mob.tools.utils.UIHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the XListView refresh callbacks: onRefresh and onLoadMore set pageNo before calling
 * getConmmentInfo.
 */
public class InvitationInfoActivity extends Activity implements XListView.IXListViewListener {

	/**
	 * Shared by every instance and readable by other screens through the class. setContent,
	 * dianzan, the follow and collect handlers and the comment counters all change this one
	 * object. onRestart reloads comments only while it is non-null. Opening the original of a
	 * shared post starts a new instance that overwrites it.
	 */
	public static PostInfo post;
	private Bundle bundle;
	private TextView news_item_username;
	private TextView news_item_createtime;
	private ImageView user_pic;
	private TextView news_item_levelname;
	private TextView news_item_address;
	private TextView news_item_weather;
	private TextView news_item_content;
	private TextView news_item_equipment;
	
	private ImageView news_item_pic1;
	private ImageView news_item_pic2;
	private ImageView news_item_pic3;
	private ImageView news_item_pic4;
	private ImageView news_item_pic5;
	private ImageView news_item_pic6;
	private ImageView news_item_fourPic1;
	private ImageView news_item_fourPic2;
	private ImageView news_item_fourPic3;
	private ImageView news_item_fourPic4;
	
	private LinearLayout layout_fourPic1;
	private LinearLayout layout_fourPic2;
	
	
	private NoScrollGridView news_item_gv;
	
	private LinearLayout layout_equipment;
	private LinearLayout layout_sponsor;
	private LinearLayout layout_images;
	private LinearLayout linearlayout_originalPost;
	
	/**
	 * Comments as parsed by JSONUtils.getCommentInfo. The outer index is the list row and the
	 * middle level groups that row's comments. The item click reads the first comment of the first
	 * group as the row's commentId.
	 */
	List<List<List<InvitationComment>>> listComment;
	private MyListView lv_invitation_comment;
	private TextView tv_comment;
	private TextView tv_zan;
	
	private ImageView img_zan;
	private LinearLayout comment_invitation;
	private LinearLayout zan_invitation;
	private LinearLayout zhuanfa_invitation;
	private LinearLayout layout_count;
	private LinearLayout layout_quantity;
	private LinearLayout layout_lenth;
	
	private TextView textView_Title_Left;
	
	private TextView max_count;
	private TextView max_quantity;
	private TextView max_lenth;
	private TextView max_quantity_ingerling;
	private TextView max_lenth_ingerling;
	
	private NineGridlayoutInVitationInfo ivMore;// 多张配图
	private CustomImageView ivOne;// 单张配图
	private TextView attention;
	private TextView news_item_infoshareauthor;
	private TextView jinghua;
	
	private TextView tv_delete_post;
	
	/**
	 * Request code for CommentActivity, matched in onActivityResult to bump the comment count and
	 * reload.
	 */
	public static final int COMMENT = 1; 
	public static final int COMMENT_SON = 2;
	
	/**
	 * Image paths of the post, set by setContent either by splitting picPath on ';' or from
	 * getPicArrayPath. The ivOne click passes this same array to ImagePagerActivity, so it
	 * reflects whatever setContent last stored.
	 */
	String[] pics;
	
	private int originalpost;
	
	/**
	 * One dialog shared by comment loading, collecting and opening the original post. Each request
	 * shows it when it starts and dismisses it when it finishes.
	 */
	private Dialog loadingDialog;
	
	private String myHomeFlag;
	
	private String postsId;
	private ImageLoader mImageLoader;
	private Tencent mTencent;
	
	private TextView tv_positive;
	private TextView tv_nagative;
	private TextView tv_count;
	private TextView tv_max_quantity;
	private TextView tv_max_lenth;
	private TextView tv_max_lenth_ingerling;
	private TextView tv_max_quantity_ingerling;

	private TextView main_pop_collect_tv;
	
	private String gameIdFlag;
	
	private String phonenum;
	
	/**
	 * Scratch holder for the current path while setContent decodes local images one by one.
	 */
	private String picPath;
	/**
	 * URL of the first post image (root + message/ + file name), built in setContent. It is passed
	 * as the thumbnail to every share target and to ShareToHandFishActivity.
	 */
	String firstShareUrl;
	
	private int postsInfoById;
	
	/**
	 * Holds whichever popup was built last. onDestroy, getShareUrl, MyOnClickListener and the
	 * collect handlers all dismiss it through this field.
	 */
	private PopupWindow popupWindow;
	
	private View popView;
	
	/**
	 * position and type come from the intent only when isTranzmit is true. They are echoed back in
	 * the delete broadcast so the list screen can find its row. index chooses which broadcast is
	 * sent and whether deletion is offered at all.
	 */
	private int position;
	private int type;
	private int index;
	
	private String imcAreaClickFlag;

	private int shareIndex;
	private LinearLayout layout_rank;

	/**
	 * Returning to this screen reloads comments so replies written elsewhere appear. It is skipped
	 * while post is null, because getConmmentInfo reads post.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (null != post) {
			getConmmentInfo(post.getId());
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitationinfo);
		// ShareSDK must be initialised before MyAdapter and the share helpers call
		// ShareSDK.getPlatform.
		ShareSDK.initSDK(this);
		CloseMe.add(this);
		
		// When commentBack is true the post is not read from the extras. Whatever the static post
		// already holds is kept, and neither setContent nor getConmmentInfo runs here.
		boolean commentBack = getIntent().getBooleanExtra("commentBack", false);
		boolean isTranzmit = getIntent().getBooleanExtra("isTranzmit", false);
		
		mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
		
		// 初始化QQ互联实例
		mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", InvitationInfoActivity.this);
		
		loadingDialog = DialogUtils.requestDialog(this);
	
		// Registered before any content is drawn and unregistered in onDestroy. While this
		// activity exists, a changeCommentCount broadcast bumps the count and reloads the
		// comments.
		IntentFilter filter = new IntentFilter();
		filter.addAction("changeCommentCount");
		registerReceiver(commentBroadCast, filter);
		
		if(isTranzmit) {
			if(null != getIntent().getExtras()){
				position = getIntent().getExtras().getInt("position");
				type = getIntent().getExtras().getInt("type");
			}
		}
		
		// getExtras() is read without a null check here, so the activity must be started with a
		// Bundle. gameIdFlag, myHomeFlag and imcAreaClickFlag come back null when absent, and
		// index comes back 0.
		gameIdFlag = getIntent().getExtras().getString("gameIdFlag");
		index = getIntent().getExtras().getInt("index");
		
		myHomeFlag = getIntent().getExtras().getString("myHomeFlag");
		
		imcAreaClickFlag = getIntent().getExtras().getString("imcAreaClickFlag");
		
		// When the screen is opened from the home screen through that area, the echoed row is
		// shifted by one. For example, row 3 is reported as 4 in the delete broadcast.
		if(null != myHomeFlag && null != imcAreaClickFlag) {
			position = position + 1;
		}
		
		// Views must be bound before setContent and setListener touch them.
		initView();
		
		if(!commentBack) {
			if(null != getIntent().getExtras()){
				// Both branches below run the same two steps: draw the post, then fetch its
				// comments. If 'info' is missing, post keeps its earlier value and nothing is
				// drawn.
				post = (PostInfo) getIntent().getExtras().getSerializable("info");
				if(null != post && postsInfoById == 1){
					setContent();
					getConmmentInfo(post.getId());
				}else if(null != post && postsInfoById == 0){
					setContent();
					getConmmentInfo(post.getId());
				}
			}
		}
		
			
		// The listeners read post when clicked rather than when attached, so later changes to post
		// are seen.
		setListener();
		
		findViewById(R.id.ImageView_Linearlayout_Back).setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Returns the possibly updated post as RESULT_OK data, the same as onBackPressed,
				// so the caller can refresh its like and comment counts.
				textView_Title_Left.setVisibility(View.GONE);
				Intent i = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", post);
				i.putExtras(bundle);
				setResult(RESULT_OK, i);
				finish();
				overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
			}
		});
	}

	/**
	 * Dismisses the share popup so it does not outlive the window. Unregisters the receiver
	 * registered in onCreate, which must be paired with that registration or Android throws
	 * IllegalArgumentException.
	 */
	protected void onDestroy() {
		if (null != popupWindow) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		unregisterReceiver(commentBroadCast);
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// The result has to be set before finishing, because the caller receives whatever was set
		// last. super.onBackPressed also finishes, so the screen closes either way.
		Intent i = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", post);
		i.putExtras(bundle);
		setResult(RESULT_OK, i);
		finish();
		super.onBackPressed();
	}
	/**
	 * 删除帖子
	 * @param position
	 */
	public void deletePosts(int position){
		// Asks the server to delete the current post by id. The handlers do not change anything on
		// screen.
		RequestParams params = new RequestParams();
		params.put("postsId", post.getId());
		TwitterRestClient.get("posts/posts-info!deletePosts.action", params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				
				}
			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			
		});
	
	}

	private void setListener() {
		
		// Tapping the quoted original loads that post by id and replaces this screen with it (see
		// getPostsInfoToInfo).
		linearlayout_originalPost.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPostsInfoToInfo(post.getOriginalPostsId(), PreferencesUtils.getString(getApplicationContext(), "username"));
			}
		});
		
		tv_delete_post.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// The button is only visible when setContent allowed it: index 0, 8 or 11, a post
				// saved on the server, and the signed-in user as author.
				new AlertDialog.Builder(InvitationInfoActivity.this) 
				.setTitle("您确定要删除帖子吗？")
				.setPositiveButton("确定", 
			     new DialogInterface.OnClickListener() {
			     @Override
			     public void onClick(DialogInterface dialog, int which) {
				     Intent intent = new Intent();
				     
				     // The broadcast action tells the opening list which collection to remove the
				     // row from. For any other index the intent is sent with no action, and the
				     // screen still closes.
				     switch (index) {
						case 0:
							intent.setAction("deletePost");
							intent.putExtra("back", position);
							intent.putExtra("type", type);
							break;
							
						case 8:
							// A non-empty gameIdFlag marks a post inside a game list. Such a post
							// is identified by postsId and gameId as well as by row.
							if (gameIdFlag != null && !("").equals(gameIdFlag) && gameIdFlag.length() > 0) {
								intent.setAction("POSTGAMEDELETE");
								intent.putExtra("postsId", post.getId());
								intent.putExtra("gameId", gameIdFlag);
							} else if (null != myHomeFlag) {
								intent.setAction("deletePost");
							    intent.putExtra("type", type);
							}else{
								intent.setAction("POSTDELETE");
							}
						
						    intent.putExtra("back", position);
							break;
						case 11:
							intent.setAction("NewstionBroadCast");
							intent.putExtra("back", position);
							break;
						default:
							break;
				     }
				    // The screen closes right after broadcasting, without waiting for any reply.
				    sendBroadcast(intent);
					finish();
					overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
			     }
			     }).setNegativeButton("取消",new DialogInterface.OnClickListener() {
				     public void onClick(DialogInterface dialog, int which) {
	
				     }
				     }).create().show();
			}
			private void initPopWindow() {
				popView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.deletepost, null);
				popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				popupWindow.setFocusable(true);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setOutsideTouchable(true);
				tv_positive = (TextView) popView.findViewById(R.id.tv_positive);
				tv_nagative = (TextView) popView.findViewById(R.id.tv_nagative);
				
				tv_positive.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				
				tv_nagative.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
				
			}
		});
		
		comment_invitation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Needs a login, otherwise the user is sent to LoginActivity. Posts not yet saved
				// on the server (isPostSuccess() != 1) ignore the tap.
				if (PreferencesUtils.getBoolean(InvitationInfoActivity.this,
						"isLogin")) {
					if(post.isPostSuccess() == 1){
						Intent i = new Intent(InvitationInfoActivity.this,
								CommentActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("info", post);
						bundle.putInt("commentIndex", 1);
						i.putExtras(bundle);
						i.putExtra("postsId", post.getId());
						// The result comes back to onActivityResult under COMMENT.
						startActivityForResult(i, COMMENT);
					}

				} else {
					Intent i = new Intent(InvitationInfoActivity.this,LoginActivity.class);
					startActivity(i);
				}

			}
		});
		
		lv_invitation_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(InvitationInfoActivity.this,CommentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", post);
				// For row 0 both branches pick the same comment, listComment[0][0][0]. Every other
				// row uses the first comment of its first group.
				if (position == 0) {
					bundle.putString("commentId", listComment.get(position).get(0).get(position).getId());
				}else{
					bundle.putString("commentId", listComment.get(position).get(0).get(0).getId());
				}

				bundle.putBoolean("isComment", false);
				PreferencesUtils.getString(getApplicationContext(), "username");
				i.putExtras(bundle);
				i.putExtra("postsId", post.getId());
				startActivityForResult(i, COMMENT);
			}
		});
		
		zan_invitation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (PreferencesUtils.getBoolean(InvitationInfoActivity.this,
						"isLogin")) {
					if(post.isPostSuccess() == 1){
						String postsId = post.getId();
						// dianzanDealingIds holds ids whose like request is still in flight. A
						// second tap on the same post while one is pending only shows a toast, so
						// dianzan's optimistic count change cannot be applied twice.
						if (dianzanDealingIds.size() > 0) {
							for (String id : dianzanDealingIds) {
								if (postsId != null) {
									if (postsId.equals(id)){
										ToastUtils.show(InvitationInfoActivity.this, "点赞处理中...");
										return;
									}
								}
							}
						}
						dianzanDealingIds.add(postsId);
						dianzan();	
						}
							
				} else {
					Intent i = new Intent(InvitationInfoActivity.this,LoginActivity.class);
					startActivity(i);
					}
			}
		});
		
		zhuanfa_invitation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (PreferencesUtils.getBoolean(InvitationInfoActivity.this, "isLogin")) {
					if(post.isPostSuccess() == 1){
						// A fresh popup is built on every tap, so the collect label reflects the
						// latest postsCollect flag. It is anchored to the bottom of the
						// R.id.parent view.
						initPopupWindow(post);
						popupWindow.showAtLocation((View) findViewById(R.id.parent), Gravity.BOTTOM, 0, 0);//显示窗口
					}
							
				} else {
					Intent i = new Intent(InvitationInfoActivity.this,LoginActivity.class);
					startActivity(i);
					}
			}
				
				
		});
		
	}

	/**
	 * Builds the share popup: a grid of share targets from MyAdapter, plus five action rows whose
	 * MyOnClickListener codes 1 to 5 follow main_pop_copy, collect, ie, report and cancel. Setting
	 * a background drawable together with focusable and outside-touchable lets a tap outside the
	 * popup close it.
	 */
	private void initPopupWindow(PostInfo postInfo) {
		popView = LayoutInflater.from(InvitationInfoActivity.this).inflate(R.layout.main_popupwindow, null);
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		GridView main_pop_gv = (GridView) popView.findViewById(R.id.main_pop_gv);
		main_pop_collect_tv = (TextView) popView.findViewById(R.id.main_pop_collect_tv);
		
		// The label text set here is also what MyOnClickListener reads to choose between
		// collecting and cancelling.
		if ("Y".equals(post.getPostsCollect())) {
			main_pop_collect_tv.setText("取消收藏");
		}else{
			main_pop_collect_tv.setText("收藏");
		}
		
		main_pop_gv.setAdapter(MyAdapter(main_pop_gv, postInfo));
		LinearLayout main_pop_copy = (LinearLayout) popView.findViewById(R.id.main_pop_copy);
		LinearLayout main_pop_collect = (LinearLayout) popView.findViewById(R.id.main_pop_collect);
		LinearLayout main_pop_ie = (LinearLayout) popView.findViewById(R.id.main_pop_ie);
		LinearLayout main_pop_report = (LinearLayout) popView.findViewById(R.id.main_pop_report);
		LinearLayout main_pop_cancle = (LinearLayout) popView.findViewById(R.id.main_pop_cancle);
		main_pop_copy.setOnClickListener(new MyOnClickListener(1, postInfo.getId()));
		main_pop_collect.setOnClickListener(new MyOnClickListener(2, postInfo.getId()));
		main_pop_ie.setOnClickListener(new MyOnClickListener(3, postInfo.getId()));
		main_pop_report.setOnClickListener(new MyOnClickListener(4, postInfo.getId()));
		main_pop_cancle.setOnClickListener(new MyOnClickListener(5, postInfo.getId()));
	
	}
	
	/**
	 * names and images are parallel arrays, and their order fixes the grid positions. getShareUrl
	 * treats position 0 as the in-app share, then 1 WeChat friend, 2 Moments, 3 QQ, 4 Sina Weibo,
	 * 5 QZone and 6 Tencent Weibo.
	 */
	private String[] names = { "中国好钓鱼", "微信好友", "朋友圈","QQ好友","新浪微博","QQ空间","腾讯微博" };
	private int[] images = { R.drawable.appic, R.drawable.weixin, R.drawable.friendcicle,
							 R.drawable.qq,R.drawable.xinlang,R.drawable.qzone,R.drawable.qqweibo};
	
	/**
	 * Builds the grid rows and stops at the first target whose client app isClientValid reports as
	 * missing. Because break ends the loop instead of skipping one entry, every listed item keeps
	 * the index getShareUrl expects. For example, if WeChat is missing only the in-app entry
	 * remains. The 腾讯微博 entry is checked against the QZone platform.
	 */
	private ListAdapter MyAdapter(GridView main_pop_gv, PostInfo postInfo) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < names.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			if ("新浪微博".equals(names[i])) {
				Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
				if (!weibo.isClientValid()) {
					break;
				}
			} else if ("微信好友".equals(names[i])) {
				Platform weibo = ShareSDK.getPlatform(Wechat.NAME);
				if (!weibo.isClientValid()) {
					break;
				}
			} else if ("朋友圈".equals(names[i])) {
				Platform weibo = ShareSDK.getPlatform(WechatMoments.NAME);
				if (!weibo.isClientValid()) {
					break;
				}
			} else if ("QQ好友".equals(names[i])) {
				Platform qzone = ShareSDK.getPlatform(QQ.NAME);
				if (!qzone.isClientValid()) {
					break;
				}
			} else if ("QQ空间".equals(names[i])) {
				Platform qzone = ShareSDK.getPlatform(QZone.NAME);
				if (!qzone.isClientValid()) {
					break;
				}
			} else if ("腾讯微博".equals(names[i])) {
				Platform qzone = ShareSDK.getPlatform(QZone.NAME);
				if (!qzone.isClientValid()) {
					break;
				}
			}
			// SimpleAdapter binds 'names' to main_pop_tv and the drawable id under 'images' to
			// main_pop_img.
			map.put("names", names[i]);
			map.put("images", images[i]);
			list.add(map);
		}
		setGridView(main_pop_gv, list, postInfo);
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, list,
				R.layout.mian_pop_item, new String[] { "names", "images" },
				new int[] { R.id.main_pop_tv, R.id.main_pop_img });
		return simpleAdapter;
	
	}

	/**
	 * Lays the targets out as a single row. The grid is sized for seven cells of a fifth of the
	 * screen each, so it can be wider than the screen, and it has one column per entry. On a 1080
	 * px screen each column is 212 px and the grid is 1512 px wide.
	 */
	private void setGridView(GridView gridView, List<Map<String, Object>> list,final PostInfo postInfo) {
		int size = list.size();
		int width = ScreenUtil.getScreenWidth(this);
		int itemWidth = width / 5 - 4;
		int gridviewWidth = width / 5 * 7;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		gridView.setLayoutParams(params);
		gridView.setColumnWidth(itemWidth);
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(size);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The grid position is passed on unchanged, relying on the order MyAdapter kept.
				getShareUrl(postInfo, position);
			}
		});
	}

	/**
	 * Scales the single picture to the available width while keeping its aspect ratio. The ratio
	 * is height over width: a 600 by 450 image and a totalWidth of 990 give 0.75 and a height of
	 * 742. A zero image width would make the ratio infinite or NaN.
	 */
	private void handlerOneImage(Image image) {
		ScreenTools screentools = ScreenTools.instance(InvitationInfoActivity.this);
		int totalWidth = screentools.getScreenWidth() - screentools.dip2px(30);
		int imageWidth = screentools.dip2px(image.getWidth());
		int imageHeight = screentools.dip2px(image.getHeight());

		// Concatenating with "" and parsing turns the int into a double, so the division is not
		// integer division.
		double index = Double.parseDouble(imageHeight + "") / imageWidth;
		imageWidth = totalWidth;
		imageHeight = (int) (index * totalWidth);
		ViewGroup.LayoutParams layoutparams = this.ivOne.getLayoutParams();
		layoutparams.height = imageHeight;
		layoutparams.width = imageWidth;
		ivOne.setLayoutParams(layoutparams);
		ivOne.setClickable(true);
		// FIT_XY fills the view exactly, which causes no distortion because the view was just
		// given the image's ratio.
		ivOne.setScaleType(ImageView.ScaleType.FIT_XY);
		ivOne.setImageUrl(image.getUrl());
	}
	
	/**
	 * Reposts the post inside the app with Constants.SHARECONTENT as the share text. Only a result
	 * of 0 shows a toast.
	 */
	private void transmitToFish(String postId) {
		RequestParams params = new RequestParams();
		params.put("postsId", postId);
		params.put("phonenum", PreferencesUtils.getString(this, "username"));
		params.put("shareContent", Constants.SHARECONTENT);
		TwitterRestClient.get("/posts/posts-info!transpondPosts.action", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if(JSONUtils.getResult(response).equals("0")){
						ToastUtils.show(InvitationInfoActivity.this, "转发成功");
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			
		});
	
	}
	
	/**
	 * imgZan mirrors the like icon as drawn by setContent. isAttention is the follow state that
	 * AttentionClickListener toggles.
	 */
	boolean imgZan = false;
	boolean isAttention = false;
	
	
	/**
	 * Ids with a like request in flight; added on tap and removed when the request succeeds or
	 * fails.
	 */
	private List<String> dianzanDealingIds = new ArrayList<String>();

	
	/**
	 * 点赞
	 */
	private void dianzan() {
	// Toggles the like optimistically: the count and icon change first, then the request goes out,
	// and postsPraise flips only after the server answers. For example, count 5 with Y shows (4)
	// and the normal icon. getPraiseCount must hold an integer string or Integer.valueOf throws.
	if(post.getPostsPraise().equals("Y")) {
		tv_zan.setText("(" + String.valueOf((Integer.valueOf(post.getPraiseCount()).intValue() - 1)) + ")");
		img_zan.setImageResource(R.drawable.zan_normal);
		post.setPraiseCount(String.valueOf((Integer.valueOf(post.getPraiseCount()).intValue() - 1)));

	 }else if(post.getPostsPraise().equals("N")) {
		 tv_zan.setText("(" + String.valueOf((Integer.valueOf(post.getPraiseCount()).intValue() + 1)) + ")");
		 img_zan.setImageResource(R.drawable.zan_pressed);
		 post.setPraiseCount(String.valueOf((Integer.valueOf(post.getPraiseCount()).intValue() + 1)));//把赞数量加1
	 }
	
	  RequestParams params = new RequestParams();
		params.put("postsId", post.getId());
		params.put("phonenum", PreferencesUtils.getString(this, "username"));
		// Uses the raw byte handler and parses the JSON itself. The server's message is shown as a
		// toast whatever the result code.
		TwitterRestClient.get("/posts/posts-praise!savePostsPraise.action", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// 点赞失败：撤回已显示的赞数，可以再点
				dianzanDealingIds.remove(post.getId());
				// postsPraise has not flipped yet, so a Y post had 1 taken off and gets it back.
				// For example, (4) returns to (5) with the pressed icon. Removing the id first
				// lets the user tap again.
				post.setPraiseCount(String.valueOf(Integer.valueOf(post.getPraiseCount()) + (post.getPostsPraise().equals("Y") ? 1 : -1)));
				tv_zan.setText("(" + post.getPraiseCount() + ")");
				img_zan.setImageResource(post.getPostsPraise().equals("Y") ? R.drawable.zan_pressed : R.drawable.zan_normal);
			}
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					// arg2 is the response body, decoded with the platform default charset.
					JSONObject jsonObject = new JSONObject(new String(arg2));
					ToastUtils.show(InvitationInfoActivity.this, JSONUtils.getResultMsg(jsonObject));
				
					// Only this post's id is ever added and duplicates are refused, so the list
					// holds at most that one id. The postfix i++ removes index 0, which clears it.
					if (dianzanDealingIds.size() > 0) {
						int i = 0;
						for (String id : dianzanDealingIds) {
							if (post.getId() != null) {
								if (post.getId().equals(id)){
									dianzanDealingIds.remove(i++);
									break;
								}
							}
						}
					}
					
					 // Flipping only after success makes the next tap reverse this one. The count
					 // was already changed before the request.
					 if(post.getPostsPraise().equals("Y")) {
						//点过赞的帖子，点击之后变成未点赞
						post.setPostsPraise("N");
					 }else if(post.getPostsPraise().equals("N")) {
						//未点过赞的帖子，点击之后变成点赞
						post.setPostsPraise("Y");
						
					 }
					 // Other screens read these static fields to pick up the new like state.
					 CommentActivity.postInfo = null;
					CommentActivity.postInfo = post;
					FishMethodHander.commentPostInfo = post;
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Draws the same widgets as setContent but from gameinfo, taking level, location, weather and
	 * the counts from post. gameinfo must be assigned first, and several getters have equals
	 * called on their result, so they must not return null.
	 */
	public void setContentPostInfo(){
		if(gameinfo.getOriginal().equals("Y")) {
			news_item_infoshareauthor.setVisibility(View.VISIBLE);
			if(null != gameinfo.getShareContent() && !gameinfo.getShareContent().equals("")) {
				// For a repost the share line is written first, then replaced by the post content
				// when there is any; with no content the line is hidden.
				news_item_infoshareauthor.setText("分享自"+ post.getOriginalNickname()+"  "+ gameinfo.getShareContent());
			}else {
				news_item_infoshareauthor.setText("分享自"+ post.getOriginalNickname()+"  ");
			}
			
			if(null != post.getContent() && !post.getContent().equals("null") && !post.getContent().equals("")) {
				news_item_infoshareauthor.setText(post.getContent()); //分享说明的内容控件
			}else {
				news_item_infoshareauthor.setVisibility(View.GONE);
			}
			
			if(null != gameinfo.getContent() && !gameinfo.getContent().equals("") && !gameinfo.getContent().equals("null")) {
				news_item_content.setText(gameinfo.getContent()); //原帖子内容控件
			}else {
				news_item_content.setVisibility(View.GONE);
			}
		}else if(gameinfo.getOriginal().equals("N")) {
			news_item_infoshareauthor.setVisibility(View.GONE); //控件中标题内容布局
			news_item_content.setText(gameinfo.getContent()); //直接是帖子内容，不是分享的
		
		}
		
		//用户头像
		if(gameinfo.getUserPic() != null){
			mImageLoader.loadImage(TwitterRestClient.getRootUrl() + "message/" +gameinfo.getUserPic(), user_pic, true);
			user_pic.setImageResource(R.drawable.userpic_register);
		}
		
		
		//用户名字
		news_item_username.setText(gameinfo.getUsername());
		//关注或者取消关注
		if(gameinfo.getPhonenum().equals(PreferencesUtils.getString(getApplicationContext(), "username"))){
			attention.setVisibility(View.GONE);
		}else{
			attention.setVisibility(View.VISIBLE);
		}
		
		if(gameinfo.getAttention().equals("Y")) {
			attention.setText("取消关注");
			isAttention = true;
		}else {
			attention.setText("添加关注");
			isAttention = false;
		}
		
		attention.setOnClickListener(new AttentionClickListener(gameinfo.getAttention(), attention));
		
		//等级
		news_item_levelname.setText("等级:"+ post.getLevelname());
		//钓鱼方式
		if(!gameinfo.getFishWayName().equals("其他")
				&& !post.getFishWayName().equals("null")){
		}
		//发贴时间
		news_item_createtime.setText(gameinfo.getCreateTime());
		//地址
		news_item_address.setText(post.getLocation());
		//天气
		news_item_weather.setText(post.getWeather());
		jinghua.setText(post.getPostLevel());
		if(post.isPostSuccess() == 1){
			if(gameinfo.getPostLevel().equals("满级精华")){
				jinghua.setBackgroundResource(R.drawable.manjijinghuaa);
				jinghua.setText("满");
			}else if(gameinfo.getPostLevel().equals("精华")){
				jinghua.setBackgroundResource(R.drawable.jinghuaa);
				jinghua.setText("精");
			}else{
				jinghua.setVisibility(View.GONE);
			}
		}else{
			jinghua.setVisibility(View.GONE);
		}
		
		//内容
		news_item_content.setText(post.getContent());
		//评论数
		tv_comment.setText("("+post.getCommentCount()+")");
		//赞数
		tv_zan.setText("("+post.getPraiseCount()+")");
		//默认图片:赞按钮icon'
		
		if(gameinfo.getPostsPraise().equals("Y")) {
			img_zan.setImageResource(R.drawable.zan_pressed);
			imgZan = true;
		}else if(gameinfo.getPostsPraise().equals("N")) {
			img_zan.setImageResource(R.drawable.zan_normal);
			imgZan = false;
		}
		
		//装备内容获取和布局
		if(!"null".equals(gameinfo.getEquipmentName()) && !"".equals(gameinfo.getEquipmentName()) && (null != gameinfo.getEquipmentName() && !"".equals(gameinfo.getEquipmentName()))){
			news_item_equipment.setText(gameinfo.getEquipmentName());
		}else{
			layout_equipment.setVisibility(View.GONE);
		}
		
		// When a gameinfo field is empty a zero or 无 is shown; otherwise the value displayed is
		// taken from post, not gameinfo.
		if(!"".equals(gameinfo.getQuantity())) {
			max_count.setText(post.getQuantity());
		}else {
			max_count.setText("0");
		}
		
		if(!"".equals(gameinfo.getFishLength())) {
			layout_lenth.setVisibility(View.VISIBLE);
			max_lenth.setText(post.getFishLength() + "厘米");//钓获鱼类长度
		}else {
			max_lenth.setText("0厘米");
		}
		
		if(!"".equals(gameinfo.getFishQuantity())) {
			max_quantity.setText(post.getFishQuantity() + "千克");//钓获鱼类重量
		}else {
			max_quantity.setText("0.00千克");
		}
		
		if(!"".equals(gameinfo.getQuanFingerling()) && !gameinfo.getQuanFingerling().equals("null")) {
			max_quantity_ingerling.setText(post.getQuanFingerling());//放流幼鱼数
		}else {
			max_quantity_ingerling.setText("无");
		}
		
		if(!"".equals(gameinfo.getLengthFingerling()) && !gameinfo.getLengthFingerling().equals("null")) {
			max_lenth_ingerling.setText(post.getLengthFingerling());//放流幼鱼长度
		}else {
			max_lenth_ingerling.setText("无");
		}
		
		//配图获取和布局
		String picPath = gameinfo.getPicPath();
		// Same image rule as setContent: several paths each get a nominal 350 by 350 size, while a
		// single path uses the stored picWidth and picHeight.
		if(!StringUtils.isEmpty(picPath) && !picPath.equals("null")){
			layout_images.setVisibility(View.VISIBLE);
			pics = picPath.split(";");
			
			ArrayList<Image> itemList = new ArrayList<Image>();
			for(int j = 0; j< pics.length;j++){
				if(pics.length == 1){
					itemList.add(new Image(TwitterRestClient.getRootUrl() + "message/" + pics[j], Integer.parseInt(gameinfo.getPicWidth()), Integer.parseInt(gameinfo.getPicHeight())));
				}else {
					itemList.add(new Image(TwitterRestClient.getRootUrl() + "message/" + pics[j], 350, 350));
				}
			}
			if(null == itemList || itemList.isEmpty()) {
				ivMore.setVisibility(View.GONE);
				ivOne.setVisibility(View.GONE);
				return;
			}
			if(itemList.size() == 1) {
				ivMore.setVisibility(View.GONE);
				ivOne.setVisibility(View.VISIBLE);
				handlerOneImage(itemList.get(0));
			}else {
				ivMore.setVisibility(View.VISIBLE);
				ivOne.setVisibility(View.GONE);
				ivMore.setImagesData(itemList, pics);
			}
		}else{
			layout_images.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Binds every view once. All later methods assume these fields are non-null, so this must run
	 * before setContent and setListener.
	 */
	private void initView() {
		textView_Title_Left = (TextView)findViewById(R.id.textView_Title_Left);
		user_pic = (ImageView) findViewById(R.id.user_pic);
		news_item_username = (TextView) findViewById(R.id.news_item_username);
		attention = (TextView) findViewById(R.id.attention);
		news_item_levelname = (TextView) findViewById(R.id.news_item_levelname);
		news_item_createtime = (TextView) findViewById(R.id.news_item_createtime);
		news_item_address = (TextView) findViewById(R.id.news_item_address);
		jinghua = (TextView) findViewById(R.id.jinghua);
		
		news_item_content = (TextView) findViewById(R.id.news_item_content);
		news_item_equipment = (TextView) findViewById(R.id.news_item_equipment);
		
		news_item_pic1 = (ImageView) findViewById(R.id.news_item_pic1);
		news_item_pic2 = (ImageView) findViewById(R.id.news_item_pic2);
		news_item_pic3 = (ImageView) findViewById(R.id.news_item_pic3);
		news_item_pic4 = (ImageView) findViewById(R.id.news_item_pic4);
		news_item_pic5 = (ImageView) findViewById(R.id.news_item_pic5);
		news_item_pic6 = (ImageView) findViewById(R.id.news_item_pic6);
		news_item_gv = (NoScrollGridView) findViewById(R.id.news_item_gv);
		
		layout_equipment = (LinearLayout) findViewById(R.id.layout_equipment);
		layout_sponsor = (LinearLayout) findViewById(R.id.layout_sponsor);
		layout_images = (LinearLayout) findViewById(R.id.layout_images);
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
		linearlayout_originalPost = (LinearLayout) findViewById(R.id.linearlayout_originalPost);
		
		layout_fourPic1 = (LinearLayout) findViewById(R.id.layout_fourPic1);
		layout_fourPic2 = (LinearLayout) findViewById(R.id.layout_fourPic2);
		news_item_fourPic1 = (ImageView) findViewById(R.id.news_item_fourPic1);
		news_item_fourPic4 = (ImageView) findViewById(R.id.news_item_fourPic4);
		news_item_fourPic3 = (ImageView) findViewById(R.id.news_item_fourPic3);
		news_item_fourPic2 = (ImageView) findViewById(R.id.news_item_fourPic2);
	}
	/*
	 * 设置主页面布局
	 */
	private void setContent() {

		if (post != null) {
			
			// Deletion is offered only for list sources 0, 11 and 8, a saved post, and an author
			// phone number equal to the stored username.
			if((index == 0 || index == 11 || index == 8) && (post.isPostSuccess() == 1) && (PreferencesUtils.getString(getApplication(), "username").equals(post.getPhonenum())) ){
				tv_delete_post.setVisibility(View.VISIBLE);
			}else {
				tv_delete_post.setVisibility(View.GONE);
			}
			
			// Catch figures apply only to posts of type 钓点贴, and other types hide all three rows.
			// Each figure falls back to 0, 0厘米, 0.00千克 or 无 when it is empty or the text "null".
			if("钓点贴".equals(post.getType()) )
				{
				
				if(!post.getQuantity().equals("") && null != post.getQuantity() && !post.getQuantity().equals("null")) {
					max_count.setText(" "+post.getQuantity());
				}else {
					max_count.setText("0");
				}
				
				if(!post.getFishLength().equals("") && null != post.getFishLength() && !post.getFishLength().equals("null")) {
					max_lenth.setText(" "+post.getFishLength() + "厘米");//钓获鱼类长度
				}else {
					max_lenth.setText("0厘米");
				}
				
				if(!post.getFishQuantity().equals("") && null != post.getFishQuantity()) {
					max_quantity.setText(" "+post.getFishQuantity() + "千克");//钓获鱼类重量
					
				}else {
					max_quantity.setText("0.00千克");
				}
				
				if(!post.getQuanFingerling().equals("") && !post.getQuanFingerling().equals("null") && null != post.getQuanFingerling()) {
					max_quantity_ingerling.setText(post.getQuanFingerling());//放流幼鱼数
				}else {
					max_quantity_ingerling.setText("无");
				}
				
				if(!post.getLengthFingerling().equals("") && !post.getLengthFingerling().equals("null") && null != post.getLengthFingerling()) {
					max_lenth_ingerling.setText(post.getLengthFingerling());//放流幼鱼长度
				}else {
					max_lenth_ingerling.setText("无");
				}

				}else {
					layout_count.setVisibility(View.GONE);
					layout_lenth.setVisibility(View.GONE);
					layout_quantity.setVisibility(View.GONE);
					
				}	
			
			// Y marks a repost. Catch figures and equipment are hidden, the header reads 分享自 plus
			// the original author's nickname and any share text, and the quoted area is tinted
			// grey. Tapping that area opens the original through setListener.
			if("Y".equals(post.getOriginal())) {
				layout_count.setVisibility(View.GONE);
				layout_lenth.setVisibility(View.GONE);
				layout_quantity.setVisibility(View.GONE);
				news_item_infoshareauthor.setVisibility(View.VISIBLE);
				linearlayout_originalPost.setBackgroundColor(Color.parseColor("#F0F0F0"));
				
				if(null != post.getShareContent() && !"null".equals(post.getShareContent()) && !"".equals(post.getShareContent())){
					
					news_item_infoshareauthor.setText("分享自"+ post.getOriginalNickname()+"  "+ post.getShareContent());
				}else {
					news_item_infoshareauthor.setText("分享自"+ post.getOriginalNickname());
				}
				
				if(null != post.getContent() && !"null".equals(post.getContent()) && !"".equals(post.getContent())) {
					news_item_content.setText(post.getContent()); //分享说明的内容控件
				}else {
					news_item_content.setVisibility(View.GONE);
				}
				
			layout_equipment.setVisibility(View.GONE);//分享的帖子中没有装备控件
		    }else if("N".equals(post.getOriginal())) {
			news_item_infoshareauthor.setVisibility(View.GONE); //控件中标题内容布局
			news_item_content.setText(post.getContent()); //直接是帖子内容，不是分享的
            linearlayout_originalPost.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}
			
			
		}
		// Empty content hides the body text in every case, including after the repost branch has
		// set it.
		if("".equals(post.getContent())){
			news_item_content.setVisibility(View.GONE);
		}
		//用户头像
		if(post.getUserPic() != null){
			if(post.isPostSuccess() == 1){
				mImageLoader.loadImage(TwitterRestClient.getRootUrl() + "message/" +post.getUserPic(), user_pic, true);
			}else{
				user_pic.setImageResource(R.drawable.userpic_register);
			}
			
		}else{
			user_pic.setImageResource(R.drawable.userpic_register);
		}
		
		
		//用户名字
		news_item_username.setText(post.getUsername());
		
		//关注或者取消关注
		if(!"".equals(post.getPhonenum()) && !"null".equals(post.getPhonenum()) && post.getPhonenum() != null){
			if(post.getPhonenum().equals(PreferencesUtils.getString(getApplicationContext(), "username"))){
				attention.setVisibility(View.GONE);
			}else{
				attention.setVisibility(View.VISIBLE);
			}
		}
		
		// isAttention drives AttentionClickListener's toggle. post.getAttention() must be non-null
		// here.
		if(post.getAttention().equals("Y")) {
			attention.setText("取消关注");
			isAttention = true;
		}else {
			attention.setText("添加关注");
			isAttention = false;
		}
		
		// Each run of setContent attaches a new listener, replacing any earlier one.
		attention.setOnClickListener(new AttentionClickListener(post.getAttention(), attention));
		
		//等级
		news_item_levelname.setText("等级:"+ post.getLevelname());
		
		//钓鱼方式
		if(!post.getFishWayName().equals("其他")
				&& !post.getFishWayName().equals("null")){
		}
		
		//发贴时间
		news_item_createtime.setText(post.getCreateTime());
		//地址
		news_item_address.setText(post.getLocation());
		//精华等级
		if(post.isPostSuccess() == 1){
			if(!"".equals(post.getPostLevel()) && !"null".equals(post.getPostLevel()) && null != post.getPostLevel() && "钓点贴".equals(post.getType()) && "N".equals(post.getOriginal())){
				if(post.getPostLevel().equals("满级精华")){
					jinghua.setBackgroundResource(R.drawable.manjijinghuaa);
					jinghua.setText("满");
				}else if(post.getPostLevel().equals("精华")){
					jinghua.setBackgroundResource(R.drawable.jinghuaa);
					jinghua.setText("精");
				}else{
					jinghua.setVisibility(View.GONE);
				}
			}else{
				jinghua.setVisibility(View.GONE);
			}
		}

		//评论数
		tv_comment.setText("("+post.getCommentCount()+")");
		//赞数
		tv_zan.setText("("+post.getPraiseCount()+")");
		//默认图片:赞按钮icon'
		
		if("Y".equals(post.getPostsPraise())) {
			img_zan.setImageResource(R.drawable.zan_pressed);
			imgZan = true;
		}else if("N".equals(post.getPostsPraise())) {
			img_zan.setImageResource(R.drawable.zan_normal);
			imgZan = false;
		}
		
		//装备内容获取和布局
		if(!"null".equals(post.getEquipmentName()) && !"".equals(post.getEquipmentName()) && null != post.getEquipmentName()){
			news_item_equipment.setText(post.getEquipmentName());
		}else{
			layout_equipment.setVisibility(View.GONE);
		}
		
		//配图获取和布局
		if(post.isPostSuccess() == 1){
			String picPath = post.getPicPath();
			if(!StringUtils.isEmpty(picPath) && !picPath.equals("null")){
				layout_images.setVisibility(View.VISIBLE);
				pics = picPath.split(";");
				
				ArrayList<Image> itemList = new ArrayList<Image>();
				// firstShareUrl becomes the first image and is used later as the share thumbnail.
				if(pics.length > 0){
					firstShareUrl = TwitterRestClient.getRootUrl() + "message/" + pics[0];
				}else{
					firstShareUrl = TwitterRestClient.getRootUrl() + "message/" + post.getUserPic();
				}
				// For example, picPath "a.jpg;b.jpg" gives two entries at 350 by 350 and goes to
				// ivMore. "a.jpg" alone uses picWidth and picHeight, which must parse as integers
				// or parseInt throws.
				for(int j = 0; j< pics.length;j++){
					if(pics.length == 1){
						itemList.add(new Image(TwitterRestClient.getRootUrl() + "message/" + pics[j], Integer.parseInt(post.getPicWidth()), Integer.parseInt(post.getPicHeight())));
					}else {
						itemList.add(new Image(TwitterRestClient.getRootUrl() + "message/" + pics[j], 350, 350));
					}
				}
				if(null == itemList || itemList.isEmpty()) {
					ivMore.setVisibility(View.GONE);
					ivOne.setVisibility(View.GONE);
				}else if(itemList.size() == 1) {
					ivMore.setVisibility(View.GONE);
					ivOne.setVisibility(View.VISIBLE);
					handlerOneImage(itemList.get(0));
				}else {
					ivMore.setVisibility(View.VISIBLE);
					ivOne.setVisibility(View.GONE);
					ivMore.setImagesData(itemList, pics);
				}
			}else{
				layout_images.setVisibility(View.GONE);
			}
        }else {
			
    		// Unsaved posts carry their image paths directly.
    		pics = post.getPicArrayPath();
		
    		// A null or empty array, or an empty first path, counts as no images.
    		if(null == pics || pics.length == 0 || "".equals(pics[0]) || "null".equals(pics)) {		
    		layout_images.setVisibility(View.GONE);
    		}else {
        		layout_images.setVisibility(View.GONE);
        		news_item_pic1.setVisibility(View.VISIBLE);

    			if (pics.length > 0 && !"null".equals(pics) && pics != null) {
    				for (int i = 0; i < pics.length; i++) {

    					picPath = pics[i];					
    					// Each path is decoded by BitmapUtils.getPostImg from the path, its base
    					// name and its extension; "/dir/photo.jpg" gives "photo" and "jpg". A path
    					// with no dot after its last slash makes substring throw.
    					Bitmap bitmap = BitmapUtils.getPostImg(picPath, picPath.substring(picPath.lastIndexOf("/") + 1, picPath.lastIndexOf(".")),
    									picPath.substring(picPath.lastIndexOf(".") + 1,picPath.length()));
    					
    					// Slot sizes depend on the total count. One image fills the width with its
    					// aspect ratio; the other counts use square slots of a third of the screen
    					// (360 px on a 1080 px screen), except four images at two thirds.
    					if (i == 0) {
    						android.view.ViewGroup.LayoutParams params = news_item_pic1.getLayoutParams();
    						if (pics.length == 1) {
    							ScreenTools screentools = ScreenTools.instance(InvitationInfoActivity.this);
    							int totalWidth = screentools.getScreenWidth() - screentools.dip2px(30);
    							int imageWidth = screentools.dip2px(bitmap.getWidth());
    							int imageHeight = screentools.dip2px(bitmap.getHeight());

    							// Same aspect rule as handlerOneImage, here from the decoded
    							// bitmap's pixel size, so bitmap must be non-null.
    							double index = Double.parseDouble(imageHeight + "") / imageWidth;
    							imageWidth = totalWidth;
    							imageHeight = (int) (index * totalWidth);
    							params.height = imageHeight;
    							params.width = imageWidth;
    						}else if(pics.length == 3) {
    							params.width = ScreenUtil.getScreenWidth(getApplication()) / 3;
    							params.height = params.width;
    							
    						}else if(pics.length == 4){
    							params.height = (ScreenUtil.getScreenWidth(getApplication()) / 3) * 2;
    							params.width = (ScreenUtil.getScreenWidth(getApplication()) / 3) * 2;
    							
    						}else {
    							params.width = ScreenUtil.getScreenWidth(getApplication()) / 3;
    							params.height = params.width;
    						}
    						news_item_pic1.setLayoutParams(params);
    						news_item_pic1.setScaleType(ImageView.ScaleType.CENTER_CROP);
    						news_item_pic1.setImageBitmap(bitmap);
    						news_item_pic1.setVisibility(View.VISIBLE);
    						news_item_pic1.setClickable(false);
    					} 
            	
    					if (i == 1) {
    						android.view.ViewGroup.LayoutParams params = news_item_pic1.getLayoutParams();
    						if(pics.length == 2) {
    							params.width = ScreenUtil.getScreenWidth(getApplication()) / 3;
    							params.height = params.width;
    							
    						}else if(pics.length == 4){
    							params.height = (ScreenUtil.getScreenWidth(getApplication()) / 3) * 2;
    							params.width = (ScreenUtil.getScreenWidth(getApplication()) / 3) * 2;
    							
    						}else {
    							params.width = ScreenUtil.getScreenWidth(getApplication()) / 3;
    							params.height = params.width;
    						}
    						news_item_pic2.setLayoutParams(params);
    						news_item_pic2.setScaleType(ImageView.ScaleType.CENTER_CROP);
    						news_item_pic2.setImageBitmap(bitmap);
    						news_item_pic2.setVisibility(View.VISIBLE);
    						news_item_pic1.setVisibility(View.VISIBLE);
    						
    						news_item_pic2.setClickable(false);
    					} 
            	
    					if (i == 2) {
    						android.view.ViewGroup.LayoutParams params = news_item_pic3.getLayoutParams();
    						if(pics.length == 4) {
    							params.height = (ScreenUtil.getScreenHeight(getApplication()) / 3) * 2;
    							params.width = (ScreenUtil.getScreenWidth(getApplication()) / 3) * 2;
    							
    						}else {
    							params.width = ScreenUtil.getScreenWidth(getApplication()) / 3;
    							params.height = params.width;
    						}
    						news_item_pic3.setLayoutParams(params);
    						news_item_pic3.setScaleType(ImageView.ScaleType.CENTER_CROP);
    						news_item_pic3.setImageBitmap(bitmap);
    						news_item_pic3.setVisibility(View.VISIBLE);
    						news_item_pic2.setVisibility(View.VISIBLE);
    						news_item_pic1.setVisibility(View.VISIBLE);
    						
    						news_item_pic3.setClickable(false);
    					} 
            	
    					// With exactly four images the six-slot views are hidden and all four
    					// bitmaps are decoded again into the two-row fourPic views. The first is
    					// half the screen width and the others a third.
    					if (i == 3) {
    						android.view.ViewGroup.LayoutParams params = news_item_pic4.getLayoutParams();
    						if(pics.length == 4){
    							layout_fourPic1.setVisibility(View.VISIBLE);
    							layout_fourPic2.setVisibility(View.VISIBLE);
    							news_item_fourPic1.setVisibility(View.VISIBLE);
    							news_item_fourPic2.setVisibility(View.VISIBLE);
    							news_item_fourPic3.setVisibility(View.VISIBLE);
    							news_item_fourPic4.setVisibility(View.VISIBLE);
    							news_item_pic2.setVisibility(View.GONE);
    							news_item_pic1.setVisibility(View.GONE);
    							news_item_pic4.setVisibility(View.GONE);
    							news_item_pic5.setVisibility(View.GONE);
    							news_item_pic3.setVisibility(View.GONE);
    							news_item_pic6.setVisibility(View.GONE);
    							for(int j = 0; j < 4; j++){
    								picPath = pics[j];					
    		    					bitmap = BitmapUtils.getPostImg(picPath, picPath.substring(picPath.lastIndexOf("/") + 1, picPath.lastIndexOf(".")),
    		    									picPath.substring(picPath.lastIndexOf(".") + 1,picPath.length()));
    		    					
    								if(j == 0){
										params.height = (ScreenUtil.getScreenWidth(getApplication()) / 2);
										params.width = (ScreenUtil.getScreenWidth(getApplication()) / 2);
										news_item_fourPic1.setLayoutParams(params);
										news_item_fourPic1.setClickable(false);
										news_item_fourPic1.setScaleType(ImageView.ScaleType.CENTER_CROP);
										news_item_fourPic1.setImageBitmap(bitmap);
									}
									if(j == 1){
										params.width = ScreenUtil.getScreenWidth(getApplication()) / 3;
										params.height = params.width;
										news_item_fourPic2.setLayoutParams(params);
										news_item_fourPic2.setClickable(false);
										news_item_fourPic2.setScaleType(ImageView.ScaleType.CENTER_CROP);
										news_item_fourPic2.setImageBitmap(bitmap);
									}
									if(j == 2){
										params.width = ScreenUtil.getScreenWidth(getApplication()) / 3;
										params.height = params.width;
										news_item_fourPic3.setLayoutParams(params);
										news_item_fourPic3.setClickable(false);
										news_item_fourPic3.setScaleType(ImageView.ScaleType.CENTER_CROP);
										news_item_fourPic3.setImageBitmap(bitmap);
									}
									if(j == 3){
										params.width = ScreenUtil.getScreenWidth(getApplication()) / 3;
										params.height = params.width;
										news_item_fourPic4.setLayoutParams(params);
										news_item_fourPic4.setClickable(false);
										news_item_fourPic4.setScaleType(ImageView.ScaleType.CENTER_CROP);
										news_item_fourPic4.setImageBitmap(bitmap);
									}

    							}
    							
    						}else {
    							params.width = ScreenUtil.getScreenWidth(getApplication()) / 3;
    							params.height = params.width;
    							news_item_pic4.setLayoutParams(params);
    							news_item_pic4.setClickable(false);
    							news_item_pic4.setScaleType(ImageView.ScaleType.CENTER_CROP);
    							news_item_pic4.setImageBitmap(bitmap);
    							news_item_pic2.setVisibility(View.VISIBLE);
        						news_item_pic1.setVisibility(View.VISIBLE);
        						news_item_pic4.setVisibility(View.VISIBLE);
        						news_item_pic3.setVisibility(View.VISIBLE);
    						}
    				}
    				
    				// The fifth and sixth images take the remaining third-width slots, and every
    				// earlier slot is made visible as well.
    				if (i == 4) {
    					android.view.ViewGroup.LayoutParams params = news_item_pic5
    							.getLayoutParams();
    					params.width = ScreenUtil.getScreenWidth(getApplication()) / 3;
    					params.height = params.width;
    					news_item_pic5.setLayoutParams(params);
    					news_item_pic5.setClickable(false);
    					news_item_pic5.setScaleType(ImageView.ScaleType.CENTER_CROP);
    					news_item_pic5.setImageBitmap(bitmap);
    					news_item_pic2.setVisibility(View.VISIBLE);
						news_item_pic1.setVisibility(View.VISIBLE);
						news_item_pic4.setVisibility(View.VISIBLE);
						news_item_pic5.setVisibility(View.VISIBLE);
						news_item_pic3.setVisibility(View.VISIBLE);
    				} 
            	
    				if (i == 5) {
    					android.view.ViewGroup.LayoutParams params = news_item_pic6
    							.getLayoutParams();
    					params.width = ScreenUtil.getScreenWidth(getApplication()) / 3;
    					params.height = params.width;
    					news_item_pic6.setLayoutParams(params);
    					news_item_pic6.setScaleType(ImageView.ScaleType.CENTER_CROP);
    					news_item_pic6.setImageBitmap(bitmap);
    					news_item_pic2.setVisibility(View.VISIBLE);
						news_item_pic1.setVisibility(View.VISIBLE);
						news_item_pic4.setVisibility(View.VISIBLE);
						news_item_pic5.setVisibility(View.VISIBLE);
						news_item_pic3.setVisibility(View.VISIBLE);
						news_item_pic6.setVisibility(View.VISIBLE);
						
						news_item_pic6.setClickable(false);
    				} 
            	}
    		}
        }
    }
		
		
		// Opens the full-screen pager on the first image, using whatever pics holds when tapped.
		ivOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InvitationInfoActivity.this,
						ImagePagerActivity.class);
				intent.putExtra("image_urls",	pics);
				intent.putExtra("image_index", 0);
				startActivity(intent);
			}
		});
		

		// getSponsors must be non-null. An empty list hides the sponsor row.
		final List<Object> listSponsor = post.getSponsors();
					
		if(listSponsor.size() > 0){
			news_item_gv.setAdapter(new BaseAdapter() {
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					// A new cell is inflated on every call, and each one loads its sponsor picture
					// from root + message/ + pic.
					View v = LayoutInflater.from(InvitationInfoActivity.this).inflate(R.layout.sponter_item, null);
					ImageView img_sponter = (ImageView) v.findViewById(R.id.img_sponter);
					mImageLoader.loadImage(TwitterRestClient.getRootUrl() + "message/"+ ((Sponsor)listSponsor.get(position)).getPic(), img_sponter, true);
					return v;
				}
				
				@Override
				public long getItemId(int position) {
					return 0;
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
		}else{
			layout_sponsor.setVisibility(View.GONE);
		}
		
		
		news_item_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse("http://" +  ((Sponsor)listSponsor.get(position)).getAddress());
				intent.setData(content_url);
				startActivity(intent);
			}
		});
		

		
	}
	
	/**
	 * Comment page to request. onRefresh resets it to 1, onLoadMore increases it, and only page 1
	 * creates a new adapter.
	 */
	private int pageNo = 1;
	/*
	 * 获取评论信息
	 */
	private void getConmmentInfo(final String postId) {
		// The condition reduces to: the post is saved on the server and a network connection
		// exists. For example, a saved post while offline skips the request and shows no dialog.
		if(post.isPostSuccess() == 1 && (post.isPostSuccess() != 1 || NetUtils.checkNetConnection(getApplicationContext()))){
			loadingDialog.show();
			RequestParams params = new RequestParams();
			params.put("postsId", postId);
			params.put("size", Constants.SIZE);
			params.put("pageNo", pageNo);
			TwitterRestClient.get("/posts/posts-comment!getPostsComment.action", params,new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,	JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					try {
						if(JSONUtils.getResult(response).equals("0")){
							// A result of 0 means success; any other value leaves the list as it
							// was.
							listComment = JSONUtils.getCommentInfo(response);
							if (pageNo == 1) {
								setListView(listComment, postId);
							}else {
								// Pages after the first only notify the existing adapter.
								adapter.notifyDataSetChanged();
							}
						
						}
					} catch (Exception e) {
						e.printStackTrace();
						loadingDialog.dismiss();
					}	
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					loadingDialog.dismiss();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					// JSON error bodies are passed to the string overload, so the dialog is
					// dismissed in one place.
					onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
				}
			});
		}
	}
	
	private CommentAdapter adapter;
	/**
	 * Creates a fresh CommentAdapter for these comments and this post, replacing any earlier one
	 * on the list.
	 */
	public void setListView(List<List<List<InvitationComment>>> listComment,String postId) {
		adapter = new CommentAdapter(this, listComment, postId, post);
		lv_invitation_comment.setAdapter(adapter);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return that carries data is acted on.
		if (data == null || resultCode != RESULT_OK) {
			return; 
		}
		switch (requestCode) {    
		case COMMENT:  
			String postId = data.getStringExtra("postId");
			
				// Parses the count shown between the brackets and adds one, so "(12)" becomes
				// "(13)". The label must keep that form and hold an integer. post's count is
				// raised too, so the caller receives it on back.
				tv_comment.setText("("+ String.valueOf((Integer.valueOf(tv_comment.getText().toString().substring(1, tv_comment.getText().toString().length()-1)) + 1)) + ")");
				post.setCommentCount(String.valueOf((Integer.valueOf(post.getCommentCount()).intValue() + 1)));//评论数加1
			
			// Reloads comments for the id CommentActivity returned.
			getConmmentInfo(postId);
			break; 
		default:
			break;
		}
		
	}
	
		/**
		 * Source for setContentPostInfo; it must be set before that method runs.
		 */
		private GameInfo gameinfo;
	
		/**
		 * Asks the server for the post's share page, then dispatches to the target at the given
		 * grid position. The call is asynchronous, so the return value carries nothing and the
		 * work happens in onSuccess. The html field is the link, the content is the title (the
		 * text "null" becomes empty), and firstShareUrl is the image.
		 */
		private String getShareUrl(final PostInfo postInfo, final int position) {
			RequestParams params = new RequestParams();
			params.put("postsId", postInfo.getId());
			TwitterRestClient.get("/posts/posts-info!getShareHtml.action", params, new JsonHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
				}
	
				@Override
				public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
					super.onSuccess(statusCode, headers, response);
						try {
							if(JSONUtils.getResult(response).equals("0")){
								String html = response.getString("html");
								String content = "";
								if(postInfo.getContent().equals("null")){
									content = "";
								}else{
									content = postInfo.getContent();
								}
									// Position 0 is the in-app share screen. It gets the post
									// fields and firstShareUrl rather than the html link.
									if(position == 0){
										Intent intent = new Intent();
										intent.putExtra("id",postInfo.getId());
										intent.putExtra("pic",postInfo.getUserPic());
										intent.putExtra("username",postInfo.getUsername());
										intent.putExtra("content",postInfo.getContent());
										intent.setClass(getApplicationContext(), ShareToHandFishActivity.class);
										intent.putExtra("shareIndex", 1);
										intent.putExtra("firstShareUrl", firstShareUrl);
										startActivity(intent);
									}else if(position == 1){
									   shareWeChat(content, firstShareUrl, html);
									}else if(position == 2){
									   shareWeChatMoments(content, firstShareUrl, html);
									}else if(position == 3){
									    shareQQ(content, firstShareUrl, html);
									}else if(position == 4){
									   shareSinaWeibo(content, firstShareUrl, html, postInfo.getContent());
									}else if(position == 5){
									    shareQzone(content, firstShareUrl, html);
									}else if(position == 6){
									   shareQQWeibo(content, firstShareUrl, html);
									}
								// The popup closes only after a successful lookup; on failure it
								// stays open.
								popupWindow.dismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
			});
			return null;
		}
	
		private void shareToQQWeiBo(String title, String content, String pic, String html) {
		}

	/**
	 * Shares through the Tencent SDK directly. Type 1 goes to QQ with a single image URL; type 2
	 * goes to QZone with a one-item image list. The link is root + fish/ + html and the image is
	 * root + message/ + pic. A new Tencent instance replaces the one made in onCreate.
	 */
	public void shareQQAndQzone(int type, String title, String content,
			String pic, String html) {
		mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", this);
		final Bundle params = new Bundle();
		if (type == 1) {
			params.putInt("req_type", 1);
			params.putString("title", title);
			params.putString("summary",content);
			params.putString("targetUrl",TwitterRestClient.getRootUrl() + "fish/" + html);
			params.putString("imageUrl",TwitterRestClient.getRootUrl() + "message/" + pic);
			params.putString("appName", "掌上钓鱼");
			mTencent.shareToQQ(InvitationInfoActivity.this, params, null);
		} else if (type == 2) {
			params.putInt("req_type", 1);
			params.putString("title", title);
			params.putString("summary", content);
			params.putString("targetUrl", TwitterRestClient.getRootUrl() + "fish/" + html);
			ArrayList<String> imageUrls = new ArrayList<String>();
			imageUrls.add(TwitterRestClient.getRootUrl() + "message/" + pic);
			params.putStringArrayList("imageUrl", imageUrls);
			params.putString("appName", "掌上钓鱼");
			mTencent.shareToQzone(InvitationInfoActivity.this, params, new IUiListener() {
				@Override
				public void onError(UiError arg0) {
				}

				@Override
				public void onComplete(Object arg0) {
				}

				@Override
				public void onCancel() {
				}
			});
		}
	}
	
	/**
	 * The second setTitle replaces the first, so the title is the post content. Like every
	 * ShareSDK helper here, it reports back through paListener.
	 */
	private void shareQzone(String title, String imageUrl, String url) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle("比赛");
		sp.setTitle(title);
		sp.setTitleUrl(url);
		sp.setImageUrl(imageUrl);
		Platform qzone = ShareSDK.getPlatform(QZone.NAME);
		qzone.setPlatformActionListener(paListener); 
		qzone.share(sp);
	}
	
	private void shareQQ(String title, String imageUrl, String url) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setTitleUrl(url);
		sp.setImageUrl(imageUrl);
		Platform qzone = ShareSDK.getPlatform(QQ.NAME);
		qzone.setPlatformActionListener(paListener); 
		qzone.share(sp);
	}
	
	/**
	 * WeChat targets share as a web page made of title, thumbnail URL and page URL.
	 */
	private void shareWeChat(String title, String imageUrl, String url) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);// 网页分享
		sp.setTitle(title);
		sp.setImageUrl(imageUrl);
		sp.setUrl(url);
		Platform weibo = ShareSDK.getPlatform(Wechat.NAME);
		weibo.setPlatformActionListener(paListener); 
		weibo.share(sp);
	}
	
	private void shareWeChatMoments(String title, String imageUrl, String url) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);// 网页分享
		sp.setTitle(title);
		sp.setImageUrl(imageUrl);
		sp.setUrl(url);
		Platform weibo = ShareSDK.getPlatform(WechatMoments.NAME);
		weibo.setPlatformActionListener(paListener); 
		weibo.share(sp);
	}
	
	/**
	 * Sina Weibo takes its text from the raw post content followed by the link, not from the title
	 * argument.
	 */
	private void shareSinaWeibo(String title, String imageUrl, String url,String content) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitleUrl(url);  
		sp.setImageUrl(imageUrl);
		sp.setText(content + " " + url + " "); 
		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		weibo.setPlatformActionListener(paListener); 
		weibo.SSOSetting(true); 
		weibo.share(sp);
	}
	
	/**
	 * Tencent Weibo gets the title and URL joined into its text with no separator.
	 */
	private void shareQQWeibo(String title, String imageUrl, String url) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setText(title + url);  
		sp.setImageUrl(imageUrl);
		Platform weibo = ShareSDK.getPlatform(TencentWeibo.NAME);
		weibo.setPlatformActionListener(paListener); 
		weibo.share(sp);
	}

	private int count = 5;

	private boolean isRefresh = false;

	String TAG = "InvitationInfoActivity";
	
	/*
	 * 关注按钮监听事件
	 */
	private class AttentionClickListener implements View.OnClickListener {
		
		String attention;
		TextView tv_attention;
		
		public AttentionClickListener(String attention,TextView tv_attention) {
			this.attention = attention;
			this.tv_attention = tv_attention;
		}
		
		@Override
		public void onClick(View v) {
			if (!PreferencesUtils.getBoolean(InvitationInfoActivity.this, "isLogin")) {
				startActivity(new Intent(InvitationInfoActivity.this, LoginActivity.class));
				return;
			}
			
			
			if (isAttention) {
				cancleAttention();
				isAttention = false;
				tv_attention.setText("+关注");
				ToastUtils.show(InvitationInfoActivity.this, "取消关注");
			}else {
				saveAttention();
				isAttention = true;
				tv_attention.setText("取消关注");
				ToastUtils.show(InvitationInfoActivity.this, "关注成功");
			}
			
		}
		
		private void saveAttention() {
			RequestParams params = new RequestParams();
			params.put("phonenum", PreferencesUtils.getString(InvitationInfoActivity.this, "username"));
			// The followed user is identified by the post author's phone number.
			params.put("attentionNum", post.getPhonenum());
			TwitterRestClient.get("/user/attention!saveAttention.action", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
					super.onSuccess(statusCode, headers, response);
						try {
							if(JSONUtils.getResult(response).equals("0")){
								post.setAttention("Y");
							}else{
								ToastUtils.show(InvitationInfoActivity.this, JSONUtils.getResultMsg(response));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}	
				}
			});
		}
		
		private void cancleAttention() {
			RequestParams params = new RequestParams();
			params.put("phonenum", PreferencesUtils.getString(InvitationInfoActivity.this, "username"));
			params.put("attentionNum", post.getPhonenum());
			TwitterRestClient.get("/user/attention!cancelAttention.action", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						if(JSONUtils.getResult(response).equals("0")){
							post.setAttention("N");
						}else{
							ToastUtils.show(InvitationInfoActivity.this, JSONUtils.getResultMsg(response));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}	
				}
					
			});
		}
			
	}
	
	// 自定义回调
	public class PaListener implements PlatformActionListener {
		
		@Override
		public void onCancel(Platform platform, int action) {
			Message msg = new Message();
			msg.what = MSG_ACTION_CCALLBACK;
			msg.arg1 = MSG_CANCEL_NOTIFY;
			msg.arg2 = action;
			msg.obj = platform;	
    		UIHandler.sendMessage(msg, new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					switch (msg.arg1) {
					case 2: // 失败
						Toast.makeText(getApplicationContext(), "分享失败", 10000).show();
						break;
					case MSG_CANCEL_NOTIFY:
						Toast.makeText(getApplicationContext(), "分享取消", 10000).show();
						break;
					default:
						break;
					}
					return false;
				}
			});
		}
		
		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> arg2) {
			Message msg = new Message();
			msg.what = MSG_ACTION_CCALLBACK;
			msg.arg1 = MSG_TOAST;
			msg.arg2 = action;
			msg.obj = platform;
    		UIHandler.sendMessage(msg, new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					switch (msg.arg1) {
					case 2: // 失败
						Toast.makeText(getApplicationContext(), "分享失败", 10000).show();
						break;
					case MSG_CANCEL_NOTIFY:
						Toast.makeText(getApplicationContext(), "分享取消", 10000).show();
						break;
					default:
						break;
					}
					return false;
				}
			});
		}
	
		@Override
		public void onError(Platform platform, int action, Throwable t) {
			t.printStackTrace();
			Message msg = new Message();
			msg.what = MSG_ACTION_CCALLBACK;
			// 2 is the failure code that the callbacks match as case 2, the same number as
			// MSG_ACTION_CCALLBACK.
			msg.arg1 = 2; // 失败
			msg.arg2 = action;
			msg.obj = t;
			
    		UIHandler.sendMessage(msg, new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					switch (msg.arg1) {
					case 2: // 失败
						Toast.makeText(getApplicationContext(), "分享失败", 10000).show();
						break;
					case MSG_CANCEL_NOTIFY:
						Toast.makeText(getApplicationContext(), "分享取消", 10000).show();
						break;
					default:
						break;
					}
					return false;
				}
			});
		}
	
	}

	
	/**
	 * what is always MSG_ACTION_CCALLBACK. Only arg1 is switched on, so MSG_TOAST falls to the
	 * default branch.
	 */
	private static final int MSG_ACTION_CCALLBACK = 2;
	private static final int MSG_TOAST = 1;
	private static final int MSG_CANCEL_NOTIFY = 3;
	
	PaListener paListener = new PaListener();
	
	int commentCount = 0;

	private CommentBroadCast commentBroadCast = new CommentBroadCast();


	
	/**
	 * Does the same update as the COMMENT result: "(n)" becomes "(n+1)", the post's count grows by
	 * one, and comments for the broadcast postId are reloaded.
	 */
	public class CommentBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("changeCommentCount".equals(intent.getAction())) {
				String postId = intent.getStringExtra("postId");
				tv_comment.setText("("+ String.valueOf((Integer.valueOf(tv_comment.getText().toString().substring(1, tv_comment.getText().toString().length()-1)) + 1)) + ")");
				post.setCommentCount(String.valueOf((Integer.valueOf(post.getCommentCount()).intValue() + 1)));//评论数加1
			
				getConmmentInfo(postId);
			}
		}

		

	}
	
	/**
	 * Each popup action row gets a code and the post id. Code 2 collects or uncollects according
	 * to the current label, 3 opens root + message/ + picPath in a browser, and 5 closes the
	 * popup.
	 */
	public class MyOnClickListener implements View.OnClickListener{

		int position;
		String postId;
		
		public MyOnClickListener(int position, String postId) {
			this.position = position;
			this.postId = postId;
		}

		@Override
		public void onClick(View v) {
			switch (position) {
			case 1:
				break;
			case 2:
				// The label set in initPopupWindow mirrors postsCollect, so it decides between
				// adding and removing the collection.
				if ("收藏".equals(main_pop_collect_tv.getText().toString())) {
					collectInvation(postId);
				}else{
					cancelPostCollect(postId);
				}
				break;
			case 3:
				Intent intent = new Intent();        
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(TwitterRestClient.getRootUrl() + "message/"+post.getPicPath());   
				intent.setData(content_url);  
				startActivity(intent);
				break;
			case 4:

				break;

			case 5:
				popupWindow.dismiss();
				break;
			default:
				break;
			}
		}
		
			/**
			 * Requires a login. On result 0 it closes the popup and sets postsCollect to Y, so the
			 * next popup offers cancelling. The loading dialog shows on start and is dismissed on
			 * success or failure.
			 */
			private void collectInvation(String postId2) {
				if (!PreferencesUtils.getBoolean(InvitationInfoActivity.this, "isLogin")) {
					startActivity(new Intent(InvitationInfoActivity.this, LoginActivity.class));
					return;
				}else{
					RequestParams params = new RequestParams();
					params.put("postsId", postId2);
					params.put("phonenum", PreferencesUtils.getString(InvitationInfoActivity.this, "username"));
					TwitterRestClient.get("/posts/posts-collect!savePostsCollect.action", params, new JsonHttpResponseHandler(){
								@Override
								public void onStart() {
									super.onStart();
									loadingDialog.show();
								};
								@Override
								public void onSuccess(int statusCode,Header[] headers, JSONObject response) {
								super.onSuccess(statusCode, headers, response);	
								loadingDialog.dismiss();
								try {
									if(JSONUtils.getResult(response).equals("0")){
										ToastUtils.show(InvitationInfoActivity.this, JSONUtils.getResultMsg(response));
										popupWindow.dismiss();
										post.setPostsCollect("Y");
									}else{
										ToastUtils.show(InvitationInfoActivity.this, JSONUtils.getResultMsg(response));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								}
								@Override
								public void onFailure( int statusCode, Header[] headers, String responseString,Throwable throwable) {
								super.onFailure(statusCode, headers, responseString,	throwable);
								loadingDialog.dismiss();
								}

								@Override
								public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
									onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
								}
						});
			}
		}
	}
	
	/**
	 * Mirrors collectInvation. On result 0 it closes the popup and sets postsCollect to N; any
	 * other result shows nothing.
	 */
	private void cancelPostCollect(String postId2) {
		if (!PreferencesUtils.getBoolean(getApplicationContext(),
				"isLogin")) {
			getApplicationContext().startActivity(
					new Intent(getApplicationContext(), LoginActivity.class));
			return;
		} else {
			RequestParams params = new RequestParams();
			params.put("phonenum", PreferencesUtils.getString(getApplicationContext(), "username"));
			params.put("postsId", postId2);
			TwitterRestClient.get("/posts/posts-collect!canclePostsCollect.action", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
							loadingDialog.show();
						};

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString,
									throwable);
							loadingDialog.dismiss();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
							onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							loadingDialog.dismiss();
							try {
								String result = JSONUtils.getResult(response);
								if ("0".equals(result)) {
									ToastUtils.show(
											getApplicationContext(),
											JSONUtils.getResultMsg(response));
									popupWindow.dismiss();
									post.setPostsCollect("N");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});
		}
	
	}
	
	/**
	 * Filled by JSONUtils.getOneInvitation; the entry at index 0 is the post that gets opened.
	 */
	private List<Object> postInfoList = new ArrayList<Object>();
	/**
	 * Loads a post by id for the given user, opens it in a new instance of this activity with
	 * index 10, then finishes this one. Since 10 is none of 0, 8 or 11, the new screen never
	 * offers deletion, and its onCreate replaces the static post.
	 */
	public void getPostsInfoToInfo(final String postsId, String phonenum){
		RequestParams params = new RequestParams();
		params.put("postsId", postsId);
		params.put("phonenum", phonenum);

		TwitterRestClient.get("/posts/posts-info!getPostsInfoById.action", params, new JsonHttpResponseHandler() {
		@Override
		public void onStart() {
			super.onStart();
			loadingDialog.show();
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			loadingDialog.dismiss();
			try {
				if(JSONUtils.getResult(response).equals("0")){
					postInfoList = JSONUtils.getOneInvitation(response, postInfoList);
					Intent intent = new Intent(getApplicationContext(),InvitationInfoActivity.class);
					Bundle bundle = new Bundle();
                    bundle.putSerializable("info", (PostInfo)postInfoList.get(0));
                    bundle.putInt("index", 10);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
				}
			} catch (JSONException e) {
					e.printStackTrace();
			} catch (Exception e) {
					e.printStackTrace();
			}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);
			loadingDialog.dismiss();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
		}
	});
}
	@Override
	public void onRefresh() {
		// Restarts at page 1, which makes getConmmentInfo rebuild the adapter.
		isRefresh = true;
		pageNo = 1;
		getConmmentInfo(post.getId());
		onLoad();
	}

	@Override
	public void onLoadMore() {
		isRefresh = true;
		// Requests the next page. pageNo is increased even if the request is skipped or fails.
		pageNo++;
		getConmmentInfo(post.getId());
		onLoad();
	}
	private void onLoad() {
	}
	
	
	}
