/*
 * Lists one user's equipment, fetched from the server by phone number, and lets that user add,
 * edit or delete entries. The phone number comes from the "phonenum" extra or, if that is missing,
 * from the stored "username". Owner actions (the item menu and the add screen) work only when the
 * two numbers match. Tapping a row stores its position and shows a bottom popup: delete calls the
 * server and removes the row, and modify opens SaveMyEquipActivity with the item's data. When an
 * add or edit screen returns RESULT_OK with data, getEquip reloads the whole list.
 */
package com.raltabex.iFishMania;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltabex.adapter.EquipmentAdapter;
import com.raltabex.bean.Equipment;
import com.raltabex.net.TwitterRestClient;
import com.raltabex.utils.CloseMe;
import com.raltabex.utils.JSONUtils;
import com.raltabex.utils.PreferencesUtils;
import com.raltabex.utils.SlipButton;
import com.raltabex.utils.ToastUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyEquipActivity extends Activity implements View.OnClickListener {
	
	private Button btn_equip_add;
	private LinearLayout ImageView_Linearlayout_Back;
	
	private ListView lv_equip_display;
	
	// 装备数据
	private List<Equipment> nlist;

	// listview的布局适配器
	private EquipmentAdapter adapter;
	public int position;
	
	private TextView tv_myequip;
	
	private PopupWindow pop;//弹出菜单
	public static final int SAVE_EQUIP=0;	//新建装备请求码
	public static final int UPDATE_EQUIP=1;	//修改装备请求码
	
	private LinearLayout equipmenu_popup;	//装备弹出菜单
	/**
	 * Set on each row tap before the popup opens; the delete button removes this index from nlist.
	 */
	private int pos;	//装备位置
	
	/**
	 * Read from the "isSelect" extra and defaults to false when the extra is missing.
	 */
	private boolean isSelect ; //是否被选择（装备闲置  ）
	private SlipButton slipButton;
	private Button button;
	
	/**
	 * Decides whose equipment is fetched. Compared with the stored username, it also decides
	 * whether owner actions are allowed.
	 */
	private String phonenum;//装备作者电话号码
	private String nickname;//装备作者昵称
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_equip);
		CloseMe.add(this);
		// 初始化
		initPopupWindow();
		
		ImageView_Linearlayout_Back=    (LinearLayout)findViewById(R.id.ImageView_Linearlayout_Back);
		btn_equip_add	=		  (Button)     findViewById(R.id.btn_equip_add);
		lv_equip_display=(ListView)findViewById(R.id.lv_equip_display);
		slipButton = (SlipButton) this.findViewById(R.id.splitbutton);
		button=(Button)findViewById(R.id.ringagain);
		tv_myequip=(TextView)this.findViewById(R.id.tv_myequip);
		
		slipButton.setCheck(true);
		
		
		btn_equip_add.setOnClickListener(this);
		ImageView_Linearlayout_Back.setOnClickListener(this);
		slipButton.SetOnChangedListener(new MyOnChangedListener());
		isSelect = this.getIntent().getBooleanExtra("isSelect", false);
		//接收我的装备的 手机号
		if (this.getIntent().getStringExtra("phonenum")!=null) {
			// Viewing someone else's list passes their number; otherwise the signed-in user's own
			// number from preferences is used.
			phonenum=this.getIntent().getStringExtra("phonenum");
		}else {
			phonenum=PreferencesUtils.getString(this, "username");
		}
		
		//接收发布人名字，前端显示用
		if (this.getIntent().getStringExtra("nickname")!= null
				&&!this.getIntent().getStringExtra("nickname").equals("null")
				&&!this.getIntent().getStringExtra("nickname").equals("")) {
			nickname=this.getIntent().getStringExtra("nickname");
			tv_myequip.setText(nickname+"的装备");
		}
		
		//根据发布人名称，决定右下角按钮显示与否
		if (this.getIntent().getStringExtra("nickname")!= null
				&&!this.getIntent().getStringExtra("nickname").equals("null")
				&&!this.getIntent().getStringExtra("nickname").equals("")) {
			nickname=this.getIntent().getStringExtra("nickname");
			// Only the nickname "我" shows the add button, and any other non-empty nickname hides
			// it. Without a usable nickname extra, the button keeps its layout visibility and the
			// title keeps its layout text.
			if ("我".equals(nickname)) {
				btn_equip_add.setVisibility(View.VISIBLE);
			}else {
				btn_equip_add.setVisibility(View.GONE);
			}
			tv_myequip.setText(nickname+"的装备");
		}
		
		// 在产品展示界面从服务器获取装备信息
		getEquip();
		
	}

	/**
	 * Loads the list for phonenum. On result "0" with at least one item, a new adapter replaces
	 * the old one. An empty list, any other result or a failure leaves the current rows on screen.
	 */
	private void getEquip() {
		
		RequestParams params = new RequestParams();
		params.put("phonenum", phonenum);
		
		TwitterRestClient.get("/user/equipment!getEquipment.action", params,
                new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						ToastUtils.show(MyEquipActivity.this, "获取我的装备异常"+responseString);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {

							if (JSONUtils.getResult(response).equals("0")) {
								// nlist is replaced even when the list is empty, so later popup
								// actions index into the latest data.
								nlist = JSONUtils.getEquipment(response);

								if (nlist.size() != 0) {
									displayEquipment(nlist);// 显示装备信息
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
                });
		
	}
	
	/**
	 * 装备信息显示
	 */
	private void displayEquipment(List<Equipment> nlist) {
		/* 将装备内容适配到列表中 */

		adapter = new EquipmentAdapter(this, nlist);
		
		lv_equip_display.setAdapter(adapter);
		lv_equip_display.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Owner check: people viewing another user's list tap rows without getting the
				// menu.
				if (PreferencesUtils.getString(getApplicationContext(), "username").equals(phonenum)) {
					// The index is saved in two places: the modify button reads adapter.position
					// and the delete button reads pos.
					adapter.position=position;
					pos=position;
					equipmenu_popup.startAnimation(AnimationUtils.loadAnimation(MyEquipActivity.this, R.anim.activity_translate_in));
					pop.showAtLocation(lv_equip_display, Gravity.BOTTOM, 0, 0);
				}
			}
		});
	}
	// 初始化菜单工作
	private void initPopupWindow() {
			// The popup is built once in onCreate, before any list exists, and is reused for every
			// row tap.
			pop = new PopupWindow(this);
			View view = this.getLayoutInflater().inflate(R.layout.item_equippopupmenu, null);
			equipmenu_popup = (LinearLayout) view.findViewById(R.id.equip_popup_menu);
			// 设置弹出窗口的宽高
			
			pop.setWidth(LayoutParams.MATCH_PARENT);
			pop.setHeight(LayoutParams.WRAP_CONTENT);
			// 设置弹出窗体背景
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setFocusable(true); // 设置popupwindow的焦点。或者是使用键盘的时候，可以起作用。
			pop.setOutsideTouchable(true); // 设置该项，使外部可点击。
			pop.setContentView(view);

			RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
			Button bt1 = (Button) view.findViewById(R.id.item_equippopup_delete);
			Button bt2 = (Button) view.findViewById(R.id.item_equippopup_modify);
			Button bt3 = (Button) view.findViewById(R.id.item_equippopup_cancel);

			// Tapping the area around the menu closes it, the same as the cancel button.
			parent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pop.dismiss();
					equipmenu_popup.clearAnimation();
				}
			});

			// 删除
			bt1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					RequestParams params = new RequestParams();
					// Uses pos from the last row tap. The row is removed locally only after the
					// server answers "0", followed by notifyDataSetChanged to redraw the list.
					params.put("equipmentId", nlist.get(pos).getEquipmentId());
					TwitterRestClient.get("/user/equipment!deleteEquipment.action", params,
							new JsonHttpResponseHandler() {

								@Override
								public void onFailure(int statusCode,
										Header[] headers, String responseString,
										Throwable throwable) {
									super.onFailure(statusCode, headers, responseString, throwable);
								}

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, JSONObject response) {
									super.onSuccess(statusCode, headers, response);
									try {
										if (JSONUtils.getResult(response).equals("0")) {
											nlist.remove(pos);
										adapter.notifyDataSetChanged();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							});

					// The popup closes at once without waiting for the request. A failed delete
					// leaves the row in place and shows no message.
					pop.dismiss();
					equipmenu_popup.clearAnimation();
				}
			});
			bt2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The edit screen gets the item's content, id and isSelect flag plus the
					// UPDATE_EQUIP code. Its answer comes back through onActivityResult with the
					// same request code.
					int position=adapter.position;
					 Intent i = new Intent(MyEquipActivity.this,SaveMyEquipActivity.class);
					 i.putExtra("updateEquip", true);
					 i.putExtra("equip", nlist.get(position).getContent());
					 i.putExtra("equipId", nlist.get(position).getEquipmentId());
					 i.putExtra("updateequip", UPDATE_EQUIP);
					 i.putExtra("isSelect", nlist.get(position).getIsSelect());
					 startActivityForResult(i,UPDATE_EQUIP);//startActivityForResult进行传值，requestCode唯入值
					pop.dismiss();
					equipmenu_popup.clearAnimation();
				}
			});
			
			bt3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					pop.dismiss();
					equipmenu_popup.clearAnimation();
				}
			});
			
	}
	//闲置购买
		private void setSelectEquip(final String content, final String equipmentId) {
			// Saves the given item for phonenum with isSelect set to 0. On result "0" this screen
			// finishes with RESULT_OK and passes content and equipmentId back as "equip" and
			// "equipmentId".
			RequestParams params = new RequestParams();
			params.put("phonenum", phonenum);
			params.put("isSelect", 0);
			params.put("content", content);
			params.put("equipmentId", equipmentId);
			TwitterRestClient.get("/user/equipment!saveEquipment.action", params,
					new JsonHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {

						if (JSONUtils.getResult(response).equals("0")) {
							Intent i = new Intent(MyEquipActivity.this,MyShareActivity.class);
							i.putExtra("equip", content);
							i.putExtra("equipmentId", equipmentId);
							setResult(RESULT_OK,i);
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
					});
				}

	// 设置监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ImageView_Linearlayout_Back:	//装备列表返回
						finish();
						findViewById(R.id.textView_Title_Left).setVisibility(View.GONE);
						overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
			break;

		case R.id.btn_equip_add:	//添加装备点击  添加装备
			// The same owner check as the row tap, so the add screen opens only for one's own
			// list.
			if (PreferencesUtils.getString(getApplicationContext(), "username").equals(phonenum)) {
				 Intent i = new Intent(MyEquipActivity.this,SaveMyEquipActivity.class);
				 i.putExtra("updateequip", SAVE_EQUIP);
				 startActivityForResult(i,SAVE_EQUIP);//startActivityForResult进行传值，requestCode唯入值
			}
			break;

		default:
			break;
		}
	}
	/** 
     * 这里是该activity返回时要执行的方法，重写之 
     */  
   @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
        if(null!=data&&resultCode==RESULT_OK){//有结果才处理，不然乱按返回会出bug
        	// Both request codes reload the full list from the server rather than changing nlist
        	// locally.
        	switch (requestCode) {  
               case SAVE_EQUIP://装备列表返回
            	   getEquip();	//刷新装备列表
            	  break;
               case UPDATE_EQUIP://装备列表返回
            	   getEquip();	//刷新装备列表
            	  break;
               default:  
                   break;  
        	}
        }
        
    }
	// 自定义监听事件类
	private class MyOnChangedListener implements
			SlipButton.OnChangedListener {
		public void OnChanged(boolean CheckState) {
			// Relabels the button as "True" or "False" to match the switch state.
			button.setText(CheckState ? "True" : "False");
			
		}
	}
}
