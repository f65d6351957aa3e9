/*
 * Binds second-level comments to rows that show an avatar, a nickname and the comment text. Row
 * views are recycled through a ViewHo holder stored in each view's tag. Avatars are fetched
 * through Universal Image Loader's shared instance from the REST root URL plus "message/" and the
 * picture name.
 */
package com.raltabex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltabex.bean.InvitationComment;
import com.raltabex.iFishMania.R;
import com.raltabex.net.TwitterRestClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SecondCommentBaseAdapter extends BaseAdapter {
	
	public List<InvitationComment> twoList;
	/**
	 * Holds the holder of the row bound most recently, not a per-position value.
	 */
	public ViewHo viewHo = null;
	public Context context;

	public SecondCommentBaseAdapter(List<InvitationComment> twoList,
			Context _context) {
		this.twoList = twoList;
		this.context = _context;
	}

	@Override
	public int getCount() {
		return twoList.size();
	}

	@Override
	public Object getItem(int position) {
		return twoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHo = new ViewHo();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.comment_item2, null);

			viewHo.comment2_use_pic = (ImageView) convertView
					.findViewById(R.id.comment2_use_pic);
			viewHo.comment2_nickname = (TextView) convertView
					.findViewById(R.id.comment2_nickname);
			viewHo.comment2_content = (TextView) convertView
					.findViewById(R.id.comment2_content);
			
			convertView.setTag(viewHo);
		} else {
			viewHo = (ViewHo) convertView.getTag();
		}
			// An empty, null or "null" picture name shows the default avatar. Because the
			// literal-first equals calls return false for null, putting the null test last still
			// works.
			if ("".equals(twoList.get(position).getUserPic()) || "null".equals(twoList.get(position).getUserPic())
					|| twoList.get(position).getUserPic() == null) {
				viewHo.comment2_use_pic.setImageResource(R.drawable.userpic_register);
			} else {
				ImageLoader.getInstance()
						.displayImage(TwitterRestClient.getRootUrl() + "message/"
								+ twoList.get(position)
								.getUserPic(), viewHo.comment2_use_pic);
			}

		// Nickname and comment are set on every bind, so a recycled row never keeps the previous
		// row's text.
		viewHo.comment2_nickname.setText(twoList.get(position).getNickname());
		viewHo.comment2_content.setText(twoList.get(position).getComment());

		return convertView;
	}

	public class ViewHo {
		public ImageView comment2_use_pic;
		public TextView comment2_nickname;
		public TextView comment2_content;
	}
}
