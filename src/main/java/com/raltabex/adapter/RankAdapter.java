/*
 * Shows a list of ranking users, each row with a rank badge, avatar, nickname, level and position
 * text. The constructor first reorders the given list in place so that users without a ranking sit
 * at the end. getView then binds each row through a ViewHolder kept in the row's tag, reusing
 * recycled rows. The badge is shown only for certain kind/state pairs, and a rank-server value can
 * replace the badge picked from the ranking.
 */
package com.raltabex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltabex.bean.RankingUser;
import com.raltabex.cache.ImageLoader;
import com.raltabex.iFishMania.R;
import com.raltabex.net.TwitterRestClient;

import java.util.List;

public class RankAdapter  extends BaseAdapter{
	private Context context;
	public List<Object> list;
	private int order;
	private int lastOrder;
	/**
	 * Public, and holds the holder of whichever row getView bound last, not the holder of any
	 * particular position.
	 */
	public ViewHolder viewHolder = null;
	/**
	 * kind and state together decide in getView whether the rank badge is shown at all.
	 */
	private int kind;
	private int state;
	private ImageLoader mImageLoader;
	
	/**
	 * The list is kept by reference, so the reordering below also changes the caller's list, and
	 * every element must be a RankingUser or the cast throws.
	 */
	public RankAdapter(Context context,List<Object> list,int kind,int state){
		this.context = context;
		this.list = list;
		this.kind = kind;
		this.state = state;
		if(list!=null){
			// 将没有排名的用户移到列表末尾
			int count = list.size();
			// Each null-ranked user is removed and appended. i is then stepped back so the element
			// that slid into slot i is checked, and count shrinks so that moved users are not
			// visited again. Example: [A null, B "1", C null] becomes [B, C, A], then [B, A, C],
			// keeping A before C.
			for (int i = 0; i < count; i++) {
				RankingUser rankingUser = (RankingUser) list.get(i);
				if (rankingUser.getRanking() == null) {
					 list.remove(i);
					 list.add(rankingUser);
					 i--;
					 count--;
			     }
			}
		}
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

		// A row is inflated only when no recycled view is offered, so the findViewById lookups run
		// once per view and are reached later through the tag.
		if (convertView == null) {// 非重用
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.join_person_item, null);
			viewHolder.rangPic =(ImageView)convertView.findViewById(R.id.img_consult_rank_userpic);// 排名图片
			viewHolder.userPic=(ImageView)convertView.findViewById(R.id.img_consult_userpic);  // 人物头像
			viewHolder.nickName=(TextView)convertView.findViewById(R.id.nike_name);
			viewHolder.levelname=(TextView)convertView.findViewById(R.id.level_name);
			viewHolder.rankTw=(TextView)convertView.findViewById(R.id.news_item_dengji);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		RankingUser user=(RankingUser)list.get(position);
		String ranking=user.getRanking(); 
		// The badge needs a real ranking (not null and not the text "null") and a kind/state pair
		// of 0/2, 1/1 or 1/3. For example, kind 1 with state 2 hides the badge on every row.
		if(ranking != null &&! "null".equalsIgnoreCase(ranking)
				&& ((kind == 0 && state == 2) || (kind == 1 && state == 1)|| (kind == 1 && state == 3))){
			viewHolder.rangPic.setVisibility(View.VISIBLE);
			// Rankings "1" to "6" each pick their own badge drawable.
			if(ranking.equals("1")){
				viewHolder.rangPic.setBackgroundResource(R.drawable.first_rank);
			}else if(ranking.equals("2")){
				viewHolder.rangPic.setBackgroundResource(R.drawable.second_rank);
			}else if(ranking.equals("3")){
				viewHolder.rangPic.setBackgroundResource(R.drawable.three_rank);
			}else if(ranking.equals("4")){
				viewHolder.rangPic.setBackgroundResource(R.drawable.guli);
			}else if(ranking.equals("5")){
				viewHolder.rangPic.setBackgroundResource(R.drawable.canyu);
			}else if(ranking.equals("6")){
				viewHolder.rangPic.setBackgroundResource(R.drawable.maxweight);
			}
		}else{
			viewHolder.rangPic.setVisibility(View.GONE);
		}
		// Only the background changes here; a null ranking always takes the else branch above, so
		// the badge stays GONE.
		if(ranking == null)
			viewHolder.rangPic.setBackgroundResource(R.drawable.rank_unselect);
		// The avatar URL is the REST root URL, then "message/", then the user's picture name.
		mImageLoader.loadImage(TwitterRestClient.getRootUrl() + "message/"	+ user.getUserPic(), viewHolder.userPic,true);
		if (user != null && !"null".equals(user)) {// 排名数据有数据的情况下
			// A picture name that is null or the text "null" shows the default registration avatar
			// instead of a download.
			if (user.getUserPic() != null && !"null".equals(user.getUserPic())) {
	     		mImageLoader.loadImage(TwitterRestClient.getRootUrl() + "message/"+ user.getUserPic(),viewHolder.userPic,true);
			}else{
				viewHolder.userPic.setImageResource(R.drawable.userpic_register);
			}
			// Nickname, level and rank text are set only when present and not "null"; level and
			// rank get the "等级：" and "排名：" labels.
			if(user.getNickname() != null &&! user.getNickname().equals("null")){
				viewHolder.nickName.setText(user.getNickname());
			}
			if(user.getLevelname() != null &&! user.getLevelname().equals("null")){
				viewHolder.levelname.setText("等级："+user.getLevelname());
			}
			if(user.getFishwayRanking() != null &&! user.getFishwayRanking().equals("null")){
				viewHolder.rankTw.setText("排名："+user.getFishwayRanking());
			}
			// When present, the rank-server value overrides the drawable chosen from the ranking,
			// using the same "1" to "6" mapping. It does not change visibility, so the badge still
			// shows only if the check above made it visible.
			if(user.getRankServer() != null &&! user.getRankServer().equals("null")){
				
				if(user.getRankServer().equals("1")){
					viewHolder.rangPic.setBackgroundResource(R.drawable.first_rank);
				}else if(user.getRankServer().equals("2")){
					viewHolder.rangPic.setBackgroundResource(R.drawable.second_rank);
				}else if(user.getRankServer().equals("3")){
					viewHolder.rangPic.setBackgroundResource(R.drawable.three_rank);
				}else if(user.getRankServer().equals("4")){
					viewHolder.rangPic.setBackgroundResource(R.drawable.guli);
				}else if(user.getRankServer().equals("5")){
					viewHolder.rangPic.setBackgroundResource(R.drawable.canyu);
				}else if(user.getRankServer().equals("6")){
					viewHolder.rangPic.setBackgroundResource(R.drawable.maxweight);
				}
			}
			
		}

		return convertView;
	}

	public class ViewHolder {
		public ImageView rangPic;  // 排名图片
		ImageView userPic;  //人物头像
		TextView nickName;
		TextView levelname;
		TextView rankTw;
	}
}
