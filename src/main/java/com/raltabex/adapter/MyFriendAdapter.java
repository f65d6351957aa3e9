/*
 * Lists a user's friends with avatar, nickname, level name and intro. The avatar's stored path is
 * wrapped in a one-element array used both to load the thumbnail and, on tap, to open
 * ImagePagerActivity through imageBrower at index 0. When the path is "null" or empty, the
 * placeholder image is shown and a tap only raises a toast.
 */
package com.raltabex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltabex.bean.MyFriend;
import com.raltabex.cache.ImageLoader;
import com.raltabex.iFishMania.ImagePagerActivity;
import com.raltabex.iFishMania.R;
import com.raltabex.utils.ToastUtils;
import com.raltabex.net.TwitterRestClient;

import java.util.List;

public class MyFriendAdapter extends BaseAdapter {
	
	public Context  context;
	public List<MyFriend> list;
	private ImageLoader mImageLoader;

	
	public MyFriendAdapter(Context context,List<MyFriend> list) {
		this.context=context;
		this.list=list;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.my_friend_item, null);
			viewHolder.userPic = (ImageView) convertView.findViewById(R.id.img_friend_userpic);
			viewHolder.userName =(TextView) convertView.findViewById(R.id.tv_friend_username);
			viewHolder.levelname =(TextView) convertView.findViewById(R.id.tv_friend_rank);
			viewHolder.intro =(TextView) convertView.findViewById(R.id.tv_friend_signture);
			viewHolder.news_item_spots=(TextView) convertView.findViewById(R.id.news_item_spots);
			viewHolder.news_item_ranking=(TextView) convertView.findViewById(R.id.news_item_ranking);
			viewHolder.layout_rank=(LinearLayout) convertView.findViewById(R.id.layout_rank);
			convertView.setTag(viewHolder);
		} else {
			viewHolder=(ViewHolder)convertView.getTag();
		}
		// Built on every bind and captured by the click listener, so a recycled row's listener
		// refers to the friend it currently shows.
		final String[] pics = {list.get(position).getPicPath()};
		viewHolder.userPic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The outcome turns on pics[0]: the array itself is never null, never equal to a
				// string, and always has one element.
				if(pics!=null&&!"null".equals(pics)&&!"null".equals(pics[0])&&!"".equals(pics[0])&&pics.length>0)  {
					imageBrower(0, pics);
				}else{
					ToastUtils.show(context, "该用户还未设置头像哦");
				}
			}
		});
		// Same path test as the click handler, so rows without a usable path show the registration
		// placeholder instead of requesting a server URL.
		if(pics!=null&&!"null".equals(pics)&&!"null".equals(pics[0])&&!"".equals(pics[0])&&pics.length>0){
			mImageLoader.loadImage(TwitterRestClient.getRootUrl() + "message/"+list.get(position).getPicPath(), viewHolder.userPic, true);
		}else{
			viewHolder.userPic.setImageResource(R.drawable.userpic_register);
		}
		
		viewHolder.userName.setText(list.get(position).getNickname());
		viewHolder.levelname.setText(list.get(position).getLevelname());
		// getIntro() must be non-null; an empty intro or the string "null" shows a fixed
		// placeholder text.
		if(list.get(position).getIntro().equals("null")||list.get(position).getIntro().equals("")){
			viewHolder.intro.setText("未填写个人简介");
		}else{
			viewHolder.intro.setText(list.get(position).getIntro());
		}
		// Both branches leave layout_rank GONE. The else branch also fills news_item_ranking; for
		// example, fishway "X" with ranking 3 gives "X第3名".
		if(list.get(position).getPostsFishway().equals("null")||list.get(position).getPostsFishway().equals("")){
			viewHolder.layout_rank.setVisibility(View.GONE);
		}else{
			viewHolder.layout_rank.setVisibility(View.GONE);
			viewHolder.news_item_ranking.setVisibility(View.GONE);
			viewHolder.news_item_ranking.setText(list.get(position).getPostsFishway() + "第"+ list.get(position).getFishwayRanking() + "名");
		}
		 return convertView;
	}
	/**
	 * 浏览图片。
	 */
	public void imageBrower(int position, String[] urls2) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		// FLAG_ACTIVITY_NEW_TASK lets the activity start even when context is not an Activity,
		// such as an application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	final class ViewHolder {
		ImageView  userPic;
		LinearLayout layout_rank;
		TextView userName, levelname,intro,news_item_spots,news_item_ranking;
	}

}
