/*
 * Shows a pageable, pull-to-refresh list of posts for one phone number, fetched from the server
 * with a "getType" value taken from the fragment arguments. onCreateView registers three broadcast
 * receivers, reads the arguments and starts the first page load. getPostInfo replaces the list
 * contents, while getPostInfoUp appends to them; both share pageNo, listAll, the loading dialog
 * and the adapter that setListView builds. Broadcasts trigger reloads, or a server-side delete
 * that then removes the row locally, and onResume copies comment and praise data back from
 * CommentActivity.postInfo.
 */
package com.raltabex.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raltabex.adapter.InvitationAdapter;
import com.raltabex.base.BaseFragment;
import com.raltabex.bean.Constants;
import com.raltabex.bean.PostInfo;
import com.raltabex.iFishMania.CommentActivity;
import com.raltabex.iFishMania.InvitationInfoActivity;
import com.raltabex.iFishMania.R;
import com.raltabex.net.TwitterRestClient;
import com.raltabex.utils.DialogUtils;
import com.raltabex.utils.JSONUtils;
import com.raltabex.utils.NetUtils;
import com.raltabex.utils.PreferencesUtils;
import com.raltabex.utils.ToastUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.tauth.Tencent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyHomeFragment extends BaseFragment {

	/**
	 * Server "getType" value from the arguments; it also decides whichType and must equal a delete
	 * broadcast's "type" extra for that broadcast to act.
	 */
	private int type;
	/**
	 * Next 1-based page to request; set back to 1 before a full reload and advanced after each
	 * successful load.
	 */
	private int pageNo = 1;
	/**
	 * Rows given to the adapter; onResume and deletePosts cast every entry to PostInfo.
	 */
	List<Object> listAll = new ArrayList<Object>();
	/**
	 * Set by pull gestures so a success handler knows to end the refresh animation; the handler
	 * clears it again.
	 */
	private boolean isRefresh = false;
	private boolean isPage = false;
	private View view;
	private Dialog loadingDialog;
	private PullToRefreshListView pullToRefreshListView;
	private Tencent mTencent;
	private InvitationAdapter adapter;
	/**
	 * Last tapped list-view position, which is one higher than the listAll index.
	 */
	int pos;
	/**
	 * Row position saved by DeleteBroadCast so the asynchronous delete success handler removes
	 * that same row.
	 */
	private int repos;
	/**
	 * Phone number whose posts are loaded; falls back to the stored "username" preference when the
	 * arguments carry none.
	 */
	private String phonenum;
	/**
	 * "index" extra of the hosting activity's intent, or -1 when absent; only forwarded to
	 * InvitationInfoActivity.
	 */
	private int index;
	/**
	 * Adapter mode derived from type: 1 when type is 0, otherwise 0.
	 */
	private int whichType;
	/**
	 * Kept so onDestroyView can unregister exactly the receivers registered here in onCreateView.
	 */
	private BroadcastReceiver[] receivers;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; this root view is also handed to every InvitationAdapter.
		view = inflater.inflate(R.layout.fragment_myhome, null);
		DeleteBroadCast deleteBroadCast = new DeleteBroadCast();
		IntentFilter deleteIntentFilter = new IntentFilter();
		deleteIntentFilter.addAction("deletePost");
		getActivity().registerReceiver(deleteBroadCast, deleteIntentFilter);

		// This receiver and the next one both listen for "refresh", so one such broadcast starts
		// two getPostInfo calls.
		ChangeCommentBroadCast changeCommentBroadCast = new ChangeCommentBroadCast();
		IntentFilter changeCommentFilterr = new IntentFilter();
		changeCommentFilterr.addAction("refresh");
		getActivity().registerReceiver(changeCommentBroadCast,
				changeCommentFilterr);

		DianZanBroadCast dianZanBroadCast = new DianZanBroadCast();
		IntentFilter dianZanFilterr = new IntentFilter();
		dianZanFilterr.addAction("refresh");
		getActivity().registerReceiver(dianZanBroadCast, dianZanFilterr);
		receivers = new BroadcastReceiver[] { deleteBroadCast, changeCommentBroadCast, dianZanBroadCast };

		loadingDialog = DialogUtils.requestDialog(getActivity());
		pullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.myhome_lv);

		// A missing "type" key reads as 0, which selects whichType 1.
		type = getArguments().getInt("type");
		index = getActivity().getIntent().getIntExtra("index", -1);
		phonenum = getArguments().getString("phonenum");
		if (phonenum == null) {
			phonenum = PreferencesUtils.getString(getActivity(), "username");
		}
		if (type == 0) {
			whichType = 1;
		} else {
			whichType = 0;
		}
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
		// The first load runs with pageNo 1, so its success builds the adapter through
		// setListView.
		getPostInfo(type, whichType);
		return view;
	}

	/**
	 * Loads page pageNo and replaces the list on success; state is sent as "getType". The offline
	 * check only shows a toast, and the request is still sent.
	 */
	private void getPostInfo(int state, final int whichType) {
		boolean net = NetUtils.checkNetConnection(getActivity());
		if (!net) {
			ToastUtils.show(getActivity(), "网络不可用");
		}
		if (loadingDialog == null) {
			loadingDialog = DialogUtils.requestDialog(getActivity());
			loadingDialog.show();
		} else {
			loadingDialog.show();
		}
		RequestParams params = new RequestParams();
		// Captured so the next page is derived from the page this request asked for, not from
		// pageNo when the response arrives.
		final int page = pageNo;
		params.put("pageNo", pageNo);
		params.put("size", Constants.SIZE);
		params.put("phonenum", phonenum);
		params.put("getType", state);
		TwitterRestClient.get(
				"/posts/posts-info!getPostsInfoByType.action", params,
				new JsonHttpResponseHandler() {

					// Failure with a text body: hides the dialog, shows the body in a toast and
					// ends any pull animation.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);

						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						ToastUtils.show(getActivity(),
								"获取主页信息失败:" + responseString);
						pullToRefreshListView.onRefreshComplete();
					}

					// Failure with a JSON body: hides the dialog and ends the pull animation, with
					// no toast.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);

						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						pullToRefreshListView.onRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);

						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						// Emptied before parsing, so this path replaces rows instead of appending
						// them.
						listAll.clear();
						// Only gesture-started loads end the pull animation; the first load and
						// broadcast reloads leave isRefresh false.
						if (isRefresh || isPage) {
							pullToRefreshListView.onRefreshComplete();
							isRefresh = false;
						}
						try {
							// Only result "0" fills the list; any other result leaves listAll
							// empty and pageNo unchanged, with no message.
							if (JSONUtils.getResult(response).equals("0")) {

								listAll = JSONUtils.getInvitation(response,
										listAll);
								// On page 1 a new adapter is built over listAll; on later pages
								// the existing adapter is only notified.
								if (pageNo == 1) {
									setListView(listAll, whichType);
								} else {
									adapter.notifyDataSetChanged();
								}
								pageNo = page + 1;// "refresh" 有两个接收者, 两次第1页加载后仍从第2页续加载
							}
						} catch (Exception e) {
							e.printStackTrace();

							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							ToastUtils.show(getActivity(),
									"获取主页信息异常:" + e.toString());
						}

					}
				});
	}

	/**
	 * Pull-up variant: it sends the same request but does not clear listAll, so the parsed rows
	 * are appended, and it increments pageNo from its current value.
	 */
	private void getPostInfoUp(int state, final int whichType) {
		boolean net = NetUtils.checkNetConnection(getActivity());
		if (!net) {
			ToastUtils.show(getActivity(), "网络不可用");
		}
		if (loadingDialog == null) {
			loadingDialog = DialogUtils.requestDialog(getActivity());
			loadingDialog.show();
		} else {
			loadingDialog.show();
		}
		RequestParams params = new RequestParams();
		params.put("pageNo", pageNo);
		params.put("size", Constants.SIZE);
		params.put("phonenum", phonenum);
		params.put("getType", state);
		TwitterRestClient.get(
				"/posts/posts-info!getPostsInfoByType.action", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						System.out.println(responseString);

						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						ToastUtils.show(getActivity(),
								"获取主页信息失败:" + responseString);
						pullToRefreshListView.onRefreshComplete();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);

						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						pullToRefreshListView.onRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						if (isRefresh || isPage) {
							pullToRefreshListView.onRefreshComplete();
							isRefresh = false;
						}
						try {
							if (JSONUtils.getResult(response).equals("0")) {
								listAll = JSONUtils.getInvitation(response,
										listAll);
								if (pageNo == 1) {
									setListView(listAll, whichType);
								} else {
									adapter.notifyDataSetChanged();
								}
								// For example, after page 1 has loaded pageNo is 2; a pull-up
								// requests page 2 and leaves pageNo at 3.
								pageNo++;
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							ToastUtils.show(getActivity(),
									"获取主页信息异常:" + e.toString());
						}

					}
				});
	}

	/**
	 * Builds a new adapter over list with no-click mode and the "myHomeFlag" marker, then installs
	 * the click and refresh listeners; this runs on every page-1 success and replaces the previous
	 * adapter.
	 */
	private void setListView(final List<Object> list, final int whichType) {
		adapter = new InvitationAdapter(getActivity(), list, view, whichType,
				"全部", mTencent, "");
		adapter.setNoClick(true);
		adapter.myHomeFlag="myHomeFlag";
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				pos = position;
				Intent i = new Intent(getActivity(), InvitationInfoActivity.class);// 跳转
				Bundle bundle = new Bundle();
				// List-view positions are one higher than list indexes, so tapping the first post
				// gives position 1 and index 0; the raw position is passed on as "position".
				bundle.putSerializable("info", (Serializable) list.get(position - 1));
				bundle.putInt("index", index);
				bundle.putInt("position", position);
				bundle.putInt("type", type);
				bundle.putString("myHomeFlag", "myHomeFlag");
				bundle.putBoolean("isTranzmit", true);
				i.putExtras(bundle);
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.zoomout,
						R.anim.zoomin);
			}
		});

		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down restarts from page 1 with a new list, so the success path
						// rebuilds the adapter.
						isRefresh = true;
						pageNo = 1;
						listAll = new ArrayList<Object>();
						getPostInfo(type,whichType);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up loads the page held in pageNo and appends it; isRefresh makes
						// the success handler end the pull animation.
						isRefresh = true;
						getPostInfoUp(type,whichType);
					}
				});
	}

	/**
	 * Does nothing; loading starts in onCreateView.
	 */
	@Override
	protected void lazyLoad() {

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Relies on receivers having been filled by onCreateView; otherwise the loop throws on a
		// null array.
		for (BroadcastReceiver receiver : receivers) {
			getActivity().unregisterReceiver(receiver);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// CommentActivity.postInfo is a static hand-off: the matching row receives its comment
		// count, praise state and praise count, the adapter redraws, and the field is cleared so
		// the update applies once. If no row id matches, the field stays set.
		if (CommentActivity.postInfo != null) {
			if (listAll != null) {
				for (int i = 0; i < listAll.size(); i++) {
					PostInfo pi = (PostInfo) listAll.get(i);
					if (pi.getId().equals(CommentActivity.postInfo.getId())) {
						pi.setCommentCount(CommentActivity.postInfo
								.getCommentCount());
						pi.setPostsPraise(CommentActivity.postInfo
								.getPostsPraise());
						pi.setPraiseCount(CommentActivity.postInfo
								.getPraiseCount());
						adapter.notifyDataSetChanged();
						CommentActivity.postInfo = null;
						return;
					}
				}
			}
		}
	}

	/**
	 * On "refresh", reloads from page 1 with a new list, so getPostInfo rebuilds the adapter.
	 */
	public class ChangeCommentBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if ("refresh".equals(action)) {
					pageNo = 1;
					listAll = new ArrayList<Object>();
					getPostInfo(type,whichType);
				}
			}

		}

	}

	/**
	 * On "refresh", reloads at the current pageNo without resetting it; getPostInfo still clears
	 * listAll before parsing.
	 */
	public class DianZanBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if ("refresh".equals(action)) {
					getPostInfo(type,whichType);
				}
			}

		}

	}

	/**
	 * Ignored until the list view exists; otherwise deletes the post at the "back" position when
	 * the broadcast's "type" equals this fragment's type.
	 */
	public class DeleteBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (pullToRefreshListView == null)
				return;
			String action = intent.getAction();
			if ("deletePost".equals(action)
					&& intent.getIntExtra("type", -1) == type) {
				int postion = intent.getIntExtra("back", -1);
				repos = postion;
				deletePosts(postion);
			}
		}

	}

	/**
	 * Sends a delete for the post at position - 1. position is a list-view position, so 1 means
	 * listAll index 0. On result "0", removes that row and shows listAll through a new adapter.
	 */
	public void deletePosts(int position) {
		RequestParams params = new RequestParams();
		params.put("postsId", ((PostInfo) listAll.get(position - 1)).getId());

		TwitterRestClient.get(
				"posts/posts-info!deletePosts.action", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);

						// Any result other than "0" shows the server's "resultMsg" and keeps the
						// row.
						if (!"0".equals(response.optString("result"))) {
							ToastUtils.show(getActivity(), response.optString("resultMsg"));
							return;
						}
						ToastUtils.show(getActivity(), "删除成功");
						// Uses repos, which DeleteBroadCast set just before calling deletePosts,
						// with the same one-position offset.
						listAll.remove(repos - 1);
						// Unlike setListView, this adapter is not put in no-click mode; the click
						// and refresh listeners installed earlier stay on the list view.
						adapter = new InvitationAdapter(
								getActivity(), listAll,
								view, whichType, "全部", mTencent, "");
						adapter.myHomeFlag="myHomeFlag";
						pullToRefreshListView.setAdapter(adapter);
						adapter.notifyDataSetChanged();

					}

					// On a text failure nothing is shown, and the row stays in the list.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

				});

	}
}
