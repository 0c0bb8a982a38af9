/*
 * Holds the views of one device-list row so DeviceListAdapter can reuse them instead of finding
 * them again. The fields are set and read by the adapter.
 */
package com.alnerio.ispace;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class DeviceViewHolder {
    public Button actionButton;
    public ImageView friendAvatar;
    public TextView friendNameView;
    public ImageView ownerAvatar;
    public TextView deviceNameView;
    public TextView ownerNameView;
    public TextView unreadView;
    public TextView editNameView;
    public Button unbindButton;
    public ImageView statusIcon;
    public ImageView settingsIcon;
    public LinearLayout editContainer;
    final DeviceListAdapter adapter;

    private DeviceViewHolder(DeviceListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The byte argument is ignored; this constructor only forwards to the private one.
     */
    DeviceViewHolder(DeviceListAdapter adapter, byte unused) {
        this(adapter);
    }
}
