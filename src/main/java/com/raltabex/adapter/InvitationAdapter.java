/*
 * Builds one feed row per post in `list`: the author, text, badges, counts, follow and praise
 * state, sponsors, and the post's images. A sent post shows remote thumbnails; a post still
 * sending or failed shows its local files. Row clicks either start other activities or call server
 * endpoints through TwitterRestClient, and each call changes the matching PostInfo before
 * `notifyDataSetChanged` redraws. The mutable state shared across methods is `list`, the
 * `viewHolder` field (always the row built last), `collectPos`, `popupWindow` and `dialog`. The
 * share flow runs from `initPopupWindow` through `MyAdapter`/`setGridView`, then `getShareUrl`,
 * then one `share*` method, and ends with `PaListener` toasts. Three broadcast receivers live only
 * while a list observes this adapter.
 */
package com.raltabex.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.raltabex.bean.Constants;
import com.raltabex.bean.PostInfo;
import com.raltabex.bean.Sponsor;
import com.raltabex.cache.ImageLoader;
import com.raltabex.fragment.PostFragment;
import com.raltabex.iFishMania.CommentActivity;
import com.raltabex.iFishMania.FriendInfoActivity;
import com.raltabex.iFishMania.ImagePagerActivity;
import com.raltabex.iFishMania.InvitationInfoActivity;
import com.raltabex.iFishMania.LoginActivity;
import com.raltabex.iFishMania.MainActivity;
import com.raltabex.iFishMania.R;
import com.raltabex.iFishMania.ShareToHandFishActivity;
import com.raltabex.net.TwitterRestClient;
import com.raltabex.utils.BitmapUtils;
import com.raltabex.utils.DateUtils;
import com.raltabex.utils.DialogUtils;
import com.raltabex.utils.JSONUtils;
import com.raltabex.utils.NetUtils;
import com.raltabex.utils.PreferencesUtils;
import com.raltabex.utils.ScreenUtil;
import com.raltabex.utils.StringUtils;
import com.raltabex.utils.ToastUtils;
import com.raltabex.view.CustomImageView;
import com.raltabex.view.Image;
import com.raltabex.view.NineGridlayout;
import com.raltabex.view.ScreenTools;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mob.tools.utils.UIHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.picasso.Picasso;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every row is inflated fresh and `convertView` is never reused, so no state carries over from a
 * recycled row. The cost is one inflation per `getView` call.
 */
public class InvitationAdapter extends BaseAdapter {

	/**
	 * Every element is cast to PostInfo throughout the adapter, so callers must put only PostInfo
	 * objects here. The reference is replaced outright by `setListData`, `setList` and
	 * `notyAdapter`.
	 */
	private List<Object> list = new ArrayList<Object>();
	/**
	 * Reassigned on every `getView` call, so it always points at the holder of the row built most
	 * recently, not at the row an event came from. The broadcast receivers, `MyClickListener`,
	 * `dianzan` and `notyAdapter` all read this field.
	 */
	public ViewHolder viewHolder = null;
	private Context context;
	/**
	 * The share popup is shown at the bottom of this view through `showAtLocation`. It is
	 * unrelated to the `parent` argument of `getView`.
	 */
	private View parent;
	PopupWindow popupWindow;
	/**
	 * Together with `width`, holds the server-supplied size of a single image. Both keep their
	 * values across rows: a row whose size strings are empty builds its Image with the numbers
	 * left by an earlier row.
	 */
	int height;
	int width;
	View popView;
	private Bitmap bitmap;
	static int pos;
	NotifyListener notifyListener;
	private Dialog dialog;
	private TextView main_pop_collect_tv;
	/**
	 * Index into `list` used by the collect/uncollect callbacks and by `initPopupWindow`.
	 * `getView` overwrites it for every row drawn, and the comment and share clicks set it to the
	 * clicked row.
	 */
	private int collectPos;
	private TextView tv_circle_red;
	TextView tv_equip;
	/**
	 * Holds the local file paths of the unsent post currently being drawn; it is refilled for each
	 * such row.
	 */
	String[] picArrayPath;
	private String fishName;
	/**
	 * Project image cache obtained with arguments 3 and LIFO; it loads avatars. `getImageLoader`
	 * exposes it to callers.
	 */
	private ImageLoader mImageLoader;
	/**
	 * Only the second constructor sets this. It travels to the detail screen as the `gameIdFlag`
	 * extra when the user opens their own post.
	 */
	private String gameId;
	/**
	 * Set from outside by the owner of this adapter. It is forwarded unchanged as the `myHomeFlag`
	 * extra when the user opens their own post.
	 */
	public String myHomeFlag;
	/**
	 * One flag for the whole adapter, not one per post: each praise click flips it, whichever row
	 * was clicked.
	 */
	boolean isZan = false;
	//钓友圈异常消息
	static LinearLayout layout_resendAndDelete;
	static TextView tv_sending,tv_resend,tv_deletepost;
	static ImageView iv_jinggao;
	/**
	 * Given by the first constructor only. The delete click sends it a Message whose `obj` is a
	 * Bundle carrying `postPosition` and `creatTime`.
	 */
	private Handler deleteHandler;
	// 广播接收者: 列表画出一行时注册, 列表换掉本适配器或离开窗口时注销, 回到窗口再画时再注册
	private final BroadcastReceiver resendSuccessReceiver = new HandleResendSuccessResultBroadCast();
	private final BroadcastReceiver resendReceiver = new HandleResendResultBroadCast();
	private final BroadcastReceiver commentReceiver = new CommentBroadCast();
	/**
	 * True while the three receivers are registered. Registering a receiver twice or unregistering
	 * one that is not registered is avoided by checking this flag; Android throws
	 * IllegalArgumentException on the unregister case.
	 */
	private boolean receiving = false;

	/**
	 * Unlike `setList`, this also notifies observers, so the list redraws at once with the new
	 * data.
	 */
	public void setListData(List<Object> List) {
		this.list = List;
		// change the data of this adapter
		this.notifyDataSetChanged();
	}

	/**
	 * Constructor for lists whose rows can be deleted; `deleteHandler` receives the delete
	 * requests. `gameId` stays null here.
	 */
	public InvitationAdapter(Context context, List<Object> list,
			View parent, final int whichType,final String fishName, Tencent mTencent,Handler deleteHandler) {
		this.context = context;
		this.list = list;
		this.parent = parent;
		this.whichType = whichType;
		this.fishName = fishName;
		mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
		this.mTencent=mTencent;

		// ShareSDK must be initialised before `MyAdapter` and the `share*` methods call
		// `ShareSDK.getPlatform`, so this runs on every construction.
		ShareSDK.initSDK(context, "YOUR_SHARESDK_APP_KEY");

		// A single progress dialog shared by collect, uncollect and opening the original of a
		// forwarded post.
		dialog = DialogUtils.requestDialog(context);
		
		this.deleteHandler=deleteHandler;

		// 获得ImageLoader的实例
		loader = com.nostra13.universalimageloader.core.ImageLoader
				.getInstance();
	
		// Used only when local files of unsent posts are displayed. The same placeholder covers
		// loading, empty URI and failure. RGB_565 stores 2 bytes per pixel instead of the 4 used
		// by ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.userpic_register)
				.showImageForEmptyUri(R.drawable.userpic_register)
				.showImageOnFail(R.drawable.userpic_register)
				.imageScaleType(ImageScaleType.EXACTLY)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * Same setup as the first constructor, except that it stores `gameId` and takes no
	 * `deleteHandler`.
	 */
	public InvitationAdapter(Context context, List<Object> list,
			View parent, final int whichType,final String fishName, Tencent mTencent,String gameId) {
		this.context = context;
		this.list = list;
		this.parent = parent;
		this.whichType = whichType;
		this.fishName = fishName;
		this.gameId = gameId;
		mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
		this.mTencent=mTencent;

		ShareSDK.initSDK(context, "YOUR_SHARESDK_APP_KEY");

		dialog = DialogUtils.requestDialog(context);

		// 获得ImageLoader的实例
		loader = com.nostra13.universalimageloader.core.ImageLoader
				.getInstance();
		
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.userpic_register)
				.showImageForEmptyUri(R.drawable.userpic_register)
				.showImageOnFail(R.drawable.userpic_register)
				.imageScaleType(ImageScaleType.EXACTLY)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/** The list calls this when it takes another adapter or leaves its window. */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// The observer is removed first in every case. The receivers are released only when they
		// are actually registered, and the flag is cleared so the next `getView` can register them
		// again.
		super.unregisterDataSetObserver(observer);
		if (receiving) {
			receiving = false;
			context.unregisterReceiver(resendSuccessReceiver);
			context.unregisterReceiver(resendReceiver);
			context.unregisterReceiver(commentReceiver);
		}
	}

	public List<Object> getList() {
		return list;
	}

	/**
	 * Swaps the data without notifying observers, so the caller must call `notifyDataSetChanged`
	 * for the list to show the change.
	 */
	public void setList(List<Object> list) {
		this.list = list;
	}

