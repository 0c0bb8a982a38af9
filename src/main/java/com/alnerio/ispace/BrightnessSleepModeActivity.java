/*
 * Lets the user pick the start and end of a sleep-mode time window and returns it to the caller.
 * onCreate reads the four hour and minute extras, which are 0 when missing, shows them as text and
 * sets the two time pickers. The start and end tabs switch which picker is visible and reload that
 * side's ints and text from its text views. Leaving through the back key or the top-bar button
 * returns the ints and the joined time strings with RESULT_OK. When start equals end, a discard
 * dialog opens instead and no result is set here.
 */
package com.alnerio.ispace;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnerio.ispace.util.TimeFormatter;
import com.alnerio.ispace.widget.DialogBuilder;
import com.alnerio.ispace.widget.TimePicker.ISpaceTimePicker;

public class BrightnessSleepModeActivity extends Activity implements View.OnClickListener {

    private TextView titleView;
    /** 返回按钮 */
    private ImageView backButton;
    /** 开始时间选择按钮 */
    private View startTab;
    /** 结束时间选择按钮 */
    private View endTab;
    /** 开始时间 时控件 */
    TextView startHourView;
    /** 开始时间 分控件 */
    TextView startMinView;
    /** 结束时间  时控件 */
    TextView endHourView;
    /** 结束时间 分控件 */
    TextView endMinView;

    /** 开始时间选择器控件 */
    private ISpaceTimePicker startPicker;
    /** 结束时间选择器控件 */
    private ISpaceTimePicker endPicker;

    /** 开始的 时间时文本*/
    String startHourText;
    /** 开始的 时间分钟文本*/
    String startMinText;
    /** 结束的 时间时文本*/
    String endHourText;
    /** 结束的 时间分钟文本*/
    String endMinText;

    /**开始时间时*/
    int startHour = 23;
    /**开始时间 分*/
    int startMin = 0;
    /**结束时间 时*/
    int endHour = 8;
    /**结束时间 分*/
    int endMin = 0;

    /**
     * Shown when start and end are equal; its single positive button gets
     * BrightnessDismissListener.
     */
    private void showDiscardDialog() {
        // 开始时间与结束时间相同时弹出提示
        DialogBuilder db = new DialogBuilder(this);
        db.setMessage(R.string.discard_edit);
        db.setTitleBackgroundColor(getResources().getColor(R.color.ispace_main_bg));
        db.setPositiveButtonStyle(getResources().getColor(R.color.ispace_main_bg), getResources()
                .getColor(R.color.ispace_text_blue));
        db.setTitle(R.string.sleep_mode_title);
        db.setPositiveButton(new BrightnessDismissListener(this));
        db.create().show();
    }

    @Override
    public void onBackPressed() {
        // Example: start 23:00 and end 08:00 return starthour 23 and endhour 8; 08:00 to 08:00
        // only opens the dialog. The string extras are joined from the text fields, not built from
        // the ints.
        if (startHour == endHour && startMin == endMin) {
            showDiscardDialog();
        } else {
            Intent intent = new Intent();
            intent.putExtra("starthour", startHour);
            intent.putExtra("startmin", startMin);
            intent.putExtra("endhour", endHour);
            intent.putExtra("endmin", endMin);
            intent.putExtra("starttime", startHourText + ":" + startMinText);
            intent.putExtra("endtime", endHourText + ":" + endMinText);
            setResult(Activity.RESULT_OK, intent);
            this.finish();
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same exit rule as onBackPressed, but the superclass is not called.
            case R.id.topbar_back:
                if (startHour == endHour && startMin == endMin) {
                    showDiscardDialog();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("starthour", startHour);
                    intent.putExtra("startmin", startMin);
                    intent.putExtra("endhour", endHour);
                    intent.putExtra("endmin", endMin);
                    intent.putExtra("starttime", startHourText + ":" + startMinText);
                    intent.putExtra("endtime", endHourText + ":" + endMinText);
                    setResult(Activity.RESULT_OK, intent);
                    this.finish();
                }
                break;

            // Start tab is highlighted and its picker shown, and startHour/startMin are parsed
            // back from the visible text, so "07" becomes 7.
            case R.id.begin_time_tab:
                startTab.setBackgroundColor(getResources().getColor(
                        R.color.ispace_checked_background));
                endTab.setBackgroundColor(getResources().getColor(R.color.ispace_text_blue));
                startPicker.setVisibility(View.VISIBLE);

                startHourText = startHourView.getText().toString();
                startMinText = startMinView.getText().toString();
                startHour = Integer.parseInt(startHourText);
                startMin = Integer.parseInt(startMinText);
                startPicker.setHour(startHour);
                startPicker.setMinute(startMin);
                endPicker.setVisibility(View.GONE);
                break;

            // Mirror of the start tab: the end picker is shown, and endHour/endMin are parsed from
            // the end text views.
            case R.id.end_time_tab:
                startTab.setBackgroundColor(getResources().getColor(R.color.ispace_text_blue));
                endTab.setBackgroundColor(getResources().getColor(
                        R.color.ispace_checked_background));
                startPicker.setVisibility(View.GONE);
                endPicker.setVisibility(View.VISIBLE);

                endHourText = endHourView.getText().toString();
                endMinText = endMinView.getText().toString();
                endHour = Integer.parseInt(endHourText);
                endMin = Integer.parseInt(endMinText);
                endPicker.setHour(endHour);
                endPicker.setMinute(endMin);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sleep_mode_time_pick);

        titleView = (TextView)findViewById(R.id.topbar_title);
        titleView.setText(R.string.screen_brightness_sleep_mode);

        backButton = (ImageView)findViewById(R.id.topbar_back);
        backButton.setOnClickListener(this);

        // These extras replace the 23:00 and 08:00 field defaults. With no extras all four become
        // 0, so start equals end and leaving opens the discard dialog.
        startHour = getIntent().getIntExtra("starthour", 0);
        startMin = getIntent().getIntExtra("startmin", 0);
        endHour = getIntent().getIntExtra("endhour", 0);
        endMin = getIntent().getIntExtra("endmin", 0);
        startHourText = TimeFormatter.format(startHour);
        startMinText = TimeFormatter.format(startMin);
        endHourText = TimeFormatter.format(endHour);
        endMinText = TimeFormatter.format(endMin);

        startTab = findViewById(R.id.begin_time_tab);
        startTab.setOnClickListener(this);
        endTab = findViewById(R.id.end_time_tab);
        endTab.setOnClickListener(this);

        startHourView = (TextView)findViewById(R.id.begin_time_hour);
        startMinView = (TextView)findViewById(R.id.begin_time_min);
        endHourView = (TextView)findViewById(R.id.end_time_hour);
        endMinView = (TextView)findViewById(R.id.end_time_min);
        startHourView.setText(startHourText);
        startMinView.setText(startMinText);
        endHourView.setText(endHourText);
        endMinView.setText(endMinText);

        startPicker = (ISpaceTimePicker)findViewById(R.id.begin_time_pick);
        endPicker = (ISpaceTimePicker)findViewById(R.id.end_time_pick);

        startPicker.setHour(startHour);
        startPicker.setMinute(startMin);
        startPicker.setOnTimeChangedListener(new BrightnessStartTimeListener(this));

        endPicker.setHour(endHour);
        endPicker.setMinute(endMin);
        endPicker.setOnTimeChangedListener(new BrightnessEndTimeListener(this));
    }
}
