/*
 * Shows fishing spots: it reads the device's newest known location, fetches all spots from the
 * server, shows them as clickable text in a strip and lists the posts of the selected spot.
 * Control runs from locate to setSpots on a successful response. A simulated click on the nearest
 * spot then calls select, which ends in setListView with that spot's first page of posts. The
 * fields now and selected carry state between these asynchronous steps.
 */
package com.raltabex.fragment;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raltabex.adapter.InvitationAdapter;
import com.raltabex.bean.Constants;
import com.raltabex.bean.GpsInfo;
import com.raltabex.bean.PostInfo;
import com.raltabex.iFishMania.InvitationInfoActivity;
import com.raltabex.iFishMania.R;
import com.raltabex.net.TwitterRestClient;
import com.raltabex.utils.JSONUtils;
import com.raltabex.utils.PreferencesUtils;
import com.raltabex.utils.ToastUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 钓点：当前位置，有帖子的钓点（getGps），选中钓点的帖子（getPostsInfoByGps）。
 * 没有地图SDK：钓点排成一行，放在地图的位置上；有当前位置时先选最近的钓点。
 */
public class FishingSpotsFragment extends Fragment {
	private View view;
	private TextView location;
	private LinearLayout hsv_content;
	private ListView lv_spots_info;
	private Tencent mTencent;
	/**
	 * The location found by the last locate call; when it is null, distances are never computed.
	 */
	private Location now;
	/**
	 * The highlighted spot view, set back to black when another spot is picked.
	 */
	private TextView selected;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_fish_spots, container, false);
		location = (TextView) view.findViewById(R.id.location);
		hsv_content = (LinearLayout) view.findViewById(R.id.hsv_content);
		lv_spots_info = (ListView) view.findViewById(R.id.lv_spots_info);
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
		view.findViewById(R.id.btn_location).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				locate();
			}
		});
		// Runs once on creation and again on each press of the location button.
		locate();
		return view;
	}

	/** 当前位置取系统最近一次的定位，然后重新取钓点 */
	private void locate() {
		now = lastKnownLocation(getActivity());
		location.setText(now == null ? "未能获取当前位置"
				: String.format(Locale.US, "当前位置：纬度 %.4f，经度 %.4f", now.getLatitude(), now.getLongitude()));
		TwitterRestClient.get(Constants.GPS_ACTION, new RequestParams(), new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				ToastUtils.show(getActivity(), "网络不可用");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// A result of "0" means success. Any other result shows the server's message,
					// and parse errors are only printed.
					if (JSONUtils.getResult(response).equals("0")) {
						setSpots(JSONUtils.getGpsInfo(response));
					} else {
						ToastUtils.show(getActivity(), JSONUtils.getResultMsg(response));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 系统最近一次的定位（各定位来源中最新的一次），没有时为 null；发帖时也用它 */
	static Location lastKnownLocation(Context context) {
		Location now = null;
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			// getProviders(true) lists only enabled providers. The fix with the newest timestamp
			// wins, for example a 10-second-old fix over a 5-minute-old one.
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (now == null || l.getTime() > now.getTime())) {
					now = l;
				}
			}
		} catch (SecurityException e) {
			// 没有定位权限：当作未定位
		}
		return now;
	}

	/** 每个钓点一项（选中的用标签栏的颜色），点一下显示那里的帖子 */
	private void setSpots(List<GpsInfo> spots) {
		// Clears the old strip so repeated locate calls do not stack spots.
		hsv_content.removeAllViews();
		TextView nearest = null;
		float best = Float.MAX_VALUE;
		float[] d = new float[1];
		for (final GpsInfo spot : spots) {
			final TextView tv = new TextView(getActivity());
			tv.setPadding(24, 16, 24, 16);
			tv.setTextColor(0xFF000000);
			tv.setText(String.format(Locale.US, "%.4f, %.4f", spot.getLatitude(), spot.getLongitude()));
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					select(tv, spot);
				}
			});
			hsv_content.addView(tv);
			if (now != null) {
				// Writes the distance in metres into d[0]. Without a location, d is left unchanged
				// and is ignored below.
				Location.distanceBetween(now.getLatitude(), now.getLongitude(), spot.getLatitude(), spot.getLongitude(), d);
			}
			// The first spot is always taken. A later spot replaces it only when a location is
			// known and it is strictly closer. With distances of 500, 120 and 120 m the second
			// spot wins, and with no location the first spot wins.
			if (nearest == null || now != null && d[0] < best) {
				nearest = tv;
				best = d[0];
			}
		}
		if (nearest == null) {
			TextView none = new TextView(getActivity());
			none.setPadding(24, 16, 24, 16);
			none.setText("暂无钓点");
			hsv_content.addView(none);
			// With no spots, the placeholder is shown and the old post list is removed.
			lv_spots_info.setAdapter(null);
		} else {
			// The click runs select, which highlights the spot and loads its posts.
			nearest.performClick();
		}
	}

	private void select(TextView tv, GpsInfo spot) {
		if (selected != null) {
			selected.setTextColor(0xFF000000);
		}
		selected = tv;
		tv.setTextColor(Constants.tab_color);
		RequestParams params = new RequestParams();
		params.put("latitude", String.valueOf(spot.getLatitude()));
		params.put("longitude", String.valueOf(spot.getLongitude()));
		params.put("phonenum", PreferencesUtils.getString(getActivity(), "username"));
		// Only the first page of Constants.SIZE posts is requested.
		params.put("pageNo", 1);
		params.put("size", Constants.SIZE);
		TwitterRestClient.get(Constants.GET_INVITATION_BYFISH, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				ToastUtils.show(getActivity(), "网络不可用");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// A result other than "0" leaves the list as it was, with no message.
					if (JSONUtils.getResult(response).equals("0")) {
						setListView(JSONUtils.getInvitation(response, new ArrayList<Object>()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void setListView(final List<Object> list) {
		lv_spots_info.setAdapter(new InvitationAdapter(getActivity(), list, view, 0, "全部", mTencent, ""));
		lv_spots_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				PostInfo info = (PostInfo) list.get(position);
				Intent i = new Intent(getActivity(), InvitationInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", info);
				// index is 1 when the post's phonenum equals the stored username and 10 otherwise;
				// position passes along the row index.
				bundle.putInt("index", info.getPhonenum().equals(PreferencesUtils.getString(getActivity(), "username")) ? 1 : 10);
				bundle.putInt("position", position);
				i.putExtras(bundle);
				startActivity(i);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards every result to the Tencent instance that setListView hands to the adapter.
		mTencent.onActivityResult(requestCode, resultCode, data);
	}
}
