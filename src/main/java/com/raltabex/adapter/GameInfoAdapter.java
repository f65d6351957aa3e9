/*
 * Shows game listings in the consult-item layout. Every element of the Object list is cast to
 * GameInfo and rendered as the organizer's avatar, title, date range, level and description, plus
 * a picture area and, when sponsors exist, a grid of sponsor logos. Images go through the app's
 * own cache ImageLoader rather than the universal loader, with URLs built from the server root
 * plus "message/" and the stored path. The sponsor grid gets a fresh anonymous adapter on each
 * bind, backed by that game's sponsor list.
 */
package com.raltabex.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltabex.bean.GameInfo;
import com.raltabex.bean.Sponsor;
import com.raltabex.cache.ImageLoader;
import com.raltabex.iFishMania.R;
import com.raltabex.utils.DateUtils;
import com.raltabex.view.NoScrollGridView;
import com.raltabex.net.TwitterRestClient;

import java.util.List;

public class GameInfoAdapter extends BaseAdapter {
	private String TAG="GameInfoAdapter";
	private Context  context;
	/**
	 * Declared as Object, but getView casts each element to GameInfo, so any other type in the
	 * list throws ClassCastException when its row is shown.
	 */
	private List<Object> list; 
	private ImageLoader mImageLoader;
	public GameInfoAdapter(Context context,List<Object> list) {
		this.context=context;
		this.list=list;
		 // Uses the com.raltabex.cache loader, not the universal image loader used by CommentAdapter.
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
		ViewHolder viewHolder=null;
		if (convertView == null) {
			 viewHolder = new ViewHolder();
			 convertView = LayoutInflater.from(context).inflate(R.layout.fragment_consult_item, null);
			 viewHolder.img_consult_userpic =(ImageView) convertView.findViewById(R.id.img_consult_userpic);
			 viewHolder.tv_consult_title = (TextView)convertView.findViewById(R.id.tv_consult_title); 
			 viewHolder.tv_consult_date = (TextView) convertView.findViewById(R.id.tv_consult_date); 
			 viewHolder.tv_consult_ranking = (TextView)convertView.findViewById(R.id.tv_consult_ranking); 
			 viewHolder.tv_consult_descrption = (TextView)convertView.findViewById(R.id.tv_consult_descrption); 
			 viewHolder.layout_imgs= (LinearLayout) convertView.findViewById(R.id.layout_imgs);
			 viewHolder.games_item_gv=(NoScrollGridView) convertView.findViewById(R.id.games_item_gv);
			 viewHolder.games_sponsor=(LinearLayout) convertView.findViewById(R.id.games_sponsor);
			 convertView.setTag(viewHolder);
		} else {
			viewHolder=(ViewHolder)convertView.getTag();
		}
		mImageLoader.loadImage(TwitterRestClient.getRootUrl() + "message/"+((GameInfo) list.get(position)).getUserPic(), viewHolder.img_consult_userpic, true);
		viewHolder.tv_consult_title.setText(((GameInfo) list.get(position)).getTitle()); 
		// The start time goes through strToDateLong1 and the end time through subString before
		// both are joined around " 到 ".
		viewHolder.tv_consult_date.setText(DateUtils.strToDateLong1(((GameInfo) list.get(position)).getStartTime())+" 到 "+DateUtils.subString(((GameInfo) list.get(position)).getEndTime())); 
		Log.i(TAG, DateUtils.subString(((GameInfo) list.get(position)).getEndTime()));
		 // Unlike the fields cached in the holder at inflation, this view and the three picture
		 // views below are looked up again on every bind.
		 viewHolder.tv_consult_username = (TextView) convertView.findViewById(R.id.faqire); 
		 viewHolder.tv_consult_username.setText(((GameInfo) list.get(position)).getUsername()); 
		 viewHolder.tv_consult_ranking.setText(((GameInfo) list.get(position)).getUserLevel()); 
		 viewHolder.tv_consult_descrption.setText(((GameInfo) list.get(position)).getContent()); 
		 viewHolder.img_consult_pic1 = (ImageView) convertView.findViewById(R.id.img_consult_pic1); 
		 viewHolder.img_consult_pic2 = (ImageView)convertView.findViewById(R.id.img_consult_pic2); 
		 viewHolder.img_consult_pic3 = (ImageView) convertView.findViewById(R.id.img_consult_pic3); 
		 // layout_imgs is hidden only when the path is exactly empty, and shown again otherwise,
		 // so recycled rows match the current game.
		 if("".equals(((GameInfo) list.get(position)).getPicPath())){
			 viewHolder.layout_imgs.setVisibility(View.GONE); 
		 } else {
			 viewHolder.layout_imgs.setVisibility(View.VISIBLE); 
		 }
		 // getSponsors() must not be null. An empty list hides the sponsor area, and because the
		 // grid's adapter is only replaced in the other branch, a recycled row keeps its previous
		 // grid adapter while hidden.
		 final List<Sponsor> listSponsor = ((GameInfo) list.get(position)).getSponsors(); 
		 if(listSponsor.size()==0){
			 viewHolder.games_sponsor.setVisibility(View.GONE); 
		 } else {
			 viewHolder.games_sponsor.setVisibility(View.VISIBLE); 
			 // The inner adapter closes over the final listSponsor, so each game's grid shows only
			 // its own sponsors. Its getView inflates a new sponsor_item view on each call and
			 // does not reuse convertView.
			 viewHolder.games_item_gv.setAdapter(new BaseAdapter() {
				
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View v=LayoutInflater.from(context).inflate(R.layout.sponter_item, null);
					ImageView img_sponter=(ImageView) v.findViewById(R.id.img_sponter);
					mImageLoader.loadImage(TwitterRestClient.getRootUrl() + "message/"+listSponsor.get(position).getPic(), img_sponter, true);
					return v;
				}
				
				@Override
				public long getItemId(int position) {
				// Every sponsor cell reports id 0, so only its position identifies it.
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
		 }
		 return convertView;
	}

	
	final class ViewHolder {
		ImageView img_consult_userpic ;
		TextView tv_consult_title ; 
		TextView tv_consult_date;
		TextView tv_consult_username;
		TextView tv_consult_ranking;
		TextView tv_consult_descrption;
		ImageView img_consult_pic1 ;
		ImageView img_consult_pic2;
		ImageView img_consult_pic3;
		LinearLayout layout_imgs;//图片信息。
		NoScrollGridView games_item_gv;//赞助商信息。
		LinearLayout games_sponsor;
	}

}
