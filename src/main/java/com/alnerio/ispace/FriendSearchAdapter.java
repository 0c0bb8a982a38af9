/*
 * Binds friend search results into rows that show avatar, name, gender and city, plus a detail
 * view that sends a friend request. Rows are recycled through a FriendSearchViewHolder in the
 * view's tag. The row's account goes into the detail view's tag, where AddFriendOnClickListener
 * reads it back on a tap. Avatars load through the search activity's image loader and fade in the
 * first time each URL completes.
 */
package com.alnerio.ispace;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnerio.ispace.base.iSpaceAccountMore;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class FriendSearchAdapter extends BaseAdapter {
	final FriendSearchAndAdd owner;
	
	FriendSearchAdapter(FriendSearchAndAdd owenr2) {
		owner = owenr2;
	}
	
	/**
	 * 加载图片监听器
	 */
	private ImageLoadingListener imageListener = new SearchImageLoadListener((byte) 0);
	
	@Override
	public final int getCount() {
		// The count is read from the activity's result list on each call.
		return owner.friendList.size();
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup arg2) {
		FriendSearchViewHolder holder = null;

		if (convertView == null) {
			LayoutInflater.from(owner).inflate(R.layout.search_friend_item, null);

			// Only a new row looks up its child views; a recycled row takes the cached holder from
			// its tag.
			holder = new FriendSearchViewHolder(this, (byte) 0);
			convertView = LayoutInflater.from(owner).inflate(R.layout.search_friend_item, null);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.search_friend_item_avatar);
			holder.nameView = (TextView) convertView.findViewById(R.id.search_friend_item_name);
			holder.genderView = (TextView) convertView.findViewById(R.id.search_friend_item_gender);
			holder.cityView = (TextView) convertView.findViewById(R.id.search_friend_item_location);
			holder.detailView = (TextView) convertView.findViewById(R.id.search_friend_item_detail);
			convertView.setTag(holder);
		} else {
			holder = (FriendSearchViewHolder) convertView.getTag();
		}
		
		iSpaceAccountMore item = 
				(iSpaceAccountMore) owner.friendList.get(position);
		holder.nameView.setText(item.getAccountInfo().getUserName());	//姓名
		// Gender 0 shows male, 1 shows female, and any other value shows the secrecy text.
		if(item.getSex() == 0)		//性别
		holder.genderView.setText(owner.getString(R.string.male));
		else if(item.getSex() == 1)
		holder.genderView.setText(owner.getString(R.string.female));
		else
			holder.genderView.setText(owner.getString(R.string.secrecy_gender));
		holder.cityView.setText(item.getCity());						//位置
		// An empty photo URL shows the placeholder; otherwise the image is loaded.
		if(item.getPhotoUrl().isEmpty()) {	//头像 
			holder.avatarView.setImageResource(R.drawable.catch_placeholder);
		}
		else
			owner.imageLoader.displayImage(item.getPhotoUrl(), 
						holder.avatarView,		//显示头像的imageView对象
						owner.displayOptions, 
						imageListener);
		// The tag is rewritten on every bind, so a recycled row sends the request for the account
		// it now shows and not the earlier one.
		holder.detailView.setTag(item);
		holder.detailView.setOnClickListener(new AddFriendOnClickListener(this));
		
		return convertView;
	}

}
