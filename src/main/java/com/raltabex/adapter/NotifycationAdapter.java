/*
 * Binds a list of Notify items to rows of the notifycation_item layout, each showing title,
 * content and time. getCount and getItem read the caller's list directly. getView inflates a row
 * only when no recycled view is offered, keeps its three TextViews in a ViewHolder stored as the
 * view's tag, and refills them for every position. The list is typed as Object, so every element
 * must be a Notify or the cast in getView fails.
 */
package com.raltabex.adapter;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltabex.bean.Notify;
import com.raltabex.iFishMania.R;

/**
 * 通告列表：每行显示标题、内容和时间。list 的元素都是 Notify。
 */
public class NotifycationAdapter extends BaseAdapter {

	private Context context;
	private List<Object> list;

	public NotifycationAdapter(Context context, List<Object> list) {
		this.context = context;
		this.list = list;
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
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.notifycation_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.notify_title);
			viewHolder.content = (TextView) convertView.findViewById(R.id.notify_content);
			viewHolder.time = (TextView) convertView.findViewById(R.id.notify_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Notify notify = (Notify) list.get(position);
		viewHolder.title.setText(notify.getTitle());
		viewHolder.content.setText(notify.getContext());
		viewHolder.time.setText(notify.getTime());
		return convertView;
	}

	final class ViewHolder {
		TextView title, content, time;
	}
}
