/*
 * Lets the user pick one of their saved pieces of equipment and hands the pick back to the screen
 * that opened it. On create it fetches the equipment list for the stored username and shows it as
 * a single-choice list. It also listens for a "selectequip" broadcast so the list reloads after
 * equipment is added elsewhere. Confirming saves the pick on the server and returns its content
 * and id as the activity result. With nothing picked it returns empty strings without sending a
 * request. The picked item is also left in the static eqt field.
 */
package com.raltabex.iFishMania;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raltabex.adapter.EquipmentAdapter;
import com.raltabex.bean.Equipment;
import com.raltabex.net.TwitterRestClient;
import com.raltabex.utils.CloseMe;
import com.raltabex.utils.DialogUtils;
import com.raltabex.utils.JSONUtils;
import com.raltabex.utils.PreferencesUtils;
import com.raltabex.utils.ToastUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class SelectEquipActivity extends Activity implements View.OnClickListener {

	private LinearLayout ImageView_Linearlayout_Back;
	private Dialog loadingDialog;

	
	// 选中的装备，返回给分享页面
	public static Equipment eqt;
	// 没有装备时显示的提示
	private TextView selectEquipment;
	// 显示装备列表
	private ListView lv_equip_display;
	// 适配器
	private EquipmentAdapter adapter;
	// 确定按钮
	private TextView tv_positive;
	/**
	 * Starts empty, so confirming before the first fetch succeeds takes the no-selection path.
	 * Each successful fetch replaces it, and setSelectEquip reads the flags the list clicks set on
	 * these same objects.
	 */
	private List<Equipment> nlist = new ArrayList<Equipment>();
	/**
	 * One instance is used for both registerReceiver in onCreate and unregisterReceiver in
	 * onDestroy, so the two calls match.
	 */
	private AdapterBroadCast adapterBroadCast = new AdapterBroadCast();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_equip);

		// The dialog must exist before getEquip runs, because getEquip shows it at once.
		loadingDialog = DialogUtils.requestDialog(this);

		CloseMe.add(this);
		// 返回键
		ImageView_Linearlayout_Back = (LinearLayout) this
				.findViewById(R.id.ImageView_Linearlayout_Back);

		lv_equip_display = (ListView) findViewById(R.id.lv_equip_display);
		selectEquipment = (TextView) findViewById(R.id.select_equipement);
		tv_positive = (TextView) findViewById(R.id.tv_positive);

		ImageView_Linearlayout_Back.setOnClickListener(this);
		tv_positive.setOnClickListener(this);
		selectEquipment.setOnClickListener(this);
		// 新增装备保存后（"selectequip"）刷新列表
		registerReceiver(adapterBroadCast, new IntentFilter("selectequip"));
		getEquip();

	}

	private void getEquip() {
		loadingDialog.show();
		RequestParams params = new RequestParams();
		// The phone number sent is the "username" value saved in preferences.
		params.put("phonenum",
				PreferencesUtils.getString(SelectEquipActivity.this, "username"));
		TwitterRestClient.get("/user/equipment!getEquipment.action", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						loadingDialog.dismiss();
						ToastUtils.show(SelectEquipActivity.this,
								"选择装备异常" + responseString);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						loadingDialog.dismiss();
						try {
							// Only result "0" touches the list. Any other result just leaves the
							// dismissed dialog and the current list and hint as they were.
							if (JSONUtils.getResult(response).equals("0")) {
								nlist = JSONUtils.getEquipment(response);

								// An empty list shows the hint that leads to adding equipment. A
								// non-empty list hides the hint and builds a fresh adapter.
								if(nlist.size() == 0){
									selectEquipment.setVisibility(View.VISIBLE);
								}else{
									selectEquipment.setVisibility(View.GONE);
									displayEquipment(nlist);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							loadingDialog.dismiss();
						}
					}

				});
	}

	/**
	 * The click listener changes flags on the same list the adapter shows, so resetting the
	 * adapter redraws the rows with the new flags.
	 */
	private void displayEquipment(final List<Equipment> nlist) {
		  adapter = new EquipmentAdapter(this, nlist); 
		  lv_equip_display.setAdapter(adapter);
		  lv_equip_display.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 单选：切换点击项，取消其他项
					for(int i = 0; i <nlist.size(); i++){
						// Example with three items where item 0 holds "1": tapping item 2 sets
						// items 0 and 1 to "0" and item 2 to "1". Tapping item 2 again sets it to
						// "0", which leaves nothing selected.
						if(i == position){
							if("1".equals(nlist.get(position).getIsSelect())){
								nlist.get(position).setIsSelect("0");
							}else{
								nlist.get(position).setIsSelect("1");
							}
						}else{
							nlist.get(i).setIsSelect("0");
						}
					}
					// Setting the same adapter again makes the ListView rebuild its rows from the
					// changed flags.
					lv_equip_display.setAdapter(adapter);
				}

			});	 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.ImageView_Linearlayout_Back:
			SelectEquipActivity.this.findViewById(R.id.textView_Title_Left)
					.setVisibility(View.GONE);
			SelectEquipActivity.this.finish();
			overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
			break;
		case R.id.tv_positive:
			// Hiding the button stops it from being tapped again while the save runs; a failed
			// save shows it again.
			tv_positive.setVisibility(View.GONE);
			setSelectEquip();
			break;
		case R.id.select_equipement: // 没有装备时点击提示添加装备
			// The list reloads through AdapterBroadCast once the add screen sends "selectequip".
			Intent i = new Intent(this, SaveMyEquipActivity.class);
			i.putExtra("updateequip", MyEquipActivity.SAVE_EQUIP);
			startActivity(i);
			break;
		}
	}

	private void setSelectEquip() {
		// If no item holds "1", eqt stays this new Equipment, and the save request goes out only
		// when its equipment id is non-null.
		eqt=new Equipment();
		// If several items hold "1", the last one wins. Clicks in the list leave at most one
		// flagged.
		for(int i=0;i<nlist.size();i++){
			if("1".equals(nlist.get(i).getIsSelect())){
				eqt=(nlist.get(i));
			}
		}

		RequestParams params = new RequestParams();
		params.put("phonenum",
				PreferencesUtils.getString(SelectEquipActivity.this, "username"));
		// isSelect is always sent as 1, marking the chosen item as the selected equipment.
		params.put("isSelect", 1);
		params.put("content", eqt.getContent());
		params.put("equipmentId", eqt.getEquipmentId());
		
		//根据是否选中装备决定是否去调接口
		if (eqt.getEquipmentId()!=null) {
			TwitterRestClient.get("/user/equipment!saveEquipment.action", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onFailure(final int statusCode,
								final Header[] headers,
								final String responseString,
								final Throwable throwable) {
							super.onFailure(statusCode, headers, responseString,
									throwable);
							tv_positive.setVisibility(View.VISIBLE);
							ToastUtils.show(SelectEquipActivity.this, "保存失败，请重试");
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							// A failure with a JSON body is routed into the string overload, so
							// both kinds of failure restore the button and show the same toast.
							onFailure(statusCode, headers, String.valueOf(errorResponse),
									throwable);
						}

						@Override
						public void onSuccess(final int statusCode,
								final Header[] headers, JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							try {
								if (JSONUtils.getResult(response).equals("0")) {
											// The caller reads the chosen item from the "equip"
											// (content) and "equipmentId" extras.
											Intent i=new Intent(SelectEquipActivity.this,MyShareActivity.class);
											i.putExtra("equip",eqt.getContent());
											i.putExtra("equipmentId",eqt.getEquipmentId());
											setResult(RESULT_OK, i);
											SelectEquipActivity.this.finish();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					});
		}else {
			// Empty strings in both extras tell the caller that no equipment was chosen.
			Intent i=new Intent(SelectEquipActivity.this,MyShareActivity.class);
			i.putExtra("equip","");
			i.putExtra("equipmentId","");
			setResult(RESULT_OK, i);
			SelectEquipActivity.this.finish();
		}

	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(adapterBroadCast);
		super.onDestroy();
	}

	public class AdapterBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs the full fetch again, including the loading dialog and the hint or list switch.
			getEquip();
		}
	}

}
