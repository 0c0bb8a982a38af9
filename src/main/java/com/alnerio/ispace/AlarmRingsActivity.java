/*
 * Lets the user pick an alarm ring from one of three lists, chosen by the intent extra
 * "alarm_rings_type": mode 0 shows voice rings (an online list or the stored record rings), mode 1
 * shows music queried on the phone, and mode 2 shows FM frequencies. refreshRingList rebuilds the
 * adapter for the current mode, and for some modes it first sends a request through
 * sendCustomMessage. The reply comes back in onReciverMessage, where handleRingResponse parses it,
 * stores it through RingManager and the current device, and rebuilds the list again.
 * selectFirstItem fills ringName, ringPath and ringPosition, and returnSelectedRing hands these
 * back as result code 100. Recording is driven by the recorder, a Timer that feeds tickHandler,
 * and a dialog, and ends in a rename-or-delete dialog.
 */
package com.alnerio.ispace;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnerio.ispace.base.iSpaceBaseActivity;
import com.alnerio.ispace.base.iSpaceDeviceInfo;
import com.alnerio.ispace.base.iSpaceMessage;
import com.alnerio.ispace.base.iSpaceMessageBody;
import com.alnerio.ispace.base.iSpaceMessageHead;
import com.alnerio.ispace.base.iSpaceNetReciverBehavior;
import com.alnerio.ispace.rings.RingListAdapter;
import com.alnerio.ispace.util.CodecUtil;
import com.alnerio.ispace.util.DeviceJsonParser;
import com.alnerio.ispace.util.ErrorMessages;
import com.alnerio.ispace.util.RequestBuilder;
import com.alnerio.ispace.util.UiMessages;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own completion, click, network-reply and ring-select listener, so the popup menu,
 * the player and device replies all call back into this one instance.
 */
public class AlarmRingsActivity extends iSpaceBaseActivity implements MediaPlayer.OnCompletionListener, View.OnClickListener, iSpaceNetReciverBehavior, com.alnerio.ispace.rings.RingSelectListener {

    private iSpace app;
    private TextView titleText;
    /**
     * The list is detached and reattached around every rebuild, so row views are never drawn
     * against a stale adapter.
     */
    ListView ringsListView;
    /**
     * Shown with a mode-specific text whenever ringAdapter ends up null, meaning no rings are
     * available.
     */
    TextView emptyView;
    private ImageView headerImage;

    private Button resetButton;
    private Button startButton;

    Button tabOneButton;
    Button tabTwoButton;
    private View footerView;

    com.alnerio.ispace.rings.AudioRecorder recorder;
    MediaPlayer mediaPlayer;

    /**
     * Static, so it is shared by every instance of this activity; it is set only by
     * scanLocalMusic.
     */
    static com.alnerio.ispace.widget.ProgressDialog2 progressDialog = null;
    /**
     * Holds the recording dialog; onStop dismisses it after a recording is stopped.
     */
    com.alnerio.ispace.widget.ProgressDialog waitDialog;
    private com.alnerio.ispace.widget.ProgressDialog renameDialog;
    private com.alnerio.ispace.widget.ProgressDialog recordRenameDialog;

    /**
     * Null means "nothing to show"; the refresh methods set it to null instead of building an
     * adapter over an empty list.
     */
    RingListAdapter ringAdapter;
    private com.alnerio.ispace.rings.RingList ringList = new com.alnerio.ispace.rings.RingList();
    private String selectedName;
    private String selectedPath;
    /**
     * -1 means no row is selected; clearSelection restores this value.
     */
    int selectedIndex = -1;

    com.alnerio.ispace.rings.RingStore ringStore;

    /**
     * Row position reached by the stepped load of local music; scanLocalMusic sets it to 0 at the
     * start of every scan.
     */
    int queryIndex;

    private List tempNames = new ArrayList();
    private List tempUrls = new ArrayList();
    private List tempIds = new ArrayList();

    PopupWindow popupWindow;
    View dialogView;
    /**
     * Values 0, 1 and 2 pick the voice, music and FM list in onCreate and refreshRingList; it is
     * read once from the launching intent.
     */
    int mode = 0;

    ImageView recordButton;
    String label;

    /**
     * ringName, ringPath and ringPosition are the values that returnSelectedRing puts into the
     * result intent.
     */
    String ringName;
    String ringPath;

    int tickCount = 0;
    long elapsedMillis = 0;
    Timer tickTimer = null;
    TimerTask tickTask = null;
    Message tickMessage = null;
    /**
     * Tick interval in milliseconds, used both as the first delay and as the repeat period of
     * tickTimer.
     */
    long tickPeriod = 100;
    TextView dialogText;
    boolean ticking = false;
    public boolean recording = false;
    /**
     * Path of the last temporary download; playRing deletes that file if network playback fails.
     */
    String tempFilePath = "";

    int ringPosition;
    Cursor cursor;

