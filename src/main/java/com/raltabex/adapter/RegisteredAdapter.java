/*
 * Shows the users registered for a match, one row each with avatar, nickname, level and intro. It
 * wraps the caller's RegisterUser list and reuses rows through a ViewHolder kept in each view's
 * tag. Avatar loading goes to the shared ImageLoader, which fills the ImageView later from a
 * background thread.
 */
package com.raltabex.adapter;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltabex.bean.RegisterUser;
import com.raltabex.cache.ImageLoader;
import com.raltabex.iFishMania.R;
import com.raltabex.net.TwitterRestClient;

/**
 * 比赛已报名用户列表：头像、昵称、等级、简介。
 */
public class RegisteredAdapter extends BaseAdapter {

	private Context context;
	private List<RegisterUser> list;
	private ImageLoader mImageLoader;

	public RegisteredAdapter(Context context, List<RegisterUser> list) {
		this.context = context;
		this.list = list;
		// ImageLoader is a process-wide singleton, so 3 threads and LIFO order take effect only if
		// this is the first call that creates it.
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
		// Row ids come from each user's getId value, not from the position.
		return list.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.registeruser_item, null);
			viewHolder = new ViewHolder();
			viewHolder.userPic = (ImageView) convertView.findViewById(R.id.img_consult_userpic);
			viewHolder.nickName = (TextView) convertView.findViewById(R.id.nike_name);
			viewHolder.levelname = (TextView) convertView.findViewById(R.id.level_name);
			viewHolder.intro = (TextView) convertView.findViewById(R.id.tv_friend_signture);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		RegisterUser user = list.get(position);
		// 头像为空或 "null" 时显示默认头像
		if (user.getUserPic() != null && !"null".equals(user.getUserPic()) && !"".equals(user.getUserPic())) {
			// The URL is the client root plus "message/" plus the stored name. The loader checks
			// the view's tag, so a recycled row never shows an older request's picture.
			mImageLoader.loadImage(TwitterRestClient.getRootUrl() + "message/" + user.getUserPic(), viewHolder.userPic, true);
		} else {
			viewHolder.userPic.setImageResource(R.drawable.userpic_register);
		}
		viewHolder.nickName.setText(user.getNickname());
		viewHolder.levelname.setText("等级：" + user.getLevelname());
		// The literal text "null" becomes an empty intro.
		viewHolder.intro.setText("null".equals(user.getIntro()) ? "" : user.getIntro());
		return convertView;
	}

	final class ViewHolder {
		ImageView userPic;
		TextView nickName, levelname, intro;
	}
}