	/**
	 * When true, avatar clicks are ignored (see the avatar listener in `getView`).
	 */
	public void setNoClick(boolean isClick) {
		this.isClick = isClick;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The id is simply the position, so ids are not stable when rows are inserted or removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reloads posts with the stored `phonenum`, `postType` and `size` preferences plus this
	 * adapter's `fishName`. On success `JSONUtils.getInvitation` receives the current list and its
	 * return value becomes the new list. The catch-all also absorbs a NullPointerException from
	 * `viewHolder` when no row has been built yet.
	 */
	public void notyAdapter() {

		RequestParams params = new RequestParams();
		params.put("phonenum", PreferencesUtils.getString(context, "phonenum")); // 登陆手机号
		params.put("postType", PreferencesUtils.getInt(context, "postType")); // 贴子类型
		params.put("fishWayName", fishName); // 钓法
		params.put("size", PreferencesUtils.getInt(context, "size"));

		TwitterRestClient.get("/posts/posts-info!getPostsInfo.action", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// Throughout this adapter a `result` of "0" marks a successful server
							// reply; any other value leaves local state unchanged.
							if (JSONUtils.getResult(response).equals("0")) {
								list = JSONUtils.getInvitation(response, list);
								notifyDataSetChanged();
								viewHolder.news_item_attention.invalidate();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

	}

	public void setNotifyListener(NotifyListener notifyListener) {
		this.notifyListener = notifyListener;
	}

	int clickTime = 0;
	/**
	 * A value of 1 hides the follow button and makes the comment screen start with `whichType` "1"
	 * and `commentIndex` 2. Any other value uses `commentIndex` 0.
	 */
	private int whichType; // 大V消息 whichType为1
	ViewGroup.LayoutParams layoutparams;
	private com.nostra13.universalimageloader.core.ImageLoader loader;
	DisplayImageOptions options; // 设置图片显示相关参数；
	private Tencent mTencent;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Registration is lazy: it happens on the first row drawn after construction, or after
		// `unregisterDataSetObserver` released the receivers. An adapter that is not on screen
		// therefore never hears the broadcasts.
		if (!receiving) { // 没有列表显示的适配器不收广播
			receiving = true;
			//资源重发成功刷新列表
			IntentFilter filter=new IntentFilter();
			filter.addAction("HandleResendSuccessResultBroadCast");
			context.registerReceiver(resendSuccessReceiver, filter);
			//资源重发失败，恢复重发按钮（NewsInvitationFragment.setListAllView 发送）
			context.registerReceiver(resendReceiver, new IntentFilter("HandleResendResultBroadCast"));

			//收到评论的数量，更新评论数量
			IntentFilter commentFilter=new IntentFilter();
			commentFilter.addAction("changeCommentCountAdapter");
			context.registerReceiver(commentReceiver, commentFilter);
		}
		// Each call builds a new holder and assigns it to the shared field, which is why the field
		// always reflects the last row drawn.
		viewHolder = new ViewHolder();
		// Every row drawn overwrites `collectPos`, so it holds the last drawn position until a
		// comment or share click sets it again.
		collectPos = position;
		// 获取每一项视图
		View view = LayoutInflater.from(context).inflate(
				R.layout.news_listview_item1, null);
		final LinearLayout layout_images3 = (LinearLayout) view
				.findViewById(R.id.layout_images3);
		viewHolder.rePos = position;
		viewHolder.layout_images3 = layout_images3;

		layout_resendAndDelete = (LinearLayout) view
				.findViewById(R.id.layout_resendAndDelete);
		tv_sending = (TextView) view.findViewById(R.id.tv_sending);
		iv_jinggao = (ImageView) view.findViewById(R.id.iv_jinggao);
		tv_resend = (TextView) view.findViewById(R.id.tv_resend);
		tv_deletepost = (TextView) view.findViewById(R.id.tv_deletepost);
		viewHolder.layout_resendAndDelete = layout_resendAndDelete;
		viewHolder.tv_sending = tv_sending;
		viewHolder.iv_jinggao = iv_jinggao;
		viewHolder.tv_resend = tv_resend;
		viewHolder.tv_deletepost = tv_deletepost;

		// 赞助商标题
		TextView tv_zanzhushang = (TextView) view.findViewById(R.id.tv_zanzhushang);
		viewHolder.tv_zanzhushang = tv_zanzhushang;

		//获取是否显示红点
		tv_circle_red = (TextView) view.findViewById(R.id.tv_circle_red);

		// 原创帖---文字分享内容
		TextView news_item_shareauthor = (TextView) view
				.findViewById(R.id.news_item_shareauthor);
		viewHolder.linearlayout_originalPost = (LinearLayout) view
				.findViewById(R.id.linearlayout_originalPost);
		// 装备
		tv_equip = (TextView) view.findViewById(R.id.tv_equip);
		viewHolder.tv_equip = tv_equip;

		viewHolder.circle_red=tv_circle_red;
		viewHolder.news_item_shareauthor = news_item_shareauthor;
		viewHolder.layout_news_transmit = (LinearLayout) view
				.findViewById(R.id.layout_news_transmit);
		viewHolder.news_item_userpic = (ImageView) view
				.findViewById(R.id.news_item_userpic);
		viewHolder.news_item_username = (TextView) view
				.findViewById(R.id.news_item_username);
		viewHolder.news_item_levelname = (TextView) view
				.findViewById(R.id.news_item_levelname);
		viewHolder.layout_rank = (LinearLayout) view
				.findViewById(R.id.layout_rank);
		viewHolder.layout_attention = (LinearLayout) view.findViewById(R.id.layout_attention);
		viewHolder.news_item_spots = (TextView) view
				.findViewById(R.id.news_item_spots);
		viewHolder.news_item_ranking = (TextView) view
				.findViewById(R.id.news_item_ranking);
		viewHolder.news_item_attention = (TextView) view
				.findViewById(R.id.news_item_attention);
		viewHolder.news_item_createtime = (TextView) view
				.findViewById(R.id.news_item_createtime);
		viewHolder.news_item_address = (TextView) view
				.findViewById(R.id.news_item_address);
		viewHolder.news_item_content = (TextView) view
				.findViewById(R.id.news_item_content);
		viewHolder.jiayi = (TextView) view.findViewById(R.id.jiayi);
		viewHolder.layout_comment = (LinearLayout) view
				.findViewById(R.id.layout_comment);
		viewHolder.layout_praise = (LinearLayout) view
				.findViewById(R.id.layout_praise);// 赞
		viewHolder.news_item_commentcount = (TextView) view
				.findViewById(R.id.news_item_commentcount);
		viewHolder.news_item_praiseCount = (TextView) view
				.findViewById(R.id.news_item_praiseCount);

		viewHolder.manji = (TextView) view.findViewById(R.id.manji);

		viewHolder.img_zan = (ImageView) view.findViewById(R.id.img_zans);
		viewHolder.img_news_transmit = (ImageView) view
				.findViewById(R.id.img_news_transmit);
		viewHolder.layout_images = (FrameLayout) view
				.findViewById(R.id.layout_images);
		viewHolder.news_item_pic1 = (ImageView) view
				.findViewById(R.id.news_item_pic1);
		viewHolder.news_item_pic2 = (ImageView) view
				.findViewById(R.id.news_item_pic2);
		viewHolder.news_item_pic3 = (ImageView) view
				.findViewById(R.id.news_item_pic3);
		viewHolder.news_item_equipment = (TextView) view
				.findViewById(R.id.news_item_equipment);// 放相关装备
		viewHolder.news_item_gv = (GridView) view
				.findViewById(R.id.news_item_gv);// 赞助商
		viewHolder.layout_sponsor = (LinearLayout) view
				.findViewById(R.id.layout_sponsor);
		viewHolder.layout_equipment = (LinearLayout) view
				.findViewById(R.id.layout_equipment);
		viewHolder.gridview = (GridView) view.findViewById(R.id.gridview);
		viewHolder.ivMore = (NineGridlayout) view.findViewById(R.id.iv_ngrid_layout);
		viewHolder.ivOne = (CustomImageView) view.findViewById(R.id.iv_oneimage);

		// Tags the sending label with its row position, so code that finds the view later can tell
		// which row it belongs to.
		viewHolder.tv_sending.setTag(position);
		
		// A one-element list captured by the resend listener. It gives that listener this row's
		// own holder, unlike the shared `viewHolder` field.
		final List<ViewHolder> viewList = new ArrayList<ViewHolder>(); // 用于重发和删除
		view.setTag(viewHolder);
		viewList.add(viewHolder);
		// 发送成功的帖子显示网络图片
		if (((PostInfo) list.get(position)).isPostSuccess() == 1) {
			// `getSize` counts the ';'-separated entries of `picPath`. Remote images are set up
			// only when the network is available; when it is not, `layout_images` keeps its layout
			// default.
			if (getSize(position) == 0) { // if images size is 0,gone the
											// "layout_images"
				viewHolder.layout_images.setVisibility(View.GONE);
			} else if (getSize(position) > 0
					&& NetUtils.checkNetConnection(context)) {
				viewHolder.layout_images.setVisibility(View.VISIBLE);
				pics = ((PostInfo) list.get(position)).getPicPath().split(";");

				LinkedList<Image> itemList = new LinkedList<Image>();
				for (int j = 0; j < pics.length; ++j) {
					// Each thumbnail URL is built as the root URL plus "message/" plus the name
					// before the first '.' plus "-min." plus the part after it. For example,
					// "p/fish.jpg" becomes "message/p/fish-min.jpg".
					min_pic = pics[j].split("\\.");
					// Only a post with exactly one picture uses the server's width and height.
					// Posts with several pictures build every Image as 450×450.
					if (pics.length == 1 // 多图时不设置宽高
							&& ((PostInfo) list.get(position)).getPicWidth() != null
							&& !((PostInfo) list.get(position)).getPicWidth().equals("null")
							&& ((PostInfo) list.get(position)).getPicHeight() != null
							&& !((PostInfo) list.get(position)).getPicHeight()
									.equals("null")) {
						// The outer condition lets "" through; these inner checks skip parsing an
						// empty string, leaving `width` or `height` at its previous value.
						if (((PostInfo) list.get(position)).getPicWidth() != null
								&& !"".equals(((PostInfo) list.get(position)).getPicWidth())
								&& !"null"
										.equals(((PostInfo) list.get(position)).getPicWidth())) {
							width = Integer.parseInt(((PostInfo) list.get(position))
									.getPicWidth());
						}
						if (((PostInfo) list.get(position)).getPicHeight() != null
								&& !""
										.equals(((PostInfo) list.get(position))
												.getPicHeight())
								&& !"null".equals(((PostInfo) list.get(position))
										.getPicHeight())) {
							height = Integer.parseInt(((PostInfo) list.get(position))
									.getPicHeight());
						}
						// 根据原图判断显示长图的横图&竖图
						itemList.add(new Image(TwitterRestClient.getRootUrl() + "message/" + min_pic[0]
								+ "-min." + min_pic[1], width, height));
					} else {
						itemList.add(new Image(TwitterRestClient.getRootUrl() + "message/" + min_pic[0]
								+ "-min." + min_pic[1], 450, 450));
					}
				}
				// 下载图片

				if (itemList != null && !itemList.isEmpty()) {
					// A single image is shown full-width by `handlerOneImage` in `ivOne`. Several
					// images go to the NineGridlayout, and only one of the two views stays
					// visible.
					if (itemList.size() == 1) {
						viewHolder.ivMore.setVisibility(View.GONE);
						viewHolder.ivOne.setVisibility(View.VISIBLE);
						handlerOneImage(viewHolder, itemList.get(0));
					} else {
						viewHolder.ivMore.setVisibility(View.VISIBLE);
						viewHolder.ivOne.setVisibility(View.GONE);
						// With more than three pictures, all Images are passed but only the first
						// three paths. For example, 5 pictures give `itemList` 5 entries and
						// `picS` 3 entries.
						String[] picS = new String[3];
						if (pics.length > 3) {
							for (int i = 0; i < 3; i++) {
								picS[i] = pics[i];
							}
							viewHolder.ivMore.setImagesData(itemList, picS);
						} else {
							viewHolder.ivMore.setImagesData(itemList, pics);
						}
					}
				} else {
					viewHolder.ivMore.setVisibility(View.GONE);
					viewHolder.ivOne.setVisibility(View.GONE);
				}

			}
		}

		// A sent post hides every sending, resend, delete and warning control. A badge appears
		// only for non-forwarded posts of type "钓点贴" whose level is "满级精华" or "精华". A missing
		// level leaves `manji` at its layout default.
		if (((PostInfo) list.get(position)).isPostSuccess() == 1) // 如果是正常状态，发送中，异常消息，均为隐藏
		{
			viewHolder.tv_sending.setVisibility(View.GONE);
			viewHolder.tv_resend.setVisibility(View.GONE);
			viewHolder.tv_deletepost.setVisibility(View.GONE);
			viewHolder.iv_jinggao.setVisibility(View.GONE);
			// 判断精华帖、满级精华帖
			if (((PostInfo) list.get(position)).getPostLevel() != null
					&& !"".equals(((PostInfo) list.get(position)).getPostLevel())
					&& !"null".equals(((PostInfo) list.get(position)).getPostLevel())) {
				if ("钓点贴".equals(((PostInfo) list.get(position)).getType())) {
					if (((PostInfo) list.get(position)).getPostLevel().equals("满级精华")
							&& "N".equals(((PostInfo) list.get(position)).getOriginal())) {
						viewHolder.manji
								.setBackgroundResource(R.drawable.manjijinghuaa);
						viewHolder.manji.setText("满");
						viewHolder.manji.setVisibility(View.VISIBLE);
					} else if (((PostInfo) list.get(position)).getPostLevel().equals("精华")
							&& "N".equals(((PostInfo) list.get(position)).getOriginal())) {
						viewHolder.manji
								.setBackgroundResource(R.drawable.jinghuaa);
						viewHolder.manji.setText("精");
						viewHolder.manji.setVisibility(View.VISIBLE);
					} else {
						viewHolder.manji.setVisibility(View.GONE);
					}
				} else {
					viewHolder.manji.setVisibility(View.GONE);
				}
			}
		} else { // 发送失败或发送中的帖子
			// A failed post (2) shows the resend, delete and warning controls; a post still
			// sending (3) shows only the sending label. Both hide the level badge.
			final PostInfo pi = (PostInfo) list.get(position);
			if (pi.isPostSuccess() == 2) { // handler exception
				viewHolder.tv_resend.setVisibility(View.VISIBLE);
				viewHolder.tv_deletepost.setVisibility(View.VISIBLE);
				viewHolder.iv_jinggao.setVisibility(View.VISIBLE);
				layout_resendAndDelete.setVisibility(View.VISIBLE);
				viewHolder.manji.setVisibility(View.GONE);
				viewHolder.layout_images3.setVisibility(View.VISIBLE);
				viewHolder.layout_images.setVisibility(View.VISIBLE);
			} else if (pi.isPostSuccess() == 3) { // 发送中
				viewHolder.tv_sending.setVisibility(View.VISIBLE);
				viewHolder.manji.setVisibility(View.GONE);

				// Only the null check and the length decide here, because `equals` between a
				// String and an array is always false.
				if (((PostInfo) list.get(position)).getPicArrayPath() != null
						&& !"".equals(((PostInfo) list.get(position)).getPicArrayPath())
						&& !"null".equals(((PostInfo) list.get(position)).getPicArrayPath())
						&& ((PostInfo) list.get(position)).getPicArrayPath().length > 0) {
					viewHolder.layout_images.setVisibility(View.VISIBLE);
					viewHolder.layout_images3.setVisibility(View.VISIBLE);
				}
			}
			// Unsent posts draw their local files into the three fixed ImageViews. Indices above 2
			// are decoded by `BitmapUtils` but never displayed.
			if (((PostInfo) list.get(position)).isPostSuccess() != 1) { // 单独处理本地图片

				if (((PostInfo) list.get(position)).getPicArrayPath() != null
						&& ((PostInfo) list.get(position)).getPicArrayPath().length > 0) {
					picArrayPath = new String[((PostInfo) list.get(position))
							.getPicArrayPath().length];

					// 获取一个ImageLoader的配置信息
					// 如果使用共同的Configuration信息，则不需要额外的操作。
					ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
							context).build();
					// 初始化ImageLoader
					loader.init(ImageLoaderConfiguration
							.createDefault(context));
					for (int i = 0; i < ((PostInfo) list.get(position)).getPicArrayPath().length; i++) {
						picArrayPath[i] = ((PostInfo) list.get(position)).getPicArrayPath()[i];
						String picPath = picArrayPath[i];
						if (picPath.length() != 0 && !"".equals(picPath)) {
							// `BitmapUtils.getPostImg` receives the full path, the file name
							// between the last '/' and the last '.', and the extension. For
							// "/sdcard/p/img01.jpg" these are "img01" and "jpg". Only the first
							// image's bitmap is used, to pick an orientation.
							bitmap = BitmapUtils.getPostImg(
									picPath,
									picPath.substring(
											picPath.lastIndexOf("/") + 1,
											picPath.lastIndexOf(".")),
									picPath.substring(picPath.lastIndexOf(".")
											+ 1, picPath.length()));

							if (i == 0) {
								layoutparams = viewHolder.news_item_pic1
										.getLayoutParams();
								// 根据图片数量和方向设置尺寸
								if (picArrayPath.length == 1) {
									ScreenTools screentools = ScreenTools
											.instance(context);
									int Screenwidth = screentools
											.getScreenWidth()
											- screentools.dip2px(30); // 这个地方应该为除去image两侧的空间
									// These locals hide the `width`/`height` fields. `dip2px` is
									// applied to both, so only their comparison matters here.
									int width = screentools.dip2px(bitmap
											.getWidth());// 图片原图片的宽度
									int height = screentools.dip2px(bitmap
											.getHeight());// 图片原图片的高度
									if (width > height) {
										layoutparams.height = ScreenUtil
												.getScreenWidth(context) / 3;
										layoutparams.width = ScreenUtil
												.getScreenWidth(context) / 3 * 2;
									} else if (width < height) {
										layoutparams.height = ScreenUtil
												.getScreenWidth(context) / 3 * 2;
										layoutparams.width = ScreenUtil
												.getScreenWidth(context) / 3;
									} else {
										layoutparams.height = ScreenUtil
												.getScreenWidth(context) / 3 * 2;
										layoutparams.width = ScreenUtil
												.getScreenWidth(context) / 3 * 2;
									}
								} else if (picArrayPath.length == 2) {
									// With two or three local images, each one is a square one
									// third of the screen wide, e.g. 360×360 on a 1080 px screen.
									layoutparams.height = ScreenUtil
											.getScreenWidth(context) / 3;
									layoutparams.width = ScreenUtil
											.getScreenWidth(context) / 3;
								} else {
									layoutparams.height = ScreenUtil
											.getScreenWidth(context) / 3;
									layoutparams.width = ScreenUtil
											.getScreenWidth(context) / 3;
								}
								viewHolder.news_item_pic1
										.setLayoutParams(layoutparams);
								viewHolder.news_item_pic1.setClickable(false);
								viewHolder.news_item_pic1
										.setScaleType(ImageView.ScaleType.CENTER_CROP);
								loader.displayImage("file://" + picPath,
										viewHolder.news_item_pic1, options);
								viewHolder.news_item_pic1.setClickable(false);
								viewHolder.news_item_pic1
										.setVisibility(View.VISIBLE);
								viewHolder.layout_images3
										.setVisibility(View.VISIBLE);
								viewHolder.layout_images
										.setVisibility(View.VISIBLE);
							} else if (i == 1) {
								layoutparams = viewHolder.news_item_pic2
										.getLayoutParams();
								if (picArrayPath.length == 2) {
									layoutparams.height = ScreenUtil
											.getScreenWidth(context) / 3;
									layoutparams.width = ScreenUtil
											.getScreenWidth(context) / 3;
								} else {
									layoutparams.height = ScreenUtil
											.getScreenWidth(context) / 3;
									layoutparams.width = ScreenUtil
											.getScreenWidth(context) / 3;
								}
								viewHolder.news_item_pic2
										.setLayoutParams(layoutparams);
								viewHolder.news_item_pic2.setClickable(false);
								viewHolder.news_item_pic2
										.setScaleType(ImageView.ScaleType.CENTER_CROP);
								loader.displayImage("file://" + picPath,
										viewHolder.news_item_pic2, options);
								viewHolder.news_item_pic2.setClickable(false);
								viewHolder.news_item_pic2
										.setVisibility(View.VISIBLE);
								viewHolder.news_item_pic1
										.setVisibility(View.VISIBLE);
								viewHolder.layout_images3
										.setVisibility(View.VISIBLE);
								viewHolder.layout_images
										.setVisibility(View.VISIBLE);
							} else if (i == 2) {
								layoutparams = viewHolder.news_item_pic3
										.getLayoutParams();
								layoutparams.height = ScreenUtil
										.getScreenWidth(context) / 3;
								layoutparams.width = ScreenUtil
										.getScreenWidth(context) / 3;

								viewHolder.news_item_pic3
										.setLayoutParams(layoutparams);
								viewHolder.news_item_pic3.setClickable(false);
								viewHolder.ivOne
										.setScaleType(ImageView.ScaleType.CENTER_CROP);
								loader.displayImage("file://" + picPath,
										viewHolder.news_item_pic3, options);
								viewHolder.news_item_pic3.setClickable(false);
								viewHolder.news_item_pic3
										.setVisibility(View.VISIBLE);
								viewHolder.news_item_pic2
										.setVisibility(View.VISIBLE);
								viewHolder.news_item_pic1
										.setVisibility(View.VISIBLE);
								viewHolder.layout_images3
										.setVisibility(View.VISIBLE);
								viewHolder.layout_images
										.setVisibility(View.VISIBLE);

							}
						}
					}
				} else {
					viewHolder.layout_images.setVisibility(View.GONE);
				}
			}
		}

		// The resend click switches to the sending look before checking the network. When online,
		// a new PostFragment resends the post, and the outcome returns through the two resend
		// broadcasts. When offline, the failed look comes back and a toast explains why.
		viewHolder.tv_resend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// `layout_resendAndDelete` is the static field, so this changes the container of
				// the row built last, while the other views come from this row's holder in
				// `viewList`.
				layout_resendAndDelete.setVisibility(View.GONE);
				viewList.get(0).tv_resend.setVisibility(View.GONE);
				viewList.get(0).tv_deletepost.setVisibility(View.GONE);
				viewList.get(0).iv_jinggao.setVisibility(View.GONE);
				viewList.get(0).tv_sending.setVisibility(View.VISIBLE);
				if (NetUtils.checkNetConnection(context)) {
					PostFragment pFrag = new PostFragment();
					pFrag.reSendMessage((PostInfo) list.get(position), context, dialog);
				} else {
					viewList.get(0).tv_resend
							.setVisibility(View.VISIBLE);
					viewList.get(0).tv_deletepost
							.setVisibility(View.VISIBLE);
					viewList.get(0).iv_jinggao
							.setVisibility(View.VISIBLE);
					viewList.get(0).tv_sending.setVisibility(View.GONE);
					layout_resendAndDelete.setVisibility(View.VISIBLE);
					ToastUtils.show(context, "网络不可用，请稍后再试...");
				}
			}
		});

		// Runs through `deleteHandler`: the posted Runnable builds a Message with `what` 0 and a
		// Bundle in `obj` carrying the row position and the post's create time. The receiving
		// handler does the actual deletion.
		viewHolder.tv_deletepost.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteHandler.post(new Runnable() {
					public void run() {
						// 传一个拼好的消息
						Message msg = Message.obtain();
						Bundle bundle = new Bundle();
						bundle.putInt("postPosition", position);
						bundle.putString("creatTime", ((PostInfo) list.get(position)).getCreateTime());
						msg.obj = bundle;
						deleteHandler.sendMessage(msg);
					}
				});


			}
		});

		// 如果在大V消息界面，隐藏加关注
		if (whichType == 1) {
			viewHolder.layout_attention.setVisibility(View.GONE);
		}

		// A `fishName` of "其他" for the whole adapter hides the rank row on every item.
		if (fishName != null && (fishName.equals("其他"))) {
			viewHolder.layout_rank.setVisibility(View.GONE);
		}
		
		//判断是否为原创帖
		viewHolder.linearlayout_originalPost
		.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 转发帖打开原帖详情
				if(((PostInfo) list.get(position)).getOriginal().equals("Y")){
					dialog.show();
					getPostsInfoById(((PostInfo) list.get(position)).getOriginalPostsId(),PreferencesUtils.getString(context, "username"));
				}else{
					Intent i = new Intent(context,InvitationInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("info", (PostInfo) list.get(position));
					// 自己的帖子
					if(PreferencesUtils.getString(context, "username")!=null&&PreferencesUtils.getString(context, "username").equals(((PostInfo) list.get(position)).getPhonenum())){
						bundle.putInt("index", 8);
						bundle.putInt("position", position);
						bundle.putInt("postsInfoById", 1);
						bundle.putString("gameIdFlag", gameId);
						bundle.putString("myHomeFlag", myHomeFlag);
						bundle.putString("imcAreaClickFlag", "imcAreaClickFlag");
						bundle.putBoolean("isTranzmit", true);
					}else{
						bundle.putInt("index", 10);
						bundle.putInt("postsInfoById", 1);
						bundle.putBoolean("isTranzmit", true);
					}
					i.putExtras(bundle);
					context.startActivity(i);
				}
			}
		});

		// Null, the literal "null" and the empty string all mean there is no name, and "匿名" is
		// shown instead.
		if (((PostInfo) list.get(position)).getUsername() == null
				|| ((PostInfo) list.get(position)).getUsername().equals("null")
				|| ((PostInfo) list.get(position)).getUsername().equals("")) {
			viewHolder.news_item_username.setText("匿名");
		} else {
			viewHolder.news_item_username.setText(((PostInfo) list.get(position))
					.getUsername());
		}
		// 等级
		if (((PostInfo) list.get(position)).getLevelname() != null
				&& !"null".equals(((PostInfo) list.get(position)).getLevelname())) {
			viewHolder.news_item_levelname.setText("等级："
					+ ((PostInfo) list.get(position)).getLevelname());
		}
		// 排名 、 渔力值
		if ("其他".equals(((PostInfo) list.get(position)).getFishWayName())) {
			viewHolder.layout_rank.setVisibility(View.GONE);
			viewHolder.layout_equipment.setVisibility(View.GONE);
			viewHolder.tv_zanzhushang.setVisibility(View.GONE);
		} else if ("null".equals(((PostInfo) list.get(position)).getFishWayName())) {
			viewHolder.layout_rank.setVisibility(View.GONE);
		} else {
			viewHolder.layout_rank.setVisibility(View.GONE);
		}
		
		//关注按钮
		if("null".equals(PreferencesUtils.getString(context, "username"))||PreferencesUtils.getString(context, "username")==null){
			
		}else {
			if (PreferencesUtils.getString(context, "username").equals(((PostInfo) list.get(position)).getPhonenum())) { // 判断是否是自己，是则隐藏关注按钮
				viewHolder.layout_attention.setVisibility(View.GONE);
			} else {
				viewHolder.layout_attention.setVisibility(View.VISIBLE);
				if ("Y".equals(((PostInfo) list.get(position)).getAttention())) {
					viewHolder.news_item_attention.setText("已关注");
				} else if ("N".equals(((PostInfo) list.get(position)).getAttention())) {
					viewHolder.news_item_attention.setText("+关注");
				}
			}
		}
		if("0"==((PostInfo) list.get(position)).getType()){
			if("N".equals(((PostInfo) list.get(position)).getAttention())){
				viewHolder.circle_red.setVisibility(View.GONE);	
			}
		}
		// The listener gets the row position; the follow state itself is read from `list` when the
		// click happens.
		viewHolder.news_item_attention
				.setOnClickListener(new AttentionClickListener(position,
						viewHolder.news_item_attention));

		// 时间格式的转换
		if (((PostInfo) list.get(position)).getCreateTime() != null
				&& !"null".equals(((PostInfo) list.get(position)).getCreateTime())) {
			viewHolder.news_item_createtime.setText(DateUtils
					.strDateFormatShort(((PostInfo) list.get(position)).getCreateTime()));
		}
		// 位置
		if (((PostInfo) list.get(position)).getLocation() != null
				&& !"null".equals(((PostInfo) list.get(position)).getLocation())) {
			viewHolder.news_item_address
					.setText(((PostInfo) list.get(position)).getLocation());
		}

		// 是否是原创贴分享贴
		if ("Y".equals(((PostInfo) list.get(position)).getOriginal())) { // 转发帖
			viewHolder.tv_equip.setVisibility(View.GONE);
			viewHolder.layout_equipment.setVisibility(View.GONE);
			viewHolder.linearlayout_originalPost
					.setBackgroundColor(Color.parseColor("#F0F0F0"));
			if ("null".equals(((PostInfo) list.get(position)).getShareContent())
					|| ((PostInfo) list.get(position)).getShareContent().equals("")) {
				viewHolder.news_item_shareauthor.setText("分享自" // 空也必须显示
						+ ((PostInfo) list.get(position)).getOriginalNickname());
				if (!((PostInfo) list.get(position)).getContent().equals("")
						&& ((PostInfo) list.get(position)).getContent() != null
						&& !((PostInfo) list.get(position)).getContent().equals("null")) {
					viewHolder.news_item_content.setText(((PostInfo) list.get(position))
							.getContent());
				} else {
					viewHolder.news_item_content.setVisibility(View.GONE);
				}

			} else {
				viewHolder.news_item_shareauthor.setText("分享自"
						+ ((PostInfo) list.get(position)).getOriginalNickname() + "  "
						+ ((PostInfo) list.get(position)).getShareContent());
				if (!((PostInfo) list.get(position)).getContent().equals("")
						&& ((PostInfo) list.get(position)).getContent() != null
						&& !((PostInfo) list.get(position)).getContent().equals("null")) {

					viewHolder.news_item_content.setText(((PostInfo) list.get(position))
							.getContent());
					viewHolder.news_item_shareauthor.setVisibility(View.VISIBLE);
					viewHolder.news_item_content.setVisibility(View.VISIBLE);
				} else {
					viewHolder.news_item_content.setVisibility(View.GONE);
					viewHolder.news_item_shareauthor.setVisibility(View.VISIBLE);
				}
			}
		} else if ("N".equals(((PostInfo) list.get(position)).getOriginal())) {// 原创帖
			// 原创帖隐藏--"分享自"
			viewHolder.news_item_shareauthor.setVisibility(View.GONE);
			if (!"".equals(((PostInfo) list.get(position)).getContent())
					&& ((PostInfo) list.get(position)).getContent() != null
					&& !"null".equals(((PostInfo) list.get(position)).getContent())) {
				viewHolder.news_item_content.setText(((PostInfo) list.get(position))
						.getContent());
				viewHolder.news_item_content.setVisibility(View.VISIBLE);
			} else {
				viewHolder.news_item_content.setVisibility(View.GONE);
			}
			viewHolder.linearlayout_originalPost.setBackgroundColor(Color.WHITE);
			if (((PostInfo) list.get(position)).getEquipmentName() != null
					&& !"null".equals(((PostInfo) list.get(position)).getEquipmentName())
					&& !"".equals(((PostInfo) list.get(position)).getEquipmentName())) {
				// 放相关装备
				viewHolder.tv_equip.setVisibility(View.VISIBLE);
				viewHolder.layout_equipment.setVisibility(View.VISIBLE);
				viewHolder.news_item_equipment.setVisibility(View.VISIBLE);
				viewHolder.news_item_equipment.setText(((PostInfo) list.get(position))
						.getEquipmentName());
			} else {
				viewHolder.layout_equipment.setVisibility(View.GONE);
			}
		}

		// Only sent posts can be commented on. A logged-out user is sent to login. The comment
		// screen gets the post, its id and its position, plus `commentIndex` 2 with `whichType`
		// "1" for the V-message list, or 0 otherwise.
		viewHolder.layout_comment.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (((PostInfo) list.get(position)).isPostSuccess() == 1) {

					boolean isLogin = PreferencesUtils.getBoolean(context,
							"isLogin");
					if (isLogin) {
						Intent comment = new Intent(context,
								CommentActivity.class);
						Bundle bundle = new Bundle(); // 给下级activity传值
						collectPos = position;
						bundle.putSerializable("info",
								(PostInfo) list.get(position));
						bundle.putBoolean("isComment", true);
						bundle.putString("postsId", ((PostInfo) list.get(position)).getId());
						bundle.putInt("position", position);
						if (whichType == 1) {
							bundle.putString("whichType", "1"); // 判断是否为大V消息
							bundle.putInt("commentIndex", 2);
						} else {
							bundle.putInt("commentIndex", 0);
						}
						comment.putExtras(bundle);
						context.startActivity(comment);
					} else {
						context.startActivity(new Intent(context,
								LoginActivity.class));
					}
				}

			}
		});

		// `collectPos` must be set before `initPopupWindow`, which reads it to label the collect
		// button. A new popup is built on every click and shown at the bottom of `parent`.
		viewHolder.layout_news_transmit
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (((PostInfo) list.get(position)).isPostSuccess() == 1) {
							boolean isLogin = PreferencesUtils.getBoolean(
									context, "isLogin");
							if (isLogin) {
								collectPos = position;
								initPopupWindow(list.get(position));
								popupWindow
										.setAnimationStyle(R.style.main_popWindow_animation);
								popupWindow.showAtLocation(InvitationAdapter.this.parent,
										Gravity.BOTTOM, 0, 0);
							} else {
								context.startActivity(new Intent(context,
										LoginActivity.class));
							}
						}
					}
				});

		// 评论数量显示
		if (!"null".equals(((PostInfo) list.get(position)).getCommentCount())
				&& !"".equals(((PostInfo) list.get(position)).getCommentCount())
				&& ((PostInfo) list.get(position)).getCommentCount() != null) {
			viewHolder.news_item_commentcount.setText("("
					+ ((PostInfo) list.get(position)).getCommentCount() + ")");
		}

		// 赞的数量显示
		if (!"null".equals(((PostInfo) list.get(position)).getPraiseCount())
				&& !"".equals(((PostInfo) list.get(position)).getPraiseCount())
				&& ((PostInfo) list.get(position)).getPraiseCount() != null) {
			viewHolder.news_item_praiseCount.setText("("
					+ ((PostInfo) list.get(position)).getPraiseCount() + ")");
		}

		// 点赞
		if ("Y".equals(((PostInfo) list.get(position)).getPostsPraise())) {
			viewHolder.img_zan.setImageResource(R.drawable.zan_pressed);
		} else if ("N".equals(((PostInfo) list.get(position)).getPostsPraise())) {
			viewHolder.img_zan.setImageResource(R.drawable.zan_normal);
		}

		// 点赞点击
		viewHolder.layout_praise.setOnClickListener(new MyClickListener(
				position, viewHolder.news_item_praiseCount,
				viewHolder.layout_praise));
		
		//头像
		viewHolder.news_item_userpic.setImageResource(R.drawable.userpic_register);
		mImageLoader
				.loadImage(TwitterRestClient.getRootUrl() + "message/" + ((PostInfo) list.get(position)).getUserPic(),
						viewHolder.news_item_userpic, true);
		//头像
		viewHolder.news_item_userpic.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!isClick){
							Intent i = new Intent(context,FriendInfoActivity.class);   
							i.putExtra("phonenum", ((PostInfo) list.get(position)).getPhonenum());
							if (PreferencesUtils.getString(context, "username")!=null&&!PreferencesUtils.getString(context, "username").equals(((PostInfo) list.get(position)).getPhonenum())){
								i.putExtra("index", 10);  
							}else{
								i.putExtra("index", 0);
							}
							context.startActivity(i);
						}
					}
				});

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		};

		// 赞助商
		final List<Object> listSponsor = ((PostInfo) list.get(position)).getSponsors();
		pos = position;
		if (listSponsor.size() > 0&&!"其他".equals(((PostInfo) list.get(position)).getFishWayName())) {
			// The inner grid adapter inflates a new item per call and lets Picasso load each
			// sponsor picture. The sponsor section and its title become visible from inside this
			// `getView`, once grid items are drawn.
			viewHolder.news_item_gv.setAdapter(new BaseAdapter() {
				public View getView(int position, View convertView,
						ViewGroup parent) {
					View v = LayoutInflater.from(context).inflate(
							R.layout.sponter_item, null);
					ImageView img_sponter = (ImageView) v
							.findViewById(R.id.img_sponter);
					Picasso.with(context).load(
							TwitterRestClient.getRootUrl() + "message/"
									+ ((Sponsor) listSponsor.get(position)).getPic()).into(
							img_sponter);

					if ("其他贴".equals(((PostInfo) list.get(position)).getType())) {
						viewHolder.layout_sponsor.setVisibility(View.GONE);
					} else {
						viewHolder.layout_sponsor.setVisibility(View.VISIBLE);
						viewHolder.tv_zanzhushang.setVisibility(View.VISIBLE);
					}
					
					return v;
				}

				public long getItemId(int position) {
					return 0;
				}

				public Object getItem(int position) {
					return listSponsor.get(position);
				}

				public int getCount() {
					return listSponsor.size();
				}
			});

		} else {
			viewHolder.layout_sponsor.setVisibility(View.GONE);
		}

		// 点击单张图跳到图片大图
		viewHolder.ivOne
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						imageBrower(0, ((PostInfo) list.get(position)).getPicPath()
								.split(";"));
					}
				});

		// 赞助商点击事件
		viewHolder.news_item_gv.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse("http://"
						+ ((Sponsor) listSponsor.get(position)).getAddress());
				intent.setData(content_url);
				context.startActivity(intent);
			}
		});

		return view;

	}

	/**
	 * Builds a new popup for the share menu each time. Being focusable, having a background
	 * drawable and accepting outside touches together let a tap outside dismiss it. The collect
	 * label comes from the post at `collectPos`, and each button gets a `MyOnClickListener` with
	 * action codes 1 to 5.
	 */
	private void initPopupWindow(Object postInfo) {
		popView = LayoutInflater.from(context).inflate(
				R.layout.main_popupwindow, null);
		popupWindow = new PopupWindow(popView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置popWindow弹出窗体可点击，这句话必须添加，并且是true
		popupWindow.setOutsideTouchable(true);
		GridView main_pop_gv = (GridView) popView.findViewById(R.id.main_pop_gv);
		main_pop_collect_tv = (TextView) popView
				.findViewById(R.id.main_pop_collect_tv);
		if("Y".equals(((PostInfo) list.get(collectPos)).getPostsCollect())){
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
		main_pop_copy.setOnClickListener(new MyOnClickListener(1, ((PostInfo) postInfo).getId()));
		main_pop_collect.setOnClickListener(new MyOnClickListener(2, ((PostInfo) postInfo).getId()));
		main_pop_ie.setOnClickListener(new MyOnClickListener(3, ((PostInfo) postInfo).getId()));
		main_pop_report.setOnClickListener(new MyOnClickListener(4, ((PostInfo) postInfo).getId()));
		main_pop_cancle.setOnClickListener(new MyOnClickListener(5, ((PostInfo) postInfo).getId()));

	}

	/**
	 * `i` is the action code fixed when `initPopupWindow` builds the listener. Codes 1 and 4 do
	 * nothing, 2 toggles collection, 3 opens the share page in a browser, and 5 closes the popup.
	 */
	public class MyOnClickListener implements OnClickListener {
		int i;
		String postId;
		public MyOnClickListener(int i, String postId) {
			this.i = i;
			this.postId = postId;
		}
		@Override
		public void onClick(View v) {
			switch (i) {
			case 1:// 复制
				break;
			case 2:// 收藏
				// The button's current text decides the direction, so it must read exactly "收藏"
				// for a post that is not yet collected.
				if ("收藏".equals(main_pop_collect_tv.getText().toString())) {
					collectInvation(postId);
				} else {
					cancelPostCollect(postId);
				}
				break;
			case 3:// IE打开: 先取这条帖子的分享页, 取到后在 getShareUrl 里打开
				// Position 7 is past the seven share targets; `getShareUrl` uses it to open the
				// fetched page in a browser.
				getShareUrl(list.get(collectPos), 7);
				break;
			case 4:// 举报

				break;
			case 5:// 取消
				popupWindow.dismiss();
				break;
			}
		}

		/**
		 * 收藏帖子
		 */
		private void collectInvation(String postId) {

			boolean isLogin = PreferencesUtils.getBoolean(context, "isLogin");
			if (!isLogin) {
				context.startActivity(new Intent(context, LoginActivity.class));
			} else {
				RequestParams params = new RequestParams();
				params.put("postsId", postId);
				params.put("phonenum",
						PreferencesUtils.getString(context, "username"));
				TwitterRestClient.get(
						"/posts/posts-collect!savePostsCollect.action", params,
						new JsonHttpResponseHandler() {

							public void onStart() {
								super.onStart();
								dialog.show();
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								super.onSuccess(statusCode, headers, response);
								dialog.dismiss();
								try {
									if (JSONUtils.getResult(response).equals(
											"0")) {

										ToastUtils.show(context, JSONUtils
												.getResultMsg(response));
										popupWindow.dismiss();
										((PostInfo) list.get(collectPos)).setPostsCollect("Y");

										notifyDataSetChanged();

									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String responseString,
									Throwable throwable) {
								super.onFailure(statusCode, headers,
										responseString, throwable);
							}
						});
			}
		}
	}

	/**
	 * Builds the share grid from `names` and `images` in order. Because of `break`, the first
	 * target whose client app is missing also drops every target after it. For example, without
	 * WeChat only the in-app item remains. The grid index therefore always equals the index into
	 * `names`, which `getShareUrl` relies on.
	 */
	private ListAdapter MyAdapter(GridView main_pop_gv,Object postInfo) {
		// This local list shadows the adapter's `list` field inside this method.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < names.length; i++) {

			// 未安装客户端时不再显示其后的分享项
			if ("新浪微博".equals(names[i])) {
				Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
				if (!sina.isClientValid()) {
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
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("names", names[i]);
			map.put("images", images[i]);
			list.add(map);
		}
		setGridView(main_pop_gv, list, postInfo);
		SimpleAdapter simpleAdapter = new SimpleAdapter(context, list,
				R.layout.mian_pop_item, new String[] { "names", "images" },
				new int[] { R.id.main_pop_tv, R.id.main_pop_img });
		return simpleAdapter;
	}

	/**
	 * Lays the targets out as one row with one column per item. On a 1080 px screen each column is
	 * 212 px and the grid is 1512 px wide, so seven columns plus six 2 px gaps (1496 px) fit.
	 */
	private void setGridView(GridView gridView,
			List<Map<String, Object>> list,final Object postInfo) {
		final int size = list.size();
		int screenWidth = ScreenUtil.getScreenWidth(context);

		int item_width = screenWidth / 5 - 4;
		int width = screenWidth / 5 * 7;

		LayoutParams params = new LayoutParams(width, LayoutParams.FILL_PARENT);
		gridView.setLayoutParams(params);
		gridView.setColumnWidth(item_width);// 设置列表项宽
		gridView.setHorizontalSpacing(2); // 设置列表项水平间距
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(size); // 设置列数量=列表集合数

		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked grid position becomes the share-target code (0 to 6) that
				// `getShareUrl` dispatches on.
				getShareUrl(postInfo, position);
			}
		});

	}

	/**
	 * The single image fills the screen width minus 30 dp and keeps its aspect ratio. With
	 * `totalWidth` 990, a 600×300 image gets height 495 and a 450×450 image gets 990. The `dip2px`
	 * factor applies to both sides, so it hardly changes the ratio.
	 */
	private void handlerOneImage(ViewHolder viewHolder, Image image) {
		ScreenTools screentools = ScreenTools.instance(context);
		int totalWidth = screentools.getScreenWidth() - screentools.dip2px(30);
		int imageWidth = screentools.dip2px(image.getWidth());
		int imageHeight = screentools.dip2px(image.getHeight());

		double index = Double.parseDouble(imageHeight + "") / imageWidth;
		ViewGroup.LayoutParams layoutparams = viewHolder.ivOne.getLayoutParams();
		layoutparams.height = (int) (index * totalWidth);
		layoutparams.width = totalWidth;
		viewHolder.ivOne.setLayoutParams(layoutparams);
		viewHolder.ivOne.setClickable(true);
		viewHolder.ivOne.setScaleType(ImageView.ScaleType.FIT_XY);
		viewHolder.ivOne.setImageUrl(image.getUrl());
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets the pager start even when `context` is not an Activity.
	 */
	private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Parallel to `names`: index i is both the icon and the share code for target i, so the two
	 * arrays must keep the same order and length.
	 */
	private int[] images = { R.drawable.appic, R.drawable.weixin,
			R.drawable.friendcicle, R.drawable.qq, R.drawable.xinlang,
			R.drawable.qzone, R.drawable.qqweibo }; // 图片

	private String[] names = { "中国好钓鱼", "微信好友", "朋友圈", "QQ好友", "新浪微博",
			"QQ空间", "腾讯微博" };// 图片对应的文字

	/**
	 * Plain holder of one row's views. It is only attached as the row's tag and copied into the
	 * shared `viewHolder` field, never read back from a recycled view.
	 */
	public class ViewHolder {
		TextView news_item_username, news_item_weather;
		TextView news_item_content, manji,jiayi,circle_red;
		ImageView news_item_userpic, img_news_transmit;
		public ImageView img_zan;
		public TextView news_item_commentcount, news_item_praiseCount;
		TextView news_item_address, news_item_createtime, news_item_shareauthor,
				news_item_shareauthor_content;
		TextView news_item_spots, news_item_ranking, news_item_attention,
				news_item_levelname;// 钓点，排名，关注--其他，等级
		TextView news_item_equipment,tv_equip,tv_zanzhushang;// 相关装备
		FrameLayout layout_images;
		LinearLayout layout_images1, layout_images2,
				layout_images3, layout_comment, layout_praise,
				layout_attention, layout_rank, layout_news_transmit,
				linearlayout_originalPost;
		LinearLayout layout_equipment,layout_sponsor;// 装备
		GridView news_item_gv;// 赞助商
		GridView gridview;
		ImageView news_item_pic1, news_item_pic2, news_item_pic3;
		NineGridlayout ivMore ;
		CustomImageView ivOne;
		int rePos;

		// 重新发送的相关布局
		LinearLayout layout_resendAndDelete;
		TextView tv_sending,tv_resend,tv_deletepost;
		ImageView iv_jinggao;
	}

	/**
	 * `html` is the share page URL from the last `getShareHtml` reply, and `firstShareUrl` is the
	 * picture attached to the share. Both are fields, overwritten by each request.
	 */
	String html;
	// 分享图片地址
	String firstShareUrl;

	/**
	 * Fetches the post's share page, then chooses a picture: the first `picPath` entry, else the
	 * avatar. A URL equal to the bare "message/" prefix becomes null; for example, an empty
	 * `picPath` splits to [""] and produces exactly that prefix. It then dispatches on `position`
	 * and closes the popup.
	 */
	private void getShareUrl(final Object postInfo, final int position) {
		RequestParams params = new RequestParams();
		params.put("postsId", ((PostInfo) postInfo).getId());
		TwitterRestClient.get("/posts/posts-info!getShareHtml.action", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							if (JSONUtils.getResult(response).equals("0")) {
								html = response.getString("html");

								String content;
								// A content of "null" is sent as an empty title. Note that
								// `shareQQ`, `shareSinaWeibo` and `shareQQWeibo` also receive the
								// raw content as their last argument.
								if (((PostInfo) postInfo).getContent().equals("null")) {
									content = "";
								} else {
									content = ((PostInfo) postInfo).getContent();
								}
								// 先取getPicPath()第一张作为图片，没有拿头像
								if (((PostInfo) postInfo).getPicPath().split(";").length > 0) {
									firstShareUrl = TwitterRestClient.getRootUrl() + "message/" + ((PostInfo) postInfo).getPicPath().split(";")[0];
								} else {
									firstShareUrl = TwitterRestClient.getRootUrl() + "message/" + ((PostInfo) postInfo).getUserPic();
								}
								if("http://media.example:8089/message/".equals(firstShareUrl)||(TwitterRestClient.getRootUrl() + "message/").equals(firstShareUrl)){
									firstShareUrl =null;
								}


								// 分享到本应用
								if (position == 0) {
									Intent intent = new Intent();
									intent.setClass(context, ShareToHandFishActivity.class);
									intent.putExtra("id", ((PostInfo) postInfo).getId());
									intent.putExtra("pic", ((PostInfo) postInfo).getUserPic());
									intent.putExtra("username",
											((PostInfo) postInfo).getUsername());
									intent.putExtra("content",
											((PostInfo) postInfo).getContent());
									intent.putExtra("shareIndex", 0); // 分享的时候，用于获取id（ShareToHandFishActivity）
									intent.putExtra("firstShareUrl", firstShareUrl); // 分享图片的连接
									context.startActivity(intent);

								}
								// 微信好友
								else if (position == 1) {
									shareWeChat(content,
											firstShareUrl, html,"");

								}
								// 朋友圈
								else if (position == 2) {
									shareWeChatMoments(content,
											firstShareUrl, html,"");

								}
								// qq好友
								else if (position == 3) {
									shareQQ(content,
											firstShareUrl, html,
											((PostInfo) postInfo).getContent());
								}
								// 微博
								else if (position == 4) {

									shareSinaWeibo(content,
											firstShareUrl, html,
											((PostInfo) postInfo).getContent());
								}
								// QQ空间
								else if (position == 5) {

									shareQzone(content,
											firstShareUrl, html);
								}
								// 腾讯微博
								else if (position == 6) {
									shareQQWeibo(
											content,
											firstShareUrl, html,
											((PostInfo) postInfo).getContent());
								}
								// IE打开
								else if (position == 7) {
									Intent intent = new Intent();
									intent.setAction("android.intent.action.VIEW");
									Uri content_url = Uri.parse(html);
									intent.setData(content_url);
									context.startActivity(intent);
								}

								popupWindow.dismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	/** 收藏取消 **/
	private void cancelPostCollect(String postId) {
		boolean isLogin = PreferencesUtils.getBoolean(context, "isLogin");
		if (!isLogin) {
			context.startActivity(new Intent(context, LoginActivity.class));
		} else {
			RequestParams params = new RequestParams();
			params.put("phonenum",
					PreferencesUtils.getString(context, "username"));
			params.put("postsId", postId);
			TwitterRestClient.get("/posts/posts-collect!canclePostsCollect.action", params,
					new JsonHttpResponseHandler() {

						public void onStart() {
							super.onStart();
							dialog.show();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers,
									responseString, throwable);
							dialog.dismiss();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							dialog.dismiss();
							try {
								String result = JSONUtils.getResult(response);
								if ("0".equals(result)) {
									ToastUtils.show(context,
											JSONUtils.getResultMsg(response));
									popupWindow.dismiss();
									((PostInfo) list.get(collectPos)).setPostsCollect("N");
									
									notifyDataSetChanged();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					});
		}
	}

	// 点赞

	private Animation btnAnim;
	boolean isClick = false;
	/**
	 * Ids of posts whose praise request is still in flight. A second tap on the same post shows
	 * "点赞处理中..." and returns; the id is removed in `dianzan`'s success callback.
	 */
	private List<String> dianzanDealingIds = new ArrayList<String>(); // 点赞处理中

	/**
	 * Handles a praise tap: it requires login and a sent post, blocks repeat taps on an id already
	 * in flight, updates the count on screen at once, plays the animation, then calls `dianzan` to
	 * send the change.
	 */
	private class MyClickListener implements OnClickListener {

		private int position;
		private TextView number;
		private LinearLayout li;

		public MyClickListener(int position, TextView number, LinearLayout li) {
			this.position = position;
			this.number = number;
			this.li = li;
		}

		@Override
		public void onClick(View v) {

			if (!PreferencesUtils.getBoolean(context, "isLogin")) {
				context.startActivity(new Intent(context, LoginActivity.class));
			} else {
				if (((PostInfo) list.get(position)).isPostSuccess() == 1) {
					PostInfo pi = (PostInfo) list.get(position);
					String postsId = pi.getId();
					// 处理中ID
					if(dianzanDealingIds.size()>0){
						for(String id : dianzanDealingIds){
							if(postsId != null && postsId.equals(id)){
								ToastUtils.show(context,"点赞处理中...");
								return;
							}
						}
					}
					dianzanDealingIds.add(postsId);

					// The number shown depends on the shared `isZan` flag, not on this post. For
					// example, a praised post with count 5 and `isZan` false shows "(4)" and sets
					// the flag. The next tap on any row sees `isZan` true and shows that row's
					// unchanged count.
					if (pi.getPostsPraise().equals("Y")) { // 已点赞
					if(!isZan){
						number.setText("(" + String.valueOf(Integer.valueOf(pi.getPraiseCount())-1) + ")");
						isZan = true;
						}else{
							number.setText("(" + Integer.valueOf(pi.getPraiseCount()) + ")");
							isZan = false;
						}
					}

					else if (pi.getPostsPraise().equals("N")) {
						if(!isZan){
							number.setText("(" + String.valueOf(Integer.valueOf(pi.getPraiseCount())+1) + ")");
							viewHolder.img_zan
							.setImageResource(R.drawable.zan_pressed);
							isZan = true;
							}else{
								number.setText("(" + Integer.valueOf(pi.getPraiseCount()) + ")");
								viewHolder.img_zan
								.setImageResource(R.drawable.zan_normal);
								isZan = false;
							}
						
					}

					btnAnim = AnimationUtils
							.loadAnimation(context, R.anim.zan_anim_end);
					li.startAnimation(btnAnim);

					// The model is updated later in `dianzan`'s callback, and the redraw there
					// replaces this text with the stored values.
					dianzan(position);

				}
			}
		}

	}

	/**
	 * Reacts to a failed resend by showing resend, delete and warning again and hiding the sending
	 * label. It acts on `viewHolder` and the static container, meaning the row built last.
	 */
	public class HandleResendResultBroadCast extends BroadcastReceiver { // 资源重发时收到广播改变相应状态

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("HandleResendResultBroadCast".equals(intent.getAction())) {
				if (viewHolder != null && viewHolder.layout_images != null
						&& viewHolder.tv_resend != null
						&& viewHolder.tv_deletepost != null
						&& viewHolder.iv_jinggao != null
						&& viewHolder.tv_sending != null) {
					viewHolder.tv_resend.setVisibility(View.VISIBLE);
					viewHolder.tv_deletepost.setVisibility(View.VISIBLE);
					viewHolder.iv_jinggao.setVisibility(View.VISIBLE);
					viewHolder.tv_sending.setVisibility(View.GONE);
					layout_resendAndDelete.setVisibility(View.VISIBLE);
				}
			}
		}

	}
	
	/**
	 * After a successful resend it hides every resend-related control on the last built row. The
	 * list's content is not reloaded here.
	 */
	public class HandleResendSuccessResultBroadCast extends BroadcastReceiver { // 资源重发成功时收到广播改变相应状态
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("HandleResendSuccessResultBroadCast".equals(intent.getAction())) {
				if (viewHolder != null && viewHolder.layout_images != null
						&& viewHolder.tv_resend != null
						&& viewHolder.tv_deletepost != null
						&& viewHolder.iv_jinggao != null
						&& viewHolder.tv_sending != null) {
					viewHolder.tv_resend.setVisibility(View.GONE);
					viewHolder.tv_deletepost.setVisibility(View.GONE);
					viewHolder.iv_jinggao.setVisibility(View.GONE);
					viewHolder.tv_sending.setVisibility(View.GONE);
					layout_resendAndDelete.setVisibility(View.GONE);
				}
			}
		}
		
	}

	private String[] pics = null;
	private String[] min_pic = null;

	/**
	 * Returns the number of ';'-separated picture paths. For example, "a.jpg;b.jpg" gives 2 and
	 * "a.jpg;" gives 1, because split drops trailing empty parts; an empty value or the literal
	 * "null" gives 0.
	 */
	private int getSize(int position) {
		String picPath = ((PostInfo) list.get(position)).getPicPath();
		int size = 0;
		if (StringUtils.isEmpty(picPath) || picPath.equals("null")) {
			size = 0;
		} else {
			String[] pics = picPath.split(";");
			size = pics.length;
		}
		return size;
	}

	/**
	 * Sends the praise toggle for the post at `position`. On a reply it shows the server message,
	 * removes the post id from `dianzanDealingIds`, flips the praise flag and count of the first
	 * post with that id, and redraws. A failure does nothing.
	 */
	private void dianzan(final int position) {

		final String postsId = ((PostInfo) list.get(position)).getId();
		RequestParams params = new RequestParams();
		params.put("postsId", ((PostInfo) list.get(position)).getId());
		params.put("phonenum",
				PreferencesUtils.getString(context, "username"));
		TwitterRestClient.get("/posts/posts-praise!savePostsPraise.action", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							byte[] arg2) {
						try {
							JSONObject jsonObject = new JSONObject(new String(
									arg2));
							ToastUtils.show(context,
									JSONUtils.getResultMsg(jsonObject));
							if(dianzanDealingIds.size()>0){
								int i =0 ;
								for(String id : dianzanDealingIds){
									if(postsId != null && postsId.equals(id)){
										dianzanDealingIds.remove(i++);
										break;
									}
								}	
							}
							// The flag is read from the post at `position` but written to the
							// first post with the same id. For example, "Y" with count 5 becomes
							// "N" with count 4, and `Integer.valueOf` requires a numeric count.
							for (int i = 0; i < list.size(); i++) {
								// 处理中id查找
								if (((PostInfo) list.get(i)).getId().equals(postsId)) {
									// 已点赞 localId
									if (((PostInfo) list.get(position)).getPostsPraise()
											.equals("Y")) {
										((PostInfo) list.get(i)).setPostsPraise("N");
										viewHolder.img_zan
												.setImageResource(R.drawable.zan_normal);
										((PostInfo) list.get(i)).setPraiseCount(
												String.valueOf(Integer.valueOf(((PostInfo) list
														.get(i)).getPraiseCount()) - 1));
										break;
									} else if (((PostInfo) list.get(position))
											.getPostsPraise().equals("N")) { // 未点赞
																				// localId
										((PostInfo) list.get(i)).setPostsPraise("Y");
										viewHolder.img_zan
												.setImageResource(R.drawable.zan_pressed);
										((PostInfo) list.get(i)).setPraiseCount(
												String.valueOf(Integer.valueOf(((PostInfo) list
														.get(i)).getPraiseCount()) + 1));
										break;
									}
								}
							}
							notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();

						}

					}

				});
	}

	/**
	 * `transmitToFish` calls this after a successful repost, so `setNotifyListener` must have been
	 * called before any repost.
	 */
	public static interface NotifyListener {
		public void notifyAdapter();
	}

	/**
	 * Creates a Tencent instance on each call, and `context` must be an Activity because of the
	 * casts. Mode 1 shares to QQ and mode 2 to QZone. The link is the root URL plus "fish/" plus
	 * `html`, and the picture is the root URL plus "message/" plus `pic`; QZone takes its picture
	 * as a list.
	 */
	public void shareQQAndQzone(int i, String title, String content, // QQ和QQ空间分享
			String pic, String html) {
		mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", context);
		Bundle params = new Bundle();
		if (i == 1) {
			params.putInt("req_type", 1);
			params.putString("title", title);
			params.putString("summary", content); // 分享描述
			params.putString("targetUrl", TwitterRestClient.getRootUrl() + "fish/" + html);
			params.putString("imageUrl", TwitterRestClient.getRootUrl() + "message/" + pic);
			params.putString("appName", "掌上钓鱼");
			mTencent.shareToQQ((Activity) context, params, null);
		} else if (i == 2) {
			params.putInt("req_type", 1);
			params.putString("title", title);
			params.putString("summary", content);
			params.putString("targetUrl", TwitterRestClient.getRootUrl() + "fish/" + html);
			ArrayList<String> imageUrls = new ArrayList<String>();
			imageUrls.add(TwitterRestClient.getRootUrl() + "message/" + pic);
			params.putStringArrayList("imageUrl", imageUrls);
			params.putString("appName", "掌上钓鱼");
			mTencent.shareToQzone((Activity) context, params,
					new IUiListener() {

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
	 * Reposts the post under the logged-in number with `Constants.SHARECONTENT` as the comment. On
	 * "0" it shows a toast and asks `notifyListener` to refresh the list.
	 */
	private void transmitToFish(String postId) {

		RequestParams params = new RequestParams();
		params.put("postsId", postId);
		params.put("phonenum",
				PreferencesUtils.getString(context, "username"));
		params.put("shareContent", Constants.SHARECONTENT);
		TwitterRestClient.get("/posts/posts-info!transpondPosts.action",
				params, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							if (JSONUtils.getResult(response).equals("0")) {
								ToastUtils.show(context, "转发成功");
								notifyListener.notifyAdapter();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}
				});
	}

	/**
	 * Follow/unfollow for the author of the post at `position`. It needs login, and the post's
	 * attention value picks the action. Both paths update every post of that author before the
	 * request is sent.
	 */
	private class AttentionClickListener implements OnClickListener { // 关注按钮监听

		int position;

		public AttentionClickListener(int position, TextView attention) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			boolean isLogin = PreferencesUtils.getBoolean(context, "isLogin");
			if (isLogin) {
				clickTime++;
				if (((PostInfo) list.get(position)).getAttention().equals("N")) {
					saveAttention();
					notifyDataSetChanged();
				} else if (((PostInfo) list.get(position)).getAttention().equals("Y")) {
					cancleAttention();
					notifyDataSetChanged();
				}
			} else { // 登陆界面
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
			}
		}

		private void saveAttention() {
			RequestParams params = new RequestParams();
			final String attentionNum = ((PostInfo) list.get(position)).getPhonenum();
			params.put("phonenum",
					PreferencesUtils.getString(context, "username"));
			params.put("attentionNum", attentionNum);

			// Every post by the same phone number switches together, so three posts from one
			// author all show "已关注" at once. A failed reply only shows a toast and keeps the local
			// "Y".
			for (int i = 0; i < list.size(); i++) {
				if (((PostInfo) list.get(i)).getPhonenum().equals(attentionNum)) {
					((PostInfo) list.get(i)).setAttention("Y");
				}
			}
			notifyDataSetChanged();

			TwitterRestClient.get("/user/attention!saveAttention.action", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							try {
								if (JSONUtils.getResult(response).equals("0")) {
									for (int i = 0; i < list.size(); i++) {
										if (((PostInfo) list.get(i)).getPhonenum()
												.equals(attentionNum)) {
											((PostInfo) list.get(i)).setAttention("Y");
										}
									}
								} else {
									ToastUtils.show(context,
											JSONUtils.getResultMsg(response));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});
		}

		/**
		 * The reverse of `saveAttention`: every post of the author becomes "N" at once, and a "0"
		 * reply sets the post at `position` to "N" again.
		 */
		private void cancleAttention() {
			RequestParams params = new RequestParams();
			params.put("phonenum",
					PreferencesUtils.getString(context, "username"));
			final String attentionNum = ((PostInfo) list.get(position)).getPhonenum(); // 被取消关注人的手机号
			params.put("attentionNum", attentionNum);

			// 刷新列表
			for (int i = 0; i < list.size(); i++) {
				if (((PostInfo) list.get(i)).getPhonenum().equals(attentionNum)) {
					((PostInfo) list.get(i)).setAttention("N");
				}
			}
			notifyDataSetChanged();

			TwitterRestClient.get("/user/attention!cancelAttention.action", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);

							try {
								if (JSONUtils.getResult(response).equals("0")) {
									for (int i = 0; i < list.size(); i++) {
										if (((PostInfo) list.get(position)).getPhonenum()
												.equals(attentionNum)) {
											((PostInfo) list.get(position)).setAttention("N");
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					});

		}
	}



	// 分享到新浪微博
	private void shareSinaWeibo(String title, String imageUrl, String url,String content) {
		// The `title` argument is not used; the Weibo text is the content followed by the share
		// URL.
		ShareParams sp = new ShareParams();
		sp.setTitleUrl(url);
		sp.setImageUrl(imageUrl);
		sp.setText(content + " " + url + " ");
		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		weibo.setPlatformActionListener(paListener); // 设置分享事件回调
		// 执行分享
		weibo.SSOSetting(true);
		weibo.share(sp);
	}

	// 分享到微信
	private void shareWeChat(String title, String imageUrl, String url,String content) {
		// A WeChat friend share is sent as a web page card built from the title, picture, URL and
		// text.
		ShareParams sp = new ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(title);
		sp.setImageUrl(imageUrl);
		sp.setUrl(url);
		sp.setText(content);
		Platform weibo = ShareSDK.getPlatform(Wechat.NAME);
		weibo.setPlatformActionListener(paListener); // 设置分享事件回调
		// 执行分享
		weibo.share(sp);
	}

	// 分享到微信朋友圈
	private void shareWeChatMoments(String title, String imageUrl, String url,String content) {
		ShareParams sp = new ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(title);
		sp.setImageUrl(imageUrl);
		sp.setUrl(url);
		sp.setText(content);
		Platform weibo = ShareSDK.getPlatform(WechatMoments.NAME);
		weibo.setPlatformActionListener(paListener); // 设置分享事件回调
		// 执行分享
		weibo.share(sp);
	}

	// 分享到QQ
	private void shareQQ(String title, String imageUrl, String url, String content) {
		ShareParams sp = new ShareParams();
		sp.setTitle(title);
		sp.setTitleUrl(url);
		sp.setImageUrl(imageUrl);
		sp.setText(content);
		Platform qzone = ShareSDK.getPlatform(QQ.NAME);
		qzone.setPlatformActionListener(paListener); // 设置分享事件回调
		// 执行图文分享
		qzone.share(sp);
	}

	// 分享到QQ空间
	private void shareQzone(String title, String imageUrl, String url) {
		// The second `setTitle` replaces the first, so the title is always the caller's.
		ShareParams sp = new ShareParams();
		sp.setTitle("比赛");
		sp.setTitle(title);
		sp.setTitleUrl(url); // 标题的超链接
		sp.setImageUrl(imageUrl);
		Platform qzone = ShareSDK.getPlatform(QZone.NAME);
		qzone.setPlatformActionListener(paListener); // 设置分享事件回调
		// 执行图文分享
		qzone.share(sp);
	}

	// 分享到腾讯微博
	private void shareQQWeibo(String title, String imageUrl, String url,String content) {
		// The second `setText` replaces the first, so the text is only `content`. Right after the
		// share call, MainActivity is started.
		ShareParams sp = new ShareParams();
		sp.setText(title + url);
		sp.setImageUrl(imageUrl);
		sp.setText(content);
		Platform weibo = ShareSDK.getPlatform(TencentWeibo.NAME);
		weibo.setPlatformActionListener(paListener); // 设置分享事件回调
		// 执行分享
		weibo.share(sp);

		Intent intent = new Intent();
		intent.setClass(context, MainActivity.class);
		context.startActivity(intent);
		weibo.isValid();
	}

	/**
	 * `arg1` carries the outcome of a share: 1 for complete, 2 for error, 3 for cancel. The
	 * callbacks show toasts only for 2 and 3, so a completed share is silent.
	 */
	private static final int MSG_TOAST = 1;
	private static final int MSG_ACTION_CCALLBACK = 2;
	private static final int MSG_CANCEL_NOTIFY = 3;

	/**
	 * One shared instance (`paListener`) is set on every platform used by the `share*` methods.
	 */
	public class PaListener implements PlatformActionListener { // 分享回调

		@Override
		public void onCancel(Platform arg0, int arg1) {
			// 分享取消的时候回调
			Message msg = new Message();
			msg.what = MSG_ACTION_CCALLBACK;
			msg.arg1 = MSG_CANCEL_NOTIFY;
			msg.arg2 = arg1;
			msg.obj = arg0;

			// UIHandler hands the message to this callback on the UI thread, where Toast can be
			// shown. Returning false means the message is not reported as handled.
			UIHandler.sendMessage(msg, new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					switch (msg.arg1) {
					case 2:
						Toast.makeText(context, "分享失败", 10000).show();
						break;
					case MSG_CANCEL_NOTIFY:
						Toast.makeText(context, "分享取消", 10000).show();
						break;
					}
					return false;
				}
			});
		}

		@Override
		public void onComplete(Platform arg0, int arg1,
				HashMap<String, Object> arg2) {
			Message msg = new Message();
			msg.what = MSG_ACTION_CCALLBACK;
			msg.arg1 = 1;
			msg.arg2 = arg1;
			msg.obj = arg0;

			UIHandler.sendMessage(msg, new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					switch (msg.arg1) {
					case 2:
						Toast.makeText(context, "分享失败", 10000).show();
						break;
					case MSG_CANCEL_NOTIFY:
						Toast.makeText(context, "分享取消", 10000).show();
						break;
					}
					return false;
				}
			});
		}

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) { // 分享错误的时候回调
			arg2.printStackTrace();
			
			Message msg = new Message();
			msg.what = MSG_ACTION_CCALLBACK;
			msg.arg1 = 2;
			msg.arg2 = arg1;
			msg.obj = arg2;

			UIHandler.sendMessage(msg, new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					switch (msg.arg1) {
					case 2:
						Toast.makeText(context, "分享失败", 10000).show();
						break;
					case MSG_CANCEL_NOTIFY:
						Toast.makeText(context, "分享取消", 10000).show();
						break;
					}
					return false;
				}
			});
		}

	}

	PaListener paListener = new PaListener();

	/**
	 * Adds one to the comment count of the row built last. It parses the "(n)" text: "(12)" gives
	 * substring(1, 3) = "12" and becomes "(13)". Text in any other form makes `Integer.valueOf`
	 * throw.
	 */
	public class CommentBroadCast extends BroadcastReceiver { // 收到评论的数量，更新评论数量
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("changeCommentCountAdapter".equals(intent.getAction())) { // 有新的评论
				viewHolder.news_item_commentcount.setText("("
						+ (Integer.valueOf(viewHolder.news_item_commentcount
								.getText().toString()
								.substring(1,
										viewHolder.news_item_commentcount
												.getText().toString().length() - 1)) + 1) + ")");
			}
		}
	}

	private List<Object> postList = new ArrayList<Object>();
	boolean isOpenIntent = true;

	/**
	 * Loads one post by id and opens its detail screen with index 10. This is the path a forwarded
	 * post takes to show its original. The shared dialog, shown by the caller, is dismissed only
	 * when the reply's result is "0".
	 */
	public void getPostsInfoById(String postsId, String phonenum) {

		RequestParams params = new RequestParams();
		params.put("postsId", postsId);
		params.put("phonenum",phonenum);
		TwitterRestClient.get("/posts/posts-info!getPostsInfoById.action", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							if (JSONUtils.getResult(response).equals("0")) {
								// The list is cleared and then replaced by whatever
								// `JSONUtils.getOneInvitation` returns; its first element is the
								// post that gets opened.
								postList.clear();
								postList = JSONUtils.getOneInvitation(response,
										postList);
								dialog.dismiss();
								Intent intent = new Intent(context,InvitationInfoActivity.class);
						    	Bundle bundle = new Bundle(); 
						    	bundle.putSerializable("info", (PostInfo)postList.get(0));
						    	bundle.putInt("index", 10); 
					    		intent.putExtras(bundle); 
								context.startActivity(intent);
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
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}
				});
	}
}
