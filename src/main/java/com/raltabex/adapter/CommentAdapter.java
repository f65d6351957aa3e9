/*
 * Binds a three-level list of comments to rows. Each row is one thread: its first inner list
 * supplies the top-level comment, and its optional second inner list supplies the replies, shown
 * in a nested MyListView through SecondCommentBaseAdapter. The constructor configures the shared
 * universal image loader, and getView uses it to fetch avatars from the server root plus
 * "message/". Tapping the top-level comment or any reply starts CommentActivity with the post id
 * and the tapped comment's id; the reply path also adds an extra bundle.
 */
package com.raltabex.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltabex.bean.InvitationComment;
import com.raltabex.bean.PostInfo;
import com.raltabex.iFishMania.CommentActivity;
import com.raltabex.iFishMania.R;
import com.raltabex.view.MyListView;
import com.raltabex.net.TwitterRestClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

    /**
     * The outer index is the thread, one per row. Inner index 0 holds a list whose first element
     * is the top-level comment, and index 1, when present, holds the replies.
     */
    public List<List<List<InvitationComment>>> list;
    public Context context;
    /**
     * Reassigned on every getView call, so outside getView it refers to the holder of the row
     * bound most recently.
     */
    public ViewHolder viewHolder = null;
    public SecondCommentBaseAdapter sCommentBaseAdapter;
    public String postId;
    public ImageLoader mImageLoader;
    private PostInfo postInfo;

    public CommentAdapter(Context context,List<List<List<InvitationComment>>> list
    			,String postId,PostInfo postInfo) {
        this.context = context;
        this.list = list;
        this.postId=postId;
        this.postInfo=postInfo;
        // Missing or failing avatar URLs fall back to the launcher icon, and images are kept in
        // memory and on disk; the disc cache is capped at 50 * 1024 * 1024 bytes and 100 files.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisc(true).build();
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				context).defaultDisplayImageOptions(displayImageOptions)
				.discCacheSize(50 * 1024 * 1024).discCacheFileCount(100)
				.writeDebugLogs().build();
		// Must run before displayImage in getView, which uses this same singleton.
		ImageLoader.getInstance().init(configuration);
    }
    
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
    	
        // Each row is inflated once and its children are cached in a ViewHolder tag, so recycled
        // rows skip findViewById.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.invitation_comment_item, null);
            viewHolder.comment_use_pic=(ImageView) view.findViewById(R.id.comment_use_pic);
            viewHolder.comment_nickname=(TextView) view.findViewById(R.id.comment_nickname);
            viewHolder.comment_content=(TextView) view.findViewById(R.id.comment_content);
            viewHolder.comment_lv=(MyListView) view.findViewById(R.id.comment_lv);
            viewHolder.comment_parent=(LinearLayout) view.findViewById(R.id.comment_parent);
            viewHolder.comment_createtime=(TextView) view.findViewById(R.id.comment_time);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        
        //第一条评论。
        final List<InvitationComment> oneList=list.get(position).get(0);
        
        String pic=oneList.get(0).getUserPic();
		// A null path fails both equals checks and is caught by pic==null, so null, an empty
		// string and the literal string "null" all show the registration placeholder instead of
		// requesting a URL.
		if ("".equals(pic)||"null".equals(pic)||pic==null) {
			viewHolder.comment_use_pic.setImageResource(R.drawable.userpic_register);
		} else {
			ImageLoader.getInstance().displayImage(TwitterRestClient.getRootUrl() + "message/"+oneList.get(0).getUserPic(),viewHolder.comment_use_pic);				
		}
        viewHolder.comment_nickname.setText(oneList.get(0).getNickname());
        viewHolder.comment_content.setText(oneList.get(0).getComment());
        viewHolder.comment_createtime.setText(oneList.get(0).getCreateTime());
        // The listener is set again on every bind, through the final oneList, so a recycled row
        // opens the comment it now shows.
        viewHolder.comment_parent.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				 Intent intent = new Intent(context, CommentActivity.class);
				 intent.putExtra("postsId", postId);
				 intent.putExtra("commentId",oneList.get(0).getId());
				 intent.putExtra("two", true);
				 context.startActivity(intent);
			}
		});
        //二级评论。   
       if(list.get(position).size()>1){
	        viewHolder.comment_lv.setVisibility(View.VISIBLE);
	       final List<InvitationComment> twoList=list.get(position).get(1);
	        // A new adapter is created for each bind that has replies; sCommentBaseAdapter keeps
	        // only the last one created.
	        sCommentBaseAdapter=new SecondCommentBaseAdapter(twoList,context);
	        viewHolder.comment_lv.setAdapter(sCommentBaseAdapter);
	        // Each reply row opens a reply to that reply: its id, plus "isComment" and the post
	        // info under "info".
	        viewHolder.comment_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					 Intent intent = new Intent(context, CommentActivity.class);
					 intent.putExtra("postsId", postId);
					 // Here position is the tapped reply's index inside twoList; it shadows the
					 // outer row position.
					 intent.putExtra("commentId",twoList.get(position).getId());
					 intent.putExtra("two", true);
					 Bundle bundle = new Bundle();
					 bundle.putBoolean("isComment", true);
					 bundle.putSerializable("info",postInfo);
					 intent.putExtras(bundle);
					 context.startActivity(intent);
				}
			});
       }else{
    	   // Hiding the nested list matters for recycled rows that last showed a thread with
    	   // replies; their old adapter and listener stay attached but out of sight.
    	   viewHolder.comment_lv.setVisibility(View.GONE);
       }
        return view;
    }
    
    public class ViewHolder {
    	public ImageView comment_use_pic;
    	public TextView comment_nickname;
    	public TextView comment_content;
    	public MyListView comment_lv;
    	public LinearLayout comment_parent;
    	public TextView comment_createtime;
    }

}
