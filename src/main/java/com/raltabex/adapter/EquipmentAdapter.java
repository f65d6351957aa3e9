/*
 * Shows a list of Equipment entries, each row giving the item's content text and a check icon. The
 * icon is visible only when the item's isSelect value is the string "1", so selection state is
 * read from the data each bind rather than kept by the adapter.
 */
package com.raltabex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltabex.bean.Equipment;
import com.raltabex.iFishMania.R;
import com.raltabex.iFishMania.SelectEquipActivity;

import java.util.List;

public class EquipmentAdapter extends BaseAdapter{
	public Context context;
	public int position;
	public List<Equipment> nlist;
	private  SelectEquipActivity.AdapterBroadCast adapterBroadCast;

	public EquipmentAdapter(Context context,List<Equipment> nlist) {
		this.nlist=nlist;
		this.context = context;
	}

	@Override
	public int getCount() {
		return nlist.size();
	}

	@Override
	public Object getItem(int position) {
		return nlist.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh holder is built on every call but discarded for recycled views, which reuse the
		// one stored in their tag.
		ViewHolder vh= new ViewHolder();
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.equipment_listview_item, null);
			vh.layout_equip=(LinearLayout) convertView.findViewById(R.id.layout_equip);
			vh.tvEquipment = (TextView) convertView.findViewById(R.id.tv_equip_item);
			vh.isSelect=(ImageView)convertView.findViewById(R.id.isSelect);
			// Set only when the view is first inflated, so on a recycled view it keeps the id of
			// the item the view was created for.
			vh.equipmentId=nlist.get(position).getEquipmentId();
			convertView.setTag(vh);
		} else{
			vh = (ViewHolder) convertView.getTag();
		}
		// getIsSelect() must be non-null here. Any value other than "1" counts as unselected and
		// also resets the row background to white.
		if(nlist.get(position).getIsSelect().equals("1")){
			vh.isSelect.setVisibility(View.VISIBLE);
			vh.isSelected=true;
			vh.selectPosition=1;
		}else{
			vh.layout_equip.setBackgroundColor(Color.WHITE);
			vh.isSelect.setVisibility(View.GONE);
			vh.isSelected=false;
		}
		vh.tvEquipment.setText(nlist.get(position).getContent());
		return convertView;
	}

	
	public final class ViewHolder{
		public String equipmentId;
		TextView tvEquipment ;
		LinearLayout layout_equip;
		public boolean isSelected;
		public ImageView isSelect;
		public int selectPosition;
	}

	
}
