/*
 * Binds the activity's friends list into rows that show avatar, name, gender, city and an action
 * button. Each row keeps a FriendListViewHolder in its tag, and the holder's FriendActionTag is
 * set on the action button, whose clicks go to the activity. Each row also gets a long-click
 * listener for the popup menu. Avatars load through the activity's image loader and fade in on
 * first display.
 */
package com.alnerio.ispace;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnerio.ispace.base.iSpaceAccountMore;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class FriendListAdapter extends BaseAdapter {
	final FriendListActivity owner;
	
	FriendListAdapter(FriendListActivity owner2) {
		owner = owner2;
	}
	
	/**
	 * 加载图片监听器
	 */
	private ImageLoadingListener imageListener = new FriendImageLoadListener((byte) 0);
	
	@Override
	public final int getCount() {
		// The count is read from the activity's friends list on each call.
		return owner.friends.size();
	}

	@Override
	public final Object getItem(int arg0) {
		return null;
	}

	@Override
	public final long getItemId(int arg0) {
		return 0;
	}

	@Override
	public final View getView(final int arg0, View view, ViewGroup arg2) {
		FriendListViewHolder holder = null;

		// A new row is inflated with its views looked up once and given a fresh FriendActionTag; a
		// recycled row reuses both from its tag.
		if (view == null) {
			view = LayoutInflater.from(owner).inflate(R.layout.friend_list_item, null);

			holder = new FriendListViewHolder(this, (byte) 0);
			holder.avatarView = (ImageView) view
					.findViewById(R.id.friend_item_avatar);
			
			holder.nameView = (TextView) view.findViewById(
							R.id.friend_item_name);
			holder.genderView = (TextView) view.findViewById(
							R.id.friend_item_gender);
			holder.cityView = (TextView) view.findViewById(
							R.id.friend_item_location);
			
			holder.actionButton = (Button) view.findViewById(
								R.id.friend_item_action);
			
			holder.tag = new FriendActionTag(owner, (byte) 0);
			view.setTag(holder);
		} else {
			holder = (FriendListViewHolder) view.getTag();
		}
		
		final iSpaceAccountMore item = 
				(iSpaceAccountMore) owner.friends.get(arg0);
		
		final String photoUrl = item.getPhotoUrl();
		final String displayName = item.getAccountInfo().getUserName();
		final int gender = item.getSex();
		final String position = item.getCity();
		
		// The photo URL must be non-null; an empty one shows the placeholder image instead of
		// loading.
		if(!photoUrl.isEmpty()) 		//头像
			owner.imageLoader.displayImage(photoUrl, 
							holder.avatarView,		//显示头像的imageView对象
							owner.displayOptions,
							imageListener);
		else
			holder.avatarView.setImageResource(R.drawable.catch_placeholder);
		
		holder.nameView.setText(displayName);	//姓名
		
		String actionName = owner.getResources().getString(R.string.add_friend);
		// Relation is 0 (add friend) when the activity's friendName is empty, 1 (self) when this
		// row's name equals friendName, and 2 (friend) otherwise; only the last branch also
		// enables the action button.
		if(owner.friendName.isEmpty()) { 
			actionName = owner.getResources().getString(R.string.add_friend);
			holder.tag.relation = 0;
		}
		else if(displayName.equals(owner.friendName)) {
			actionName = owner.getResources().getString(R.string.self);
			holder.tag.relation = 1;
		}
		else if(owner.friendName.equals(owner.app.getCurrentUserName())) {
			actionName = owner.getResources().getString(R.string.friend);
			holder.tag.relation = 2;
		}
		else {
			actionName = owner.getResources().getString(R.string.friend);
			holder.tag.relation = 2;
			holder.actionButton.setEnabled(true);
		}
		
		// The position is rewritten on every bind because a recycled row's tag still holds the
		// position of the row it showed before.
		holder.tag.position = arg0;

		holder.actionButton.setTag(holder.tag);
		holder.actionButton.setText(actionName);	//动作
		
		// Gender 0 shows male and any other value shows female.
		if(item.getSex() == 0)		//性别
			holder.genderView.setText(owner.getString(R.string.male));
		else
			holder.genderView.setText(owner.getString(R.string.female));
		
		holder.cityView.setText(position);		//位置
		// A new long-click listener is made on each bind, and it reads the position back from the
		// holder tag.
		holder.actionButton.setOnClickListener(owner);
		view.setOnLongClickListener(new FriendItemLongClickListener(this));
		return view;
	}

}