    /**
     * Selects row 0 and copies its name, path and position into the fields that returnSelectedRing
     * reports. Every caller first checks that ringAdapter is non-null, and the refresh methods
     * leave ringAdapter null for an empty list, so row 0 exists whenever this runs.
     */
    final void selectFirstItem() {
        int newindex = 0;

        this.selectedIndex = newindex;
        this.ringAdapter.setSelected(newindex);
        // Rebuilds row 0 so it is drawn in its selected state before notifyDataSetChanged redraws
        // the rest of the list.
        this.ringAdapter.getView(newindex, null, this.ringsListView);
        this.ringAdapter.notifyDataSetChanged();
        this.ringName = this.ringAdapter.getRingName(newindex);

        // When mode is 7 the reported path is empty and only the name and position identify the
        // choice.
        if (mode != 7) {
            this.ringPath = this.ringAdapter.getRingPath(newindex);
        } else {
            this.ringPath = "";
        }
        this.ringPosition = newindex;
    }

    /**
     * Stops the recording tick timer if it is running and resets the elapsed time.
     */
    static void resetTickTimer(AlarmRingsActivity activity) {
        if (activity.tickTimer != null) {
            activity.tickTask.cancel();
            activity.tickTask = null;
            activity.tickTimer.cancel();
            activity.tickTimer.purge();
            activity.tickTimer = null;
            // Assumes tickMessage was set while the timer ran, because its what code is used to
            // drop queued ticks.
            activity.tickHandler.removeMessages(activity.tickMessage.what);
        }
        // Unlike stopTicking, this also zeroes the elapsed time, so the next recording is timed
        // from 0.
        activity.elapsedMillis = 0;
        activity.ticking = false;
    }

    /**
     * Starts the recording tick timer only if none is running, so repeated calls never stack
     * timers. With tickPeriod at 100, the first tick fires after 100 ms and then every 100 ms
     * after that. The timer is created with Timer(true), so it runs on a daemon thread.
     */
    static void startTickTimer(AlarmRingsActivity activity) {
        if (activity.tickTimer == null) {
            if (activity.tickTask == null) {
                activity.tickTask = new RingTickTask(activity);
            }
            activity.tickTimer = new Timer(true);
            activity.tickTimer.schedule(activity.tickTask, activity.tickPeriod, activity.tickPeriod);
        }
        if (!activity.ticking) {
            activity.ticking = true;
        }
    }

    /**
     * The dialog stays up while recording; its text view is kept in dialogText. The button stops
     * recording, and cancel goes to RecordCancelListener2. It is stored in waitDialog, which
     * onStop dismisses.
     */
    static void showRecordingDialog(AlarmRingsActivity activity) {
        activity.dialogView = LayoutInflater.from(activity).inflate(R.layout.rings_record_dialog, null);
        activity.dialogText = (TextView) activity.dialogView.findViewById(R.id.record_timer_text);
        com.alnerio.ispace.widget.DialogBuilder builder = new com.alnerio.ispace.widget.DialogBuilder(activity);
        builder.setTitleBackgroundColor(activity.getResources().getColor(R.color.base_main_red));
        builder.setPositiveButtonStyle(activity.getResources().getColor(R.color.base_main_red), activity.getResources().getColor(R.color.base_white));
        builder.setPositiveButton(activity.getString(R.string.str_stop_record), new StopRecordListener(activity));
        builder.setContentView(activity.dialogView);
        activity.waitDialog = builder.create();
        activity.waitDialog.show();
        activity.waitDialog.setOnCancelListener(new RecordCancelListener2(activity));
    }

    /**
     * Passes the old selectedIndex to the adapter, redraws that row, then marks the activity as
     * having no selection.
     */
    static void clearSelection(AlarmRingsActivity activity, View view) {
        activity.ringAdapter.setSelected(activity.selectedIndex);
        activity.ringAdapter.getView(activity.selectedIndex, view, activity.ringsListView);
        activity.ringAdapter.notifyDataSetChanged();
        activity.selectedIndex = -1;
    }

    /**
     * Shows a list built by RingManager.loadRecordRings from the given result, using the same
     * adapter type (5) as the voice list. The constructor always returns an adapter, so the empty
     * text depends only on whether the list has names. Row 0 is selected only when the list is not
     * empty.
     */
    static void showSearchResult(AlarmRingsActivity activity, com.alnerio.ispace.rings.RingList result) {
        activity.ringsListView.setAdapter(null);
        com.alnerio.ispace.rings.RingList list = com.alnerio.ispace.rings.RingManager.loadRecordRings(activity, result, activity.ringStore);
        activity.ringAdapter = new com.alnerio.ispace.rings.RingListAdapter(activity, list.names, list.paths, list.indexes, list.ringTypes, 5);
        if (activity.ringAdapter != null && list.names.size() != 0) {
            activity.emptyView.setVisibility(View.GONE);
        } else {
            activity.emptyView.setVisibility(View.VISIBLE);
            activity.emptyView.setText(R.string.str_rings_voice_empty);
        }
        activity.ringsListView.setAdapter(activity.ringAdapter);
        if (activity.mode == 0 && activity.ringAdapter != null) {
            activity.ringAdapter.setActivity(activity);
        }
        if (activity.ringAdapter != null && list.names.size() != 0) {
            activity.selectFirstItem();
        }
    }

