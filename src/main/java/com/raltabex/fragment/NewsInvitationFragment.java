/*
 * Shows a pull-to-refresh list of posts for the fish name passed in the fragment arguments. Pages
 * come from the posts-info endpoint, and the local CachePostsHelper store is used when offline.
 * Every fetch ends either in setListView, which binds a new adapter over listAll for page 1, or in
 * notifyDataSetChanged for later pages. That makes listAll the one list that the adapter, item
 * clicks, delete, praise and share handlers all read and change. Receivers registered in
 * onCreateView drive reloads and deletes, and onDestroyView unregisters them together. onResume
 * and onActivityResult copy comment, praise and attention changes from the detail screens back
 * into listAll.
 */
package com.raltabex.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raltabex.adapter.InvitationAdapter;
import com.raltabex.base.BaseFragment;
import com.raltabex.bean.CachePostInfoHandler;
import com.raltabex.bean.Constants;
import com.raltabex.bean.FishMethodHander;
import com.raltabex.bean.LoginInfo;
import com.raltabex.bean.PostInfo;
import com.raltabex.db.CachePostsHelper;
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

public class NewsInvitationFragment extends BaseFragment {
	private View rootView;
	private PullToRefreshListView lv_invitation;
	private Activity activity;
	InvitationAdapter adapter;
	private Context context;
	private LoginInfo loginInfo;
	private String fishName;
	private String lastItemId="";
	private boolean isRefresh=false;
	private boolean isPage=false;
	/**
	 * One-based page number sent to the server. Page 1 rebinds the list through setListView, while
	 * higher pages only notify the existing adapter.
	 */
	private int pageNo=1;
	boolean isBack=false;
	/**
	 * Every element is cast to PostInfo wherever it is read. The field is reassigned on pull-down,
	 * by JSONUtils.getInvitation's return value and by getReClearPostsInfo, so anything holding
	 * the old reference stops seeing updates.
	 */
	private List<Object>listAll=new ArrayList<>();
	private String createTime=null;
	/**
	 * Starts true, so an offline first load reads the cache. A pull-down sets it false, and from
	 * then on getPostsInfo always takes the network branch.
	 */
	private boolean isPullDown=true;
	private List<Object>dataList=null;
	private String TAG="NewsInvitationFragment";
	private boolean isSendingPost=true;
	private boolean isDelete=true;
	/**
	 * Set only by initLayoutFile, as pixel sizes of the default display.
	 */
	int mSeceenHeight;
	int mScreenWidth;
	private Dialog loadingDialog;
	public static final int RE=1;
	/**
	 * Index into listAll of the post awaiting delete confirmation. deleteHandler or
	 * DeletePostAdapter writes it before showing the dialog, and the dialog's OK handler reads it.
	 */
	private int position;
	private Handler deleteHandler;
	/**
	 * True while no delete confirm dialog from DeletePostAdapter is open. It is cleared when the
	 * dialog is shown and set again in its dismiss listener, so repeated broadcasts open only one
	 * dialog.
	 */
	private boolean deleteCount=true;
	Handler mHandler;
	private DeletePostAdapter deletePostAdapter;
	String creatTime;
	CachePostsHelper cachePostsHelper;
	private InvitationAdapter invitationAdapter;
	// 腾讯分享
	Tencent mTencent;
	// 本页视图注册的广播, 视图销毁时注销
	private List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();
	
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// adapter stays null until the first setListView, so this and the other lifecycle hooks
		// only refresh a list that has already been bound.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// 设置评论个数
		if (CommentActivity.postInfo != null) {
			// Finds the post whose id matches the static CommentActivity.postInfo and copies its
			// comment count. It then nulls the static so the update is applied once, and break
			// stops at the first match.
			if (listAll != null) {
				for (int i = 0; i < listAll.size(); i++) {
					PostInfo pi = (PostInfo) listAll.get(i);
					if (pi.getId().equals(CommentActivity.postInfo.getId())) {
						pi.setCommentCount(CommentActivity.postInfo
								.getCommentCount());
						CommentActivity.postInfo = null;
						break;
					}
				}
			}
		}
		//获取点赞信息
		if (InvitationInfoActivity.post != null) {
			// Same pattern for praise: the praise flag and count are copied from the static
			// InvitationInfoActivity.post, which is then cleared.
			if (listAll != null) {
				for (int i = 0; i < listAll.size(); i++) {
					PostInfo pi = (PostInfo) listAll.get(i);
					if (pi.getId().equals(InvitationInfoActivity.post.getId())) {
						pi.setPostsPraise(InvitationInfoActivity.post.getPostsPraise());
						pi.setPraiseCount(InvitationInfoActivity.post.getPraiseCount());
						InvitationInfoActivity.post =null;
						break;
					}
				}
			}
		}
		
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		
		// Only for this one fish name, and only once a list is bound, resuming resets to page 1
		// and reloads through getClearPostsInfo, which replaces the list contents.
		if ("淡路".equals(fishName) && adapter != null && fishName != null) {
			pageNo = 1;
			getClearPostsInfo(fishName);
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle=getArguments();
		// Missing arguments leave fishName as an empty string rather than null, which the
		// wayName.equals calls in the fetch methods depend on.
		fishName=bundle!=null?bundle.getString("fishName"):"";
		loadingDialog=DialogUtils.requestDialog(getActivity());
		//实例化
		mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", getActivity());
		// Handed to every InvitationAdapter built by setListView. A message's obj must be a Bundle
		// carrying postPosition and creatTime; these go into shared fields that the confirm dialog
		// uses to delete the cached row by creation time and the list entry by index.
		deleteHandler=new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle bundle=(Bundle) msg.obj;
				position=bundle.getInt("postPosition", -1);
				creatTime=bundle.getString("creatTime");
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle("您确定要删除吗？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cachePostsHelper=new CachePostsHelper(activity);
						cachePostsHelper.deleteOneCachePostInfo(creatTime);
						listAll.remove(position);
						adapter.notifyDataSetChanged();
						dialog.cancel();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				builder.create();
				builder.show();
			}
		};
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_news_invitation,
				container, false);
		// Kept because the delete confirm handlers build CachePostsHelper from this activity
		// reference.
		activity = getActivity();
		
		deletePostAdapter=new DeletePostAdapter();
		// Every receiver goes through register so that onDestroyView can unregister the same set.
		// Registering here ties their lifetime to the view rather than to the fragment.
		IntentFilter filter=new IntentFilter("NewsInvitationFragment");
		register(new NewsInvitationBroadCast(), filter);
		
		IntentFilter filterNews=new IntentFilter("NewsInvitation");
		register(new NewsBroadCastReceiver(), filterNews);
		
		// 删除
		IntentFilter filterPost = new IntentFilter("POSTDELETE");
		register(new PostBroadCast(), filterPost);
		
		// 腾讯分享
		IntentFilter filterSharePost = new IntentFilter("SharePostBroadCast");
		register(new SharePostBroadCast(), filterSharePost);
		
		// 删除动态信息
		IntentFilter filterPostAdapter=new IntentFilter("clickDeletePosts");
		register(deletePostAdapter, filterPostAdapter);
		
		// 广播
		IntentFilter notifyLoadFilter = new IntentFilter("notifyLoadData");
		register(new LoadDataBroadCast(), notifyLoadFilter);
		
		// 接受发帖成功广播
		IntentFilter notify = new IntentFilter("SendPostSuccessBroadCastReceiver");
		register(new SendPostSuccessBroadCastReceiver(), notify);
		
		// 接受点赞广播
		IntentFilter dianZanFilter = new IntentFilter("dianzan");
		register(new DianZanBroadCastReceiver(), dianZanFilter);
		
		// 接受删除帖子的广播
		IntentFilter inFilter=new IntentFilter();
		inFilter.addAction("NewstionBroadCast");
		register(new NewstionBroadCast(), inFilter);

		// 删除本地数据
		IntentFilter infilter=new IntentFilter();
		infilter.addAction("intentfi");
		register(new DeleteDataBase(), infilter);

		
		pageNo=1;
		lv_invitation=(PullToRefreshListView) rootView.findViewById(R.id.lv_invitation);
		lv_invitation.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down switches off the offline-cache path for later loads and starts a
				// fresh listAll, which page 1 then fills and binds.
				isPullDown = false;
				isRefresh = true;
				pageNo = 1;
				listAll = new ArrayList<Object>();
				getPostsInfo(fishName);
			}
			
			
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isRefresh=true;
				// A pull-up advances the page. getPostsInfo then merges the response into listAll
				// and only notifies the current adapter.
				pageNo++;
				getPostsInfo(fishName);
			}
		});
		
		lv_invitation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent i=new Intent(getActivity(), InvitationInfoActivity.class);
				Bundle bundle=new Bundle();
				// The pull-to-refresh list reports positions one above the listAll index. For
				// example, tapping the first post gives position 1 and reads listAll.get(0).
				bundle.putSerializable("info", (Serializable)listAll.get(position-1));
				// A post not marked published (isPostSuccess other than 1) opens the detail screen
				// with index 10. A published post whose phone number equals the stored username
				// gets index 11 plus its click position. All other posts get index 10.
				if (((PostInfo)listAll.get(position-1)).isPostSuccess()!=1) {
					bundle.putInt("index", 10);
					bundle.putInt("postsInfoById", 1);
					bundle.putBoolean("isTranzmit", true);
				}else{
					//自己的帖子返回码为11
					if(PreferencesUtils.getString(getActivity(), "username")!=null&&PreferencesUtils.getString(getActivity(), "username").equals(((PostInfo)listAll.get(position-1)).getPhonenum())){
						bundle.putInt("index", 11);
						bundle.putInt("position", position);
						bundle.putInt("postsInfoById", 1);
						bundle.putBoolean("isTranzmit", true);
					}else{
						bundle.putInt("index", 10);
						bundle.putInt("postsInfoById", 1);
						bundle.putBoolean("isTranzmit", true);
					}
				}
				i.putExtras(bundle);
				// Request code 0 is the one onActivityResult matches when copying changes back
				// into the list.
				startActivityForResult(i, 0);
				getActivity().overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
			}
		});
		getPostsInfo(fishName);
		return rootView;
	}
	
	//自定义网络请求
	private void getPostsInfo(String wayName) {
		// Offline, and only while isPullDown is still true, the list comes from the cache.
		// Otherwise the server is queried with the current pageNo.
		boolean net=NetUtils.checkNetConnection(getActivity());
		if (!net&&isPullDown) {
			//查询缓存
			cachePostsHelper=new CachePostsHelper(getActivity());
			// A logged-out user just gets the current listAll bound again.
			if (PreferencesUtils.getBoolean(getActivity(), "isLogin")==false) {
				setListView(listAll);
			}else{
				// The cache is read only when fishName matches an entry in FishMethodHander.list.
				// Rows with ispostsuccess 1 become the list, and rows with 2 are the unsent posts.
				for (int i = 0; i < FishMethodHander.list.size(); i++) {
					if (FishMethodHander.list.get(i).getFishName().equals(fishName)) {
						listAll=cachePostsHelper.getCacheFailurePostInfo("ispostsuccess", "1");
						List<Object>objList =null;
						objList=cachePostsHelper.getCacheFailurePostInfo("ispostsuccess", "2");
						if (objList!=null&&objList.size()>0) {
							// Unsent posts are shown only when the first one belongs to the stored
							// username. Each is inserted at index 0, so they end up above the
							// published posts in reverse cache order.
							if ((PreferencesUtils.getString(getActivity(), "username")).equals((((PostInfo)objList.get(0)).getPhonenum()))) {
								for (int j = 0; j < objList.size(); j++) {
									listAll.add(0, objList.get(j));
								}
							}
						}
						setListView(listAll);
					}
				}
			}
		}else{
			loadingDialog.show();
			RequestParams params=new RequestParams();
			params.put("phonenum", PreferencesUtils.getString(getActivity(), "username"));
			params.put("postType", 0);
			// The 全部 name is sent as an empty fishWayName; any other name is passed through
			// unchanged.
			params.put("fishWayName", wayName.equals("全部")?"":wayName);
			params.put("size", Constants.SIZE);
			params.put("pageNo", pageNo);
			PreferencesUtils.putString(getActivity(), "phonenum", PreferencesUtils.getString(getActivity(), "username"));
			PreferencesUtils.putInt(getActivity(), "postType", 0);
			TwitterRestClient.get("/posts/posts-info!getPostsInfo.action", params, new JsonHttpResponseHandler(){
				public void onFailure(int statusCode,
						org.apache.http.Header[] headers, Throwable throwable,
						org.json.JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					lv_invitation.onRefreshComplete();
					loadingDialog.dismiss();
				};

				public void onSuccess(int statusCode,
						Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					lv_invitation.onRefreshComplete();
					try {
						// Only a result of 0 changes the list. Any other result, or an exception
						// while parsing, leaves listAll as it was, and the loading dialog is still
						// dismissed after the try block.
						if(JSONUtils.getResult(response).equals("0")){//云端数据
							if (pageNo == 1) {
								// 第一页换掉整个列表: 同时发出的第一页请求(换页重建, 发帖广播, 转发后刷新)不会叠加
								listAll.clear();
							}
							listAll = JSONUtils.getInvitation(response, listAll);
							// Only the 全部 list rewrites the cache. All success rows are deleted,
							// then every published post now in listAll is saved, covering every
							// page loaded so far and skipping unsent posts merged in earlier.
							if ("全部".equals(fishName)) {
								cachePostsHelper = new CachePostsHelper(getActivity());
								//删除成功的数据信息
								cachePostsHelper.deleteCacheSuccessPostInfo();
								//缓存成功的数据信息(前页加到集合里的未发布成功的信息不再缓存)
								List<Object> successPostList = new ArrayList<Object>();
								for (Object post : listAll) {
									if (((PostInfo) post).isPostSuccess() == 1) {
										successPostList.add(post);
									}
								}
								cachePostsHelper.saveCachePostInfo(successPostList);
								//判断是否登陆帐号  判断登陆后是否有未上传成功的信息(只在第一页加入)
								if (PreferencesUtils.getBoolean(getActivity(), "isLogin") && pageNo == 1) {
									//查询缓存的未发布成功的数据信息
									List<Object>failurePostList=cachePostsHelper.getCacheFailurePostInfo("ispostsuccess","2");
									if (failurePostList!=null&&failurePostList.size()>0) {
										if (PreferencesUtils.getString(getActivity(), "username").equals((((PostInfo)failurePostList.get(0)).getPhonenum()))) {
											//将已存在未发布成功的信息添加到集合中
											for (int i = 0; i < failurePostList.size(); i++) {
												listAll.add(0,failurePostList.get(i));
											}
										} 
									}
								}
							}
							// Page 1 binds a new adapter, because listAll may now be a different
							// object. Later pages only notify the adapter already set.
							if (pageNo==1) {
								setListView(listAll);
							}else{
								adapter.notifyDataSetChanged();
							}
							
							// After each successful load, showLoginInfo refreshes the cached level
							// name and nickname.
							showLoginInfo();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					loadingDialog.dismiss();
				}
			});
		}
	}
	
	/**
	 * 切换动态，手动刷新
	 * @param wayName
	 */
	private void getClearPostsInfo(String wayName) {
		// Offline, this reads the cache but leaves listAll and the list view as they are.
		boolean net = NetUtils.checkNetConnection(getActivity());
		if (!net) {
			cachePostsHelper = new CachePostsHelper(getActivity());
			cachePostsHelper.getCachePostInfo();
		} else {
			RequestParams params = new RequestParams();
			params.put("phonenum",
					PreferencesUtils.getString(getActivity(), "username"));
			params.put("postType", 0);
			params.put("fishWayName", wayName.equals("全部") ? "" : wayName);
			params.put("size", Constants.SIZE);
			params.put("pageNo", pageNo);
			TwitterRestClient.get("/posts/posts-info!getPostsInfo.action",
					params, new JsonHttpResponseHandler() {

						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString,
									throwable);
						}

						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							try {
								if (JSONUtils.getResult(response).equals("0")) {// 云端数据
									// Clears and refills listAll from the response. When logged in
									// it then prepends the user's unsent cached posts, as
									// getPostsInfo does for page 1, but it never rewrites the
									// cache.
									listAll.clear();
									listAll = JSONUtils.getInvitation(response,
											listAll);
									lv_invitation.onRefreshComplete();
									
									if (PreferencesUtils.getBoolean(getActivity(), "isLogin")) {
										cachePostsHelper = new CachePostsHelper(getActivity());
										// 查询缓存的未发布成功的数据信息
										List<Object> objList = cachePostsHelper.getCacheFailurePostInfo("ispostsuccess", "2");
										if (objList != null && objList.size() > 0) {
											if ((PreferencesUtils.getString(getActivity(), "username")).equals((((PostInfo)objList.get(0)).getPhonenum()))) {
												// 将已存在未发布成功的信息添加到集合中
												for (int i = 0; i < objList.size(); i++) {
													listAll.add(0,objList.get(i));
												}
											}
										}
									}
									
									if (pageNo == 1) {
										setListView(listAll);
									} else {
										adapter.notifyDataSetChanged();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							loadingDialog.dismiss();
						}
					});
		}
	}
	
	/**
	 * 刷新动态
	 * @param wayName
	 */
	private void getFlushPostsInfo(String wayName) {
		boolean net = NetUtils.checkNetConnection(getActivity());
		if (!net) {
			cachePostsHelper = new CachePostsHelper(getActivity());
			cachePostsHelper.getCachePostInfo();
		} else {
			RequestParams params = new RequestParams();
			params.put("phonenum",
					PreferencesUtils.getString(getActivity(), "username"));
			params.put("postType", 0);
			// Unlike the other fetches, fishWayName is sent as the literal 全部 instead of being
			// mapped to empty, and no unsent posts are merged.
			params.put("fishWayName", "全部");
			params.put("size", Constants.SIZE);
			params.put("pageNo", pageNo);
			TwitterRestClient.get("/posts/posts-info!getPostsInfo.action",
					params, new JsonHttpResponseHandler() {

						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString,
									throwable);
						}

						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							try {
								if (JSONUtils.getResult(response).equals("0")) {// 云端数据
									listAll.clear();
									listAll = JSONUtils.getInvitation(response,
											listAll);
									lv_invitation.onRefreshComplete();
									if (pageNo == 1) {
										setListView(listAll);
									} else {
										adapter.notifyDataSetChanged();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							loadingDialog.dismiss();
						}
					});
		}
	}
	
	
	/**
	 * 重新发帖
	 * @param wayName
	 * @param ctx
	 * @param list
	 * @param phonenum
	 * @param loadDialog
	 */
	public void getReClearPostsInfo(String wayName, Context ctx, List<Object>list, String phonenum, Dialog loadDialog) {
		// Works from a Context, list and dialog supplied by the caller instead of this fragment's
		// own activity. The passed list becomes listAll, and the page resets to 1.
		this.context = ctx;
		this.pageNo = 1;
		this.listAll = list;
		this.loadingDialog = loadDialog;
		boolean net = NetUtils.checkNetConnection(context);
		if (!net) {
			CachePostsHelper cachePostsHelper = new CachePostsHelper(context);
			cachePostsHelper.getCachePostInfo();
		} else {
			loadingDialog.show();
			RequestParams params = new RequestParams();
			params.put("phonenum", phonenum);
			params.put("postType", 0);
			params.put("fishWayName", wayName.equals("全部") ? "" : wayName);
			params.put("size", Constants.SIZE);
			params.put("pageNo", pageNo);
			TwitterRestClient.get("/posts/posts-info!getPostsInfo.action",
					params, new JsonHttpResponseHandler() {

						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString,
									throwable);
							loadingDialog.dismiss();
						}

						// The JSON-error overload forwards to the string overload, so both failure
						// paths dismiss the supplied dialog.
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
						}

						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							try {
								if (JSONUtils.getResult(response).equals("0")) {// 云端数据
									listAll = JSONUtils.getInvitation(response,
											listAll);
									//查询缓存离线的数据
									CachePostsHelper cachePostsHelper = new CachePostsHelper(context);
									List<Object>objList =null;
									// Here every unsent cached post is prepended, without the
									// username check the other paths make.
									objList=cachePostsHelper.getCacheFailurePostInfo("ispostsuccess", "2");
									if (objList!=null&&objList.size()>0) {
										for (int j = 0; j < objList.size(); j++) {
											listAll.add(0, objList.get(j));
										}
									}
									setListAllView(listAll);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							loadingDialog.dismiss();
						}
					});
		}
	}

	
	/**
	 * 重新发帖
	 * @param list
	 */
	public void setListAllView(List<Object>list) {
		//设置重新发帖后在　优选中显示
		rootView=LayoutInflater.from(context).inflate(R.layout.fragment_news_invitation, lv_invitation,false);
		lv_invitation = (PullToRefreshListView) rootView.findViewById(R.id.lv_invitation);
		adapter = new InvitationAdapter(context, list, rootView, 0, fishName,mTencent,deleteHandler);
		lv_invitation.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		Intent intent=new Intent();
		intent.setAction("HandleResendResultBroadCast");
		context.sendBroadcast(intent);
	}
	
	/**
	 * 设置数据显示
	 * @param list
	 */
	public void setListView(List<Object>list) {
		// Rebuilds the adapter over the given list. The adapter's notify listener reruns
		// getPostsInfo with whatever pageNo currently holds, so on a later page it fetches that
		// page again.
		adapter = new InvitationAdapter(getActivity(), list, rootView, 0, fishName,mTencent,deleteHandler);
		lv_invitation.setAdapter(adapter);
		adapter.setNotifyListener(new InvitationAdapter.NotifyListener() {
			@Override
			public void notifyAdapter() {
				getPostsInfo(fishName);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			 Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from the detail screen started with request code 0 and finished with
		// RESULT_OK are applied.
		if(requestCode==0&&resultCode==Activity.RESULT_OK){
			PostInfo postInfo=(PostInfo) data.getExtras().getSerializable("info");
			for (int i = 0; i <listAll.size() ; i++) {
				// Attention is copied to every post by the same phone number, so all of that
				// author's posts show one follow state. Praise and comment counts go only to the
				// post with the matching id.
				if(postInfo.getPhonenum().equals(((PostInfo)listAll.get(i)).getPhonenum())){
					((PostInfo)listAll.get(i)).setAttention(postInfo.getAttention());
				}

				if(postInfo.getId().equals(((PostInfo)listAll.get(i)).getId())){
					((PostInfo)listAll.get(i)).setAttention(postInfo.getAttention());
					((PostInfo)listAll.get(i)).setPostsPraise(postInfo.getPostsPraise());
					((PostInfo)listAll.get(i)).setPraiseCount(""+ Integer.valueOf(postInfo.getPraiseCount()));
					((PostInfo)listAll.get(i)).setCommentCount(postInfo.getCommentCount());
				}
			}
			if(adapter!=null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	
	public class NewsInvitationBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context ctx, Intent intent) {
			if(intent.getAction().equals("NewsInvitationFragment")){
				// An empty list ignores the broadcast. Otherwise the back extra (default -1) is
				// passed to deletePosts, which reads listAll at back-1.
				if (listAll==null||listAll.size()<=0) {
					return;
				}
				int postion=intent.getIntExtra("back", -1);
				deletePosts(postion);
			}
		}
	}
	
	
	public class NewstionBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 只有用户正看着的那一页删除（详情页的广播每一页都会收到）
			if("NewstionBroadCast".equals(intent.getAction()) && isVisible){
					if (listAll == null || listAll.size() <= 0) {
						return;
					}
					int postion = intent.getIntExtra("back", -1);
					deletePosts(postion);
			}
		}
	}
	
	
	
	@Override
	protected void lazyLoad() {

	}
	
	/**
	 * Reads the default display's metrics into mScreenWidth and mSeceenHeight in pixels.
	 */
	public void initLayoutFile(Context context) {
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(mDisplayMetrics);
		mScreenWidth = mDisplayMetrics.widthPixels;
		mSeceenHeight = mDisplayMetrics.heightPixels;

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregisters every receiver that register added, then empties the list so a recreated
		// view registers a fresh set without duplicates.
		for (BroadcastReceiver receiver : receivers) {
			getActivity().unregisterReceiver(receiver);
		}
		receivers.clear();
	}

	/**
	 * Records the receiver before registering it with the activity; onDestroyView later
	 * unregisters through that same activity.
	 */
	private void register(BroadcastReceiver receiver, IntentFilter filter) {
		receivers.add(receiver);
		getActivity().registerReceiver(receiver, filter);
	}
	
	/**
	 * Deletes the post at position-1 on the server. When the result is 0 it removes the cached row
	 * and the list entry, then reloads page 1 through getClearPostsInfo, which replaces the list.
	 * Any other result shows the server's resultMsg as a toast.
	 */
	public void deletePosts(int position) {
		final int getPostion = position;
		RequestParams params = new RequestParams();
		params.put("postsId", ((PostInfo)listAll.get(position-1)).getId());
		TwitterRestClient.get("posts/posts-info!deletePosts.action", params, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				
				if (!"0".equals(response.optString("result"))) {
					ToastUtils.show(getActivity(), response.optString("resultMsg"));
					return;
				}
				ToastUtils.show(getActivity(), "删除成功");
				// The cached row is found by this post's createTime before the list entry is
				// removed, because removing first would shift the index to the next post.
				new CachePostsHelper(activity).deleteOneCachePostInfo(((PostInfo)listAll.get(getPostion - 1)).getCreateTime());
				listAll.remove(getPostion - 1);

				pageNo = 1;
				getClearPostsInfo(fishName);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			
		});
	}
	
	/**
	 * Deletes listAll.get(position) on the server, with no offset. It only shows a toast and
	 * leaves the list and the cache unchanged.
	 */
	public void deleteOriginalPosts(int position) {
				RequestParams params = new RequestParams();
				params.put("postsId", ((PostInfo)listAll.get(position)).getId());
				TwitterRestClient.get("posts/posts-info!deletePosts.action",
						params, new JsonHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								super.onSuccess(statusCode, headers, response);
								if (!"0".equals(response.optString("result"))) {
									ToastUtils.show(getActivity(), response.optString("resultMsg"));
									return;
								}
								ToastUtils.show(getActivity(), "删除成功");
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
	
	public class PostBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only while isVisible. The post id is read inside deleteOriginalPosts before the
			// list changes, so the request targets the right post even though listAll is cleared
			// and page 1 refetched right after.
			if (intent.getAction().equals("POSTDELETE") && isVisible) {
				if (listAll == null || listAll.size() <= 0) {
					return;
				}
				int postion = intent.getIntExtra("back", -1);
				deleteOriginalPosts(postion);
				listAll.remove(postion);
				listAll.clear();
				pageNo = 1;
				getPostsInfo(fishName);
			}
		}
	}
	
	
	/**
	 * Fetches user info for the stored username and copies the level name and nickname into the
	 * static CachePostInfoHandler.cacheLogInfo. The loading dialog is dismissed on success, on a
	 * parse exception and on failure.
	 */
	private void showLoginInfo() {
		loadingDialog.show();
		NetUtils.CancleDialog(getActivity(), loadingDialog);
		
		RequestParams params = new RequestParams();
		params.put("phonenum", PreferencesUtils.getString(getActivity(), "username"));
		TwitterRestClient.get("/user/users!getUsersInfo.action", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				
				loadingDialog.dismiss();
				
				try {
					if (JSONUtils.getResult(response).equals("0")) {
						loginInfo = JSONUtils.getLoginInfo(response);
						//更新缓存中的等级
						CachePostInfoHandler.cacheLogInfo.setLevelname(loginInfo.getLevelname());
						//更新缓存中的昵称
						CachePostInfoHandler.cacheLogInfo.setNickname(loginInfo.getNickname());
					}
				} catch (Exception e) {
					e.printStackTrace();
					loadingDialog.dismiss();
					ToastUtils.show(getActivity(), "获取登陆信息异常");
				}
				
				loadingDialog.dismiss();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				loadingDialog.dismiss();
			}
		});
	}
	
	/**
	 * 更新数据
	 */
	public class LoadDataBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("notifyLoadData".equals(intent.getAction())) {
			}
		}
	}
	
	public class DianZanBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("dianzan".equals(intent.getAction())) {
				if (listAll == null || listAll.size() <= 0) {
					return;
				}
				// dianZan 0 marks the post praised (Y) and 1 marks it unpraised (N); any other
				// value changes nothing. Here position indexes listAll directly, with no offset.
				int dianZan = intent.getIntExtra("dianZan", -1);
				int position = intent.getIntExtra("position", -1);
				PostInfo pInfo = (PostInfo) listAll.get(position);
				switch (dianZan) {
				case 0:
					pInfo.setPostsPraise("Y");
					adapter.notifyDataSetChanged();
					break;
				case 1:
					pInfo.setPostsPraise("N");
					adapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}
	
	/**
	 * 删除列表
	 */
	public class DeletePostAdapter extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(adapter!=null){
				if ("clickDeletePosts".equals(intent.getAction())) {
					if(intent==null){
						return;
					}
					// position and creatTime are fields shared with deleteHandler, so the OK
					// handler uses whichever request set them last.
					if(deleteCount){
						position= intent.getIntExtra("postPosition", -1);
						creatTime=intent.getStringExtra("creatTime");
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
						.setTitle("您确定要删除吗？");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								cachePostsHelper=new CachePostsHelper(activity);
								cachePostsHelper.deleteOneCachePostInfo(creatTime);
								listAll.remove(position);
								adapter.notifyDataSetChanged();
								dialog.dismiss();
								dialog.cancel();
							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								deleteCount=true;
							}
						});
						builder.create();
						builder.show();
						deleteCount=false;
					}
				}
			}
		}
	}
	
	
	public class DeleteDataBase extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("intentfi".equals(intent.getAction())) {
				// Removes the cached row keyed by the createTime field through a fresh
				// CachePostsHelper.
				CachePostsHelper cachePostsHelper=new CachePostsHelper(getActivity());
				cachePostsHelper.deleteOneCachePostInfo(createTime);
			
			}
		}
	}
	
	public class NewsBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("NewsInvitation".equals(intent.getAction())) {
				// Reloads only after a first list has been bound. pageNo is reset so
				// getClearPostsInfo rebinds a new adapter instead of notifying.
				if (adapter != null && fishName != null) {
					pageNo = 1;
					getClearPostsInfo(fishName);
				}
			}
		}
	}

	/**
	 * 接受发帖成功广播
	 */
	public class SendPostSuccessBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			if ("SendPostSuccessBroadCastReceiver".equals(intent.getAction())) {
				// A successful new post triggers the same page-1 reload, so it shows up at the top
				// of the current list.
				if (adapter != null && fishName != null) {
					pageNo = 1;
					getClearPostsInfo(fishName);
				}
			}
		}
	}
	
	public class SharePostBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (listAll == null || listAll.size() <= 0) {
				return;
			}
			if (adapter != null && intent != null && "SharePostBroadCast".equals(intent.getAction())) {
				String createTime = intent.getStringExtra("createTime");
				// An empty, null or literal "null" createTime means a plain page-1 refresh through
				// getFlushPostsInfo.
				if (createTime == null || "".equals(createTime)|| "null".equals(createTime)) {
						if (adapter != null && fishName != null) {
							pageNo = 1;
							getFlushPostsInfo(fishName);
						}
				} else {
					if (PreferencesUtils.getBoolean(getActivity(), "isLogin")) {
						cachePostsHelper = new CachePostsHelper(getActivity());
						List<Object> objList = cachePostsHelper.getCacheOnePostInfo(createTime);
						// The cached post is prepended only when it belongs to the stored username
						// and its creation time differs from the current first entry. This keeps a
						// repeated broadcast from adding it twice.
						if (objList != null && objList.size() > 0&& !((PostInfo)objList.get(0)).getCreateTime().equals(((PostInfo)listAll.get(0)).getCreateTime())) {
							if ((PreferencesUtils.getString(getActivity(), "username")).equals((((PostInfo)objList.get(0)).getPhonenum()))) {
								if (objList.size() > 0) {
									for (int i = 0; i < objList.size(); i++) {
											listAll.add(0, objList.get(i));
									}
								}
							}
						}

					}
					// This adapter gets an empty string where the other adapters get
					// deleteHandler, and it has no notify listener set.
					adapter = new InvitationAdapter(getActivity(), listAll,rootView, 0, fishName, mTencent, "");
					lv_invitation.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	
}
