/*
 * Receives local broadcasts and applies them to HomeFragment's state and UI. Bluetooth scan and
 * connect events update the friend device list, the scanning flag and the connect handler. Connect
 * success opens the Wi-Fi name dialog, which starts a bind. Bind results close the pairing dialog
 * created by BindConfirmListener and show the outcome. Device, friend and authorization changes
 * show a toast and ask the server for fresh data. Friend requests fill the banner that
 * Accept/RejectRequestListener later hide. Unread messages raise the device's unread count.
 */
package com.alnerio.ispace;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.alnerio.ispace.base.iSpaceAccountMore;
import com.alnerio.ispace.base.iSpaceDeviceInfo;
import com.alnerio.ispace.util.CodecUtil;
import com.alnerio.ispace.util.RequestBuilder;
import com.alnerio.ispace.util.UiMessages;
import com.google.gson.Gson;

final class MainEventReceiver extends BroadcastReceiver
{
    final HomeFragment fragment;

    MainEventReceiver(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        String str1 = intent.getAction();
        // Only logged; the fragment's state is left unchanged.
        if ("ACTION_NOT_FOUND_DEVICE".equals(str1))
        {
            Log.e("ispace_debug", "server disconnect==========");
        }
        else if ("ACTION_FOUND_DEVICE".equals(str1))
        {
            BluetoothDevice localBluetoothDevice3 = (BluetoothDevice)intent.getExtras().get("DEVICE");
            // Each found Bluetooth device is appended as-is, so one device reported twice appears
            // twice.
            this.fragment.friends.add(localBluetoothDevice3);
        }
        else if ("ACTION_CONNECT_SUCCESS".equals(str1))
        {
            // Posts message 2 at once, sets scanning to true and opens the dialog that leads to
            // BindConfirmListener.
            this.fragment.connectHandler.sendEmptyMessageDelayed(2, 0L);
            this.fragment.scanning = true;
            this.fragment.showWifiNameDialog();
        }
        else if ("ACTION_DATA_TO_GAME".equals(str1))
        {
            // A missing extra gives -1, which goes to the default branch and shows the Bluetooth
            // error message.
            int i = intent.getIntExtra("DATA", -1);
            Log.e("ispace_debug", "======bindResult======" + i);
            switch (i)
            {
            // Code 0 is success. In every branch the pairing dialog is null-checked because a
            // result can come when no dialog was ever created.
            case 0:
                UiMessages.showToast(this.fragment.getActivity(),
                    this.fragment.getActivity().getResources().getString(R.string.bind_success_message));
                if ((this.fragment.pairDialog != null) && (this.fragment.pairDialog.isShowing()))
                    this.fragment.pairDialog.dismiss();
                break;

            // Codes 1 and 20 share the general bind-failure message; any other value gets the
            // Bluetooth error message.
            case 1:
            case 20:
                if ((this.fragment.pairDialog != null) && (this.fragment.pairDialog.isShowing()))
                    this.fragment.pairDialog.dismiss();
                UiMessages.showToast(this.fragment.getActivity(),
                    this.fragment.getActivity().getResources().getString(R.string.bind_error_message));
                break;

            default:
                if ((this.fragment.pairDialog != null) && (this.fragment.pairDialog.isShowing()))
                    this.fragment.pairDialog.dismiss();
                UiMessages.showToast(this.fragment.getActivity(),
                    this.fragment.getActivity().getResources().getString(R.string.bind_bt_error_message));
                break;
            }
        }
        else if ("ACTION_CONNECT_ERROR".equals(str1))
        {
            if ((this.fragment.connectingDialog != null) && (this.fragment.connectingDialog.isShowing()))
                this.fragment.connectingDialog.cancel();
            this.fragment.scanning = false;
            // Removes pending message 3 so a scheduled step for this attempt does not run after
            // the failure.
            this.fragment.connectHandler.removeMessages(3);
            UiMessages.showToast(this.fragment.getActivity(),
                this.fragment.getActivity().getResources().getString(R.string.con_fail));
        }
        else if ("com.alnerio.ispace.bind.changed".equals(str1))
        {
            // Action 0 means authorization was removed and 1 means it was granted; both name the
            // device serial. Other values show an error toast, using the receiver's context.
            int j = intent.getIntExtra("action", -1);
            String str3 = intent.getStringExtra("dev_sn");
            if (j == 0)
                UiMessages.showToast(this.fragment.getActivity(),
                    this.fragment.getActivity().getResources().getString(R.string.str_remove_authorization, str3));
            else if (j == 1)
                UiMessages.showToast(this.fragment.getActivity(),
                    this.fragment.getActivity().getResources().getString(R.string.str_authorization, str3));
            else
                UiMessages.showToast(context,
                    this.fragment.getActivity().getResources().getString(R.string.str_device_change_exception));
            // Whatever the action value, a device-list update is requested afterwards.
            String str4 = RequestBuilder.updateDevice(this.fragment.app.getCurrentUid());
            this.fragment.mainActivity.sendCustomMessage(str4);
        }
        else if ("com.alnerio.ispace.user.ask".equals(str1))
        {
            this.fragment.accountView.setVisibility(View.VISIBLE);
            this.fragment.accountHidden = false;
            // The JSON extra is parsed with Gson; the user name is stored encoded and decoded with
            // CodecUtil.base64Decode before it is shown.
            iSpaceAccountMore localiSpaceAccountMore = new Gson().fromJson(
                intent.getStringExtra("account_json"), iSpaceAccountMore.class);
            String str2 = localiSpaceAccountMore.getAccountInfo().getUserName();
            this.fragment.userName = CodecUtil.base64Decode(str2);
            // userId and the decoded userName stay on the fragment for the answer dialog. The
            // banner reads the name, a space, then the request text.
            this.fragment.userId = localiSpaceAccountMore.getAccountInfo().getUid();
            this.fragment.accountText = (this.fragment.userName + " " + this.fragment.getActivity()
                .getResources().getString(R.string.request_add_friend_text));
            this.fragment.accountView.setText(this.fragment.accountText);
        }
        else if ("com.alnerio.ispace.userchanged".equals(str1))
        {
            // Like the bind-changed case: 0 means a friend was deleted, 1 means a new friend,
            // other codes show the raw value. A friend-list update is always requested afterwards.
            int k = intent.getIntExtra("action", -1);
            if (k == 0)
                UiMessages.showToast(this.fragment.getActivity(),
                    this.fragment.getActivity().getResources().getString(R.string.str_friendlist_delete_one));
            else if (k == 1)
                UiMessages.showToast(this.fragment.getActivity(),
                    this.fragment.getActivity().getResources().getString(R.string.str_have_newfriend_and_can_authoriz));
            else
                UiMessages.showToast(this.fragment.getActivity(),
                    this.fragment.getActivity().getResources().getString(R.string.str_error_info, k));
            String str5 = RequestBuilder.updateFriend(this.fragment.app.getCurrentUid());
            this.fragment.mainActivity.sendCustomMessage(str5);
        }
        else if ("com.alnerio.ispace.update.message.unread".equals(str1))
        {
            // The device id in "arg2" selects the device whose count goes up by one, e.g. 3
            // becomes 4. The count is saved before the badge and list are refreshed, so both show
            // the stored value.
            String str6 = intent.getStringExtra("arg2");
            iSpaceDeviceInfo localiSpaceDeviceInfo = this.fragment.app.getDeviceInfo(str6);
            localiSpaceDeviceInfo.setUnReadCount(1 + localiSpaceDeviceInfo.getUnReadCount());
            this.fragment.app.saveDevices();
            this.fragment.mainActivity.updateUnreadBadge();
            this.fragment.deviceAdapter.notifyDataSetChanged();
        }
    }
}
