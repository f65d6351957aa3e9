/*
 * Lists rank choices for a popup, each row with a checkbox, a rank badge and a rank name. Checking
 * or unchecking any row's box dismisses the owning ListDetaiActivity's popup. It then hands that
 * activity's updateActivity the row's ranking, as an Integer or null, together with lastOrder. The
 * context given to the constructor must therefore be a ListDetaiActivity, or the casts in the
 * listener throw.
 */
package com.raltabex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltabex.bean.RankBean;
import com.raltabex.cache.ImageLoader;
import com.raltabex.iFishMania.ListDetaiActivity;
import com.raltabex.iFishMania.R;

import java.util.List;

public class SetRankAdapter extends BaseAdapter{
	private Context context;
	private List<Object> list;
	private int order;
	private int lastOrder;
	private ViewHolder viewHolder = null;
	private ImageLoader mImageLoader;
	
	/**
	 * Holds only the ranking of the row bound most recently; each getView call overwrites it.
	 */
	private String ranking;
	
	public SetRankAdapter(Context context,List<Object> list,int currentIndex){
		this.context = context;
		this.list = list;
		// lastOrder is one less than the given index; for example, currentIndex 3 gives 2. It is
		// passed unchanged to every updateActivity call.
		this.lastOrder = currentIndex-1;
		mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		 if(convertView == null){//非重用
			 viewHolder = new ViewHolder();
			 convertView = LayoutInflater.from(context).inflate(R.layout.rank_item_view, null);
			 viewHolder.selectBox = (CheckBox)convertView.findViewById(R.id.select_cbox);
			 viewHolder.rankPic=(ImageView)convertView.findViewById(R.id.img_consult_userpic);
			 viewHolder.rankTw=(TextView)convertView.findViewById(R.id.rank_name);
			 convertView.setTag(viewHolder);
		 }else{
			 viewHolder = (ViewHolder) convertView.getTag();  
		 }
		 if(list != null && list.size() >0){
			 ranking = ((RankBean)list.get(position)).getRanking();
			 // A null ranking shows the rank_select drawable, and "1" to "6" map to the same
			 // badges used in the ranking list.
			 if(ranking == null)
				 viewHolder.rankPic.setBackgroundResource(R.drawable.rank_select); 
			 else if(ranking.equals("1"))
					viewHolder.rankPic.setBackgroundResource(R.drawable.first_rank);
				else if(ranking.equals("2"))	
					viewHolder.rankPic.setBackgroundResource(R.drawable.second_rank);
				else if(ranking.equals("3"))
					viewHolder.rankPic.setBackgroundResource(R.drawable.three_rank);
				else if(ranking.equals("4"))
					viewHolder.rankPic.setBackgroundResource(R.drawable.guli);
				else if(ranking.equals("5"))
					viewHolder.rankPic.setBackgroundResource(R.drawable.canyu);
				else if(ranking.equals("6"))
					viewHolder.rankPic.setBackgroundResource(R.drawable.maxweight);
			 
			 //1. 绑定监听事件
			 viewHolder.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				// A new listener is set on every bind and replaces the one left from the row this
				// view showed before, so it reads the entry at the current position. It fires on
				// both checking and unchecking. A ranking such as "4" is passed as 4, and a null
				// ranking is passed as null.
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					((ListDetaiActivity)context).popupWindow.dismiss();
					// A null ranking is passed on as null, the same as revoking the rank.
					String checked = ((RankBean)list.get(position)).getRanking();
					((ListDetaiActivity)context).updateActivity(checked == null ? null : Integer.valueOf(checked), lastOrder);
				}
			});
			 //2. 设置数据
			 String rankName = ((RankBean)list.get(position)).getRangkingName();
			 // The rank name is set only when it is non-null and non-empty.
			 if(rankName != null &&  !"".equals(rankName)){
				 viewHolder.rankTw.setText(rankName);
			 }
		 }
		 return convertView;
	}
	
	class ViewHolder{
		CheckBox selectBox;
		ImageView  rankPic;
		TextView rankTw;
	}
}