    /**
     * Handles the three device replies this screen asks for, keyed by the message ID in the head,
     * and returns true for each of them. Replies that isNotRuledAck accepts, and any other ID,
     * return false untouched. Each branch stores whatever it parsed and then refreshes the list,
     * even after an error code, so the screen never waits for a list that will not come.
     */
    private boolean handleRingResponse(String json) {
        if (!isNotRuledAck(json)) {
            iSpaceMessageHead head = DeviceJsonParser.parseMessageHead(json);

            // FM list reply. Each integer in fm_info.list is written into the device's FM array at
            // the same index and shown divided by 10; for example 1015 is shown as "101.5". The
            // device's FM total is then updated.
            if (head.getMessageID() == -2147481595) {
                int ec = DeviceJsonParser.parseAck(json).getMessageErrorCode();
                String log = "fm***************ec=" + ec;
                switch (ec) {
                    case 0:

                        com.alnerio.ispace.rings.RingList fmList = new com.alnerio.ispace.rings.RingList();
                        fmList.names.clear();
                        fmList.paths.clear();
                        fmList.indexes.clear();
                        fmList.ringTypes.clear();
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            JSONObject msgbody = jsonObject.getJSONObject("message_body");
                            JSONObject jsonObject3 = msgbody.getJSONObject("fm_info");
                            int total = jsonObject3.getInt("total");

                            iSpaceDeviceInfo dev = app.getCurrentDevice();
                            float fmlist[] = dev.getFMList();

                            // With total 0 the list array is not read; the device keeps its
                            // existing FM array and only the total becomes 0.
                            if (total > 0) {
                                JSONArray jsonArray = jsonObject3.getJSONArray("list");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    float fm = 0;
                                    fm = jsonArray.getInt(i);
                                    fmlist[i] = fm;
                                    fmList.names.add(String.valueOf(fm / 10));
                                    fmList.paths.add("");
                                    fmList.indexes.add(i);
                                    fmList.ringTypes.add("");
                                }

                            }
                            iSpaceDeviceInfo.DevFminfo fminfo = dev.getDevFmInfo();
                            fminfo.setFmList(fmlist);
                            fminfo.setFmTotal(total);
                            dev.setDevFmInfo(fminfo);

                        } catch (Exception e) {
                        }

                        // The flag is cleared before refreshRingList, so the refresh reads the
                        // stored FM list instead of sending another FM query and looping.
                        if (app.isAutoPlayEnabled()) {
                            app.disableAutoPlay();
                        }

                        refreshRingList();
                        break;
                    default:
                        ErrorMessages.showErrorMessage(ec, this);

                        if (app.isAutoPlayEnabled()) {
                            app.disableAutoPlay();
                        }
                        refreshRingList();
                        break;
                }
                return true;
            } else if (head.getMessageID() == -2147481552) {
                int ec = DeviceJsonParser.parseAck(json).getMessageErrorCode();
                String log = "myupload***************ec=" + ec;
                switch (ec) {
                    case 0:
                        com.alnerio.ispace.rings.RingList myUploadList = new com.alnerio.ispace.rings.RingList();
                        myUploadList.names.clear();
                        myUploadList.paths.clear();
                        myUploadList.indexes.clear();
                        myUploadList.ringTypes.clear();

                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            JSONObject jsonObject2 = jsonObject.getJSONObject("message_body");
                            JSONArray jsonArray = jsonObject2.getJSONArray("list");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject info = jsonArray.getJSONObject(i);
                                String name = info.getString("name");
                                String log2 = "name=" + name;

                                name = CodecUtil.base64Decode(name);
                                log2 = "***name=" + name;
                                // A decoded name with no dot makes substring throw; the catch
                                // below absorbs it, and that entry and every entry after it are
                                // dropped.
                                name = name.substring(0, name.lastIndexOf("."));
                                log2 = "**name=" + name;

                                String url = info.getString("url");
                                int fileid = info.getInt("fid");

                                myUploadList.names.add(name);
                                myUploadList.paths.add(url);
                                myUploadList.indexes.add(fileid);
                                myUploadList.ringTypes.add("");
                            }
                        } catch (Exception e) {
                        }

                        // Cleared before refreshRecordList so it does not send the request a
                        // second time.
                        if (app.isProfileLoaded()) {
                            app.clearProfileLoaded();

                        }

