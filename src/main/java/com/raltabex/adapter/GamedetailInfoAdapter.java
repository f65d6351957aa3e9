/*
 * Renders GameInfo entries for a game's detail screen in the same consult-item layout as
 * GameInfoAdapter, with labelled text lines for time, organizer, level and address. The Object
 * list is cast to GameInfo on each access. The organizer avatar is fetched through the app's cache
 * ImageLoader from the server root plus "message/".
 */
package com.raltabex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltabex.bean.GameInfo;
import com.raltabex.cache.ImageLoader;
import com.raltabex.iFishMania.R;
import com.raltabex.utils.DateUtils;
import com.raltabex.net.TwitterRestClient;

import java.util.List;

public class GamedetailInfoAdapter extends BaseAdapter {
	private String TAG = "GamedetailInfoAdapter";
	private Context context;
	private List<Object> list;
	private ImageLoader mImageLoader;

	public GamedetailInfoAdapter(Context context, List<Object> list) {
		this.context = context;
		this.list = list;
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
		ViewHolder viewHolder = null;
		// All child views, including the address line, are looked up once at inflation and reused
		// through the holder tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_consult_item, null);
			viewHolder.img_consult_userpic = (ImageView) convertView.findViewById(R.id.img_consult_userpic);
			viewHolder.tv_consult_title = (TextView) convertView.findViewById(R.id.tv_consult_title);
			viewHolder.tv_consult_date = (TextView) convertView.findViewById(R.id.tv_consult_date);
			viewHolder.tv_consult_username = (TextView) convertView.findViewById(R.id.faqire);
			viewHolder.tv_consult_ranking = (TextView) convertView.findViewById(R.id.tv_consult_ranking);
			viewHolder.addressTw = (TextView) convertView.findViewById(R.id.address_tw);
			viewHolder.tv_consult_descrption = (TextView) convertView.findViewById(R.id.tv_consult_descrption);
			viewHolder.layout_imgs = (LinearLayout) convertView.findViewById(R.id.layout_imgs);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The avatar is requested before the size check below, so it loads for every bound row.
		mImageLoader.loadImage(TwitterRestClient.getRootUrl() + "message/" + ((GameInfo) list.get(position)).getUserPic(),
				viewHolder.img_consult_userpic, true);
		if (list.size() > 0) {
			viewHolder.tv_consult_title.setText(((GameInfo) list.get(position)).getTitle());
			// Both ends of the range go through DateUtils.subString and are shown as "时间：start 到
			// end".
			viewHolder.tv_consult_date.setText("时间："+DateUtils.subString(((GameInfo) list.get(position)).getStartTime()) + " 到 "
					+ DateUtils.subString(((GameInfo) list.get(position)).getEndTime()));
			// A null username or the literal string "null" leaves just the "发起人：" label, so that
			// server placeholder text is not displayed.
			if (((GameInfo) list.get(position)).getUsername() == null || ((GameInfo) list.get(position)).getUsername().equals("null")) {
				viewHolder.tv_consult_username.setText("发起人：");
			} else {
				viewHolder.tv_consult_username.setText("发起人："+((GameInfo) list.get(position)).getUsername());
			}
			// Level and location are concatenated without a null check, so a null value appears as
			// the text "null" after its label.
			viewHolder.tv_consult_ranking.setText("等级:"+((GameInfo) list.get(position)).getUserLevel());
			viewHolder.addressTw.setText("地址："+((GameInfo) list.get(position)).getLocation());
			viewHolder.tv_consult_descrption.setText(((GameInfo) list.get(position)).getContent());
			// The image area is hidden only for an exactly empty path, and shown again otherwise
			// for a recycled row.
			if ("".equals(((GameInfo) list.get(position)).getPicPath())) {
				viewHolder.layout_imgs.setVisibility(View.GONE);
			} else {
				viewHolder.layout_imgs.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	final class ViewHolder {
		ImageView img_consult_userpic;
		TextView tv_consult_title;
		TextView tv_consult_date;
		TextView tv_consult_username;
		TextView tv_consult_ranking;
		TextView addressTw;
		TextView tv_consult_descrption;
		LinearLayout layout_imgs;
	}

}
