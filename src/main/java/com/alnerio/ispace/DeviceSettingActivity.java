/*
 * Lets the user view and change one device's settings: LED mode, volume, a nightly sleep window
 * and city location, and run a network test. onCreate picks the device from the dev_sn extra or
 * the app's current device, binds the views and calls onDeviceSelected to fill the UI from the
 * cached iSpaceDeviceInfo. Changes are sent as request strings built by RequestBuilder. Replies
 * arrive through onReciverMessage, where handleCommandResponse matches the command code and
 * updates the cached device and the status row. The sleep window lives in four hour and minute
 * fields and is packed into one int for the cache. City and sleep times come back from child
 * activities through onActivityResult under request codes 3 and 4.
 */
package com.alnerio.ispace;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alnerio.ispace.base.IBaseActiviy;
import com.alnerio.ispace.base.iSpaceBaseActivity;
import com.alnerio.ispace.base.iSpaceDeviceInfo;
import com.alnerio.ispace.base.iSpaceMessage;
import com.alnerio.ispace.base.iSpaceNetReciverBehavior;
import com.alnerio.ispace.util.CodecUtil;
import com.alnerio.ispace.util.ErrorMessages;
import com.alnerio.ispace.util.RequestBuilder;
import com.alnerio.ispace.util.TimeFormatter;
import com.alnerio.ispace.util.UiMessages;
import com.alnerio.ispace.rings.ListViewNoScroll;
import com.alnerio.ispace.widget.DialogBuilder;
import com.alnerio.ispace.widget.ProgressDialog;
import com.alnerio.ispace.widget.RadioButtonCenter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSettingActivity extends iSpaceBaseActivity implements
        View.OnClickListener, IBaseActiviy, iSpaceNetReciverBehavior {

    /**
     * Serial of the device being edited. It is set in onCreate and is the target of most requests
     * and the filter in showNetworkTestResult.
     */
    String deviceSn;
    iSpace app;

    /**
     * LED mode as the radio buttons show it: 0 off, 1 auto, 2 full on, following the switch in
     * onDeviceSelected.
     */
    int ledMode = 0;
    /**
     * Volume sent together with ledMode. The seek bar limits it to 0 through 7.
     */
    int volume = 5;
    View sleepSection;
    /**
     * Y and Z show the end time then the start time, and A shows start then end. updateTimeTexts
     * fills all three, and onDeviceSelected decides which are visible.
     */
    TextView timeRangeLabelY, timeRangeLabelZ, timeRangeLabelA;
    private RadioGroup modeGroup;
    /**
     * Display labels in the same order as app.getDeviceList, using the device name or, when that
     * is empty, its id.
     */
    ArrayList deviceNames = new ArrayList();
    ListViewNoScroll deviceListView;
    ImageView arrowIcon;
    TextView deviceNameText;
    private RadioButtonCenter fullModeRadio;
    RadioButtonCenter autoModeRadio, offModeRadio;
    CheckBox sleepModeCheckBox;
    RelativeLayout sleepModeLayout;
    /**
     * Current progress dialog. The network test stores its waiting dialog here, and
     * showNetworkTestResult and handleDeviceError dismiss it.
     */
    ProgressDialog progressDialog;
    private DialogBuilder dialogBuilder;
    NetworkTestTask testTask;
    private TextView firmwareVersionText;

    private TextView addressText;
    /**
     * City picked in CitySettingActivity. It is kept until the location ack arrives, which writes
     * it to the label and the cached device.
     */
    private String selectedCity;

    private SeekBar volumeSeekBar;
    private TextView startTimeText, endTimeText;
    private Button sendButton;
    TextView statusText;
    View statusLayout;
    ProgressBar progressBar;
    TextView statusMessage;
    /**
     * Defaults of 23:00 to 08:00 match the startTime and endTime strings below.
     * decodeSleepDuration and onActivityResult overwrite them.
     */
    int startHour = 23, startMinute = 00;
    int endHour = 8, endMinute = 00;
    private String startTime = "23:00";
    private String endTime = "08:00";
    /**
     * Packed window: start hour in bits 24-31, start minute in 16-23, end hour in 8-15 and end
     * minute in 0-7. A set top bit means sleep mode is off, which makes the int negative.
     */
    private int sleepDuration = 0;
    /**
     * False until the first LED-mode or sleep-timer ack, which shows the getting-info text and
     * sets the flag. Later acks show success or failure instead.
     */
    private boolean errorShown = false;

    /**
     * Rebuilds the start and end strings from the four int fields and pushes them to every time
     * label, so it must follow any change to those fields. The three range labels keep the fixed
     * orders noted on their field.
     */
    private void updateTimeTexts() {
        startTime = new StringBuilder(
                String.valueOf(TimeFormatter.formatTwoDigits(startHour)))
                .append(":")
                .append(TimeFormatter.formatTwoDigits(startMinute)).toString();
        endTime = new StringBuilder(
                String.valueOf(TimeFormatter.formatTwoDigits(endHour)))
                .append(":")
                .append(TimeFormatter.formatTwoDigits(endMinute)).toString();
        timeRangeLabelY.setText(new StringBuilder(String.valueOf(endTime))
                .append("-").append(startTime).toString());
        timeRangeLabelZ.setText(new StringBuilder(String.valueOf(endTime))
                .append("-").append(startTime).toString());
        timeRangeLabelA.setText(new StringBuilder(String.valueOf(startTime))
                .append("-").append(endTime).toString());
        startTimeText.setText(startTime);
        endTimeText.setText(endTime);
    }

    /**
     * Unpacks one byte per field from the packed window, e.g. 0x17000800 gives 23, 0, 8, 0.
     * Out-of-range bytes are replaced, though not all with the defaults: start hour clamps to 23,
     * end hour falls back to 8 and both minutes fall back to 0.
     */
    private void decodeSleepDuration(int duration) {

        startHour = (0xFF000000 & duration) >> 24;
        startMinute = (0x00FF0000 & duration) >> 16;
        endHour = (0x0000FF00 & duration) >> 8;
        endMinute = (0x000000FF & duration);

        if (startHour > 23) {
            startHour = 23;
        }
        if (startMinute > 59) {
            startMinute = 00;
        }
        if (endHour > 23) {
            endHour = 8;
        }
        if (endMinute > 59) {
            endMinute = 00;
        }
    }

    // Replaces the progress dialog with the network test result of the given device
    static void showNetworkTestResult(DeviceSettingActivity activity, String sn, int state, String detail) {
        // Acts only while a dialog is showing for this same serial. A result for another device,
        // or one that arrives after the dialog was closed, is dropped.
        if (sn.equals(activity.deviceSn) && activity.progressDialog != null
                && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_network_result, null);
            ImageView stateImage = (ImageView) view.findViewById(R.id.iv_network_state);
            ((TextView) view.findViewById(R.id.tv_network_detail)).setText(
                    activity.getResources().getString(R.string.network_test_detail, detail));
            TextView stateText = (TextView) view.findViewById(R.id.tv_network_state);
            // States 2 and 3 each get their own icon and text; any other state gets the generic
            // pair.
            if (state == 2) {
                stateImage.setImageResource(R.drawable.network_state_2);
                stateText.setText(activity.getString(R.string.network_state_2));
            } else if (state == 3) {
                stateImage.setImageResource(R.drawable.network_state_3);
                stateText.setText(activity.getString(R.string.network_state_3));
            } else {
                stateImage.setImageResource(R.drawable.network_state_other);
                stateText.setText(activity.getString(R.string.network_state_other));
            }
            DialogBuilder resultBuilder = new DialogBuilder(activity, (byte) 0);
            resultBuilder.setContentView(view);
            resultBuilder.setNegativeButtonStyle(activity.getResources().getColor(R.color.device_setting_blue),
                    activity.getResources().getColor(R.color.white));
            resultBuilder.setPositiveButton(activity.getString(R.string.confirm_string),
                    new DeviceDismissDialogListener(activity));
            resultBuilder.create().show();
        }
    }

    // Device id at a position of the device list, or "" when out of range
    static String getDeviceIdAt(DeviceSettingActivity activity, int index) {
        List deviceList = activity.app.getDeviceList();
        return index < deviceList.size() ? ((iSpaceDeviceInfo) deviceList.get(index)).getDeviceID() : "";
    }

    /**
     * Parses a pushed reply, picks the branch by message_head's command code and uses
     * message_body's error field to decide success. Nothing is parsed when isNotRuledAck returns
     * true. Returns true for the LED/volume, 2101 and sleep-timer acks and for JSON that fails to
     * parse, including a missing error field; returns false otherwise.
     */
    private boolean handleCommandResponse(String receiverMsg) {
        boolean handled = false;

        if (!isNotRuledAck(receiverMsg)) {
            try {

                JSONObject root = new JSONObject(receiverMsg);
                JSONObject head = root.getJSONObject("message_head");
                JSONObject body = root.getJSONObject("message_body");

                int errorCode = body.getInt("error");
                // ack: led mode and volume
                if (head.getInt("command") == -2147481553) {

                    if (errorCode == 0) {

                        // Only a successful ack commits ledMode and volume to the cached device.
                        // findDeviceById has to find deviceSn here, or the setters fail on null.
                        iSpaceDeviceInfo t = app.findDeviceById(deviceSn);
                        t.setLedMode(ledMode);
                        t.setVolume(volume);

                        statusText.setVisibility(View.GONE);
                        statusLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                        if (errorShown == true) {
                            statusMessage.setText(R.string.state_device_setting_success);
                        } else {
                            errorShown = true;
                            statusMessage.setText(R.string.state_getting_device_info);
                        }

                    } else {

                        statusText.setVisibility(View.GONE);
                        statusLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                        if (errorShown == true) {
                            statusMessage.setText(R.string.state_device_setting_failure);
                        } else {
                            errorShown = true;
                            statusMessage.setText(R.string.state_getting_device_info);
                        }

                    }
                    handled = true;

                // ack: request 2101
                } else if (head.getInt("command") == -2147481547) {
                    if (errorCode == 0) {

                        UiMessages.showToast(this, getString(R.string.state_device_play_success));
                    } else {
                        ErrorMessages.showErrorMessage(errorCode, this);
                    }
                    handled = true;

                // ack: location
                } else if (head.getInt("command") == -2147481563) {
                    // The cache update uses the serial named in the ack body, not deviceSn.
                    String deviceID = body.getString("dev_sn");

                    if (errorCode == 0) {
                        if (addressText != null) {
                            addressText.setText(selectedCity);
                        }

                        iSpaceDeviceInfo t = app.findDeviceById(deviceID);
                        t.setDeviceAddress(selectedCity);

                        // Sent after the cached address is updated, so a receiver sees the new
                        // value.
                        Intent intent = new Intent("com.alnerio.update.dev");
                        intent.putExtra("who", 0);
                        sendBroadcast(intent);

                        statusText.setVisibility(View.GONE);
                        statusLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                        statusMessage.setText(R.string.state_device_setting_success);

                    } else {

                        statusText.setVisibility(View.GONE);
                        statusLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                        statusMessage.setText(R.string.state_device_setting_failure);

                    }

                // ack: sleep timer
                } else if (head.getInt("command") == -2147480647) {
                    if (errorCode == 0) {


                         iSpaceDeviceInfo deviceInfo = app.findDeviceById(deviceSn);


                        // Repacks the window from the fields that were just sent. For example,
                        // 23:00 to 08:00 packs to 0x17000800.
                        sleepDuration = startHour << 24 | (startMinute << 16)
                                | (endHour << 8) | endMinute;

                        String dur = "******set dur=" + sleepDuration
                                + ",startHourInt=" + startHour;
                        // The off state comes from the checkbox at ack time; with the off bit set,
                        // the example above becomes 0x97000800, a negative int.
                        if (!sleepModeCheckBox.isChecked()) {
                            sleepDuration = sleepDuration | 0x80000000;// top bit marks sleep mode as off
                        }
                        deviceInfo.setSleepModeDur(sleepDuration);
                        updateTimeTexts();

                    } else {

                        statusText.setVisibility(View.GONE);
                        statusLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                        if (errorShown == true) {
                            statusMessage.setText(R.string.state_device_setting_failure);
                        } else {
                            errorShown = true;
                            statusMessage.setText(R.string.state_getting_device_info);
                        }

                    }

                    // With sleep mode off, LED mode and volume are sent next in the background
                    // whatever this ack's error code, and that second ack then drives the status
                    // text. With it on, success is shown here.
                    if (!sleepModeCheckBox.isChecked()) {

                        String xopen = RequestBuilder.setDevSetting(app
                                        .loadAccountNumber(), deviceSn, volume, ledMode
                               );

                        sendCustomMessageBackground(xopen);

                    } else if (errorCode == 0) {
                        statusText.setVisibility(View.GONE);
                        statusLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                        if (errorShown == true) {
                            statusMessage.setText(R.string.state_device_setting_success);
                        } else {
                            errorShown = true;
                            statusMessage.setText(R.string.state_getting_device_info);
                        }


                    }
                    handled = true;

                }

            } catch (JSONException e1) {
                handled = true;
            }
        }

        return handled;

    }

    /**
     * Loads one device's cached settings into the fields and controls; an unknown id leaves
     * everything unchanged. A negative packed value means sleep mode is off, so the checkbox is
     * cleared and the sleep rows are hidden.
     */
    public final void onDeviceSelected(String deviceID) {

        iSpaceDeviceInfo t = app.findDeviceById(deviceID);
        if (t != null) {
            volume = t.getVolume();
            ledMode = t.getLedMode();
            sleepDuration = t.getSleepModeDur();
            if (sleepDuration < 0) {
                sleepModeCheckBox.setChecked(false);
                sleepModeLayout.setVisibility(View.GONE);
                offModeRadio.setEnabled(true);
                sleepSection.setVisibility(View.GONE);

                // The mask clears the off bit before decoding. Without it, 0x97 in the top byte
                // would shift to -105 rather than 23, and the hour clamp would not catch it.
                decodeSleepDuration(sleepDuration & 0x7FFFFFFF);
                updateTimeTexts();

            } else {
                decodeSleepDuration(sleepDuration);
                updateTimeTexts();
                sleepModeCheckBox.setChecked(true);


            }
            String version = t.getDeviceVerInfo();
            // A null or empty firmware version is shown as 1.0.0.
            if (version == null || "".equalsIgnoreCase(version)) {
                version = "1.0.0";
            }
            String versionInfo = getResources().getString(
                    R.string.text_hint_device_info, version);
            firmwareVersionText.setText(versionInfo);
            // With sleep mode on, a stored mode 0 is shown as auto and ledMode becomes 1 locally;
            // the cache is not updated. A value outside 0 to 2 leaves the radios as they were.
            switch (ledMode) {
                case 0:
                    offModeRadio.setChecked(true);
                    if (sleepDuration >= 0) {
                        ledMode = 1;
                        autoModeRadio.setChecked(true);

                        timeRangeLabelY.setVisibility(View.INVISIBLE);
                        timeRangeLabelZ.setVisibility(View.VISIBLE);
                        timeRangeLabelA.setVisibility(View.VISIBLE);
                    }

                    break;
                case 1:
                    autoModeRadio.setChecked(true);
                    if (sleepDuration >= 0) {
                        timeRangeLabelY.setVisibility(View.INVISIBLE);
                        timeRangeLabelZ.setVisibility(View.VISIBLE);
                        timeRangeLabelA.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    fullModeRadio.setChecked(true);
                    if (sleepDuration >= 0) {
                        timeRangeLabelY.setVisibility(View.VISIBLE);
                        timeRangeLabelZ.setVisibility(View.INVISIBLE);
                        timeRangeLabelA.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            volumeSeekBar.setProgress(volume);
            // Reads the address of the device held in deviceSn, not of the deviceID argument.
            addressText.setText(app.findDeviceById(deviceSn).getDeviceAddress());
        }

    }

    /**
     * Looks only at the 2101 ack. A nonzero error dismisses the progress dialog and clears the
     * field, so a later showNetworkTestResult finds no dialog and shows nothing. It then shows the
     * error text. Unparsable messages are ignored.
     */
    public final void handleDeviceError(String msg) {
        try {
            JSONObject root = new JSONObject(msg);
            JSONObject head = root.getJSONObject("message_head");
            JSONObject body = root.getJSONObject("message_body");
            int errorCode = body.getInt("error");

            // ack: request 2101
            if (head.getInt("command") == -2147481547) {
                switch (errorCode) {
                    case 0:
                        break;
                    default:
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        ErrorMessages.showErrorMessage(errorCode, this);
                        break;
                }

            }

        } catch (JSONException e) {

        }

    }

    @Override
    public void executeAction() {


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 3 is the city picker. The chosen name is sent base64-encoded through
        // renameDevice with an empty name, and kept in selectedCity for the location ack.
        if (resultCode == RESULT_OK && requestCode == 3) {
            Bundle b = data.getExtras();
            selectedCity = b.getString("selectedCity").toString();
            String x = RequestBuilder.renameDevice(app.loadAccountNumber(),
                    deviceSn, "", CodecUtil.base64Encode(selectedCity));
            sendCustomMessageBackground(x);

            statusText.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            statusMessage.setText(R.string.state_setting_device);


        }

        // Request 4 is the sleep-window screen. Its result is acted on only if any of the four
        // values differs from the current ones; missing extras read as 0.
        if (resultCode == RESULT_OK && requestCode == 4) {

            if (startHour != data.getIntExtra("starthour", 0)
                    || startMinute != data.getIntExtra("startmin", 0)
                    || endHour != data.getIntExtra("endhour", 0)
                    || endMinute != data.getIntExtra("endmin", 0)) {
                startHour = data.getIntExtra("starthour", 0);
                startMinute = data.getIntExtra("startmin", 0);
                endHour = data.getIntExtra("endhour", 0);
                endMinute = data.getIntExtra("endmin", 0);
                // The two strings are taken from the extras as given, while the int fields are
                // what the request carries.
                startTime = data.getStringExtra("starttime");
                endTime = data.getStringExtra("endtime");
                if (deviceSn != null) {

                    ////组织发送
                    String sleepP = "&&&&&&&&activity result 1*****startHourInt="
                            + startHour + ":" + startMinute + "," + endHour
                            + ":" + endMinute;


                    // Requests the window as enabled (1) with the current ledMode. sleepDuration
                    // and the cached device change only when the sleep-timer ack succeeds.
                    String x_enabledMode = RequestBuilder.setDeviceSleepMode(app
                            .loadAccountNumber(), deviceSn, 1, ledMode, startHour,
                            startMinute, endHour, endMinute
                        );
                    sendCustomMessageBackground(x_enabledMode);
                    statusText.setVisibility(View.GONE);
                    statusLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    statusMessage.setText(R.string.state_setting_device);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        int clickedId = v.getId();

        if (clickedId == R.id.btn_send_setting) {
            // Sends volume and ledMode in one request, through the foreground send rather than the
            // background one. Nothing is sent without a serial.
            if (deviceSn != null) {
                String x = RequestBuilder
                        .setDevSetting(app.loadAccountNumber(), deviceSn, volume,
                                ledMode);

                sendCustomMessage(x);

            }

        } else if (clickedId == R.id.device_item_toggle
                || clickedId == R.id.device_item_shower) {

            // The toggle icon and the name row both flip the device list open or closed; the arrow
            // is hidden while the list is open.
            if (deviceListView.getVisibility() == View.GONE) {
                deviceListView.setVisibility(View.VISIBLE);
                arrowIcon.setVisibility(View.GONE);
            } else {
                deviceListView.setVisibility(View.GONE);
                arrowIcon.setVisibility(View.VISIBLE);
            }

        } else if (clickedId == R.id.btn_test_network) {
            String sn = this.deviceSn;
            // Builds a 2101 request: the head comes from Gson-serialising the iSpaceMessage head
            // and parsing it back, and the body carries the serial. NetworkTestTask runs it.
            iSpaceMessage message = new iSpaceMessage();
            message.setMessageID(2101);
            message.setMessageUserID(app.loadAccountNumber());
            String headJson = new Gson().toJson(message.getMessageHead());
            JSONObject head;
            try {
                head = new JSONObject(headJson);
            } catch (JSONException e) {
                e.printStackTrace();
                head = null;
            }
            JSONObject request = new JSONObject();
            JSONObject body = new JSONObject();
            try {
                body.put("sn", sn);
                request.put("message_body", body);
                request.put("message_head", head);
                String testDeviceNetworkReq = "testDeviceNetwork=" + request.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            testTask = new NetworkTestTask(this);
            testTask.execute(new String[] { request.toString() });
            // The waiting dialog can't be cancelled by back press and has a 180000 ms (three
            // minute) timeout. showNetworkTestResult replaces it once the result arrives.
            if (!this.isFinishing()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                dialogBuilder = new DialogBuilder(this);
                dialogBuilder.setTitleBackgroundColor(getResources().getColor(R.color.device_setting_blue));
                dialogBuilder.setNegativeButtonStyle(getResources().getColor(R.color.device_setting_blue), getResources().getColor(R.color.white));

                dialogBuilder.setTitle(R.string.testing_network_dialog_title);
                dialogBuilder.setMessage(R.string.testing_network);
                dialogBuilder.setProgressOptions(true, 180000,
                        new DialogTimeoutListener(DeviceSettingActivity.this));
                dialogBuilder
                        .setNegativeButton(R.string.cancel_string, new DialogNegativeListener(DeviceSettingActivity.this));
                progressDialog = dialogBuilder.create();
                progressDialog.setCancelable(false);
                progressDialog.show();
                progressDialog
                        .setOnCancelListener(new DialogCancelListener(DeviceSettingActivity.this));
            }
        } else if (clickedId == R.id.ll_location) {

            // Request codes 3 and 4 are the ones onActivityResult matches.
            Intent intent = new Intent(DeviceSettingActivity.this, CitySettingActivity.class);
            startActivityForResult(intent, 3);

        } else if (clickedId == R.id.brightmode_item_shower) {
            Intent intent = new Intent();
            intent.setClass(DeviceSettingActivity.this, BrightnessSleepModeActivity.class);
            // The current window is passed in, and onActivityResult reads back the same four keys.
            intent.putExtra("starthour", startHour);
            intent.putExtra("startmin", startMinute);
            intent.putExtra("endhour", endHour);
            intent.putExtra("endmin", endMinute);
            startActivityForResult(intent, 4);
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devicesetting);
        app = (iSpace) getApplication();
        setCustomReciver((iSpaceNetReciverBehavior) this);

        app.registerActivity((IBaseActiviy) this);
        deviceSn = getIntent().getStringExtra("dev_sn");
        // Falls back to the app's current device when the extra is missing or empty. The rest of
        // onCreate expects findDeviceById to find this serial.
        if (deviceSn == null || deviceSn.isEmpty()) {
            deviceSn = app.getCurrentDevice().getDeviceID();
        }
        List deviceList = app.getDeviceList();

        deviceNames.clear();

        // Built in getDeviceList order, so a list position maps back to a device through
        // getDeviceIdAt.
        Iterator it = deviceList.iterator();
        while (it.hasNext()) {
            iSpaceDeviceInfo t = (iSpaceDeviceInfo) it.next();
            if (!t.getDeviceName().isEmpty()) {
                deviceNames.add(t.getDeviceName());
            } else {
                deviceNames.add(t.getDeviceID());
            }
        }
        // Until a reply arrives, the title shows the getting-info text and the status row stays
        // hidden.
        statusText = (TextView) findViewById(R.id.city_title);
        statusText.setText(R.string.state_getting_device_info);
        statusLayout = findViewById(R.id.ll_status);
        progressBar = (ProgressBar) findViewById(R.id.progress_state);
        statusMessage = (TextView) findViewById(R.id.tv_state);
        statusText.setVisibility(View.VISIBLE);
        statusLayout.setVisibility(View.GONE);



        ImageView backButton = (ImageView) findViewById(R.id.city_back_button);
        backButton.setOnClickListener(new DeviceBackClickListener(this));
        deviceNameText = (TextView) findViewById(R.id.tv_device_name);
        deviceNameText.setText(app.findDeviceById(deviceSn).getDeviceName());
        deviceListView = (ListViewNoScroll) findViewById(R.id.device_list);
        arrowIcon = (ImageView) findViewById(R.id.device_item_arrow);
        modeGroup = (RadioGroup) findViewById(R.id.fourmargin_radioGroup);
        fullModeRadio = (RadioButtonCenter) findViewById(R.id.full_on_mode);
        autoModeRadio = (RadioButtonCenter) findViewById(R.id.auto_mode);
        offModeRadio = (RadioButtonCenter) findViewById(R.id.full_off_mode);
        sleepSection = findViewById(R.id.sleep_section);
        timeRangeLabelY = (TextView) findViewById(R.id.timerange_y);
        timeRangeLabelZ = (TextView) findViewById(R.id.timerange_z);
        timeRangeLabelA = (TextView) findViewById(R.id.timerange_a);
        startTimeText = (TextView) findViewById(R.id.tv_start_time);
        endTimeText = (TextView) findViewById(R.id.tv_end_time);
        sleepModeCheckBox = (CheckBox) findViewById(R.id.midnight_sleep_mode);
        sleepModeCheckBox.setOnCheckedChangeListener(new SleepModeCheckListener(DeviceSettingActivity.this));

        sleepModeLayout = (RelativeLayout) findViewById(R.id.brightmode_item_shower);
        sleepModeLayout.setOnClickListener(this);
        LinearLayout devName = (LinearLayout) findViewById(R.id.device_item_shower);
        devName.setOnClickListener(this);
        sendButton = (Button) findViewById(R.id.btn_send_setting);
        // add listener

        sendButton.setOnClickListener(this);

        volumeSeekBar = (SeekBar) findViewById(R.id.seek_bar_volume);
        // Gives the volume range of 0 to 7.
        volumeSeekBar.setMax(7);
        firmwareVersionText = (TextView) findViewById(R.id.tv_hint_device_info);
        modeGroup.setOnCheckedChangeListener(new LedModeChangeListener(DeviceSettingActivity.this));

        volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener(DeviceSettingActivity.this));


        ArrayAdapter<String> deviceAdapter = new ArrayAdapter<String>(
                DeviceSettingActivity.this, R.layout.simpledevlist,
                deviceNames);
        deviceListView.setAdapter(deviceAdapter);
        deviceListView.setOnItemClickListener(new DeviceItemClickListener(DeviceSettingActivity.this));

        ImageView deviceRename = (ImageView) findViewById(R.id.device_item_toggle);
        deviceRename.setOnClickListener(this);
        findViewById(R.id.device_item_toggle);

        RelativeLayout testNetwork = (RelativeLayout) findViewById(R.id.btn_test_network);
        testNetwork.setOnClickListener(this);

        // geo position
        RelativeLayout locationSetting = (RelativeLayout) findViewById(R.id.ll_location);
        locationSetting.setOnClickListener(this);
        addressText = (TextView) findViewById(R.id.address);
        addressText.setText(app.findDeviceById(deviceSn).getDeviceAddress());
        // Runs after every view it touches has been bound.
        onDeviceSelected(deviceSn);
        IntentFilter filter = new IntentFilter(
                "com.alnerio.ispace.device.netinfo");
        // Registered once the UI is filled; onDestroy unregisters it.
        networkReceiver = new NetInfoReceiver(DeviceSettingActivity.this);
        registerReceiver(networkReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        app.unregisterActivity(this);
        unregisterReceiver(networkReceiver);

    }

    private NetInfoReceiver networkReceiver;

    @Override
    public void onReciverMessage(String message) {
        // The base class's result dialog handling runs before the command-specific updates.
        showResultDialog(message);
        handleCommandResponse(message);

    }

}
