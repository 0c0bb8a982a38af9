/*
 * Edits one of a device's alarm slots and sends the result to the device. onCreate loads the slot
 * named by the "index" extra into originalAlarm and into a working copy, editedAlarm, and fills
 * the views from it. Listeners and onActivityResult then change editedAlarm and the ring fields.
 * When a local ring must reach the device, sendUploadRequest asks for an upload target,
 * handleResponse starts a FileUploadTask from the reply, and onUploaded stores the returned url
 * and file id and sends the alarm settings. A success reply copies editedAlarm back into
 * originalAlarm and onto the current device, so originalAlarm tracks the settings the device last
 * accepted.
 */
package com.alnerio.ispace;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.alnerio.audio.RingPlayer;
import com.alnerio.ispace.base.IBaseActiviy;
import com.alnerio.ispace.base.iSpaceAlarmInfo;
import com.alnerio.ispace.base.iSpaceBaseAck;
import com.alnerio.ispace.base.iSpaceBaseActivity;
import com.alnerio.ispace.base.iSpaceDeviceInfo;
import com.alnerio.ispace.base.iSpaceMessageHead;
import com.alnerio.ispace.base.iSpaceNetReciverBehavior;
import com.alnerio.ispace.download.FileUploadTask;
import com.alnerio.ispace.download.UploadCallback;
import com.alnerio.ispace.rings.AlarmRingTable;
import com.alnerio.ispace.rings.RingList;
import com.alnerio.ispace.rings.RingManager;
import com.alnerio.ispace.rings.RingStore;
import com.alnerio.ispace.util.CodecUtil;
import com.alnerio.ispace.util.DeviceJsonParser;
import com.alnerio.ispace.util.ErrorMessages;
import com.alnerio.ispace.util.RequestBuilder;
import com.alnerio.ispace.util.UiMessages;
import com.alnerio.ispace.widget.DialogBuilder;
import com.alnerio.ispace.widget.TimePicker.ISpaceTimePicker;
import com.alnerio.ispace.widget.iSpaceMultiCheckBox;
import com.alnerio.ispace.widget.iSpaceSwitchView;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmSetActivity extends iSpaceBaseActivity implements IBaseActiviy,
        iSpaceNetReciverBehavior, UploadCallback {

    boolean alarmEnabled;
    /** 原始的闹钟设置 */
    private iSpaceAlarmInfo originalAlarm;
    /** 临时的闹钟设置 */
    iSpaceAlarmInfo editedAlarm;
    /**
     * Handed to the RingPlayer built at the end of onCreate.
     */
    private AlarmSetProgressListener sourceListener;

    Handler handler;
    /**
     * Shared store from RingStore.getInstance. onUploaded saves the uploaded ring into it, and
     * checkRingChanged reads this slot's stored url back from it.
     */
    RingStore ringRepository;

    iSpace app;
    /** 频率控件 */
    private iSpaceMultiCheckBox frequencyBox;
    /** 类型下拉框 */
    private Spinner typeSpinner;
    /** 闹铃音显示控件 */
    TextView ringNameView;
    /** 最大音量勾选框 */
    private CheckBox volumeCheck;

    /** 小睡勾选框 */
    private CheckBox sleepCheck;
    /** 小睡间隔线性布局 */
    LinearLayout sleepLayout;
    /** 小睡间隔文字 */
    TextView sleepGapView;
    /** 保存按钮 */
    private Button saveButton;
    /** 时间选择按钮面板 */
    ISpaceTimePicker timePicker;
    /** 铃声播放器 */
    RingPlayer ringPlayer;

    /** 原始的铃声类型 */
    private int originalType = -1;
    private iSpaceSwitchView switchView;
    SharedPreferences relatePathPrefs;
    /**
     * Saved file path of a type 0 or 1 alarm, set in onCreate. checkRingChanged and
     * downloadLocalRingAndPrepare compare or restore ringPath against it.
     */
    String originalPath = "";

    /** 小睡长度选择器 */
    SeekBar sleepSeekBar;
    /** 铃声是否可以编辑的标志 */
    boolean ringNameEnabled = true;
    /** 为true时成功后只提示闹钟开关结果,不关闭界面 */
    boolean needsResultDialog;
    /** 是否正在上传 */
    private boolean downloading = false;

    /** 闹钟下标 */
    int alarmIndex;

    /**
     * Position extra returned by the ring picker in onActivityResult, kept as text.
     */
    private String ringPos;
    /** 待上传的铃声文件 */
    File ringFile;
    /**
     * When not null, it overrides ringPath as the file to upload (see getRingFilePath); onUploaded
     * and onUploadCancelled clear it.
     */
    String pendingFileName;
    /**
     * Byte count sent in the last upload request, taken from FileInputStream.available(); it is 0
     * when the file is missing or unreadable.
     */
    int ringFileSize;
    /**
     * Ring chosen for editedAlarm, where "" means no ring. onCreate, onActivityResult and
     * downloadLocalRingAndPrepare set it.
     */
    String ringPath = "";
    String ringName = "";
    /**
     * Spinner position of the alarm type. onCreate starts it at the saved type; it is compared
     * with originalType and tested against 0 and 1 in onActivityResult.
     */
    int selectedType = 0;
    int lastState;
    int lastFileIndex;
    /**
     * Stays -1 until onCreate copies the saved alarm's file id.
     */
    int fileId = -1;

    /**
     * Type 2 is the value checkRingChanged and onCreate both handle as an FM channel alarm.
     */
    static boolean isFmType(int type) {
        return type == 2;
    }

    /**
     * Returns true when the reply was one of the two acknowledgments handled here, including ones
     * that carry an error code or fail to parse; every other reply returns false.
     */
    private boolean handleResponse(String arg0) {
        boolean flag = false;
        // Replies that isNotRuledAck rejects are ignored.
        if (isNotRuledAck(arg0))
            return flag;
        iSpaceMessageHead imh = DeviceJsonParser.parseMessageHead(arg0);
        // Alarm settings acknowledgment: code 0 commits the edit, and any other code is shown
        // through ErrorMessages.
        if (imh.getMessageID() == -2147481596) {
            int msg = DeviceJsonParser.parseAck(arg0).getMessageErrorCode();
            switch (msg) {
                case 0:
                    // 更新铃声设置
                    iSpaceDeviceInfo device = app.getCurrentDevice();
                    // 处理成功应答
                    copyAlarm(originalAlarm, editedAlarm);
                    device.setAlarm(originalAlarm);

                    if (needsResultDialog) {
                        if (originalAlarm.getAlarmState() == 0x00) {
                            UiMessages.showToastResId(this, R.string.alarm_closed);
                        } else {
                            UiMessages.showToastResId(this, R.string.alarm_opened);
                        }
                        // Cleared so that the next success takes the normal path, which shows the
                        // saved toast and closes the screen.
                        needsResultDialog = false;
                    } else {
                        UiMessages.showToastResId(this, R.string.alarm_set_success);
                        finish();
                    }
                    flag = true;
                    break;

                default:
                    // 处理错误码
                    ErrorMessages.showErrorMessage(msg, this);
                    flag = true;
                    break;
            }
        } else if (imh.getMessageID() == -2147481592) {

            iSpaceBaseAck baseAck = DeviceJsonParser.parseAck(arg0);
            try {
                JSONObject json = new JSONObject(arg0);
                JSONObject jb = json.getJSONObject("message_body");
                int reqId = jb.getInt("req_id");
                // use req_id to identify the request
                if (reqId == 2 || reqId == 4) {

                    int msg = baseAck.getMessageErrorCode();
                    switch (msg) {
                        case 0:
                            // upload file to device
                            final String fileName = getRingFilePath();
                            Gson g = new Gson();
                            try {
                                JSONObject object = new JSONObject(arg0);
                                JSONObject jo = object.getJSONObject("message_body");
                                String port = jo.getString("port");
                                String param = jo.getString("param");
                                String iphost = jo.getString("host");
                                final String url = "http://" + iphost + ":" + port + "/iSpaceSvr/?"
                                        + param;
                                final File source = new File(fileName);
                                String urlFileHost = "url=" + url + ",file = " + source.getPath();

                                param = "?" + param;
                                // Only one upload runs at a time; onUploaded and onUploadCancelled
                                // reset this flag.
                                if (downloading) {
                                    UiMessages.showToast(this, getResources().getString(
                                            R.string.downloading_now));
                                } else {
                                    FileInputStream fis;
                                    try {
                                        fis = new FileInputStream(source.getPath());
                                        int available;
                                        try {
                                            // available() is taken as the file size, and the
                                            // stream is closed before the size check in every
                                            // case.
                                            available = fis.available();
                                        } finally {
                                            fis.close();
                                        }
                                        // The limit is 4 * 1024 * 1024 = 4194304 bytes. A larger
                                        // file only gets a toast, and no task starts.
                                        if (available > (4 * 1024 * 1024)) {
                                            // 文件超过4M
                                            UiMessages.showToast(this, getResources().getString(
                                                    R.string.file_too_large));
                                        } else {
                                            // Set before the task starts, so a second reply during
                                            // the upload only produces the downloading toast.
                                            downloading = true;
                                            // The activity serves both as the context and as the
                                            // UploadCallback; the task receives the url and the
                                            // local path.
                                            new FileUploadTask(this, this).executeOnExecutor(
                                                    AsyncTask.THREAD_POOL_EXECUTOR,
                                                    new String[] { url, source.getPath() });
                                        }
                                    } catch (FileNotFoundException e) {
                                        UiMessages.showToast(this, getResources().getString(
                                                R.string.error_failed_to_find_file));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                }

                            } catch (JSONException e) {

                                e.printStackTrace();
                                // Releases the upload guard after a reply whose body lacks port,
                                // param or host.
                                downloading = false;
                            }

                            break;
                        default:
                            // 处理错误码
                            ErrorMessages.showErrorMessage(msg, this);
                            break;
                    }
                    flag = true;
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                // A reply that cannot be parsed as JSON still counts as handled.
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 根据是否有待上传的文件名设置发送路径
     * 
     * @return 需要上传的音频文件的路径
     */
    final String getRingFilePath() {
        String ringPath1 = ringPath;
        String Result;

        // Example: ringPath "/a/x.mp3" with pendingFileName "/b/y.mp3" returns "/b/y.mp3"; with
        // pendingFileName null it returns "/a/x.mp3".
        if (pendingFileName != null) {
            ringPath1 = pendingFileName;
        }
        Result = ringPath1;

        return Result;
    }

    /**
     * Clears ringNameEnabled, the same flag onCreate clears for a recorded-ring alarm.
     */
    static void disableRingNameEdit(AlarmSetActivity activity) {
        activity.ringNameEnabled = false;
    }

    /**
     * Called on each type selection while the ring may be edited: fetches the alarm's ring and
     * prepares the edit with it. Choosing the saved type brings back the saved ring; any other type
     * starts with no ring until one is picked. The name view is left alone.
     */
    final void downloadLocalRingAndPrepare() {
        // Example: for a saved type 0 with path P, selecting type 1 empties the path, the name and
        // editedAlarm's file path and sets the channel to -1. Selecting 0 again restores P, the
        // saved name and the saved channel.
        boolean saved = selectedType == originalType;
        ringPath = saved ? originalPath : "";
        ringName = saved ? originalAlarm.getMusicName() : "";
        editedAlarm.setFilePath(saved ? originalAlarm.getFilePath() : "");
        editedAlarm.setMusicName(ringName);
        editedAlarm.setFmChnl(saved ? originalAlarm.getFmChnl() : -1);
    }

    /** 根据铃声文件的名字、类型和大小发送上传请求 */
    static void sendUploadRequest(AlarmSetActivity activity) {
        String path = activity.getRingFilePath();
        // Example: "/sdcard/music/a.mp3" gives the name "a.mp3" and the type ".mp3".
        int start = path.lastIndexOf("/") + 1;
        int end = path.length();
        if (end >= start) {
            String name = path.substring(start, end);
            String type = name.substring(name.lastIndexOf("."), name.length());
            // Alarm type 0 asks with request type 2 and every other type with 4; handleResponse
            // accepts both req_ids.
            int reqType = activity.editedAlarm.getAlarmType() == 0 ? 2 : 4;
            activity.ringFile = new File(path);
            // Size stays 0 when the file does not exist or cannot be read, and the request is
            // still sent.
            int size = 0;
            if (activity.ringFile.exists()) {
                try {
                    FileInputStream stream = new FileInputStream(activity.ringFile);
                    size = stream.available();
                    stream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            activity.ringFileSize = size;
            // Checksum from CodecUtil.fileMd5 over the same path is sent together with the name,
            // type, size and account number.
            String checksum = CodecUtil.fileMd5(activity.ringFile.getPath());
            activity.sendCustomMessage(RequestBuilder.uploadFileRequest(activity.app.loadAccountNumber(),
                    name, type, size, reqType, checksum));
        }
    }

    /**
     * Asks whether to keep an upload going. The positive button, labeled as cancel, gets
     * AlarmSetDismissListener; the negative button, labeled as continue, gets
     * AlarmSetStopListener.
     */
    public final void showRingSourceDialog() {
        DialogBuilder db = new DialogBuilder(this, (byte) 0);
        int titleColor = getResources().getColor(R.color.ispace_main_bg);
        int submitColor = getResources().getColor(R.color.ispace_text_blue);
        db.setTitleBackgroundColor(titleColor);
        db.setTitle(getString(R.string.tip));
        db.setMessage(R.string.upload_confirm);
        db.setNegativeButtonStyle(titleColor, submitColor);
        db.setPositiveButton(getString(R.string.upload_cancel), new AlarmSetDismissListener(this));
        // cancel upload
        db.setPositiveButtonStyle(titleColor, submitColor);

        db.setNegativeButton(getString(R.string.upload_continue), new AlarmSetStopListener(this));
        // keep uploading
        db.create().show();
    }

    /**
     * With goneMode true (the FM case), the repeat row and the snooze area hide and the edit's
     * snooze count and gap become 0. With false, both show again, the count and gap come back from
     * originalAlarm, and the checkbox follows the count.
     */
    final void updateSleepVisibility(boolean goneMode) {
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.alarm_set_repeat);
        FrameLayout frameLayout = (FrameLayout)findViewById(R.id.alarm_set_sleep_wrap);

        if (goneMode) {
            linearLayout.setVisibility(View.GONE);

            frameLayout.setVisibility(View.GONE);
            editedAlarm.setSleepGap(0);
            editedAlarm.setSleepTimes(0);
            sleepCheck.setChecked(false);
            return;
        }
        linearLayout.setVisibility(View.VISIBLE);
        frameLayout.setVisibility(View.VISIBLE);
        editedAlarm.setSleepGap(originalAlarm.getSleepGap());
        editedAlarm.setSleepTimes(originalAlarm.getSleepTimes());
        sleepCheck.setChecked(editedAlarm.getSleepTimes() != 0);
    }

    /***
     * @return 0.无需上传，1.铃声已修改
     */
    public final int checkRingChanged() {
        int flag = 0;
        // 如果是FM类型
        if (editedAlarm.getAlarmType() == 2) {
            return flag;
        }
        // 如果铃声类型跟路径皆跟以前相等
        if (originalType == editedAlarm.getAlarmType() && originalPath != null
                && originalPath.equalsIgnoreCase(ringPath)) {
            // Unchanged ring: the url stored for this slot in the ring table replaces the local
            // path, so the result stays 0 and no upload is needed.
            ringPath = AlarmRingTable.getFurl(ringRepository, alarmIndex);
            editedAlarm.setFilePath(ringPath);

        } else
        // 如果没有修改过网络铃声
        if (editedAlarm.getAlarmType() == 0 && URLUtil.isNetworkUrl(ringPath)) {
            // A network url on a type 0 alarm already points to a server file and is sent as it
            // is.
            editedAlarm.setFilePath(ringPath);
        } else
        // 其他修改
        {

            // Example: originalPath "" and ringPath "/sdcard/b.mp3" return 1. An empty ringPath
            // returns 0 and leaves editedAlarm's file path as it was.
            if (!"".equalsIgnoreCase(ringPath) && ringPath != null && originalPath != null) {
                flag = 1;
            }
        }
        return flag;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 100 from the ring picker is taken; every other result goes straight to
        // super.
        if (100 == resultCode) {
            ringPath = data.getExtras().getString("ringpath");
            ringName = data.getExtras().getString("ringname");
            ringPos = String.valueOf(data.getExtras().getInt("ringpos"));
            if (selectedType == 0 || selectedType == 1) {
                editedAlarm.setFmChnl(-1);
            }
            else if (ringName == null) {
                editedAlarm.setFmChnl(-1);
            } else {
                // Other types store the name as a channel times ten: "98.5" becomes 985, the
                // inverse of the division in onCreate.
                editedAlarm.setFmChnl((int)(Float.parseFloat(ringName) * 10));
            }
            // No name means no ring, so editedAlarm gets "" for both the path and the name.
            if (ringName == null) {
                ringName = "";
                ringPath = "";
                ringNameView.setText(R.string.no_ring);
            } else {
                ringNameView.setText(ringName);
            }
            editedAlarm.setFilePath(ringPath);
            editedAlarm.setMusicName(ringName);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_set);

        ringRepository = RingStore.getInstance(this);
        relatePathPrefs = getSharedPreferences("relatePathPref", Context.MODE_PRIVATE);

        timePicker = (ISpaceTimePicker)findViewById(R.id.alarm_set_time);

        frequencyBox = (iSpaceMultiCheckBox)findViewById(R.id.alarm_set_freq);

        typeSpinner = (Spinner)findViewById(R.id.alarm_set_type);

        ringNameView = (TextView)findViewById(R.id.alarm_set_ring_name);

        volumeCheck = (CheckBox)findViewById(R.id.alarm_set_volume);

        saveButton = (Button)findViewById(R.id.alarm_save);
        sleepCheck = (CheckBox)findViewById(R.id.alarm_set_sleep);
        sleepSeekBar = (SeekBar)findViewById(R.id.single_sleep_seek);
        sleepLayout = (LinearLayout)findViewById(R.id.alarm_set_sleep_layout);
        sleepGapView = (TextView)findViewById(R.id.single_sleep_gap);

        timePicker.setOnTimeChangedListener(new AlarmSetTimeListener(this));
        timePicker.setHourVisibleItems(getResources().getColor(R.color.ispace_main_bg));
        timePicker.setHourTextColor(getResources().getColor(R.color.alarm_background));
        timePicker.setHourDrawable(getResources().getDrawable(R.drawable.drop_down_icon));
        timePicker.setMinuteVisibleItems(getResources().getColor(R.color.ispace_main_bg));
        timePicker.setMinuteTextColor(getResources().getColor(R.color.alarm_background));
        timePicker.setMinuteDrawable(getResources().getDrawable(R.drawable.drop_down_icon));
        timePicker.setLabelTextColor(getResources().getColor(R.color.ispace_main_bg));

        frequencyBox.setOnChangeListener(new FrequencyChangeListener(this));

        // 新建小闹钟类型下拉列表
        ArrayAdapter<CharSequence> typeAdapter = ArrayAdapter.createFromResource(this,R.array.alarm_type,R.layout.ispace_spinner_item);
        typeAdapter.setDropDownViewResource(R.layout.ispace_spinner_dropdown_item);
        typeSpinner.setAdapter(typeAdapter);
        typeSpinner.setOnItemSelectedListener(new AlarmSetRingSelectListener(this));


        ringNameView.setOnClickListener(new OpenRingsClickListener(this));
        volumeCheck.setOnCheckedChangeListener(new AlarmSetSwitchListener(this));
        sleepCheck.setOnCheckedChangeListener(new AlarmSetSwitchListener(this));
        sleepSeekBar.setOnSeekBarChangeListener(new SleepGapSeekListener(this));
        saveButton.setOnClickListener(new AlarmSetSaveListener(this));


        app = ((iSpace)getApplication());
        // Receiver and app registration happen before the restore check, so the unregister in
        // onDestroy has a match even when a recreated instance closes at once.
        setCustomReciver(this);
        app.registerActivity(this);
        // A recreated instance is closed instead of restored.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        TextView tv = (TextView)findViewById(R.id.topbar_title);
        tv.setText(R.string.small_alarm);

        ImageView image = (ImageView)findViewById(R.id.topbar_back);
        image.setOnClickListener(new CloseClickListener(this));


        switchView = (iSpaceSwitchView)findViewById(R.id.alarm_set_switch);
        switchView.setOnToggleListener(new AlarmSwitchListener(this));
        // Slot index comes from the "index" extra and is 0 when missing; the device's alarm array
        // is read only for indices below 4.
        alarmIndex = getIntent().getIntExtra("index", 0);
        // load if existed, create a new one otherwise
        iSpaceDeviceInfo device = ((iSpace)getApplication()).getCurrentDevice();
        if (device == null) {
            UiMessages.showToast(this, getString(R.string.error_unknown_device_content));
            finish();
        } else {
            iSpaceAlarmInfo[] alarms = device.getAlarm();
            if (alarms != null && alarmIndex < 4) {
                originalAlarm = alarms[alarmIndex];
            }
            // A missing slot gets a fresh alarm built for this index.
            if (originalAlarm == null) {
                originalAlarm = new iSpaceAlarmInfo(alarmIndex, 8, 0);
            }
            // 防止原数据的下标出错
            if (originalAlarm.getIndex() != alarmIndex) {
                originalAlarm.setIndex(alarmIndex);
            }
            // 初始化编辑对象,保存去编辑对象的数据
            editedAlarm = new iSpaceAlarmInfo(0);
            // editedAlarm starts as a full copy, and all edits go to it until a success reply
            // copies it back.
            copyAlarm(editedAlarm, originalAlarm);

            if (originalAlarm.getAlarmState() == 0x01) {
                switchView.setChecked(true);
            } else {
                switchView.setChecked(false);
            }
            // hour, minute
            timePicker.setHour(originalAlarm.getHour());
            timePicker.setMinute(originalAlarm.getMinute());

            // Volume level 255 is shown as the max-volume box checked.
            volumeCheck.setChecked(originalAlarm.getVolLevel() == 255);

            frequencyBox.setState(originalAlarm.getFrequency());

            // index
            originalType = originalAlarm.getAlarmType();
            selectedType = originalType;

            typeSpinner.setSelection(selectedType);
            // For FM this hides the snooze controls; otherwise it loads snooze from originalAlarm
            // into editedAlarm.
            updateSleepVisibility(isFmType(selectedType));
            sleepCheck.setChecked(originalAlarm.getSleepTimes() != 0);
            int sleepGap = originalAlarm.getSleepGap();
            // Gap -1 shows 5 minutes at progress 4. Any other gap maps to progress gap - 1, so a
            // gap of 10 shows "(10')" at progress 9; a gap of 0 or less uses progress 0.
            if (sleepGap == -1) {
                sleepGapView.setText("(5')");
                sleepSeekBar.setProgress(4);
            } else {
                sleepGapView.setText("(" + originalAlarm.getSleepGap() + "')");
                if (originalAlarm.getSleepGap() > 0) {
                    sleepSeekBar.setProgress(originalAlarm.getSleepGap() - 1);
                } else {
                    sleepSeekBar.setProgress(0);
                }
            }
            // The seek bar and gap text are shown only while snooze is checked.
            if (sleepCheck.isChecked()) {
                sleepLayout.setVisibility(View.VISIBLE);
                sleepSeekBar.setVisibility(View.VISIBLE);
                sleepGapView.setVisibility(View.VISIBLE);
            } else {
                sleepLayout.setVisibility(View.GONE);
                sleepSeekBar.setVisibility(View.GONE);
                sleepGapView.setVisibility(View.GONE);
            }
            fileId = originalAlarm.getFileId();

            // Type -1 shows the first recorded ring, if there is one, and turns off ring name
            // editing.
            if (originalAlarm.getAlarmType() == -1) {
                // name,path and id
                ringNameEnabled = false;
                RingList rl = RingManager.loadRecordRings(getApplicationContext(), RingManager.getCachedRings(),
                        ringRepository);
                if (rl != null && !rl.names.isEmpty()) {
                    ringNameView.setText((String) rl.names.get(0));
                    ringName = (String) rl.names.get(0);
                    ringPath = (String) rl.paths.get(0);

                } else {
                    ringNameView.setText(R.string.no_ring);
                    ringName = "";
                    ringPath = "";

                }

            } else if (originalAlarm.getAlarmType() == 2) {
                ringNameEnabled = true;
                // fm channel
                String fmRing = String.valueOf(originalAlarm.getFmChnl() / (float)10);
                if (fmRing.equalsIgnoreCase("-0.1")) {
                    ringNameView.setText(R.string.no_ring);

                } else {
                    ringNameView.setText(fmRing);

                }
            } else if (originalAlarm.getAlarmType() == 0
                    || originalAlarm.getAlarmType() == 1) {
                ringNameEnabled = true;
                // path
                // A slot never set has no path yet: "" is "no ring", as the field starts.
                originalPath = originalAlarm.getFilePath() == null ? "" : originalAlarm.getFilePath();
                ringPath = originalPath;
                ringName = originalAlarm.getMusicName();
                if (!"".equalsIgnoreCase(ringName) && ringName != null) {
                    ringNameView.setText(ringName);
                } else {
                    ringNameView.setText(R.string.no_ring);
                }
            }
        }

        // Player and handler are also built on the path where a missing device has already called
        // finish.
        sourceListener = new AlarmSetProgressListener(this);
        ringPlayer = new RingPlayer(this, sourceListener);
        handler = new ResultHandler(this);
    }

    @Override
    protected void onDestroy() {
        // 解注册
        app.unregisterActivity(this);
        super.onDestroy();
    }

    @Override
    public void executeAction() {
    }

    @Override
    public void onReciverMessage(String arg0) {

        // The exit listener is set before showResultDialog and handleResponse run for this reply.
        setDialogOnClickListener(new AlarmSetExitListener(this));
        showResultDialog(arg0);
        handleResponse(arg0);
    }

    /**
     * Copies every edited field, the file id included. A new file id is set in onUploaded.
     */
    private static void copyAlarm(iSpaceAlarmInfo dest, iSpaceAlarmInfo src) {
        dest.setIndex(src.getIndex());
        dest.enableAlarm(src.getAlarmState());
        dest.setFrequency(src.getFrequency());
        dest.setSleepTimes(src.getSleepTimes());
        dest.setSleepGap(src.getSleepGap());
        dest.setTime(src.getHour(), src.getMinute());
        dest.setVolLevel(src.getVolLevel());
        dest.setAlarmType(src.getAlarmType());
        dest.setFmChnl(src.getFmChnl());
        dest.setFilePath(src.getFilePath());
        dest.setMusicName(src.getMusicName());
        dest.setFileId(src.getFileId());
    }

    @Override
    public void onUploaded(String url, int fileId) {
        // The url from the upload replaces the local path, and the returned file id is stored with
        // it.
        editedAlarm.setFilePath(url);
        editedAlarm.setFileId(fileId);

        downloading = false;
        // Ring table keeps the url, local path and name for this slot; checkRingChanged reads the
        // url back when the ring is unchanged.
        AlarmRingTable.saveAlarmRing(ringRepository, alarmIndex, url, ringPath, ringName, 0, fileId);
        iSpaceDeviceInfo device = app.getCurrentDevice();
        // An upload turns the alarm on before the settings are sent.
        editedAlarm.enableAlarm(0x01);
        sendCustomMessage(RequestBuilder.setAlarm(editedAlarm, device.getDeviceID(),
                app.loadAccountNumber()));

        // stop player
        if (ringPlayer != null) {
            ringPlayer.stop();
        }
        // Cleared so that getRingFilePath falls back to ringPath.
        pendingFileName = null;
    }

    @Override
    public void onUploadCancelled() {
        // A cancelled or failed upload sends no save, so the device keeps its previous alarm.
        downloading = false;
        pendingFileName = null;
        if (ringPlayer != null) {
            ringPlayer.stop();
        }
    }
}