                        // While push is on, the parsed list replaces the stored record rings;
                        // otherwise it is appended to them.
                        if (app.isPushEnabled()) {
                            com.alnerio.ispace.rings.RingManager.setRecordRings(myUploadList);
                        } else {
                            com.alnerio.ispace.rings.RingManager.appendRecordRings(myUploadList);
                        }


                        refreshRecordList();

                        if (ringAdapter == null) {
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.setText(R.string.str_rings_myupload_empty);

                        } else {
                            emptyView.setVisibility(View.GONE);
                        }

                        ringsListView.setAdapter(ringAdapter);

                        if (ringAdapter != null) {
                            selectFirstItem();
                        }

                        break;
                    // Both codes mean there are no more rings. With push on, the stored list is
                    // cleared and the "empty" toast is shown; otherwise the stored list is kept
                    // and the "loaded" toast is shown.
                    case -25005:
                    case -212:

                        if (app.isProfileLoaded()) {
                            app.clearProfileLoaded();
                        }

                        if (app.isPushEnabled()) {

                            com.alnerio.ispace.rings.RingManager.setRecordRings(null);
                            UiMessages.showToast(this, this.getResources().getString(R.string.str_rings_empty));
                        } else {

                            UiMessages.showToast(this, this.getResources().getString(R.string.str_rings_loaded));
                        }

                        refreshRecordList();

