/*
 * Dispatches clicks on the buttons inside a device row by view id. Every handled view carries its
 * iSpaceDeviceInfo as its tag. The actions are an unbind confirmation, a direct unbind message,
 * the friend list, renaming and the settings screen. Each branch returns after acting, and unknown
 * ids do nothing.
 */
package com.alnerio.ispace;

import android.content.Intent;
import android.view.View;

import com.alnerio.ispace.base.iSpaceDeviceInfo;
import com.alnerio.ispace.util.RequestBuilder;
import com.alnerio.ispace.util.UiMessages;

final class DeviceRowClickListener implements View.OnClickListener {
    final HomeFragment fragment;

    DeviceRowClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Taken from the tag before the id is checked, so every handled view must have its device
        // set as its tag.
        iSpaceDeviceInfo localiSpaceDeviceInfo = (iSpaceDeviceInfo) v.getTag();
        if (v.getId() == R.id.dev_unbind_button) {
            // Unbinding waits for confirmation; UnbindConfirmListener then sends the request with
            // flag 1.
            UiMessages.showConfirmDialog(
                    this.fragment.getActivity(),
                    this.fragment.getActivity().getResources()
                            .getString(R.string.str_del_device_info), R.color.base_main_green,
                    new UnbindConfirmListener(this, localiSpaceDeviceInfo));
            return;
        }

        if (v.getId() == R.id.dev_action_button) {
            // The flag depends on who the device's friend is: 1 when the friend's uid equals the
            // current user's uid, otherwise 0.
            if (localiSpaceDeviceInfo.getFriend().getAccountInfo().getUid() == this.fragment.app.getCurrentUid()) {
                String localObject2 = RequestBuilder
                        .unbindDevice(localiSpaceDeviceInfo.getDeviceID(), 1,
                                this.fragment.app.getCurrentUid());
                this.fragment.mainActivity.sendCustomMessage(localObject2);
                return;
            }

            String localObject1 = RequestBuilder
                    .unbindDevice(localiSpaceDeviceInfo.getDeviceID(), 0,
                            this.fragment.app.getCurrentUid());
            this.fragment.mainActivity.sendCustomMessage(localObject1);
            return;
        }

        if (v.getId() == R.id.dev_friend_avatar) {
            // If the device's friend is the current user, the friend cannot be changed and only a
            // refusal toast appears.
            if (localiSpaceDeviceInfo.getFriend().getAccountInfo().getUid() == this.fragment.app.getCurrentUid()) {
                UiMessages.showToastResId(this.fragment.getActivity(),
                        R.string.str_have_no_auth_to_change_friend);
                return;
            }

            // The device serial goes to FriendListActivity under "dev_sn" so it knows which device
            // to update.
            Intent localObject2 = new Intent();
            localObject2.putExtra("dev_sn",
                    localiSpaceDeviceInfo.getDeviceID());
            localObject2.setClass(this.fragment.getActivity(), FriendListActivity.class);
            this.fragment.startActivity(localObject2);
            return;
        }

        if (v.getId() == R.id.dev_edit_name) {
            this.fragment.showRenameDialog(localiSpaceDeviceInfo);
            return;
        }

        if (v.getId() == R.id.dev_setting_icon) {
            Intent localObject2 = new Intent();
            localObject2.putExtra("dev_sn",
                    localiSpaceDeviceInfo.getDeviceID());
            localObject2.setClass(this.fragment.getActivity(), DeviceSettingActivity.class);
            this.fragment.startActivity(localObject2);
        }
    }
}
