/*
 * Sends Wi-Fi credentials to the device service when the bind dialog is confirmed. It reads the
 * network name and content fields and builds a Wi-Fi info packet and a server-address packet with
 * DataHelper. It writes a frame packet and then a request packet, both built from those two, into
 * one buffer and broadcasts it inside this app. It then marks the account as bound and shows a
 * non-cancelable progress dialog. MainEventReceiver closes that dialog when a bind result arrives,
 * and BindTimeoutCallback closes it on timeout.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.alnerio.ispace.bt.DataHelper;
import com.alnerio.ispace.util.UiMessages;
import com.alnerio.ispace.widget.DialogBuilder;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final class BindConfirmListener implements DialogInterface.OnClickListener {
    private final AutoCompleteTextView nameField;
    private final EditText contentField;
    final HomeFragment fragment;

    BindConfirmListener(HomeFragment fragment, AutoCompleteTextView nameView,
                        EditText contentView) {
        this.fragment = fragment;
        this.nameField = nameView;
        this.contentField = contentView;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String str = this.nameField.getText().toString();
        String str2 = this.contentField.getText().toString();
        // A name that is empty or only whitespace stops here with a toast; nothing is sent and the
        // fields keep their text.
        if ("".equals(str.trim())) {
            UiMessages.showToast(this.fragment.getActivity(), this.fragment
                    .getActivity().getResources().getString(R.string.no_ssid));
        } else {
            ByteArrayOutputStream localByteArrayOutputStream2;
            ByteArrayOutputStream localByteArrayOutputStream3;
            // Outer buffer that receives both packets in order; its bytes become the broadcast
            // payload.
            ByteArrayOutputStream localByteArrayOutputStream1 = new ByteArrayOutputStream();
            DataOutputStream localDataOutputStream = new DataOutputStream(
                    localByteArrayOutputStream1);
            try {
                // The Wi-Fi packet combines the typed name, the content field and the BSSID
                // reported by the fragment.
                localByteArrayOutputStream2 = DataHelper.buildWifiInfoPacket(
                        str, str2, this.fragment.getWifiBssid());
                // Address packet built from the static server IP, server port and UDP port held in
                // DataHelper.
                localByteArrayOutputStream3 = DataHelper.buildAddressPacket(DataHelper.serverIp,
                        DataHelper.serverPort, DataHelper.udpPort);
                localDataOutputStream.write(DataHelper.buildFramePacket(
                        localByteArrayOutputStream2.toByteArray(),
                        localByteArrayOutputStream3.toByteArray()).toByteArray());
                // The request packet reuses the same two packets and adds the current user id.
                localDataOutputStream.write(DataHelper.buildRequestPacket(
                        localByteArrayOutputStream2.toByteArray(),
                        localByteArrayOutputStream3.toByteArray(), this.fragment.app
                                .getCurrentUid()).toByteArray());
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            // Fields are cleared so a reopened dialog starts empty.
            this.nameField.setText("");
            this.contentField.setText("");
            Intent intent = new Intent("ACTION_DATA_TO_SERVICE");
            // setPackage limits delivery of the broadcast to receivers inside this application.
            intent.setPackage(this.fragment.getActivity().getPackageName());
            intent.putExtra("DATA", localByteArrayOutputStream1.toByteArray());
            this.fragment.getActivity().sendBroadcast(intent);
            this.fragment.topLayout.setGravity(17);
            this.fragment.prefs=this.fragment.getActivity().getSharedPreferences(
                "me_fragment", 0);
            // commit writes synchronously, so the bound flag is stored before updateEmptyState
            // reads the new state.
            this.fragment.prefs.edit().putBoolean("isbind", true).commit();
            this.fragment.updateEmptyState();
            this.fragment.pairDialogBuilder = new DialogBuilder(
                this.fragment.getActivity());
            this.fragment.pairDialogBuilder.setMessage(this.fragment.getActivity().getResources()
                .getString(R.string.bind_progress_dialog_message));
            // The value 30000 and BindTimeoutCallback go to the builder; when the callback runs it
            // closes the dialog if it is still open.
            this.fragment.pairDialogBuilder.setProgressOptions(true, 30000, new BindTimeoutCallback(this));
            this.fragment.pairDialog = this.fragment.pairDialogBuilder.create();
            // Non-cancelable so the dialog stays until a result or the timeout closes it.
            this.fragment.pairDialog.setCancelable(false);
            this.fragment.pairDialog.show();
        }
    }
}