                        if (ringAdapter == null) {
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.setText(R.string.str_rings_myupload_empty);

                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        ringsListView.setAdapter(ringAdapter);
                        if (ringAdapter != null) {
                            selectFirstItem();
                        }
                        break;
                    default:
                        ErrorMessages.showErrorMessage(ec, this);

                        if (app.isProfileLoaded()) {
                            app.clearProfileLoaded();
                        }

                        refreshRecordList();
                        if (ringAdapter == null) {
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.setText(R.string.str_rings_myupload_empty);

                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        ringsListView.setAdapter(ringAdapter);
                        if (ringAdapter != null) {
                            selectFirstItem();
                        }
                        break;
                }

                return true;
            } else if (head.getMessageID() == -2147481574) {
                int ec = DeviceJsonParser.parseAck(json).getMessageErrorCode();
                switch (ec) {
                    case 0:
                        com.alnerio.ispace.rings.RingList onlineList = new com.alnerio.ispace.rings.RingList();
                        onlineList.names.clear();
                        onlineList.paths.clear();
                        onlineList.indexes.clear();
                        onlineList.ringTypes.clear();

                        try {
                            JSONObject jsonObject2 = new JSONObject(json);
                            JSONObject msgbody = jsonObject2.getJSONObject("message_body");
                            int total = msgbody.getInt("total");

                            JSONArray jsonArray = msgbody.getJSONArray("info");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject voice = jsonArray.getJSONObject(i);
                                String name = voice.getString("name");
                                name = CodecUtil.base64Decode(name);

                                String url = voice.getString("url");
                                int fileid = voice.getInt("id");
                                onlineList.names.add(name);
                                onlineList.paths.add(url);
                                onlineList.indexes.add(fileid);
                                onlineList.ringTypes.add("");

                            }

                            // Cleared so the refreshRingList call below builds from the stored
                            // list instead of sending the online request again; loadCurrentList
                            // checks this flag.
                            if (app.isVibrateEnabled()) {
                                app.disableVibrate();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        com.alnerio.ispace.rings.RingManager.setCurrentRings(onlineList);

                        refreshRingList();
                        break;

                    // Both codes store an empty list as the current rings, so the voice list falls
                    // back to showing its empty text.
                    case -25005:
                    case -212:
                        if (app.isSoundEnabled()) {
                            app.disableSound();
                        }
                        com.alnerio.ispace.rings.RingList emptyList = new com.alnerio.ispace.rings.RingList();
                        emptyList.names.clear();
                        emptyList.paths.clear();
                        emptyList.indexes.clear();
                        emptyList.ringTypes.clear();

                        if (app.isVibrateEnabled()) {
                            app.disableVibrate();
                        }

                        com.alnerio.ispace.rings.RingManager.setCurrentRings(emptyList);

                        refreshRingList();
                        break;
                    default:
                        ErrorMessages.showErrorMessage(ec, this);
                        if (app.isVibrateEnabled()) {
                            app.disableVibrate();
                        }

                        com.alnerio.ispace.rings.RingList ringList = new com.alnerio.ispace.rings.RingList();
                        ringList.names.clear();
                        ringList.paths.clear();
                        ringList.indexes.clear();
                        ringList.ringTypes.clear();


                        com.alnerio.ispace.rings.RingManager.setCurrentRings(ringList);

                        refreshRingList();

                        break;
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Plays a ring through the shared MediaPlayer. reset comes first so the player accepts a new
     * data source whatever state it was in. A local path is prepared and started on the calling
     * thread. A network URL is also prepared synchronously, and a background RingDownloadRunnable
     * is then started for it. If network playback fails, the file at tempFilePath is deleted when
     * it exists.
     */
    static void playRing(AlarmRingsActivity activity, String url) {
        activity.mediaPlayer.reset();
        if (!URLUtil.isNetworkUrl(url)) {
            try {
                activity.mediaPlayer.setDataSource(url);
                activity.mediaPlayer.prepare();
                activity.mediaPlayer.start();
            } catch (IOException e) {
                Log.e("RingPlay", "error:" + e.getMessage(), e);
            }
        } else {
            try {
                activity.mediaPlayer.setDataSource(url);
                activity.mediaPlayer.prepare();
                activity.mediaPlayer.start();
                new Thread(new RingDownloadRunnable(activity, url)).start();
            } catch (Exception e) {
                String log2 = "9=" + e.getMessage();
                if (activity.mediaPlayer != null) {
                    String path = activity.tempFilePath;
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * 刷新当前mode下的铃声列表
     */
    private void refreshRingList() {
        ringsListView.setAdapter(null);

        // Mode 1 rebuilds from the music query, passing -1, and uses adapter type 6; the record
        // button is hidden because only the voice list allows recording.
        if (mode == 1) {//调用系统铃声
            recordButton.setVisibility(View.GONE);
            com.alnerio.ispace.rings.RingList musicList = com.alnerio.ispace.rings.RingManager.queryMusicRings(this, ringStore, -1);

            if (musicList == null || musicList.names.isEmpty()) {
                ringAdapter = null;
            } else {
                ringAdapter = new com.alnerio.ispace.rings.RingListAdapter(this, musicList.names, musicList.paths, musicList.indexes, musicList.ringTypes, 6);
            }
        } else if (mode == 0) {
            recordButton.setVisibility(View.VISIBLE);
            // loadCurrentList may only send a request and leave ringAdapter as it was; in that
            // case the reply later calls this method again.
            loadCurrentList();
        } else if (mode == 2) {
            recordButton.setVisibility(View.GONE);

            // The FM query goes out only while auto-play is on and a device is selected; either
            // way the list is built at once from the stored FM rings, and the reply refreshes it
            // again.
            if (app.isAutoPlayEnabled()) {
                //查询FM
                if (app.getCurrentDevice() != null) {
                    String devID = app.getCurrentDevice().getDeviceID();
                    int accountNum = app.loadAccountNumber();
                    iSpaceMessage ispace_message = new iSpaceMessage();
                    iSpaceMessageBody.BindDevMessage infoMessage = new iSpaceMessageBody.BindDevMessage(devID, accountNum);

                    // The body carries the device ID and the account number, serialized with Gson
                    // as a message with ID 2053.
                    ispace_message.setMessageID(2053);
                    ispace_message.setMessageUserID(accountNum);
                    ispace_message.setMessageBody(infoMessage);
                    Gson gson = new Gson();
                    String json = gson.toJson(ispace_message);
                    sendCustomMessage(json);
                } else {
                    UiMessages.showToast(this, this.getResources().getString(R.string.str_nodevice_nofm));
                }
            }

            com.alnerio.ispace.rings.RingList fmList = com.alnerio.ispace.rings.RingManager.loadFmRings(this, ringStore);
            if (fmList == null || fmList.names.isEmpty()) {
                ringAdapter = null;
            } else {
                ringAdapter = new com.alnerio.ispace.rings.RingListAdapter(this, fmList.names, fmList.paths, fmList.indexes, fmList.ringTypes, 7);
            }

        }

        // The empty text is chosen per mode; mode 2 is checked separately so its text is set even
        // if the earlier branches run.
        if (ringAdapter == null) {
            emptyView.setVisibility(View.VISIBLE);

            if (mode == 1) {
                emptyView.setText(R.string.str_rings_music_empty);
            } else if (mode == 0) {
                emptyView.setText(R.string.str_rings_voice_empty);
            }

            if (mode == 2) {
                emptyView.setText(R.string.str_rings_fmlists_empty);
            }

        } else {
            emptyView.setVisibility(View.GONE);
        }
        this.ringsListView.setAdapter(ringAdapter);

        // Only voice rows get a reference back to the activity, so only they can open the rename
        // and delete menu through onRingSelected.
        if (mode == 0 && ringAdapter != null) {
            ringAdapter.setActivity(this);
        }

        if (ringAdapter != null) {
            selectFirstItem();
        }
    }

    /**
     * While vibrate is on, it only requests the online music list and leaves ringAdapter
     * untouched; the reply clears the flag and stores the list. Otherwise it builds an adapter of
     * type 5 from RingManager's current rings merged through loadRecordRings, or sets it to null
     * when there are none.
     */
    final void loadCurrentList() {
        if (app.isVibrateEnabled()) {
            sendCustomMessage(RequestBuilder.onlineMusic(app.loadAccountNumber()));
        } else {

            com.alnerio.ispace.rings.RingList list = com.alnerio.ispace.rings.RingManager.loadRecordRings(this, com.alnerio.ispace.rings.RingManager.getCurrentRings(), ringStore);

            if (list == null || list.names.isEmpty()) {
                ringAdapter = null;
            } else {
                ringAdapter = new com.alnerio.ispace.rings.RingListAdapter(this, list.names, list.paths, list.indexes, list.ringTypes, 5);
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playing = false;
    }

    /**
     * While the profile-loaded flag is set, this sends a request for up to 10 uploads and turns
     * push on, so that reply replaces the stored record rings. It always rebuilds ringAdapter at
     * once from the stored record rings, using null when empty.
     */
    final void refreshRecordList() {
        if (app.isProfileLoaded()) {

            app.enablePush();
            sendCustomMessage(RequestBuilder.requestMyUpload(app.loadAccountNumber(), 10));
        }

        com.alnerio.ispace.rings.RingList list = com.alnerio.ispace.rings.RingManager.getRecordRings();

        if (list == null || list.names.isEmpty()) {
            ringAdapter = null;
        } else {
            ringAdapter = new com.alnerio.ispace.rings.RingListAdapter(this, list.names, list.paths, list.indexes, list.ringTypes, 5);
        }
    }

    /**
     * Downloads a network ring into a temporary file and remembers its path.
     */
    static void downloadRing(AlarmRingsActivity activity, String url) throws IOException {
        // Anything that is not a network URL is ignored and tempFilePath is left unchanged.
        if (URLUtil.isNetworkUrl(url)) {
            URLConnection connection = new URL(url).openConnection();
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            if (inputStream == null) {
                throw new RuntimeException("stream is null");
            }
            String name = new File(url).getName();
            // The extension comes from the last path segment: ".../b.MP3" gives "mp3". A name with
            // no dot gives the whole name, because lastIndexOf returns -1 and adding 1 makes 0. A
            // name ending in "." gives an empty string, which is replaced by "dat".
            String ext = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
            File file = File.createTempFile("yinyue", "." + (ext.isEmpty() ? "dat" : ext));
            // The path is recorded before copying, so if the copy fails the path still points to
            // the partly written file that playRing may delete.
            activity.tempFilePath = file.getAbsolutePath();
            FileOutputStream stream = null;
            try {
                stream = new FileOutputStream(file);
                byte[] buffer = new byte[128];
                // Copies in 128-byte chunks until read reports no more bytes; the finally block
                // closes both streams on every path and only logs close errors.
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read <= 0) {
                        break;
                    }
                    stream.write(buffer, 0, read);
                }
            } finally {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    Log.e("RingDownload", "error:" + e.getMessage(), e);
                }
                try {
                    if (stream != null) {
                        stream.close();
                    }
                } catch (Exception e) {
                    Log.e("RingDownload", "error:" + e.getMessage(), e);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_rings);
        this.ringStore = com.alnerio.ispace.rings.RingStore.getInstance(this);
        this.setCustomReciver(this);
        this.app = (iSpace) getApplication();
        // The launching intent must carry extras, since getExtras is dereferenced directly to read
        // the mode.
        this.mode = this.getIntent().getExtras().getInt("alarm_rings_type");

        this.recorder = new com.alnerio.ispace.rings.AudioRecorder(this);

        ImageView cancelButton = (ImageView) findViewById(R.id.back_button_text);
        cancelButton.setOnClickListener(new CancelClickListener(this));

        this.recordButton = (ImageView) findViewById(R.id.btn_edit);
        this.recordButton.setOnClickListener(new RecordClickListener(this));

        this.ringsListView = (ListView) findViewById(R.id.rings_list);
        this.resetButton = (Button) findViewById(R.id.btn_restore);
        this.resetButton.setOnClickListener(new ResetRingsClickListener(this));
        this.startButton = (Button) findViewById(R.id.btn_start);
        this.startButton.setOnClickListener(new StartClickListener(this));

        // One player serves all previews; it reports completion back to this activity and is
        // released in onDestroy.
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setOnCompletionListener(this);
        this.titleText = (TextView) findViewById(R.id.header_text);
        this.headerImage = (ImageView) findViewById(R.id.header_image);
        this.headerImage.setVisibility(View.GONE);//默认不显示

        this.footerView = findViewById(R.id.footbar);
        this.tabOneButton = (Button) findViewById(R.id.btn_one);
        this.tabTwoButton = (Button) findViewById(R.id.btn_two);
        tabOneButton.setOnClickListener(new ShowTabOneListener(this));
        tabTwoButton.setOnClickListener(new ShowTabTwoListener(this));

        if (mode == 0) {
            this.titleText.setText(2130230954 + 1000000);
            this.resetButton.setText(R.string.str_refresh_onlinevoice);
            this.resetButton.setVisibility(View.GONE);
            this.footerView.setVisibility(View.GONE);
        } else if (mode == 1) {
            this.titleText.setText(R.string.str_alarm_music_list);
            this.resetButton.setText(R.string.str_import_music);
            this.resetButton.setVisibility(View.VISIBLE);
            this.footerView.setVisibility(View.GONE);
        } else {
            this.titleText.setText(R.string.str_alarm_fm_list);//FM列表
            this.resetButton.setText(R.string.str_refresh_fm);
            this.resetButton.setVisibility(View.GONE);
            this.footerView.setVisibility(View.GONE);
        }
        // emptyView and recordButton must be looked up before refreshRingList, because the refresh
        // writes to both.
        this.emptyView = (TextView) findViewById(R.id.empty);

        this.refreshRingList();
        this.ringsListView.setDividerHeight(0);
        this.ringsListView.setOnItemClickListener(new RingItemClickListener(this));
    }

    @Override
    protected void onStop() {
        // Leaving the screen while recording stops and releases the recorder, stops the ticks and
        // opens the save dialog, so the recording is never left running in the background.
        if (recording) {
            this.recording = false;
            this.recorder.stop();
            String log = "record***:" + recorder.getFilePath();

            stopTicking();
            this.recorder.release();
            showRenameRecordDialog();
            waitDialog.dismiss();
        }
        // Runs on every stop, so a previewed ring does not keep playing after the screen is
        // hidden.
        pausePlayback();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onReciverMessage(String json) {
        // Every reply goes to showResultDialog first, and then to the ring handler; the handler's
        // true or false result is not used here.
        this.showResultDialog(json);
        this.handleRingResponse(json);
    }

    /**
     * Set to false when playback completes or is paused.
     */
    boolean playing = false;

    final void pausePlayback() {
        if (this.mediaPlayer != null) playing = false;

        mediaPlayer.pause();
    }

    Handler progressHandler = new RingProgressHandler(this);
    Runnable loadTask = new RingsLoadTask(this);


    /**
     * Stops the tick timer and drops queued ticks, but keeps elapsedMillis, unlike resetTickTimer.
     * If the timer was never started, the first null field throws, and the catch only prints the
     * error.
     */
    final void stopTicking() {
        try {
            ticking = false;
            tickTask.cancel();
            tickTask = null;

            tickTimer.cancel();
            tickTimer.purge();
            tickTimer = null;

            tickHandler.removeMessages(tickMessage.what);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    Handler tickHandler = new TimerHandler(this);

    /**
     * Offers to save the just-finished recording under a new name. The default name is the part
     * between the last "/" and the last "." of the recorder's path, so "/x/rec01.amr" gives
     * "rec01" with ext ".amr". The cursor is placed at the end of the name. OK renames, while the
     * negative button and cancelling both go to delete listeners.
     */
    final void showRenameRecordDialog() {
        String path = recorder.getFilePath();
        View layout = LayoutInflater.from(this).inflate(R.layout.rename_dialog, null);

        EditText editText = (EditText) layout.findViewById(R.id.text_rename);

        String filename = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
        String ext = path.substring(path.lastIndexOf("."), path.length());

        editText.setText(filename);
        editText.setSelection(filename.length());

        com.alnerio.ispace.widget.DialogBuilder builder = new com.alnerio.ispace.widget.DialogBuilder(this);
        builder.setTitleBackgroundColor(this.getResources().getColor(R.color.base_main_red));
        builder.setPositiveButtonStyle(this.getResources().getColor(R.color.base_main_red), this.getResources().getColor(R.color.base_white));
        builder.setNegativeButtonStyle(this.getResources().getColor(R.color.base_main_red), this.getResources().getColor(R.color.base_white));

        builder.setTitle(this.getString(R.string.str_save_recorder));
        builder.setPositiveButton(this.getString(R.string.str_ok), new RenameRecordListener2(this, editText, ext, filename, path));
        builder.setNegativeButton(R.string.str_delete_recorder, new DeleteRecordListener(this));
        builder.setContentView(layout);
        recordRenameDialog = builder.create();
        recordRenameDialog.show();

        recordRenameDialog.setOnCancelListener(new DeleteCancelListener(this));
    }

    /**
     * Lists the audio files on external storage and loads them step by step behind a progress dialog.
     */
    static void scanLocalMusic(AlarmRingsActivity activity) {
        if (!Environment.getExternalStorageDirectory().exists()) {
            UiMessages.showToast(activity, activity.getResources().getString(R.string.str_no_sdcard));
        } else {
            String state = Environment.getExternalStorageState();
            // "shared" is Environment.MEDIA_SHARED, the state in which the card is exported over
            // USB and cannot be read by the app.
            if (state.equals("shared")) {
                UiMessages.showToast(activity, activity.getResources().getString(R.string.str_sdcard_cannot_use));
            } else {
                activity.ringsListView.setAdapter(null);
                // Keeps only music files ending in .mp3, .wav or .amr, and skips any path
                // containing ispace/Chat or ispace/RingsRecord.
                activity.cursor = activity.getContentResolver()
                        .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, com.alnerio.ispace.rings.RingManager.musicColumns,
                        "is_music != 0 and (_display_name like '%.mp3' or _display_name like '%.wav' or _display_name like '%.amr') and _data not like '%ispace/Chat%' and _data not like '%ispace/RingsRecord%'",
                        null, null);
                com.alnerio.ispace.widget.DialogBuilder2 builder = new com.alnerio.ispace.widget.DialogBuilder2(activity);
                builder.enableProgress();
                builder.setDefaultTitle();
                // The progress total is the number of rows the cursor returned; cancelling the
                // dialog goes to a RingSelectListener.
                builder.setTotal(activity.cursor.getCount());
                progressDialog = builder.create();
                progressDialog.setOnCancelListener(new RingSelectListener(activity));
                progressDialog.show();
                progressDialog.setCancelable(true);
                activity.queryIndex = 0;
                activity.progressHandler.post(activity.loadTask);
            }
        }
    }

    /**
     * Pauses any preview, then returns the name, path and position of the current choice under
     * result code 100 and closes the screen.
     */
    public final void returnSelectedRing() {
        pausePlayback();

        Intent data = new Intent();
        data.putExtra("ringname", this.ringName);
        data.putExtra("ringpath", this.ringPath);
        data.putExtra("ringpos", this.ringPosition);

        this.setResult(100, data);
        finish();
    }

    /**
     * Opens a rename/delete menu beside the pressed voice row and remembers that row's name and
     * path for onClick. The popup is built fresh on each call, and the menu is measured with
     * UNSPECIFIED specs first, so its width is known. That width is used to place the menu just
     * left of the row, level with its top.
     */
    @Override
    public final void onRingSelected(String name, String path, View v) {
        View menuView = LayoutInflater.from(this).inflate(R.layout.sound_voice_item_edit, null);

        ImageView rename = (ImageView) menuView.findViewById(R.id.rename);
        rename.setOnClickListener(this);

        ImageView delete = (ImageView) menuView.findViewById(R.id.delete);
        delete.setOnClickListener(this);

        popupWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.popupview_item_bg));
        popupWindow.setTouchInterceptor(new DialogTouchListener(this));

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            menuView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - menuView.getMeasuredWidth(), location[1]);
            this.selectedName = name;
            this.selectedPath = path;
        }
    }

    /**
     * Both actions run only while the popup is still showing, which means onRingSelected has
     * already set selectedName and selectedPath; each action dismisses the popup before opening
     * its dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rename:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    String oldName = selectedName;
                    String path = selectedPath;
                    View layout = LayoutInflater.from(this).inflate(R.layout.rename_dialog, null);

                    EditText editText = (EditText) layout.findViewById(R.id.text_rename);

                    editText.setText(oldName);

                    // The cursor is capped at position 32, so a 40-character name opens with the
                    // cursor after its 32nd character.
                    if (oldName.length() > 32) {
                        editText.setSelection(32);
                    } else {
                        editText.setSelection(oldName.length());
                    }

                    com.alnerio.ispace.widget.DialogBuilder builder = new com.alnerio.ispace.widget.DialogBuilder(this);
                    builder.setTitle(this.getString(R.string.str_rings_rename));
                    builder.setPositiveButton(this.getString(R.string.str_ok), new RenameFileListener2(this, path, editText));
                    builder.setNegativeButton(R.string.str_cancel, new CancelDialogListener(this));
                    builder.setContentView(layout);
                    renameDialog = builder.create();
                    renameDialog.show();
                }

                break;
            case R.id.delete:
                // Asks for confirmation first; only the positive button's DeleteRingListener gets
                // the path to remove.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    String path = selectedPath;
                    com.alnerio.ispace.widget.DialogBuilder builder = new com.alnerio.ispace.widget.DialogBuilder(this);
                    builder.setTitle(R.string.str_rings_del_info);
                    builder.setTitleBackgroundColor(this.getResources().getColor(R.color.base_main_blue));
                    builder.setNegativeButtonStyle(this.getResources().getColor(R.color.base_main_blue), this.getResources().getColor(R.color.base_white));
                    builder.setPositiveButtonStyle(this.getResources().getColor(R.color.base_main_blue), this.getResources().getColor(R.color.base_white));

                    builder.setMessage(R.string.str_chat_del_title);
                    builder.setPositiveButton(new DeleteRingListener(this, path));
                    builder.setNegativeButton(R.string.str_cancel, new DismissDialogListener(this));
                    com.alnerio.ispace.widget.ProgressDialog waitDialog2 = builder.create();
                    waitDialog2.show();
                }

                break;
            default:
        }
    }

}
