/*
 * Runs the voice chat screen for one device conversation. Pressing and holding records a clip;
 * releasing it offers an immediate or a scheduled send, and the clip is then saved locally,
 * uploaded, and announced to the server. Rows live in a ChatStore table filtered by fromstr and
 * tostr, and most changes clear messages and messageIds, reload the newest 20 rows and rebuild the
 * adapter. ChatSaver writes send state 2 after a successful upload, 1 when the server accepts, and
 * 0 on failure. Server replies reach handleMessageAck, which depends on fields set earlier in the
 * flow: fileId, chatRecordId, recordTimestamp, sendType and deleteType.
 */
package com.alnerio.ispace;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnerio.ispace.base.IBaseActiviy;
import com.alnerio.ispace.base.iSpaceBaseAck;
import com.alnerio.ispace.base.iSpaceBaseActivity;
import com.alnerio.ispace.base.iSpaceDeviceInfo;
import com.alnerio.ispace.base.iSpaceMessage;
import com.alnerio.ispace.base.iSpaceMessageBody;
import com.alnerio.ispace.base.iSpaceMessageHead;
import com.alnerio.ispace.base.iSpaceNetReciverBehavior;
import com.alnerio.ispace.chat.ChatAdapter;
import com.alnerio.ispace.chat.ChatMessage;
import com.alnerio.ispace.chat.ChatSaver;
import com.alnerio.ispace.chat.ChatStore;
import com.alnerio.ispace.rings.AudioRecorder;
import com.alnerio.ispace.util.DeviceJsonParser;
import com.alnerio.ispace.util.ErrorMessages;
import com.alnerio.ispace.util.CodecUtil;
import com.alnerio.ispace.util.FormValidator;
import com.alnerio.ispace.util.NetworkType;
import com.alnerio.ispace.util.RequestBuilder;
import com.alnerio.ispace.util.UiMessages;
import com.alnerio.ispace.widget.DialogBuilder;
import com.alnerio.ispace.widget.ProgressDialog;
import com.alnerio.ispace.widget.TimePicker.ISpaceDatePicker;
import com.alnerio.ispace.widget.TimePicker.ISpaceTimePicker;
import com.alnerio.pull.refresh.ui.PullToRefreshListView;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends iSpaceBaseActivity implements View.OnClickListener ,IBaseActiviy,iSpaceNetReciverBehavior{
	/**
	 * Formats only the hour and minute shown as the pull-to-refresh "last updated" label.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	/**
	 * The scheduled-send choice. initTimePopup seeds these with the current GMT+8 time, and
	 * onClick builds sendTime from them.
	 */
	int pickHour, pickMinute, pickYear, pickMonth, pickDay;
	/**
	 * Set from the "user_id" extra in onCreate, so it reads "-1" when that extra is missing. On
	 * the dev_sn path, initChatView overwrites it with the "to" extra.
	 */
	String toAddress;
	/**
	 * The device side of the conversation: the "arg2" extra or the "dev_sn" extra. sendRequest
	 * uses it as the recipient.
	 */
	String fromAddress;
	private String deviceSn;
	private String deviceName;
	// 录音状态变量
	private int recordState = 1; // 1为初始状态，2为正在录音状态
	// 消息列表
	ListView messageList;
	// 保存数据库
	ChatStore chatDb ;
	/**
	 * Posts the delayed recording UI runnables. stopRecording removes the two that are kept as
	 * fields.
	 */
	Handler uiHandler = new Handler();
	/**
	 * Minute-precision pattern. toEpochSeconds parses with it, so every timestamp it produces is a
	 * whole minute.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd_HH:mm"; //生成时间类型
	private static final String DATE_FORMAT2 = "yyyy-MM-dd_HH:mm:ss"; //生成时间类型

	int screenWidth,screenHeight;
	iSpace iSpaceApp;
	PopupWindow timePopup;
	ISpaceDatePicker datePicker;
	ISpaceTimePicker timePicker;
	AudioRecorder voiceRecorder;
	private PendingIntent alarmIntent;
	ProgressDialog dialog;
	
	private TextView titleText;
	private ImageView backButton;
	private ImageView headerIcon;
	private ImageView actionIcon;
	PullToRefreshListView refreshList;
	private TextView voiceHint;
	private ImageView cancelIcon;
	View recordingOverlay;
	LinearLayout inputPanel;
	LinearLayout recordPanel;
	LinearLayout sendPanel;
	long recordStartTime;
	long recordEndTime;
	// 语音文件命名
	private String voiceFileName;
	ChatAdapter messageAdapter;
	ImageView volumeIcon;
	/**
	 * Receives ticks from the TickTimerTask that onTouchEvent schedules while recording.
	 */
	Handler pollHandler = new TickHandler(this);
	boolean sendingFlag = false;
	/**
	 * Backing list for ChatAdapter. loadMessages only appends to it, so callers clear it first
	 * unless they want to add rows.
	 */
	List messages = new ArrayList(); 
	String localVoicePath="";
	private boolean uploading=false;
	String voiceUrl = "";
	/**
	 * Static so VoiceMessageReceiver can read the device id when it sends the read request.
	 */
	public static iSpaceDeviceInfo currentDevice;
	private boolean hasDevice = false;  //是否由 arg2 指定了设备
	private String pendingText="";
	
	int sendType = 0;        //0,表示即时发送，1,表示定时发送
	/**
	 * Epoch seconds of the scheduled send. It stays -1 until a scheduled time is confirmed, and it
	 * is passed to sendRequest either way.
	 */
	int sendTime = -1;
	
	private VoiceMessageReceiver voiceReceiver;
	private IntentFilter receiverFilter;
	
	long lastCount=0;
	private Timer pollTimer = null;
	private TimerTask pollTask = null;
	Message pollMessage = null;
	/**
	 * Milliseconds both before the first tick and between ticks of the recording timer.
	 */
	private long pollPeriod = 100;
	private boolean pollRunning = false;
	public boolean recording = false; // true while we are recording
	/**
	 * The file id returned by the upload reply. It also keys the TimeoutTask in
	 * MessageTaskRegistry that the send-now reply takes back.
	 */
	int fileId = -1;
	/**
	 * Shared epoch-seconds value that is written to the record on save and on failure.
	 * syncVoiceRecords also overwrites it with the current time.
	 */
	int recordTimestamp;
	private int notificationId;
	/**
	 * Size measured before the upload request. onUploadSuccess compares it with the server's
	 * file_size.
	 */
	private int fileSize;
	/**
	 * Set when the finger moves above the hint while recording, so the next ACTION_UP discards the
	 * clip.
	 */
	private boolean cancelPending=false;
	/**
	 * Read by the delete reply: 0 removes the whole conversation, 1 removes only the row
	 * chatDelId.
	 */
	int deleteType = -1;
	private int pendingCount = 0;
	int voiceDuration;
	boolean sendingVoice = false;
	
	AudioManager audioManager = null;
	private int savedVolume = 0;
	private boolean savedSpeakerOn = false;

	/**
	 * Positions 0..n-1 that loadMessages assigns to the rows it added in that call, passed to
	 * ChatAdapter alongside messages.
	 */
	List messageIds = new ArrayList();
	/**
	 * Row id of the newest record for this conversation, taken by queryLastId after a save.
	 * ChatSaver.saveDetails updates that row.
	 */
	int chatRecordId = 0;
	int chatDelId = 0;
	
	/**
	 * Parses the string as GMT+8 and keeps the first 10 digits of the millisecond value as
	 * seconds, e.g. 1234567890123 ms becomes "1234567890". Parsing stops after the minutes, so any
	 * trailing ":ss" is ignored and the result is the start of that minute. On a parse error it
	 * prints the trace and returns null, and callers' Integer.parseInt then throws.
	 */
	public static String toEpochSeconds(String dateTime) {
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		String timestamp = null;
		
		try {
			Date date = sdf.parse(dateTime);
			timestamp = String.valueOf(date.getTime()).substring(0,10);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		return timestamp;
	}

	/**
	 * Removed from uiHandler in stopRecording, together with recordRunnable.
	 */
	private Runnable hideRunnable = new ChatRefreshTask(this);
	/**
	 * 录音的delay
	 */
	Runnable recordRunnable = new ChatTickRunnable(this);

	/**
	 * 创建定时发送的时间选择弹出框，初始为当前时间（GMT+8）
	 */
	final void initTimePopup() {
		// The OK button in this layout routes to onClick under R.id.dialog_boolean_btn_ok, which
		// handles the scheduled send.
		View view = LayoutInflater.from(this).inflate(R.layout.chat_delay_send_datepicker, null);
		((Button) view.findViewById(R.id.dialog_boolean_btn_ok)).setOnClickListener(this);
		// Formats now as yyyy-MM-dd_HH:mm:ss, so fixed offsets hold each field: 0-4 is the year,
		// 5-7 the month, 8-10 the day, 11-13 the hour and 14-16 the minute.
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT2);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		String time = sdf.format(new Date(System.currentTimeMillis()));
		int year = Integer.parseInt(time.substring(0, 4));
		int month = Integer.parseInt(time.substring(5, 7));
		int day = Integer.parseInt(time.substring(8, 10));
		int hour = Integer.parseInt(time.substring(11, 13));
		int minute = Integer.parseInt(time.substring(14, 16));
		// The pick fields start equal to the pickers, so confirming without any change still
		// yields the current minute.
		pickYear = year;
		pickMonth = month;
		pickDay = day;
		pickMinute = minute;
		pickHour = hour;
		datePicker = (ISpaceDatePicker) view.findViewById(R.id.chat_delay_date_picker);
		timePicker = (ISpaceTimePicker) view.findViewById(R.id.chat_delay_time_picker);
		datePicker.setYear(year);
		datePicker.setMonth(month);
		datePicker.setDay(day);
		timePicker.setHour(hour);
		timePicker.setMinute(minute);
		datePicker.setOnDateChangedListener(new ChatTimeSelectListener(this));
		timePicker.setOnTimeChangedListener(new ChatDurationListener(this));
		// Full screen width and two fifths of the height, using the size measured in onCreate.
		timePopup = new PopupWindow(view, screenWidth, screenHeight * 2 / 5);
		timePopup.setOutsideTouchable(true);
		timePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popupview_item_bg));
		timePopup.setTouchInterceptor(new DismissPopupTouchListener(this));
	}

	/**
	 * 根据音量等级切换音量图片
	 */
	final void updateVolumeLevel(double level) {
		// The level is truncated first, and each pair of levels shares an image: 5.9 becomes 5 and
		// shows chat_amp3. Values of 12 or more, and values below -1, fall to the loudest image.
		switch ((int) level) {
		case 0:
		case 1:
			volumeIcon.setImageResource(R.drawable.rec_amp_volume_normal);
			break;
		case 2:
		case 3:
			volumeIcon.setImageResource(R.drawable.chat_amp2);
			break;
		case 4:
		case 5:
			volumeIcon.setImageResource(R.drawable.chat_amp3);
			break;
		case 6:
		case 7:
			volumeIcon.setImageResource(R.drawable.chat_amp4);
			break;
		case 8:
		case 9:
			volumeIcon.setImageResource(R.drawable.chat_amp5);
			break;
		case 10:
		case 11:
			volumeIcon.setImageResource(R.drawable.chat_amp6);
			break;
		default:
			volumeIcon.setImageResource(R.drawable.chat_amp7);
			break;
		}
	}

	/**
	 * 删除单条消息的确认对话框
	 */
	final void showDeleteItemDialog(int fid, String content, int position, int id) {
		// Delete type 1 marks a single-row delete, in contrast to the 0 used by the clear-all
		// button.
		showConfirmDialog(fid, 1, content, position, id);
	}

	/**
	 * 长按消息后的操作菜单
	 */
	final void showItemMenu(String path, int position, int isVoice, int messageId, int isComMeg, int fid) {
		// Items are added in a fixed order, so their positions depend on the arguments. For
		// isVoice 0, a non-empty path and isComMeg 1, the menu is delete, save, then the play-mode
		// toggle. For isComMeg 0, resend and the toggle follow.
		DialogBuilder builder = new DialogBuilder(this, (byte) 0);
		builder.setNegativeButtonStyle(getResources().getColor(R.color.FontWord),
				getResources().getColor(R.color.FontWhite));
		builder.setTitle(fromAddress);
		builder.setTitleBackgroundColor(getResources().getColor(R.color.FontWord));
		builder.setNegativeButton(getString(R.string.common_cancel), new ChatCancelListener(this));
		builder.addItem(getString(R.string.str_delete));
		if (isVoice == 0) {
			if (!"".equalsIgnoreCase(path)) {
				builder.addItem(getString(R.string.str_save_as_local_sing));
				if (isComMeg == 1) {
					// The label offers the output not in use: in speaker mode it offers the
					// handset, otherwise the speaker.
					if (iSpaceApp.isSpeakerMode()) {
						builder.addItem(getString(R.string.str_play_handset));
					} else {
						builder.addItem(getString(R.string.str_play_speaker));
					}
				}
			} else if (isComMeg == 1) {
				if (iSpaceApp.isSpeakerMode()) {
					builder.addItem(getString(R.string.str_play_handset));
				} else {
					builder.addItem(getString(R.string.str_play_speaker));
				}
			}
		}
		if (isComMeg == 0) {
			builder.addItem(getString(R.string.str_resend));
			if (iSpaceApp.isSpeakerMode()) {
				builder.addItem(getString(R.string.str_play_handset));
			} else {
				builder.addItem(getString(R.string.str_play_speaker));
			}
		}
		ProgressDialog menuDialog = builder.create();
		// The click listener is attached after create() and gets the dialog itself, so it can
		// close the menu after acting on the chosen item.
		builder.setItemClickListener(new ChatMenuItemClickListener(this, menuDialog, position, isVoice, messageId, path, isComMeg, fid));
		menuDialog.show();
	}

	/**
	 * 重命名语音文件的对话框
	 */
	final void showRenameDialog(String path, boolean flag) {
		View view = LayoutInflater.from(this).inflate(R.layout.rename_dialog, null);
		EditText nameEdit = (EditText) view.findViewById(R.id.text_rename);
		// Splits the path into the base name and the suffix with its dot: "/dir/123.amr" gives
		// "123" and ".amr". The path needs a dot after its last slash, or substring throws.
		String name = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
		String suffix = path.substring(path.lastIndexOf("."), path.length());
		nameEdit.setText(name);
		// Puts the cursor at the end of the prefilled name.
		nameEdit.setSelection(name.length());
		DialogBuilder builder = new DialogBuilder(this);
		builder.setTitle(getString(R.string.str_rings_rename));
		builder.setTitleBackgroundColor(getResources().getColor(R.color.FontWord));
		builder.setNegativeButtonStyle(getResources().getColor(R.color.FontWord), getResources().getColor(R.color.FontWhite));
		builder.setPositiveButtonStyle(getResources().getColor(R.color.FontWord), getResources().getColor(R.color.FontWhite));
		builder.setPositiveButton(getString(R.string.str_ok), new ChatRenameListener(this, nameEdit, suffix, path, flag));
		builder.setNegativeButton(R.string.common_cancel, new ChatDeleteRecordListener(this, flag));
		builder.setContentView(view);
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * Copies in 1024-byte chunks. It does nothing when the source does not exist, and prints any
	 * I/O exception instead of throwing it.
	 */
	static void copyFile(String fromPath, String toPath) {
		try {
			int byteSum = 0;
			if (new File(fromPath).exists()) {
				InputStream in = new FileInputStream(fromPath);
				FileOutputStream out = new FileOutputStream(toPath);
				byte[] buffer = new byte[1024];
				int read;
				while ((read = in.read(buffer)) != -1) {
					byteSum += read;
					out.write(buffer, 0, read);
				}
				out.flush();
				out.close();
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	final void refreshTimeHeader() {
		long dateline = System.currentTimeMillis();
		// Shows the current time as HH:mm, i.e. the moment the header was last refreshed.
		String d = 0L == dateline ? "" : timeFormat.format(new Date(dateline));
		refreshList.setLastUpdatedLabel(d);
	}
	
	/**
	 * Queries every row matching the selection and keeps only the last messageCount. With 25 rows
	 * and a count of 20, i runs from 0 to 24 and rows 5 to 24 are added. Rows are appended to
	 * messages, and their local positions to messageIds, without clearing either. Any exception is
	 * swallowed, leaving whatever rows were already added.
	 */
	final void loadMessages(String selection, int messageCount) {
		 Cursor cursor=null;
		 int index = 0;
         try {
        	 cursor = chatDb.query2(ChatMessage.COLUMNS, selection, null);
        	 if (cursor != null && cursor.moveToFirst()) {
        		 String t1= "move to total=" + cursor.getCount() + ",count=" + messageCount ;
        		 String t2= "move to=" + (cursor.getCount() - messageCount);
				for (int i = 0; i < cursor.getCount(); ++i) {
					if (i >= (cursor.getCount() - messageCount)) {
						
						// Column 0 is the row id that queryLastId also reads. The message's fid is
						// stored one lower.
						int fid = cursor.getInt(0) - 1;
						int isVoice = cursor.getInt(2);
						cursor.getString(3);
						cursor.getString(4);
						int dates = cursor.getInt(5);
						String details = cursor.getString(6);
						String duralTime = cursor.getString(7);
						int isCommeg = cursor.getInt(8);
						String localPath = cursor.getString(9);
						int type = cursor.getInt(10);
						int uts = cursor.getInt(11);
						int chatid = cursor.getInt(1);
						int read = cursor.getInt(13);
						int send = cursor.getInt(14);
						
						//构建session对象，存入list
						ChatMessage session = new ChatMessage();
						session.setFid(fid);
						session.setIsVoice(isVoice);
						session.setDates(dates);
						// isComMeg (1 on own rows) picks the layout and istimer the scheduled-time label.
						session.setIsComMeg(type);
						session.setDetails(details);
						session.setLocalPath(localPath);
						// The remote path is filled from the same local-path column.
						session.setRemotePath(localPath);
						session.setDuralTime(duralTime);
						session.setType(isCommeg);
						session.setUts(uts);
						session.setChatId(chatid);
						session.setRead(read);
						session.setSend(send);
						
						messages.add(session);
						messageIds.add(Integer.valueOf(index));
						index++;
						String t0= "id=" + fid +",dates=" + dates +",details=" + details +
								",duraltime=" + duralTime+",isCommeg=" + isCommeg+",localpath=" + 
								localPath;
					}
					cursor.moveToNext();
				}
			}
		} catch (Exception localCursorIndexOutOfBoundsException) {
		} finally {
			// Runs on success and after a swallowed exception alike, so the cursor is always
			// released.
			if (cursor != null)
				cursor.close();
		}
	}
	
	private void initChatView() {
		
		// With an "arg2" device, an unknown id ends setup here. onCreate has already requested the
		// device list, and its reply runs initChatView again.
		if(hasDevice) {
			fromAddress = getIntent().getStringExtra("arg2");
			currentDevice = iSpaceApp.findDeviceById(fromAddress);
			if (currentDevice == null) {
				return;
			}			
		}
		
		if(!hasDevice) {
			Intent it = getIntent();
			deviceSn = it.getStringExtra("dev_sn");
			currentDevice = iSpaceApp.findDeviceById(deviceSn);
			fromAddress = deviceSn;
			toAddress = it.getStringExtra("to");
		}
		
		// Marks this device as the one being viewed; onDestroy clears it again.
		iSpaceApp.setPendingDevice(currentDevice);
		
		deviceName = currentDevice.getDeviceName();		

		// Falls back to the raw address as the title when the device has no name.
		if("".equalsIgnoreCase(deviceName) || deviceName == null) {
			String s = getResources().getString(R.string.title_chatname, fromAddress);
			titleText.setText(s);			
		} else {
			String s =getResources().getString(R.string.title_chatname, deviceName);
			titleText.setText(s);
		}
		
		int ownerUserId = currentDevice.getOwner().getAccountInfo().getUid();
		String owner = Integer.toString(ownerUserId);
		int friendUserId = currentDevice.getFriend().getAccountInfo().getUid();		
		String friend = Integer.toString(friendUserId);
		String tt2= "to=" + toAddress +
				",owner=" + owner +
				",friend=" + friend;
		
		// Rows still at send state 2 are checked first, so uploads left unanswered show as failed
		// before the list is built.
		String where=conversationWhere()+" and send='2'";
		syncVoiceRecords(where);

		String where10 = conversationWhere();
		
		loadMessages(where10,20);

		messageAdapter = new ChatAdapter(this, messages, messageIds,iSpaceApp);
		messageList.setAdapter(messageAdapter);
		messageAdapter.notifyDataSetChanged();
		// Scrolls to the newest message.
		messageList.setSelection(messageList.getCount() - 1);
		messageList.setOnItemLongClickListener(new MessageLongClickListener(
				this));
			
				// 发送已读命令
				sendCustomMessageBackground(RequestBuilder.readMsg(iSpaceApp.loadAccountNumber(),
								currentDevice.getDeviceID()));
	}
	
	 /**
	  * For each row, compares the current time in whole-minute epoch seconds with its dates
	  * column. At 60 or more seconds (e.g. now 1020, dates 900), the row keyed by column 1 is set
	  * to send state 0. This also leaves recordTimestamp holding the current time.
	  */
	 private void syncVoiceRecords(String where){
		 	Cursor cursor=null;
	         int dates,fileid;
	         try {
	        	 cursor = chatDb.query2(ChatMessage.COLUMNS, where, null);
	        	 if (cursor != null && cursor.moveToFirst()) {
	        		 String t1= "move to total=" + cursor.getCount() + ",count=" + lastCount ;
	        		 String t2= "move to=" + (cursor.getCount() - lastCount);
					for (int i = 0; i < cursor.getCount(); ++i) {						
						dates = cursor.getInt(5);
						fileid = cursor.getInt(1);
						SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT2);
						sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
						String time = sdf.format(new Date(System.currentTimeMillis()));
						recordTimestamp = Integer.parseInt(ChatActivity.toEpochSeconds(time));
						
						String tt="fileid="+fileid;
						
						if(recordTimestamp-dates>=60){
							//记录时间超过60s，直接说明发送失败了
							ChatSaver.updateSendState(this, fileid, 0);
							tt=("*****fresh*****fileid="+fileid);
						}
						cursor.moveToNext();
					}
				}
			} catch (Exception localCursorIndexOutOfBoundsException) {
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
	
	/**
	 * 显示发送选项的对话框
	 */
	final void showOptionsDialog() {

		// Item order is what ChatOptionClickListener sees. When the device is online the first
		// item is the extra upgrade option, otherwise the list starts with scheduled send, then
		// immediate send.
		DialogBuilder builder = new DialogBuilder(this, (byte) 0);
		builder.setNegativeButtonStyle(getResources()
				.getColor(R.color.FontWord),
				getResources().getColor(R.color.FontWhite));
		builder.setTitle(R.string.commont_hint);
		builder.setTitleBackgroundColor(getResources().getColor(
				R.color.FontWord));
		// Cancelling goes through ChatDeleteFileListener rather than a plain dismiss.
		builder.setNegativeButton(getString(R.string.common_cancel), new ChatDeleteFileListener(this));
		if (currentDevice.getDevOnline() > 0) {
			builder.addItem(getString(R.string.chat_dialog_upgrade));
		}
		builder.addItem(getString(R.string.chat_dialog_stimetosend));
		builder.addItem(getString(R.string.chat_dialog_immtosend));

		final ProgressDialog dialog = builder.create();
		builder.setItemClickListener(new ChatOptionClickListener(this));
		builder.create();
		
		
		dialog.show();
	}	
	
	 /**
     * 删除对话框设置
     */
	 final void showConfirmDialog(final int fid,final int deltype, String content,final int position,final int id) {
	        // Builds a delete confirmation. deltype (0 for the whole conversation, 1 for one row),
	        // position, id and fid are handed to ChatDeleteConfirmListener for the positive
	        // button.
	        DialogBuilder confirmDialog = new DialogBuilder(this);
	        confirmDialog.setMessage(content);
	        confirmDialog.setTitleBackgroundColor(getResources().getColor(R.color.FontWord));
	        confirmDialog.setNegativeButtonStyle(getResources().getColor(R.color.FontWord), getResources().getColor(R.color.FontWhite));  
	        confirmDialog.setPositiveButtonStyle(getResources().getColor(R.color.FontWord), getResources().getColor(R.color.FontWhite));
	        confirmDialog.setTitle(R.string.str_chat_del_title); 
	        confirmDialog.setPositiveButton(new ChatDeleteConfirmListener(this,deltype,position,id,fid));
	        confirmDialog.setNegativeButton(R.string.common_cancel, new ChatCancelListener(this));
	        final ProgressDialog dialog = confirmDialog.create();
	        dialog.show();
	    }

     @Override
     public void onClick(View view) {         
         switch (view.getId()) {
             case R.id.back:
                 // Playback is stopped before finishing so audio does not continue after the
                 // screen closes.
                 if (messageAdapter != null && messageAdapter.isPlaying()) {
                     messageAdapter.stopPlayback();
                     messageAdapter.notifyDataSetChanged();
                 }
                 finish();
                 break;
             case R.id.action_icon:
                 String where=conversationWhere();
                 int record_nums = countMessages(where);
                 // Asks for confirmation only when the conversation has rows; fid -1 and deltype 0
                 // mean the whole conversation.
                 if(record_nums>0){
                	    showConfirmDialog(-1,0,getString(R.string.chat_delfile_confirm),0,-1);
		                  fileId = -1;
                 }else{
                	 UiMessages.showToast(this, getResources().getString(R.string.chat_norecordtodel));
                 }
                  break;
             case R.id.dialog_boolean_btn_ok:
            	 //选择的时间小于当前时间，则不会进行发送和存储
            	 if (timePopup != null && timePopup.isShowing()) {
            		 sendingVoice = true;
            		 sendType = 1;
            		 // Builds "year-month-day_hour:minute" from the unpadded pick fields. Parsing
            		 // accepts single-digit fields here because they are separated by - _ and :.
            		 sendTime = Integer.parseInt(ChatActivity.toEpochSeconds(pickYear+"-"+pickMonth+"-"+pickDay+"_"+pickHour+":"+pickMinute));
            		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
					sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
					String time = sdf.format(new Date(System.currentTimeMillis()));
					int curTimestamp = Integer.parseInt(ChatActivity.toEpochSeconds(time));
            		 // Both sides have whole-minute precision, so picking the current minute is
            		 // rejected with a toast, and only a later minute is saved and sent.
            		 if(sendTime>curTimestamp){
            			 timePopup.dismiss();
     		    		localVoicePath=voiceRecorder.getRecordPath();
     		    		
     		    		// 将数据存入本地数据库
     		    		recordTimestamp = Integer.parseInt(ChatActivity.toEpochSeconds(time));
     		    		// Stores the clip locally first. The duration is kept as text with a
     		    		// trailing quote mark, e.g. 7 becomes 7".
     		    		ChatSaver.saveMessage(this,fileId, fromAddress, toAddress,recordTimestamp, voiceUrl, ""+voiceDuration+"\"", localVoicePath, sendType, sendTime);
     		    		
     		    		String t100= "isvoice=0,fid="+fileId+",from="+fromAddress+",to="+ toAddress +
         						",dates="+recordTimestamp +",details=" + voiceUrl +",duraltime=" + voiceDuration+"\"" + 
         						",isCommeg=1"+",localpath=" + localVoicePath;
     		    		// The newest row id is the record just saved. Later saveDetails calls
     		    		// update it through chatRecordId.
     		    		chatRecordId = queryLastId(conversationWhere());
     		    		// 设置最后一条消息可见
     					loadMessages("_id="+chatRecordId, 20);
     					messageAdapter = new ChatAdapter(this, messages, messageIds,iSpaceApp);
     					messageList.setAdapter(messageAdapter);
     					messageAdapter.notifyDataSetChanged();
     					messageList.setSelection(messageList.getCount() - 1);

     					// 上传文件到服务器
     					uploadVoiceFile(localVoicePath);
            		 }else{
            			UiMessages.showToast(this, getResources().getString(R.string.chat_datebeforecurrent));
            		 }

                 }
                 break;
             default:
                 break;
         }
     }
     
     
     @Override
     protected void onNewIntent(Intent intent) {
	        super.onNewIntent(intent);
     }
     
     @Override
     protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // 设置界面显示布局
	        setContentView(R.layout.chatview);
	        // The table handle must exist before initChatView and the receiver query it.
	        chatDb=ChatStore.getInstance(this);   
	        
	        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
	        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
	        // 初始化布局
	        titleText = (TextView) findViewById(R.id.title_text);
	        backButton = (ImageView) findViewById(R.id.back);
	        backButton.setOnClickListener(this);
	        headerIcon = (ImageView) findViewById(R.id.header_icon);
	        headerIcon.setVisibility(View.GONE);
	
	        actionIcon = (ImageView) findViewById(R.id.action_icon);
	        actionIcon.setVisibility(View.VISIBLE);
	        actionIcon.setImageResource(R.drawable.add_artist_clear);
	        actionIcon.setOnClickListener(this);
	
	
	        refreshList = (PullToRefreshListView) findViewById(R.id.messageList);
	        refreshList.prepareHeader();
	        refreshList.setPullLoadEnabled(false);
	        messageList = refreshList.getRefreshableView();
	        messageList.setDividerHeight(0);	        
	        
	        voiceHint = (TextView) findViewById(R.id.hint_text);
	        voiceHint.setOnTouchListener(new NoopTouchListener(this));
	        cancelIcon = (ImageView) findViewById(R.id.cancel_text);
	        recordingOverlay = findViewById(R.id.recording_overlay);
	        inputPanel = (LinearLayout) findViewById(R.id.input_panel);
	        recordPanel = (LinearLayout) findViewById(R.id.record_panel);
	        sendPanel = (LinearLayout) findViewById(R.id.send_panel);
	        volumeIcon = (ImageView) findViewById(R.id.sound_level);
	
	        voiceRecorder = new AudioRecorder(this);
	        // 设置下拉刷新显示信息
	        refreshList.setOnRefreshListener(new ChatRefreshListener(this));
	        // 设置刷新时间
	        refreshTimeHeader();
	        
	        iSpaceApp = (iSpace) getApplication();
	        // Routes network replies for this screen to onReciverMessage.
	        this.setCustomReciver(this);
	        iSpaceApp.registerActivity((IBaseActiviy) this);
	        
	        Intent intent = getIntent();
	        fromAddress = intent.getStringExtra("arg2");
	        currentDevice = iSpaceApp.findDeviceById(fromAddress);
	        int uid=intent.getIntExtra("user_id",-1);
	        toAddress = Integer.toString(uid);	        
	        // An empty or missing "arg2" selects the dev_sn path in initChatView.
	        if ("".equalsIgnoreCase(fromAddress) || fromAddress == null) {
	        	hasDevice = false;
	        } else {
	        	hasDevice = true;
	        }
	        
	        // The device list reply, handled in handleMessageAck, calls initChatView again once
	        // the device is known.
	        if (hasDevice && currentDevice==null) {
	        	sendCustomMessage(RequestBuilder.updateDevice(iSpaceApp.loadAccountNumber()));
	        }        
	
	        receiverFilter=new IntentFilter();
			receiverFilter.addAction("com.alnerio.ispace.update.chatdb");
			receiverFilter.addAction("com.android.update.other.voiceitem");
			receiverFilter.addAction("com.android.update.read.loadvoice");
			receiverFilter.addAction("com.android.update.path.loadvoice");
			receiverFilter.addAction("com.alnerio.ispace.update.send.message");
			voiceReceiver=new VoiceMessageReceiver(this);
			// Registered before initChatView, so refresh broadcasts arriving during setup are
			// handled; onDestroy unregisters it.
			registerReceiver(voiceReceiver, receiverFilter);
			
			// A recreated instance finishes immediately instead of rebuilding the conversation.
			if (savedInstanceState == null) {
		        initChatView();
				
			} else {
				this.finish();				
			}
			
	        audioManager = (AudioManager) this.getSystemService(Activity.AUDIO_SERVICE);
	        // The call-stream volume and speaker state are saved before they are changed below;
	        // onDestroy puts the volume back.
	        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
	        savedSpeakerOn = audioManager.isSpeakerphoneOn();
	        // Hardware volume keys act on the call stream while this screen is shown.
	        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
	        String t0 = "style=" + iSpaceApp.isSpeakerMode();
	        if (iSpaceApp.isSpeakerMode()) {
	        	if (audioManager != null) {
			        audioManager.setMode(AudioManager.MODE_NORMAL);
		        }
			} else {
				if (audioManager != null) {
					int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
					String t1="***mVolInCallBk=" + savedVolume +
							",max=" + maxVolume;
					// In handset mode, clips play through the in-call route at maximum call
					// volume. Flag 4 is AudioManager.FLAG_PLAY_SOUND.
					audioManager.setMode(AudioManager.MODE_IN_CALL);
					audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, maxVolume, 4);

				}
			}
     }
     	
     
     @Override
     protected void onDestroy() {
             // Restore the UI Elements
             unregisterReceiver(voiceReceiver);
             
             // Undoes the registration and pending-device marker set during onCreate and
             // initChatView.
             iSpaceApp.unregisterActivity(this);
             iSpaceApp.setPendingDevice((iSpaceDeviceInfo) null);
             
             if (audioManager == null) {
                 audioManager = (AudioManager) this.getSystemService(Activity.AUDIO_SERVICE);
             }
             if (audioManager != null) {
                 setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
                 // Leaves in-call mode and restores the call volume saved in onCreate, with no UI
                 // or sound flag.
                 audioManager.setMode(AudioManager.MODE_NORMAL);
                 audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, savedVolume, 0);
             }
             
             super.onDestroy();
     }
     
     @Override
     protected void onPause() {
    	 AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);		 
 		 // Cancels the 30-second repeating alarm that onResume started with the same
 		 // PendingIntent.
 		 am.cancel(alarmIntent);
	        // Leaving the screen mid-recording ends the clip as if the finger were lifted: under
	        // one second it is discarded, otherwise the send options are shown.
	        if(recordState == 2){
            	voiceHint.setText(R.string.chat_tospeek);
            	inputPanel.setVisibility(View.GONE);
            	stopRecording();
            	if(recording){
                	recordEndTime = System.currentTimeMillis();
            	}
            	recordState = 1;
            	// Whole seconds, truncated: 900 ms gives 0 and is discarded, 1500 ms gives 1.
            	voiceDuration = (int)((recordEndTime - recordStartTime)/1000);
            	if(voiceDuration <= 0) {
            		sendingFlag=true;
            		recordPanel.setVisibility(View.GONE);
             		inputPanel.setVisibility(View.GONE);
             		sendPanel.setVisibility(View.VISIBLE);
            		uiHandler.postDelayed(new HideViewsRunnable(this), 500);
             		if(recording) {
             			recording = false;
        		        voiceRecorder.finishRecord();
             		}
             		voiceRecorder.discard();

            	} else if (recording) {
            			if(recording) {
            				recording = false;
            				voiceRecorder.finishRecord();
            				
            			}
                 		showOptionsDialog();
                  }
            }
	    	
		super.onPause();

     }

	@Override
	public void onReciverMessage(String message) {
		// A network error during a scheduled send marks the saved record as failed before the
		// normal reply handling runs.
		if(sendType == 1 && message.equals("net_err") && sendingVoice) {
        	sendingVoice=false;
        	// 网络错误时更新数据库中该条消息的状态
			ChatSaver.saveDetails(this, chatRecordId, recordTimestamp, fileId, voiceUrl, 0);
			// 更新消息列表
			String where3=conversationWhere();
			messages.clear();
			messageIds.clear();
			loadMessages(where3,20);
			messageAdapter = new ChatAdapter(this, messages,messageIds, iSpaceApp);
			messageList.setAdapter(messageAdapter);
			messageAdapter.notifyDataSetChanged();
			messageList.setSelection(messageList.getCount() - 1);
        }
		// Every message, including "net_err", is also passed to the ID-based dispatch.
		handleMessageAck(message);

	}
	
	/**
	 * Returns true when the message ID matched a handled branch. Replies that fail isNotRuledAck
	 * only show the result dialog and return false. An upload reply with another req_id, or a
	 * send-now reply that is neither scheduled nor pending, falls through to false.
	 */
	private boolean handleMessageAck(String messageString) {
		if(isNotRuledAck(messageString)) {
			showResultDialog(messageString);
			return false;
		}
		
		ProgressDialog processDialog = getProcessDialog();
		
		iSpaceMessageHead messageHead = DeviceJsonParser.parseMessageHead(messageString);
		
		//上传文件的返回
		if(messageHead.getMessageID()  == -2147481592) {
			iSpaceBaseAck baseAck = DeviceJsonParser.parseAck(messageString);
			try {
				JSONObject json = new JSONObject(messageString);
				JSONObject body = json.getJSONObject("message_body");
				int reqId =body.getInt("req_id");
				// req_id 3 is the value uploadVoiceFile passes in its request, so only replies to
				// this screen's voice uploads are acted on.
				if(reqId == 3){
					int code = baseAck.getMessageErrorCode();
					if(code == 0){
						String headUrl = localVoicePath;
						Gson g = new Gson();
						// 开始传输文件给服务器
						try {
							JSONObject j = new JSONObject(messageString);
							JSONObject b = j.getJSONObject("message_body");
							String port = b.getString("port");
							String param = b.getString("param");
							String host = b.getString("host");
							String url = "http://" + host + ":" + port + "/iSpaceSvr/?" + param;
							File file = new File(headUrl);
							String t3="url="+url+
									",file = "+file.getPath();
							// Only one upload runs at a time. onUploadSuccess and onUploadFailed
							// clear the flag.
							if(uploading) {
								UiMessages.showToast(this, getString(R.string.uploading_file_warning));
							} else {
								uploading = true;
								new UploadFileTask(this).execute(new String[]{url, file.getPath()});
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
							uploading = false;
						}	
					} else {
						if (processDialog != null && processDialog.isShowing())
							processDialog.cancel();
						ErrorMessages.showErrorMessage(code, this);
						// A refused upload slot marks the record failed with send state 0 and
						// reloads the list.
						ChatSaver.saveDetails(this, chatRecordId, recordTimestamp,fileId, voiceUrl,0);
						// 更新消息列表
						String where2=conversationWhere();
						messages.clear();
						messageIds.clear();
						loadMessages(where2,20);
						messageAdapter = new ChatAdapter(this, messages,messageIds, iSpaceApp);
						messageList.setAdapter(messageAdapter);
						messageAdapter.notifyDataSetChanged();
						messageList.setSelection(messageList.getCount() - 1);
					}
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				//有问题的消息暂不显示
				return true;
			}

		} else if(messageHead.getMessageID() == -2147481561) {
			// A send-now reply first cancels its pending timeout task. The reply is acted on for
			// scheduled sends and for sends still waiting on that task. Its timestamp, not the
			// local one, is stored on both success and failure.
			TimeoutTask timeoutTask = MessageTaskRegistry.take(fileId);
			if (timeoutTask != null)
				timeoutTask.cancel();
			if(sendType == 1 || timeoutTask != null) {
				showResultDialog(messageString);
				iSpaceBaseAck baseAck = DeviceJsonParser.parseAck(messageString);
				JSONObject json = null;
				try {
					json = new JSONObject(messageString);
					JSONObject body = json.getJSONObject("message_body");
					int code = baseAck.getMessageErrorCode();
					int time = body.getInt("timestamp");
					int record_id=body.getInt("record_id");
					if(code == 0) {
						sendingVoice=false;
						// 更新数据库
						ChatSaver.saveDetails(this, chatRecordId, time,fileId, voiceUrl,1);
						// 更新消息列表
						String where1=conversationWhere();
						messages.clear();
						messageIds.clear();
						loadMessages(where1,20);
						messageAdapter = new ChatAdapter(this, messages,messageIds, iSpaceApp);
						messageList.setAdapter(messageAdapter);
						messageAdapter.notifyDataSetChanged();
						messageList.setSelection(messageList.getCount() - 1);
						// 成功后关闭动画
						recordingOverlay.setVisibility(View.GONE);
	        			
					} else {
							//发送消息失败
						if (processDialog != null && processDialog.isShowing())
								processDialog.cancel();
								ErrorMessages.showErrorMessage(code, this);
								sendingVoice = false;
								// 更新数据库
		        				ChatSaver.saveDetails(this,chatRecordId, time, fileId, voiceUrl,0);
						        // 更新消息列表
								String where1=conversationWhere();
								messages.clear();
								messageIds.clear();
								loadMessages(where1,20);
								messageAdapter = new ChatAdapter(this, messages,messageIds, iSpaceApp);
								messageList.setAdapter(messageAdapter);
								messageAdapter.notifyDataSetChanged();
								messageList.setSelection(messageList.getCount() - 1);
								recordingOverlay.setVisibility(View.GONE);
							}
							return true;
					} catch (JSONException e) {
						e.printStackTrace();
						//如果解析错误则发送消息失败
						sendingVoice = false;
						// If the reply cannot be parsed, the local recordTimestamp is stored with
						// state 0.
						ChatSaver.saveDetails(this, chatRecordId, recordTimestamp, fileId, voiceUrl, 0);
					// 更新消息列表
						String where2=conversationWhere();
						messages.clear();
						messageIds.clear();
						loadMessages(where2,20);
						messageAdapter = new ChatAdapter(this, messages,messageIds, iSpaceApp);
						messageList.setAdapter(messageAdapter);
						messageAdapter.notifyDataSetChanged();
						messageList.setSelection(messageList.getCount() - 1);
						return true;
					}
			}
		} else if(messageHead.getMessageID() == -2147481564) {
			Log.e("chat", "--------get chat ack---------");
			showResultDialog(messageString);
			JSONObject json = null;
			try {
				Gson g = new Gson();
				json = new JSONObject(messageString);
				JSONObject body = json.getJSONObject("message_body");
				int code =  body.getInt("error");
				String device = body.getString("dev_sn");
				int total = body.getInt("total");
				JSONObject data = body.getJSONObject("list");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return true;
		} else if(messageHead.getMessageID() == -2147481558) {
			showResultDialog(messageString);
			iSpaceBaseAck baseAck = DeviceJsonParser.parseAck(messageString);
			JSONObject json = null;
			try {
				json = new JSONObject(messageString);
				JSONObject body = json.getJSONObject("message_body");
				int code = baseAck.getMessageErrorCode();
				
				if(code == 0) {
					String t0="*******delete********deletetype="+deleteType+
							",chatdel_id="+chatDelId+
							",fileid="+fileId;
					// 更新数据库
					String where=conversationWhere();
					// Files are deleted before their rows because the paths are read from those
					// rows.
					if(deleteType == 0){
						deleteVoiceFiles(where);
						chatDb.delete2(where);
					}else if(deleteType == 1){
						// A single delete narrows the conversation filter to the row id held in
						// chatDelId.
						String selection=conversationWhere()+" and _id="+chatDelId;
						deleteVoiceFiles(selection);
						chatDb.delete2(selection);									
					}
					// 更新消息列表
					messages.clear();
					messageIds.clear();
					// Reloads with the conversation filter, so a single delete refreshes the whole
					// list.
					loadMessages(where,20);
					messageAdapter = new ChatAdapter(this, messages,messageIds, iSpaceApp);
					messageList.setAdapter(messageAdapter);
					messageAdapter.notifyDataSetChanged();
				} else {
					//失败
					ErrorMessages.showErrorMessage(code, this);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return true;
		} else if(messageHead.getMessageID() == -2147481554) {
			showResultDialog(messageString);
			iSpaceBaseAck baseAck = DeviceJsonParser.parseAck(messageString);
			JSONObject json = null;
			try {
				json = new JSONObject(messageString);
				JSONObject body = json.getJSONObject("message_body");
				int code = baseAck.getMessageErrorCode();
				if(code == 0){
					//更新未读消息为0
					currentDevice.setUnReadCount(0);
					iSpaceApp.recountUnread();
				} else if(code != -1) {
					ErrorMessages.showErrorMessage(code, this);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return true;
		} else if(messageHead.getMessageID() == -2147481597) {
			iSpaceBaseAck baseAck = DeviceJsonParser.parseAck(messageString);
			int code = baseAck.getMessageErrorCode();
			switch(code) {
			case -1:
				break;
			// A fresh device list lets initChatView find a device that was unknown in onCreate.
			case 0:
				List list = DeviceJsonParser.parseDeviceList(messageString);
				iSpaceApp.updateDeviceList(list, messageString);
				initChatView();
				break;
			default:
				ErrorMessages.showErrorMessage(code, this);
				break;
			}			
			
			return true;
		}
		return false;
	}

		final void stopRecording() {
			// Removes the pending UI runnables and the tick timer before stopping the recorder, so
			// no late tick runs after recording ends.
			uiHandler.removeCallbacks(hideRunnable);
			uiHandler.removeCallbacks(recordRunnable);
			cancelTimer();
			voiceRecorder.stop();
			volumeIcon.setImageResource(R.drawable.rec_amp_volume_normal);
		}

		/**
		 * Closes the send-later time popup if it is open; the option list closes itself.
		 */
		final void dismissOptionPopup() {
			if (timePopup != null && timePopup.isShowing()) {
				timePopup.dismiss();
			}
		}

		/**
		 * Puts the hint back to its idle text and the touch handling back to its idle state.
		 */
		final void resetRecordButton() {
			recordState = 1;
			voiceHint.setText(R.string.chat_tospeek);
		}

		/**
		 * Hides the recording overlay with all its panels and the cancel icon.
		 */
		final void hideRecordPanel() {
			recordingOverlay.setVisibility(View.GONE);
			recordPanel.setVisibility(View.GONE);
			inputPanel.setVisibility(View.GONE);
			sendPanel.setVisibility(View.GONE);
			cancelIcon.setVisibility(View.GONE);
		}

	@Override
	public void executeAction() {
		
	}
	

	@Override
	public void onBackPressed() {
		if (messageAdapter != null && messageAdapter.isPlaying()) {
			messageAdapter.stopPlayback();
			messageAdapter.notifyDataSetChanged();
		}

		super.onBackPressed();
	}
	
	/**
	 * Sorts the matching rows by _id and reads the last one, giving the highest id. It returns 0
	 * when nothing matches or the query throws.
	 */
	final int queryLastId(String selection){
		 Cursor cursor=null;
		 int id=0;
		 try{
			 cursor = chatDb.query2(ChatMessage.COLUMNS, selection, "_id");
			if (cursor != null && cursor.moveToLast()) {
				id = cursor.getInt(0);
			}
		} catch (Exception e) {
			if (cursor != null)
				cursor.close();
			return id;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return id;
	}
	
	/**
	 * Both values are SQL-quoted, so an address such as O'x becomes 'O''x'. A null address is
	 * quoted as the text "null".
	 */
	private String conversationWhere() {
		return "fromstr=" + DatabaseUtils.sqlEscapeString(String.valueOf(fromAddress))
				+ " and tostr=" + DatabaseUtils.sqlEscapeString(String.valueOf(toAddress));
	}

	/**
	 * Number of matching rows, or 0 when the query fails.
	 */
	private int countMessages(String selection){
		 Cursor cursor=null;
		 int num=0;
		 try{
			 cursor = chatDb.query2(ChatMessage.COLUMNS, selection, null);
			if (cursor != null ) {
				num = cursor.getCount();
			}
		} catch (Exception e) {
			if (cursor != null)
				cursor.close();
			return num;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return num;
	}

	/**
	 * 查询结果中是否有 isvoice 为 0 的记录
	 */
	final boolean hasVoiceMessages(String selection) {
		Cursor cursor = null;
		boolean found = false;
		try {
			// Returns at the first matching row. The finally block still closes the cursor on that
			// early return.
			cursor = chatDb.query2(ChatMessage.COLUMNS, selection, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					if (cursor.getInt(2) == 0) {
						return true;
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			if (cursor != null)
				cursor.close();
			return found;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return found;
	}
	
	/**
	 * The steps run in order inside one try. The first null field stops the sequence with an
	 * exception that is printed, not thrown, so calling this when no timer is running does not
	 * crash.
	 */
	final void cancelTimer() {
		try {
			pollRunning = false;
			pollTask.cancel();
			pollTask = null;
			pollTimer.cancel();
			pollTimer.purge();
			pollTimer = null;
			pollHandler.removeMessages(pollMessage.what);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * 向服务器申请上传语音文件
	 */
	final void uploadVoiceFile(String path) {
		// "/dir/123.amr" gives the name "123.amr" and the type ".amr", dot included.
		String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
		String fileType = fileName.substring(fileName.lastIndexOf("."), fileName.length());
		File file = new File(path);
		int size = 0;
		if (file.exists()) {
			try {
				FileInputStream in = new FileInputStream(file);
				// For a local file stream, available() reports the bytes left to read. A missing
				// file leaves size at 0.
				size = in.available();
				in.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Kept so onUploadSuccess can reject a reply whose file_size differs, e.g. 4096 sent
		// against 4000 reported.
		fileSize = size;
		String checksum = CodecUtil.fileMd5(file.getPath());
		// The request id 3 is what the upload-reply branch in handleMessageAck checks for.
		sendCustomMessageBackground(RequestBuilder.uploadFileRequest(iSpaceApp.loadAccountNumber(), fileName, fileType, size, 3, checksum));
	}

     private void deleteVoiceFiles(String where){
    	 Cursor cursor = null;
         try {
        	 cursor = chatDb.query2(ChatMessage.COLUMNS, where, null);
            if (cursor != null && cursor.moveToFirst()) {
				do{
					// Column 9 holds the local path also shown as localPath in loadMessages.
					String path=cursor.getString(9);
					File file=new File(path);
					if(file.exists())file.delete();
				}while(cursor.moveToNext());
			}
		} catch (Exception localCursorIndexOutOfBoundsException) {
		} finally {
			if (cursor != null)
				cursor.close();
		}
     }

	/**
	 * Reads url, file_size and fileid from the upload result. A nonzero error, a size mismatch or
	 * unreadable JSON all go to onUploadFailed. Otherwise the record is set to send state 2, the
	 * state syncVoiceRecords later expires after 60 seconds.
	 */
	public final void onUploadSuccess(String message) {
		Gson g = new Gson();
		try {
			JSONObject outer = new JSONObject(message);
			JSONObject j = outer.getJSONObject("message_body");
			int error = j.getInt("error");
			voiceUrl = j.getString("url");
			int size = j.getInt("file_size");	
			fileId=j.getInt("fileid");
			String t0="fid="+fileId;
			if(error != 0 || fileSize != size){
				onUploadFailed();
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			String t0="@@error@@@@"+e.toString();
			onUploadFailed();
			return;
		}
		ChatSaver.saveDetails(this,chatRecordId, recordTimestamp, fileId, voiceUrl, 2);
		// 更新消息列表
		String where=conversationWhere();
		messages.clear();
		messageIds.clear();
		loadMessages(where,20);
		messageAdapter = new ChatAdapter(this, messages,messageIds, iSpaceApp);
		messageList.setAdapter(messageAdapter);
		messageAdapter.notifyDataSetChanged();
		messageList.setSelection(messageList.getCount() - 1);
		// 成功后关闭动画
		recordingOverlay.setVisibility(View.GONE);
		
		// Only immediate sends register a timeout task keyed by fileId. The send-now reply takes
		// it back with MessageTaskRegistry.take.
		TimeoutTask mtask = new TimeoutTask(fileId,iSpaceApp);
		if(sendType == 0) {
			MessageTaskRegistry.schedule(Integer.valueOf(fileId),mtask);
		}
		
		
		int file_id=fileId;
		int durtm=voiceDuration;
		// The chat request goes to the device address, with sendType and sendTime deciding between
		// immediate and scheduled delivery.
		String to=fromAddress;
		String text = "";
  		currentDevice.getDeviceID();
		int usrId=iSpaceApp.loadAccountNumber();
		sendRequest(usrId,file_id,durtm,to,text,sendType,sendTime);
		// Cleared after sending, which allows the next upload to start.
		uploading=false;
	}

	public final void onUploadFailed() {
		uploading=false;
		// Marks the record failed with send state 0 and the last known file id and URL.
		ChatSaver.saveDetails(this, chatRecordId, recordTimestamp, fileId, voiceUrl, 0);

		// 更新消息列表
		String where=conversationWhere();
		messages.clear();
		messageIds.clear();
		loadMessages(where,20);
		messageAdapter = new ChatAdapter(this, messages,messageIds, iSpaceApp);
		messageList.setAdapter(messageAdapter);
		messageAdapter.notifyDataSetChanged();
		messageList.setSelection(messageList.getCount() - 1);
	}
	
	private void sendRequest(int from,int fileId,int duration,String to,String text,int type,int time) {
		int fid=fileId;// 文件服务器上得到的保存语音文件的 ID
		int dur=duration;// 时长（单位秒）
		String json;
		iSpaceMessage message=new iSpaceMessage();
		// Message ID 2087 carries the uploaded file id, the duration in seconds, the recipient,
		// the text, the send type and the scheduled time, serialized with Gson.
		message.setMessageID(2087);
		message.setMessageUserID(from);
		message.setMessageBody(new iSpaceMessageBody.upChatToServices(fid, dur,
					to, text,type,time));
		Gson g=new Gson();
			json=g.toJson(message);
		sendCustomMessageBackground(json);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// notificationId is never assigned here, so it keeps its default 0 and the noti_id 0
		// broadcast is sent along with noti_id 2.
		if(notificationId != -1) {
			Intent intent=new Intent();    
			intent.setAction("com.alnerio.ispace.NOTIFICATION_CANCEL");    
			intent.putExtra("noti_id", 0);
			sendBroadcast(intent);
		}
		Intent intent=new Intent();    
		intent.setAction("com.alnerio.ispace.NOTIFICATION_CANCEL");    
		intent.putExtra("noti_id", 2);
		sendBroadcast(intent);
		if(iSpaceApp.isDialogShown()){
			Intent it=new Intent();
			it.setAction("com.android.stop.playing");
			sendBroadcast(it);
		}
		
		Intent it = new Intent();
		it.setAction("com.alnerio.ispace.push.service.check");
        // The same PendingIntent is cancelled in onPause, which stops the repeats while the screen
        // is hidden.
        alarmIntent = PendingIntent.getBroadcast(this, 0, it, 0);
        
        long triggerTime = System.currentTimeMillis();
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Fires immediately, then every 30000 ms (30 s), using wall-clock time without waking the
        // device.
        am.setRepeating(AlarmManager.RTC,
                triggerTime,30000, alarmIntent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no network, every touch is refused with a toast before any recording logic runs.
		if(NetworkType.getNetworkType(this) < 0) {
			UiMessages.showToast(this, getResources().getString(R.string.common_neterror));
			return false;
		}		
		
		int[] outLocationHint = new int[2];
		voiceHint.getLocationInWindow(outLocationHint);
		int editMessageTop = outLocationHint[1];
		int editMessageLeft = outLocationHint[0];
		int[] outLocationText = new int[2];
		cancelIcon.getLocationInWindow(outLocationText);

		// Press while idle: stop playback, check storage (present, not shared, at least 1 MB
		// free), then start recording if the touch lies below and right of the hint's window
		// position.
		if (event.getAction() == MotionEvent.ACTION_DOWN && recordState == 1) {
			String t0="*********"+messageAdapter.isPlaying();
			if (messageAdapter.isPlaying()) {
				messageAdapter.stopPlayback();
				messageAdapter.notifyDataSetChanged();
			}
			
			// 判断SD卡是否是可用状态
			if (!Environment.getExternalStorageDirectory().exists()) {
				UiMessages.showToast(this, getResources().getString(R.string.voice_nosdcard));
				return false;
			}
			// 判断是否按在录音按钮区域
			if (event.getY() > editMessageTop && event.getX() > editMessageLeft) {
				// 按下后检测本地环境是否可以进行录音(sdcard可用)
				if (!Environment.getExternalStorageDirectory().exists()) {
					UiMessages.showToast(this, getResources().getString(R.string.voice_nosdcard));
					return false;
				}
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_SHARED)) {
					UiMessages.showToast(this, getResources().getString(R.string.voice_sdcard_busy));
					return false;
				}
				if (FormValidator.getAvailableSpaceMb() < 1) {
					UiMessages.showToast(this, getResources().getString(R.string.voice_nospace));
					return false;
				}
				voiceHint.setText(R.string.voice_slide_up);
				recordingOverlay.setVisibility(View.VISIBLE);
				recordPanel.setVisibility(View.VISIBLE);
				inputPanel.setVisibility(View.GONE);
				sendPanel.setVisibility(View.GONE);
				uiHandler.postDelayed(new ShowButtonRunnable(this), 300);
				cancelIcon.setVisibility(View.GONE);

				recordStartTime = System.currentTimeMillis();
				// The start time in milliseconds names the clip file, giving each recording a
				// distinct name.
				voiceFileName = String.valueOf(recordStartTime);
				// Any previous tick timer is torn down before a new one is scheduled, so only one
				// runs at a time.
				if (pollTimer != null) {
					pollTask.cancel();
					pollTask = null;
					pollTimer.cancel();
					pollTimer.purge();
					pollTimer = null;
					pollHandler.removeMessages(pollMessage.what);
				}
				lastCount = 0;
				pollRunning = false;
				if (pollTimer == null) {
					if (pollTask == null) {
						pollTask = new TickTimerTask(this);
					}
					pollTimer = new Timer(true);
					// The daemon timer ticks every pollPeriod, first after 100 ms and then every
					// 100 ms.
					pollTimer.schedule(pollTask, pollPeriod, pollPeriod);
				}
				// 录音开始
				if (!pollRunning) {
					pollRunning = true;
				}
				voiceRecorder.startRecord(MediaRecorder.AudioSource.MIC,voiceFileName);
				uiHandler.postDelayed(recordRunnable,300);
				recording=true;
				// State 2 makes the matching ACTION_UP below finish or cancel this recording.
				recordState = 2;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP && recordState == 2) {

			voiceHint.setText(R.string.chat_tospeek);
			// Lifting above the hint, or after the cancel gesture was armed, discards the clip
			// instead of sending it.
			if (event.getY() < editMessageTop || cancelPending) {
				cancelPending = false;
				recordingOverlay.setVisibility(View.GONE);
				cancelIcon.setVisibility(View.GONE);
				stopRecording();
				if (recording) {
					recording = false;
					voiceRecorder.finishRecord();
				}
				recordState = 1;
				// 录音被取消了
				voiceRecorder.discard();
			} else {
				inputPanel.setVisibility(View.GONE);
				stopRecording();
				if(recording){
					recordEndTime = System.currentTimeMillis();
				}
				recordState = 1;
				// Whole seconds between press and release; less than one second counts as too
				// short and the clip is discarded.
				voiceDuration = (int)((recordEndTime - recordStartTime)/1000);
				if(voiceDuration <= 0) {
					sendingFlag=true;
            		recordPanel.setVisibility(View.GONE);
             		inputPanel.setVisibility(View.GONE);
             		sendPanel.setVisibility(View.VISIBLE);
            		uiHandler.postDelayed(new HideViewsAfterLoadRunnable(this), 500);
             		if(recording) {
             			recording = false;
        		        voiceRecorder.finishRecord();
             		}
             		voiceRecorder.discard();
					return false;
				} else {
                	if(recording) {
         				if(recording) {
                			recording = false;
                			voiceRecorder.finishRecord();
                		}
         				showOptionsDialog();
         			}
                    }
                }
		}
		// Checked on every event, including moves. While recording, sliding above the hint arms
		// cancelPending, shows the cancel icon and stops the recorder. recording stays true until
		// the finger is lifted.
		if (event.getY() < editMessageTop) {
			if (recording) {
				cancelPending = true;
				AnimationUtils.loadAnimation(this, R.anim.cancel_rc);
				AnimationUtils.loadAnimation(this, R.anim.cancel_rc2);
				// 显示取消按钮
				cancelIcon.setVisibility(View.VISIBLE);
				inputPanel.setVisibility(View.GONE);
				stopRecording();
			}
		} else {
			if (recording) {
				cancelIcon.setVisibility(View.GONE);
				cancelIcon.setBackgroundResource(0);
			}
		}
		return super.onTouchEvent(event);
	}
	
}
