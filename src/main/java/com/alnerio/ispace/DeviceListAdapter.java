package com.alnerio.ispace;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnerio.ispace.base.iSpaceDeviceInfo;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * Binds device rows for the home list. Rows are recycled, so every state set on one branch must be
 * reset on the others.
 */
final class DeviceListAdapter extends BaseAdapter {
    private List devices;
    /**
     * A single listener is shared by all rows, so "seen" URIs are tracked across the whole list.
     */
    private ImageLoadingListener imageListener = new FadeInImageListener((byte) 0);
    final HomeFragment fragment;

    public DeviceListAdapter(HomeFragment fragment, List list) {
        this.fragment = fragment;
        this.devices = list;
    }

    @Override
    public final int getCount() {
        return devices.size();
    }

    /**
     * This returns the position, not the device. Callers must index the list themselves.
     */
    @Override
    public final Object getItem(int paramInt) {
        return paramInt;
    }

    @Override
    public final long getItemId(int paramInt) {
        return paramInt;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        DeviceViewHolder holder = null;
        // Click listeners are attached once at inflation because they are the same shared listener
        // for every row. Only the tags change per bind.
        if (convertView == null) {
            convertView = fragment.getActivity().getLayoutInflater()
                    .inflate(R.layout.dev_relationhsip_list_item, parent, false);
            holder = new DeviceViewHolder(this, (byte) 0);
            holder.deviceNameView = ((TextView) convertView
                    .findViewById(R.id.dev_name));
            holder.ownerNameView = ((TextView) convertView
                    .findViewById(R.id.dev_owner_name));
            holder.friendNameView = ((TextView) convertView
                    .findViewById(R.id.dev_friend_name));
            holder.unreadView = ((TextView) convertView
                    .findViewById(R.id.dev_unread_count));
            holder.editNameView = ((TextView) convertView
                    .findViewById(R.id.dev_edit_name));
            holder.ownerAvatar = ((ImageView) convertView
                    .findViewById(R.id.dev_owner_avatar));
            holder.statusIcon = ((ImageView) convertView
                    .findViewById(R.id.dev_status_icon));
            holder.friendAvatar = ((ImageView) convertView
                    .findViewById(R.id.dev_friend_avatar));
            holder.settingsIcon = ((ImageView) convertView
                    .findViewById(R.id.dev_setting_icon));
            holder.unbindButton = ((Button) convertView
                    .findViewById(R.id.dev_unbind_button));
            holder.actionButton = ((Button) convertView
                    .findViewById(R.id.dev_action_button));
            holder.friendAvatar.setOnClickListener(fragment.refreshHelper);
            holder.settingsIcon.setOnClickListener(fragment.refreshHelper);
            holder.actionButton.setOnClickListener(fragment.refreshHelper);
            holder.unbindButton.setOnClickListener(fragment.refreshHelper);
            holder.editContainer = ((LinearLayout) convertView
                    .findViewById(R.id.dev_edit_layout));
            convertView.setTag(holder);
        } else {
            holder = (DeviceViewHolder) convertView.getTag();
        }
        // Tags carry the row's device to the shared click listener
        holder.friendAvatar.setTag(this.devices.get(position));
        holder.actionButton.setTag(this.devices.get(position));
        holder.unbindButton.setTag(this.devices.get(position));
        holder.settingsIcon.setTag(this.devices.get(position));
        holder.deviceNameView
                .setText(((iSpaceDeviceInfo) this.devices.get(position))
                        .getDeviceName());
        holder.ownerNameView.setText(((iSpaceDeviceInfo) this.devices
                .get(position)).getOwner().getAccountInfo().getUserName());
        String str2;
        // The badge is hidden at zero and otherwise shows the count.
        if (((iSpaceDeviceInfo) this.devices.get(position)).getUnReadCount() == 0) {
            holder.unreadView.setVisibility(View.GONE);
        } else {
            holder.unreadView.setVisibility(View.VISIBLE);
            holder.unreadView.setText(String
                    .valueOf(((iSpaceDeviceInfo) this.devices.get(position))
                            .getUnReadCount()));
        }
        String str1 = ((iSpaceDeviceInfo) this.devices.get(position)).getFriend().getAccountInfo().getUserName();
        // Null and empty friend names both mean there is no friend.
        if ((str1 != null) && (!str1.isEmpty())) {
            // When the friend is the current user, the action button is shown and the unbind
            // button is hidden.
            if (str1.equals(this.fragment.app.getCurrentUserName())) {
                holder.friendNameView.setText(str1);
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.unbindButton.setVisibility(View.GONE);
            } else {
                holder.friendNameView.setVisibility(View.VISIBLE);
                holder.friendNameView.setText(str1);
            }
        } else {
            // With no friend, the action button is hidden. The unbind button keeps whatever
            // visibility the recycled row had.
            holder.friendNameView.setVisibility(View.GONE);
            holder.actionButton.setVisibility(View.GONE);
        }
        // Edit mode swaps the name label for the clickable edit field and shows the edit controls.
        if (this.fragment.editMode) {
            holder.editContainer.setVisibility(View.VISIBLE);
            holder.editNameView.setVisibility(View.VISIBLE);
            holder.deviceNameView.setVisibility(View.GONE);
            holder.editNameView.setText(((iSpaceDeviceInfo) this.devices
                    .get(position)).getDeviceName());
            holder.editNameView.setTag(this.devices.get(position));
            // This listener is the same shared one set at inflation. The row's device arrives
            // through the tag.
            holder.editNameView.setOnClickListener(fragment.refreshHelper);
        } else {
            holder.editContainer.setVisibility(View.GONE);
            holder.deviceNameView.setVisibility(View.VISIBLE);
            holder.editNameView.setVisibility(View.GONE);
        }
        // The status icon depends only on whether the friend name is empty.
        if (((iSpaceDeviceInfo) this.devices.get(position)).getFriend()
                .getAccountInfo().getUserName().isEmpty()) {
            holder.statusIcon.setImageResource(R.drawable.ic_unbind);
        } else {
            holder.statusIcon.setImageResource(R.drawable.ic_bind);
        }
        fragment.imageLoader.displayImage(((iSpaceDeviceInfo) this.devices
                        .get(position)).getOwner().getPhotoUrl(),
                holder.ownerAvatar, fragment.avatarOptions, this.imageListener);
        // A friend photo is loaded only when a friend exists. Otherwise the placeholder image is
        // set so that a recycled row does not keep an old avatar.
        if (((iSpaceDeviceInfo) this.devices.get(position)).getFriend()
                .getAccountInfo().getUserName().isEmpty()) {
            str2 = null;
        } else {
            str2 = ((iSpaceDeviceInfo) this.devices.get(position)).getFriend()
                    .getPhotoUrl();
        }
        if (str2 != null) {
            fragment.imageLoader.displayImage(str2, holder.friendAvatar,
                    fragment.photoOptions, this.imageListener);
        } else {
            holder.friendAvatar.setImageResource(R.drawable.ic_bind_friend);
        }
        return convertView;
    }
}
