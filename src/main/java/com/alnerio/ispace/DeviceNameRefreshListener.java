/*
 * Pull-down handler for the home scroll view: builds a request whose head comes from an
 * iSpaceMessage with ID 2051 and the account number, serialized by Gson and reparsed, adds a body
 * with dev_type 1, and sends it on a RefreshAckTask bound to the fragment. It reads the static
 * DeviceListFragment.app, so it needs the fragment's onActivityCreated to have assigned it.
 * Pull-up does nothing.
 */
package com.alnerio.ispace;

import com.alnerio.ispace.base.iSpaceMessage;
import com.alnerio.pull.refresh.ui.PullRefreshListener;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

final class DeviceNameRefreshListener implements PullRefreshListener {
    final DeviceListFragment home;

    DeviceNameRefreshListener(DeviceListFragment deviceListFragment) {
        this.home = deviceListFragment;
    }

    @Override
    public final void onPullDownToRefresh() {
        iSpaceMessage message = new iSpaceMessage();
        message.setMessageID(2051);
        message.setMessageUserID(DeviceListFragment.app.loadAccountNumber());

        Gson gson = new Gson();
        String json = gson.toJson(message.getMessageHead());
        JSONObject resultHead = null;
        try {
            resultHead = new JSONObject(json);
        } catch (JSONException e) {

            e.printStackTrace();
        }
        JSONObject messageJson = new JSONObject();
        JSONObject messageBody = new JSONObject();

        try {
            messageJson.put("message_head", resultHead);
            messageBody.put("dev_type", 1);
            messageJson.put("message_body", messageBody);
            String log = "onPullDownToRefresh doUpdateDeviceNmae=" + messageJson.toString();

        } catch (JSONException e) {

            e.printStackTrace();
        }
        new RefreshAckTask(home).execute(new String[] { messageJson.toString() });

    }

    @Override
    public final void onPullUpToRefresh() {

    }

}
