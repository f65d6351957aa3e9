/*
 * Shows a list of fishing methods and returns the one the user taps to the calling activity as a
 * result. The list is copied from FishMethodHander.newListMethod when that already holds exactly
 * ten entries and listFish is empty; otherwise a network request refills newListMethod first. When
 * ten entries are copied, the first and last are dropped, leaving eight. listFish is static, so
 * the trimmed list outlives this activity, and FishAdapter and the item click listener both read
 * it by position.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raltabex.bean.FishMethod;
import com.raltabex.bean.FishMethodHander;
import com.raltabex.net.TwitterRestClient;
import com.raltabex.utils.CloseMe;
import com.raltabex.utils.DialogUtils;
import com.raltabex.utils.JSONUtils;
import com.raltabex.utils.NetUtils;
import com.raltabex.utils.ToastUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 钓鱼方法列表界面
 *
 */
public class FishWayActivity extends Activity{
	
	private List<String> list=new ArrayList<String>();
	/**
	 * Static, so its contents survive across instances of this activity within the process;
	 * onCreate and loadFishMethod copy into it only while it is empty.
	 */
	private static ArrayList<FishMethod> listFish=new ArrayList<FishMethod>();
	private ListView lv;
	private Dialog loadingDialog;
	private LinearLayout ImageView_Linearlayout_Back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fishway);
		loadingDialog = DialogUtils.requestDialog(this);
		CloseMe.add(this);
		lv=(ListView) findViewById(R.id.lv);
		// Example: with ten entries A0..A9 and an empty listFish, all ten are copied. The first
		// loop removes index 0 once when i is 0, leaving A1..A9. The second loop removes index 8,
		// which is now A9, so A1..A8 are shown. Once listFish is filled, later launches take the
		// else branch and show the list only after the request succeeds.
		if(FishMethodHander.newListMethod.size()==10&&listFish.size()==0){
			for(int m=0;m<FishMethodHander.newListMethod.size();m++){
				listFish.add(FishMethodHander.newListMethod.get(m));
			}
			for(int i=0;i<listFish.size();i++){
				if(i==0){
					listFish.remove(0);
				}
			}
			for(int j=0;j<listFish.size();j++){
				if(j==8){
					listFish.remove(8);
				}
			}
			lv.setAdapter(new FishAdapter());
		}else{
			loadFishMethod();
		}
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int index, long id) {
				Intent i = new Intent();
				// The click index is a listFish index, because FishAdapter serves listFish in
				// order and getItemId returns the position.
				i.putExtra("fishName", listFish.get(index).getFishName());
				i.putExtra("fishId", listFish.get(index).getFishWayId());
				// The caller receives the tapped method's name and id in onActivityResult under
				// the keys fishName and fishId.
				setResult(RESULT_OK,i);
				finish();
			}
		});
		//返回
		ImageView_Linearlayout_Back = (LinearLayout) findViewById(R.id.ImageView_Linearlayout_Back);
		ImageView_Linearlayout_Back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				findViewById(R.id.textView_Title_Left).setVisibility(View.GONE);
				overridePendingTransition(R.anim.zoomout, R.anim.zoomin);

			}
			
		});
	}
	public class FishAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return listFish.size();
		}

		@Override
		public Object getItem(int position) {
			return listFish.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// convertView is non-null when ListView recycles a row, so the holder kept in its tag
			// avoids another findViewById.
			if(convertView==null){
				viewHolder=new ViewHolder();
				convertView=getLayoutInflater().inflate(R.layout.fishway_item, null);
				viewHolder.tv=(TextView) convertView.findViewById(R.id.fishName);
				convertView.setTag(viewHolder);//给convertView设置标记，之后可获取使用
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			viewHolder.tv.setText(listFish.get(position).getFishName());
			return convertView;
		}
		final class ViewHolder{
			TextView tv;
		}
		
	}
	public void loadFishMethod(){
		
		// Without a connection only a toast appears and no adapter is set, so the list stays
		// blank.
		if (NetUtils.checkNetConnection(this)) {
		
			loadingDialog.show();
			RequestParams params = new RequestParams();
			TwitterRestClient.get("/fish/fish-way!getFishWay.action", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							loadingDialog.dismiss();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							loadingDialog.dismiss();
							try {
								if(JSONUtils.getResult(response).equals("0")){
									// Only a result code of "0" updates anything; other codes
									// leave newListMethod, listFish and the adapter untouched.
									FishMethodHander.newListMethod=JSONUtils.getFishMethod(response);
									// listFish is filled only while empty, and the trim runs only
									// when it then holds exactly ten, so an already trimmed list
									// of eight is kept as is.
									if(FishMethodHander.newListMethod.size()==10&&listFish.size()==0){
										for(int m=0;m<FishMethodHander.newListMethod.size();m++){
											listFish.add(FishMethodHander.newListMethod.get(m));
										}
									}
										
									if(FishMethodHander.newListMethod.size()==10&&listFish.size()==10){
										for(int i=0;i<listFish.size();i++){
											if(i==0){
												listFish.remove(0);
											}
										}
										for(int j=0;j<listFish.size();j++){
											if(j==8){
												listFish.remove(8);
											}
										}
									}
									// A new adapter is set even when nothing was copied, which
									// displays whatever listFish already holds.
									lv.setAdapter(new FishAdapter());
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
			
			});
		}else{
			ToastUtils.show(this, "网络不可用");
		}
	}
}
