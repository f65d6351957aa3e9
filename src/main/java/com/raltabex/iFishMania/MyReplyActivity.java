/*
 * Lists a user's replies in a pull-to-refresh list. Pages are fetched from the comment-by-user
 * endpoint for the "phonenum" extra or, if that is absent, the stored "username" preference.
 * Pulling down reloads page 1 and replaces the adapter; pulling up asks for the next page and
 * appends it to the existing adapter's list, and a failed request rolls pageNo back. Each row is a
 * nested list from JSONUtils.getMyRevert holding the user's comment and then either the post it
 * answers, or the comment it answers plus a thread shown by ChildAdapter. All rows share
 * mImageLoader and the collapse flag.
 */
package com.raltabex.iFishMania;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raltabex.bean.Comment;
import com.raltabex.bean.Constants;
import com.raltabex.bean.PostsRevert;
import com.raltabex.cache.ImageLoader;
import com.raltabex.net.TwitterRestClient;
import com.raltabex.utils.CloseMe;
import com.raltabex.utils.DialogUtils;
import com.raltabex.utils.JSONUtils;
import com.raltabex.utils.PreferencesUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyReplyActivity extends Activity {

	private LinearLayout ImageView_Linearlayout_Back;
	private TextView tv_myreply;
	private PullToRefreshListView parentListview;
	private ParentAdapter parentAdapter;
	private Dialog loadingDialog;
	/**
	 * Collapse state shared by every row's arrow; true means the next click hides a thread.
	 */
	boolean flag = true;
	/**
	 * 1-based page number sent with each request; only a page-1 response creates a new adapter.
	 */
	private int pageNo = 1;
	private boolean isRefresh = false;
	ImageLoader mImageLoader;
	private String nickname;
	String phonenum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myreply);
		CloseMe.add(this);
		loadingDialog = DialogUtils.requestDialog(MyReplyActivity.this);
		ImageView_Linearlayout_Back = (LinearLayout) findViewById(R.id.ImageView_Linearlayout_Back);
		tv_myreply = (TextView) findViewById(R.id.tv_myreply);
		mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
		if (getIntent().getStringExtra("nickname") != null
				&& !getIntent().getStringExtra("nickname").equals("null")
				&& !getIntent().getStringExtra("nickname").equals("")) {
			nickname = getIntent().getStringExtra("nickname");
			tv_myreply.setText(nickname + "的回复");
		}
		ImageView_Linearlayout_Back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyReplyActivity.this.finish();
				findViewById(R.id.textView_Title_Left)
						.setVisibility(View.GONE);
				MyReplyActivity.this.overridePendingTransition(R.anim.zoomout,
						R.anim.zoomin);
			}
		});
		parentListview = (PullToRefreshListView) findViewById(R.id.parent_lisview);
		// Falls back to the stored "username" preference when no phone number is passed.
		if (getIntent().getStringExtra("phonenum") != null) {
			phonenum = getIntent().getStringExtra("phonenum");
		}
		else {
			phonenum = PreferencesUtils.getString(MyReplyActivity.this, "username");
		}
		// The first load runs with pageNo 1, before the pull listener is attached.
		getMyRevertInfo();
		parentListview
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isRefresh = true;
						pageNo = 1;
						getMyRevertInfo();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isRefresh = true;
						// Incremented before the request so the handler sees pageNo > 1 and
						// appends; onFailure undoes it.
						pageNo++;
						getMyRevertInfo();
					}
				});
	}

	/**
	 * 获取我的回复
	 */
	private void getMyRevertInfo() {
		RequestParams params = new RequestParams();
		params.put("phonenum", phonenum);
		params.put("pageNo", pageNo);
		params.put("size", Constants.SIZE);
		TwitterRestClient.get("/posts/posts-comment!getCommentByUser.action",
				params, new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// Shown for every request, including pulls, and dismissed on both success
						// and failure.
						loadingDialog.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						// Called before parsing, so the pull indicator resets even when the result
						// is not "0" or parsing throws.
						parentListview.onRefreshComplete();
						try {
							// A result of "0" marks success; any other result leaves the list as
							// it is.
							if (JSONUtils.getResult(response).equals("0")) {
								List<List<List<Object>>> parentList = JSONUtils.getMyRevert(response);
								if (pageNo == 1) {
									parentAdapter = new ParentAdapter(
											MyReplyActivity.this, parentList);
									parentListview.setAdapter(parentAdapter);
								} else {
									// Appends to the adapter's own list, so this needs an earlier
									// page-1 load to have created parentAdapter.
									parentAdapter.list.addAll(parentList);
									parentAdapter.notifyDataSetChanged();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						parentListview.onRefreshComplete();
						// The page that failed is asked for again by the next pull-up.
						if (pageNo > 1) pageNo--;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// The JSON variant goes through the string variant, so dismissal, refresh
						// completion and the page rollback happen in one place; a null
						// errorResponse becomes the text "null".
						onFailure(statusCode, headers, String.valueOf(errorResponse),
								throwable);
					}

				});
	}

	/**
	 * Each item is one reply, and item.get(0).get(0) is the user's Comment. If there are more than
	 * two sublists, item.get(1).get(0) is the Comment being answered and item.get(2) is the thread
	 * for ChildAdapter. Otherwise item.get(1).get(0) is the PostsRevert that was replied to.
	 */
	class ParentAdapter extends BaseAdapter {
		/**
		 * Holder of the row being bound. It is reassigned on every getView call, so the click
		 * listener below captures a final copy.
		 */
		ViewHolder vh;
		private Context context;
		private List<List<List<Object>>> list;

		public ParentAdapter(Context context, List<List<List<Object>>> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.myreply_item, null);
				vh.arrowImgView = (ImageView) convertView
						.findViewById(R.id.arrow_icon);
				vh.imgView = (ImageView) convertView.findViewById(R.id.icon);
				vh.titleTw = (TextView) convertView.findViewById(R.id.titleTw);
				vh.titleTimeTw = (TextView) convertView
						.findViewById(R.id.title_time);
				vh.nameTw = (TextView) convertView.findViewById(R.id.name);
				vh.contentTw = (TextView) convertView
						.findViewById(R.id.content_tw);
				vh.otherTimeTw = (TextView) convertView
						.findViewById(R.id.other_time);
				vh.iconImgView = (ImageView) convertView
						.findViewById(R.id.icon);
				vh.childListview = (ListView) convertView
						.findViewById(R.id.child_lisview);
				vh.layout_childView = (LinearLayout) convertView
						.findViewById(R.id.layout_childView);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			Comment comment = (Comment) list.get(position).get(0).get(0);
			String nickname = comment.getNickname();
			String c = comment.getComment();
			// A Comment whose parent flag is "Y" answers another comment, so the text is prefixed
			// with "回复" and the parent's nickname.
			if (comment.getParent().equals("Y")) {
				c = "回复" + comment.getParentNickname() + "："
						+ comment.getComment();
			}
			vh.titleTw.setText(c);
			vh.titleTimeTw.setText(comment.getCreateTime());
			List<List<Object>> l = list.get(position);
			// A row with three sublists shows the answered comment and its thread. A row with two
			// shows the post and hides the thread and the arrow.
			if (l.size() > 2) {
				vh.childListview.setVisibility(View.VISIBLE);
				vh.arrowImgView.setVisibility(View.VISIBLE);
				Comment comment1 = (Comment) list.get(position).get(1).get(0);
				String c1 = comment1.getComment();
				if (comment1.getParent().equals("Y")) {
					// When the answered comment was addressed to this row's author, the text reads
					// "回复您：" instead of naming them.
					if (comment1.getParentNickname().equals(nickname)) {
						c1 = "回复您：" + comment1.getComment();
					} else {
						c1 = "回复" + comment1.getParentNickname() + "："
								+ comment1.getComment();
					}
				}
				vh.nameTw.setText(comment1.getNickname());
				vh.contentTw.setText(c1);
				vh.otherTimeTw.setText(comment1.getCreateTime());
				// children记录的Comment或PostsRevert
				List<Object> children = list.get(position).get(2);
				// A new ChildAdapter is made on each bind. It gets the author's nickname so thread
				// entries can use the same "回复您：" wording.
				ChildAdapter childAdapter = new ChildAdapter(context,
						children, nickname);
				vh.childListview.setAdapter(childAdapter);
			} else {
				vh.childListview.setVisibility(View.GONE);
				PostsRevert postsRevert = (PostsRevert) list.get(position)
						.get(1).get(0);
				vh.nameTw.setText(postsRevert.getPostsUser());
				vh.contentTw.setText(postsRevert.getPostsContent());
				vh.otherTimeTw.setText(postsRevert.getCreateTime());
				vh.arrowImgView.setVisibility(View.GONE);
				// Avatar URLs are the server root plus "message/" plus the stored file name.
				mImageLoader.loadImage(TwitterRestClient.getRootUrl() + "message/"+postsRevert.getUserPic(), vh.iconImgView, true);
				if (!"null".equals(postsRevert.getUserPic()) && !"".equals(postsRevert.getUserPic())) {
					mImageLoader.loadImage(TwitterRestClient.getRootUrl() + "message/"+ postsRevert.getUserPic(), vh.imgView, true);
				}
				else {
					vh.iconImgView.setImageResource(R.drawable.userpic_register);
				}

			}

			// The user's own picture goes into imgView; a "null" or empty file name sets the
			// default drawable in iconImgView instead.
			if (!"null".equals(comment.getUserPic())
					&& !"".equals(comment.getUserPic())) {
				mImageLoader.loadImage(TwitterRestClient.getRootUrl() + "message/"
						+ comment.getUserPic(), vh.imgView, true);
			} else {
				vh.iconImgView
						.setImageResource(R.drawable.userpic_register);
			}

			// 点击时只展开或收起本行
			final ViewHolder holder = vh;
			// The listener uses holder, captured for this bind, so it acts on this row's views and
			// not on whatever vh points to later.
			vh.arrowImgView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// flag is shared by all rows and starts true, so the first click on any arrow
					// hides that row's thread and shows the closed icon.
					if (flag) {
						holder.layout_childView.setVisibility(View.GONE);
						flag = false;
						holder.arrowImgView
								.setBackgroundResource(R.drawable.expander_close_holo_light);
					} else {
						holder.layout_childView.setVisibility(View.VISIBLE);
						flag = true;
						holder.arrowImgView
								.setBackgroundResource(R.drawable.expander_open_holo_light);
					}
				}

			});
			return convertView;
		}

		class ViewHolder {
			ListView childListview;
			ImageView arrowImgView;
			ImageView imgView;
			TextView titleTw;
			TextView titleTimeTw;
			TextView nameTw;
			TextView contentTw;
			TextView otherTimeTw;
			ImageView iconImgView;
			LinearLayout layout_childView;
		}
	}

	/**
	 * Renders one reply thread. The code expects the replies first, then the comment that started
	 * the thread, then the post as the last entry.
	 */
	class ChildAdapter extends BaseAdapter {
		private Context context;
		private List<Object> list;
		private String nickname;

		public ChildAdapter(Context context, List<Object> list, String nickname) {
			this.context = context;
			this.list = list;
			this.nickname = nickname;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.my_other_reply, null);
				vh.contentTw = (TextView) convertView
						.findViewById(R.id.content_tw);
				vh.nameTw = (TextView) convertView.findViewById(R.id.name);
				vh.iconImgView = (ImageView) convertView
						.findViewById(R.id.icon);
				vh.timeTw = (TextView) convertView
						.findViewById(R.id.other_time);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// 最后一个位置,显示帖子
			if (list.size() - 1 == position) {
				// With four entries, position 3 is the post, position 2 is the comment labelled
				// "评论：", and positions 0 and 1 are replies; a one-entry list shows only the post.
				PostsRevert postsRevert = (PostsRevert) list.get(position);
				vh.contentTw.setText(postsRevert.getPostsContent());
				vh.nameTw.setText(postsRevert.getPostsUser());
				vh.timeTw.setText(postsRevert.getCreateTime());
				mImageLoader.loadImage(TwitterRestClient.getRootUrl() + "message/"
						+ postsRevert.getUserPic(), vh.iconImgView, true);
			}
			// 倒数第二个位置,显示评论
			else if (list.size() - 2 == position) {
				Comment comment = (Comment) list.get(position);
				vh.contentTw.setText("评论：" + comment.getComment());
				vh.nameTw.setText(comment.getNickname());
				vh.timeTw.setText(comment.getCreateTime());
				mImageLoader.loadImage(TwitterRestClient.getRootUrl() + "message/"
						+ comment.getUserPic(), vh.iconImgView, true);
			} else {
				Comment comment = (Comment) list.get(position);
				String c = comment.getComment();
				// Uses the same reply wording as the parent rows: "回复您：" when the answered
				// nickname matches the author passed to the constructor.
				if (comment.getParent().equals("Y")) {
					if (comment.getParentNickname().equals(nickname)) {
						c = "回复您：" + comment.getComment();
					} else {
						c = "回复" + comment.getParentNickname() + "："
								+ comment.getComment();
					}
				}
				vh.contentTw.setText(c);
				vh.nameTw.setText(comment.getNickname());
				vh.timeTw.setText(comment.getCreateTime());
				mImageLoader.loadImage(TwitterRestClient.getRootUrl() + "message/"
						+ comment.getUserPic(), vh.iconImgView, true);
			}
			return convertView;
		}

		class ViewHolder {
			TextView contentTw;
			TextView nameTw;
			ImageView iconImgView;
			TextView timeTw;
		}
	}
}
