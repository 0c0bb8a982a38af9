/*
 * Fragment that lists ringtones in a pull-to-refresh list and handles recording, playback and the
 * rename and delete actions on its entries. onActivityCreated wires the views and either sends the
 * list request to ReloadTask or shows the stored list; showList passes the list through
 * RingManager.loadRecordRings and builds a new adapter. Recording state (recording flag, recorder,
 * timer fields, record dialog) is package-private and is read and changed directly by the small
 * listener and handler classes. The player is created in onActivityCreated and released in
 * onDestroyView. Selecting an item opens a popup whose buttons come back to onClick with the name
 * and path stored at selection.
 */
package com.alnerio.ispace;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnerio.ispace.base.iSpaceMessage;
import com.alnerio.ispace.rings.AudioRecorder;
import com.alnerio.ispace.rings.RingList;
import com.alnerio.ispace.rings.RingListAdapter2;
import com.alnerio.ispace.rings.RingManager;
import com.alnerio.ispace.rings.RingSelectListener;
import com.alnerio.ispace.rings.RingStore;
import com.alnerio.ispace.util.ErrorMessages;
import com.alnerio.ispace.util.CodecUtil;
import com.alnerio.ispace.widget.DialogBuilder;
import com.alnerio.ispace.widget.ProgressDialog;
import com.alnerio.pull.refresh.ui.SoundPullToRefreshListView;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RingtoneListFragment extends Fragment implements OnCompletionListener, OnClickListener, RingSelectListener {
	
	private MainPagerFragment parentTab;

	private View listContainer;
	private View emptyView;
	private ImageView emptyIcon;
	private TextView emptyText;
	/**
	 * 24-hour hour:minute format used by updateTime for the refresh label.
	 */
	private SimpleDateFormat timeFormat= new SimpleDateFormat("HH:mm");

	/**
	 * Pull-to-refresh list view.
	 */
	SoundPullToRefreshListView refreshListView;

	/**
	 * Inner list taken from refreshListView in onActivityCreated; showList replaces its adapter on
	 * every rebuild.
	 */
	ListView listView;

	/**
	 * Adapter object for refresh listview.
	 */
	RingListAdapter2 adapter;
	/**
	 * Store passed to RingManager.loadRecordRings each time the list is rebuilt.
	 */
	private RingStore ringsManager;

	/**
	 * Application object.
	 */
	iSpace app;

	/**
	 * Audio player.
	 */
	MediaPlayer player;

	/**
	 * Audio recorder object.
	 */
	AudioRecorder recorder;

	/**
	 * Record dialog's view.
	 */
	View recordDialogView;

	/**
	 * Timer text view.
	 */
	TextView timerText;

	/**
	 * Ringtone record dialog.
	 */
	ProgressDialog recordDialog;
	
	/**
	 * Timer related variables.
	 * Start and stop the timer using startTimer() and stopTimer()
	 */
	int elapsedSeconds = 0;
	/**
	 * RecordTimerHandler adds one to this on each tick. In this class it is reset to 0 only by
	 * resetTimer, so stopTimer followed by startTimer continues the old count.
	 */
	long elapsedTicks = 0;
	/**
	 * Text shown in the timer label: mm:ss while recording, and the record-start string again
	 * after a recording is saved or stopped.
	 */
	String timeText;
	Timer timer = null;
	TimerTask timerTask = null;
	/**
	 * Its what code selects the pending tick messages that stopTimer and resetTimer remove from
	 * timerHandler.
	 */
	Message timerMessage = null;
	/**
	 * Timer precision.
	 */
	long tickInterval = 100; // milliseconds
	/**
	 * Set by startTimer and cleared by stopTimer and resetTimer.
	 */
	boolean timing = false;
	
	/**
	 * Tick messages go to RecordTimerHandler, which updates elapsedTicks, timeText and timerText
	 * and ends the recording at the limit.
	 */
	Handler timerHandler = new RecordTimerHandler(this);

	/**
	 * Every stop path (stop button, cancel, time limit, stopRecording, onStop) checks this and
	 * clears it before calling recorder.e(), so that call is made once per recording.
	 */
	public boolean recording = false;
	/**
	 * Cleared when the time limit ends a recording and in stopRecording.
	 */
	boolean pendingStop = false;
	/**
	 * Path of the last temporary file written by downloadRing; playRing deletes that file when
	 * network playback fails.
	 */
	String tempFilePath = "";
	/**
	 * Playback error handler.
	 */
	Handler playbackErrorHandler = new ResultHandler2(this);

	/**
	 * Rename record dialog.
	 */
	private ProgressDialog renameDialog;
	
	/**
	 * Rename dialog opened from the item menu.
	 */
	private ProgressDialog menuRenameDialog;

	/**
	 * Context menu for item.
	 */
	PopupWindow itemMenu;

	/**
	 * Set by onRingSelected when the popup is shown, and read by onClick for rename and delete.
	 */
	private String selectedName;
	private String selectedPath;

	/**
	 * Stop repeat record timer.
	 */
	final void stopTimer() {
		// All steps share one try. If a reference is already null (for example the timer was never
		// started), the rest is skipped and the exception is only printed; timing is cleared first
		// so it is reset even then.
		try {
			timing = false;
			timerTask.cancel();
			timerTask = null;
			timer.cancel();
			timer.purge();
			timer = null;
			timerHandler.removeMessages(timerMessage.what);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stop the record timer if running and reset the elapsed time.
	 */
	void resetTimer() {
		// A non-null timer is the running check; startTimer sets timerTask before the timer, so
		// both are present here.
		if (timer != null) {
			timerTask.cancel();
			timerTask = null;
			timer.cancel();
			timer.purge();
			timer = null;
			timerHandler.removeMessages(timerMessage.what);
		}
		// The count is cleared whether or not a timer ran, so the next display starts at 00:00.
		elapsedTicks = 0L;
		timing = false;
	}

	/**
	 * Start the record timer if it is not running yet.
	 */
	void startTimer() {
		// At most one Timer is scheduled at a time; calling this again while it runs only keeps
		// timing true.
		if (timer == null) {
			if (timerTask == null) {
				// A TimerTask can be scheduled only once, so a new one is made whenever the stored
				// one was cleared by stopTimer or resetTimer.
				timerTask = new RecordTimerTask(this);
			}
			// The daemon Timer (true) does not keep the process alive; the first tick fires after
			// one interval and then every tickInterval ms.
			timer = new Timer(true);
			timer.schedule(timerTask, tickInterval, tickInterval);
		}
		if (!timing) {
			timing = true;
		}
	}
	
	/**
	 * Populate ringtone list.
	 * 
	 * @param curRings	Current ringtone list.
	 */
	final void showList(RingList curRings) {
		// Detaches the old adapter before a new one is built for the rebuilt data.
		listView.setAdapter(null);

		// The list returned by loadRecordRings replaces the argument and is what the adapter is
		// built from.
		curRings = RingManager.loadRecordRings(this.getActivity(), curRings, ringsManager);
		
		// A null or empty list switches to the empty view with a separator-colour background and
		// the removed text; a non-empty list hides the empty view.
		if (curRings != null && !curRings.names.isEmpty()) {
			listContainer.setBackgroundColor(getActivity().getResources().getColor(R.color.whitebg));
			emptyView.setVisibility(View.GONE);
			emptyIcon.setVisibility(View.GONE);
			emptyText.setVisibility(View.GONE);
		}
		else {
			listContainer.setBackgroundColor(getActivity().getResources().getColor(R.color.separator_bg));
			emptyView.setVisibility(View.VISIBLE);
			emptyIcon.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
			emptyText.setText(R.string.removed);
		}

		// Populate adapter
		adapter = new RingListAdapter2(
				this.getActivity(),
				curRings.names,
				curRings.paths,
				curRings.indexes,
				curRings.ringTypes,
				8, app);

		// This fragment is registered as the adapter's listener, so item selections arrive in
		// onRingSelected.
		listView.setAdapter(adapter);

		adapter.notifyDataSetChanged();
		adapter.setListener(this);
	}

	/**
	 * Parse the ringtone list response and show the resulting list.
	 * 
	 * @param response	Response JSON text.
	 */
	void handleRingListResponse(String response) {
		// If message_head, message_body or error is missing, a JSONException is thrown and the
		// outer catch drops the response without touching the list.
		try {
			JSONObject responseJson = new JSONObject(response);
			JSONObject headJson = responseJson.getJSONObject("message_head");
			JSONObject bodyJson = responseJson.getJSONObject("message_body");
			int error = bodyJson.getInt("error");
			// Responses carrying any other command value are ignored.
			if (headJson.getInt("command") == -2147481574) {
				switch (error) {
				// These two codes, like success, clear the app flag that onActivityCreated checks,
				// so a later creation shows the stored list instead of requesting it again.
				case -25005:
				case -212:
					if (app.isVibrateEnabled()) {
						app.disableVibrate();
					}
					showList(RingManager.getCurrentRings());
					break;
				case 0: {
					// A new list replaces the stored one. Entries are appended to the four lists
					// in step, so one index refers to the same ringtone in each.
					RingList rings = new RingList();
					rings.names.clear();
					rings.paths.clear();
					rings.indexes.clear();
					rings.ringTypes.clear();
					new Gson();
					try {
						new JSONObject(response);
						bodyJson.getInt("total");
						JSONArray infoArray = bodyJson.getJSONArray("info");
						// A bad entry ends the loop, but the entries read before it are still
						// stored and shown.
						for (int index = 0; index < infoArray.length(); index++) {
							JSONObject info = infoArray.getJSONObject(index);
							// Names arrive base64 encoded and are decoded with CodecUtil; url and id are
							// stored as given.
							String encodedName = info.getString("name");
							String name = CodecUtil.base64Decode(encodedName);
							String url = info.getString("url");
							int fileId = info.getInt("id");
							rings.names.add(name);
							rings.paths.add(url);
							rings.indexes.add(Integer.valueOf(fileId));
							// Server entries have no type, so an empty string keeps the four lists
							// the same length.
							rings.ringTypes.add("");
						}
						if (app.isVibrateEnabled()) {
							app.disableVibrate();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					RingManager.setCurrentRings(rings);
					showList(RingManager.getCurrentRings());
					break;
				}
				// Any other error code keeps the stored list and shows the message for that code.
				default:
					showList(RingManager.getCurrentRings());
					ErrorMessages.showErrorMessage(error, getActivity());
					break;
				}
			}
		} catch (JSONException e) {
			// malformed responses are ignored
		}
	}

	/**
	 * Play a ringtone from a local path or a network url.
	 * 
	 * @param url	Local path or network url.
	 */
	void playRing(String url) {
		// reset returns the player to idle so that a new data source can be set, even while a
		// previous ring is playing.
		player.reset();
		// Local paths are only played. Network urls are played by streaming, and the same url is
		// also downloaded on a new thread, so this call does not wait for the download.
		if (!URLUtil.isNetworkUrl(url)) {
			try {
				player.setDataSource(url);
				player.prepare();
				player.start();
			} catch (IOException e) {
				// Only IOExceptions whose message contains this status text are sent to the
				// playback error handler; other IO errors are dropped.
				if (e.getMessage().contains("status=0x1")) {
					playbackErrorHandler.obtainMessage(0).sendToTarget();
				}
			}
		}
		else {
			try {
				player.setDataSource(url);
				player.prepare();
				player.start();
				new Thread(new RingDownloadRunnable(this, url)).start();
			} catch (Exception e) {
				String errorLog = "9=" + e.getMessage();
				// On failure, the file at tempFilePath is deleted if it exists.
				if (player != null) {
					String path = tempFilePath;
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
	 * Download a network ringtone into a temporary file.
	 * 
	 * @param url	Network url of the ringtone.
	 */
	void downloadRing(String url) throws IOException {
		// Non-network urls return without doing anything.
		if (URLUtil.isNetworkUrl(url)) {
			URLConnection connection = new URL(url).openConnection();
			connection.connect();
			InputStream input = connection.getInputStream();
			if (input == null) {
				throw new RuntimeException("stream is null");
			}
			StringBuilder suffix = new StringBuilder(".");
			String name = new File(url).getName();
			// The extension is the text after the last dot of the url's last segment, lower-cased:
			// Song.MP3 gives .mp3, "ring." gives .dat, and a name without a dot such as "ring"
			// gives .ring.
			String extension = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
			// The temp file gets a generated name in the default temp directory; its path is
			// stored so playRing can delete it.
			File file = File.createTempFile("yinyue", suffix.append(extension.isEmpty() ? "dat" : extension).toString());
			tempFilePath = file.getAbsolutePath();
			FileOutputStream output = new FileOutputStream(file);
			try {
				// Copies in 128-byte chunks until read reports end of stream.
				byte[] buffer = new byte[128];
				while (true) {
					int read = input.read(buffer);
					if (read <= 0) {
						break;
					}
					output.write(buffer, 0, read);
				}
			} finally {
				try {
					output.close();
					input.close();
				} catch (Exception e) {
					Log.e("devlog", "error:" + e.getMessage(), e);
				}
			}
		}
	}
	
	/**
	 * Update time.
	 */
	final void updateTime() {
		// Sets the label to the current time, for example 14:05.
		long n = System.currentTimeMillis();
		String str = (0L == n) ? "" : timeFormat.format(new Date(n));
		this.refreshListView.setLastUpdatedLabel(str);
	}

	/**
	 * Popup rename dialog.
	 */
	final void showRenameDialog() {
		// recorder.d() is split at its last slash and last dot: /x/rec_01.amr gives the name
		// rec_01 and the extension .amr. It must contain a dot after the last slash, or substring
		// throws.
		String file = recorder.d();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View inputView = inflater.inflate(R.layout.input_dialog, null);
		EditText inputEdit = (EditText) inputView.findViewById(R.id.input_edit_txt);
		String strNewName = file.substring(file.lastIndexOf("/") + 1, file.lastIndexOf("."));
		String extension = file.substring(file.lastIndexOf("."), file.length());
		inputEdit.setText(strNewName);


		// Places the cursor at the end of the name, but no further than position 32.
		if(strNewName.length() > 32){	
			inputEdit.setSelection(32);
		}
		else {
			inputEdit.setSelection(strNewName.length());
		}
		DialogBuilder dialog = new DialogBuilder(getActivity());
		dialog.setTitle(getString(R.string.rename_dialog_title));
		// OK hands the edited name, the extension, the old name and the full path to
		// RenameRecordListener. The negative button, labelled delete, goes to
		// ConfirmDeleteListener.
		dialog.setPositiveButton(
				getString(R.string.ok),
				new RenameRecordListener(
						this,
						inputEdit,
						extension,
						strNewName,
						file));
		dialog.setNegativeButton(
				R.string.delete_record,
				new ConfirmDeleteListener(this));
		dialog.setContentView(inputView);
		this.renameDialog = dialog.create();
		this.renameDialog.show();
		this.renameDialog.setOnCancelListener(new CancelDeleteListener(this));
	}

	/**
	 * Show the recording dialog with the timer text.
	 */
	void showRecordDialog() {
		// A new view and timer text are inflated on each call, so the timer handler writes into
		// the latest dialog's label.
		recordDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.record_dialog, null);
		timerText = (TextView) recordDialogView.findViewById(R.id.record_timer_text);
		DialogBuilder dialog = new DialogBuilder(getActivity());
		dialog.setPositiveButton(getString(R.string.record_stop), new RecordStopClickListener(this));
		dialog.setContentView(recordDialogView);
		recordDialog = dialog.create();
		recordDialog.show();
		// Cancelling goes to RecordCancelListener, which deletes the recording; the stop button
		// keeps it through the rename dialog.
		recordDialog.setOnCancelListener(new RecordCancelListener(this));
	}

	/**
	 * Request the ringtone list from the server.
	 */
	void requestRingList() {
		// Same request as in onActivityCreated, also handled by ReloadTask.
		iSpaceMessage message = new iSpaceMessage();
		// The body asks for 10 entries from offset 0. The head is the message head serialized by
		// Gson and reparsed as a JSONObject.
		message.setMessageID(2074);
		message.setMessageUserID(app.loadAccountNumber());

		Gson gson = new Gson();
		String mHead = gson.toJson(message.getMessageHead());

		// If reparsing fails, the head stays null; org.json's put with a null value stores
		// nothing, so the request then has no message_head.
		JSONObject mHeadJson = null;
		try {
			mHeadJson = new JSONObject(mHead);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JSONObject weatherObject = new JSONObject();
		JSONObject messageObject = new JSONObject();
		try {
			messageObject.put("req_id", 0);
			messageObject.put("start", 0);
			messageObject.put("num", 10);
			weatherObject.put("message_body", messageObject);
			weatherObject.put("message_head", mHeadJson);

			String updateWeath = "updateWeather=" + weatherObject.toString();
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		// The JSON is sent even if building it failed partway; it then lacks the fields after the
		// failure.
		new ReloadTask(this).execute(weatherObject.toString());
	}

	/**
	 * Recover record's selection;
	 */
	public final void resetSelection() {
		// With a stored row it calls the adapter's toggleSelected on it, refreshes the list and
		// sets the position back to -1; with -1 it does nothing.
		if (selectedPosition >= 0) {
			adapter.toggleSelected(selectedPosition);
			adapter.getView(selectedPosition, null, listView);
			adapter.notifyDataSetChanged();
			selectedPosition = -1;
		}
	}

	/**
	 * Called after select a ringtone.
	 */
	@Override
	public final void onRingSelected(String name, String path, View obj) {
		// A new PopupWindow is built on each selection, so the isShowing check below sees an
		// unshown popup and the menu is shown.
		LayoutInflater inflater = LayoutInflater.from(RingtoneListFragment.this.getActivity());
		View view = inflater.inflate(R.layout.popup_menu, null);
		ImageView btnRename = (ImageView) view.findViewById(R.id.popup_menu_rename);
		btnRename.setOnClickListener(this);
		ImageView btnDel = (ImageView) view.findViewById(R.id.popup_menu_delete);
		btnDel.setOnClickListener(this);

		this.itemMenu = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.itemMenu.setOutsideTouchable(true);
		this.itemMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.selectable_background_ispace));
		this.itemMenu.setTouchInterceptor(new DismissOnTouchListener(this));
		if (this.itemMenu.isShowing()) {
			this.itemMenu.dismiss();
		}
		else {
			int[] location = new int[2];
			obj.getLocationOnScreen(location);
			// Gravity 0 makes x and y screen coordinates, taken from the item's on-screen
			// location.
			this.itemMenu.showAtLocation(obj, 0, location[0] - this.itemMenu.getWidth(), location[1]);
			// Kept for the rename and delete handlers in onClick.
			selectedName = name;
			selectedPath = path;
		}
	}

	/**
	 * Whether is a recording in progress.
	 * 
	 * @return True if recording is in progress; else false.
	 */
	public final boolean isRecording() {
		return recording;
	}

	/**
	 * Stop recording.
	 */
	public final void stopRecording() {
		// Unlike the stop button, this path opens no rename dialog and leaves the record dialog
		// open. It calls recorder.c() as the cancel path does but does not delete the file, then
		// resets the label and rebuilds the list.
		if (this.recording) {
			recording = false;
			recorder.e();
			stopTimer();
			recorder.b();
			recorder.c();
			this.timeText = getString(R.string.record_start);
			this.showList(RingManager.getCurrentRings());
			this.pendingStop = false;
			String file = recorder.d();
		}
	}

	/**
	 * Pause playback.
	 */
	public final void pausePlayback() {
		// Clears the app's dialog-shown flag, which onClick and onStop check to decide whether
		// playback needs pausing.
		if (this.player != null) {
			app.setDialogShown(false);
			player.pause();
		}
	}


	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up through getView(), so the layout from onCreateView must already
		// exist.
		app = (iSpace) this.getActivity().getApplication();
		parentTab = (MainPagerFragment)getParentFragment();

		ringsManager = RingStore.getInstance(this.getActivity());
		refreshListView = (SoundPullToRefreshListView)getView().findViewById(R.id.refresh_listview3);
		listContainer = getView().findViewById(R.id.listContainer2);
		listContainer.setBackgroundColor(getActivity().getResources().getColor(R.color.whitebg));
		emptyView = getView().findViewById(R.id.emptyContainer2);
		emptyIcon = (ImageView)getView().findViewById(R.id.icon2);
		emptyText = (TextView)getView().findViewById(R.id.empty_text2);

		refreshListView.prepareHeader();
		refreshListView.setPullLoadEnabled(false);
		listView = refreshListView.getRefreshableView();
		listView.setOnItemClickListener(new ItemClickListener2(this));
		refreshListView.setOnRefreshListener(new RefreshListener2(this));

		updateTime();
		// When the app's isVibrateEnabled flag is set, the list is requested from the server;
		// handleRingListResponse clears the flag on success or on the two handled errors.
		if(app.isVibrateEnabled()) {
			app.markFirstRunDone();

			iSpaceMessage message = new iSpaceMessage();

			// Same request as requestRingList: offset 0, count 10.
			message.setMessageID(2074);
			
			
			final int username = app.loadAccountNumber();
			message.setMessageUserID(username);
			
			Gson gson = new Gson();
			String mHead = gson.toJson(message.getMessageHead());
		
			JSONObject mHeadJson = null;
			try {
				mHeadJson = new JSONObject(mHead);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			JSONObject weatherObject = new JSONObject();
			JSONObject messageObject = new JSONObject();
			try {
				messageObject.put("req_id", 0);
				messageObject.put("start", 0);
				messageObject.put("num", 10);
				weatherObject.put("message_body", messageObject);
				weatherObject.put("message_head", mHeadJson);
				
				String updateWeath = "updateWeather=" + weatherObject.toString();
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			// This first request, like later ones, is handled by ReloadTask.
			new ReloadTask(RingtoneListFragment.this).execute(weatherObject.toString());
		}else {
			showList(RingManager.getCurrentRings());
		}


		// This fragment receives the player's completion callback; the player is released in
		// onDestroyView.
		player = new MediaPlayer();
		player.setOnCompletionListener(this);
		recorder = new AudioRecorder(getActivity());
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		// Both actions run only while the popup is still showing, so a tap after it has been
		// dismissed does nothing.
		case R.id.popup_menu_rename:// rename
			if (this.itemMenu != null && this.itemMenu.isShowing()) {
				this.itemMenu.dismiss();

				// If a ring is playing, its row selection is cleared and playback is paused before
				// the dialog opens.
				if (app.isDialogShown()) {
					resetSelection();
					pausePlayback();
				}
				// Uses the name and path stored by onRingSelected.
				String newName = this.selectedName;
				final String filePath = this.selectedPath;
				LayoutInflater inflaterr = LayoutInflater.from(getActivity());
				View inputView = inflaterr.inflate(R.layout.input_dialog, null);
				EditText inputEdit = (EditText) inputView
						.findViewById(R.id.input_edit_txt);

				inputEdit.setText(newName);
				// Same cursor cap at position 32 as in showRenameDialog.
				if(newName.length() > 32){
					inputEdit.setSelection(32);
				} else{
					inputEdit.setSelection(newName.length());
				}

				DialogBuilder dialog = new DialogBuilder(getActivity());
				dialog.setTitle(getString(R.string.rename_file));
				dialog.setPositiveButton(
						getString(R.string.ok),
						new RenameFileListener(
								this,
								filePath,
								inputEdit));
				dialog.setNegativeButton(
						R.string.cancel,
						new DialogDismissListener(this));
				dialog.setContentView(inputView);
				this.menuRenameDialog = dialog.create();
				this.menuRenameDialog.show();
			}
			break;

		case R.id.popup_menu_delete:
			if (this.itemMenu != null && this.itemMenu.isShowing()) {
				this.itemMenu.dismiss();

				if (app.isDialogShown()) {
					resetSelection();
					pausePlayback();
				}
				final String filePath = this.selectedPath;
				DialogBuilder deleteBuilder = new DialogBuilder(getActivity());
				deleteBuilder.setMessage(R.string.delete_file_confirmation);
				deleteBuilder.setTitleBackgroundColor(getResources().getColor(R.color.windowTitleBackgroundColor));
				deleteBuilder.setNegativeButtonStyle(getResources().getColor(R.color.windowTitleBackgroundColor), getResources().getColor(R.color.whitebg));
				deleteBuilder.setPositiveButtonStyle(getResources().getColor(R.color.windowTitleBackgroundColor), getResources().getColor(R.color.whitebg));
				deleteBuilder.setTitle(R.string.dialog_title_confirmation);
				// The path is passed to DeleteFileListener now, so a later selection does not
				// change which file this dialog deletes.
				deleteBuilder.setPositiveButton(
						new DeleteFileListener(
								this,
								filePath));
				deleteBuilder.setNegativeButton(
						R.string.cancel,
						new DialogDismissListener(this));
				deleteBuilder.create().show();
			} 
			break;

		}
	}


	/**
	 * Selected position of ringtone.
	 */
	int selectedPosition = -1;


	/**
	 * Called after audio play complete.
	 */
	@Override
	public final void onCompletion(MediaPlayer mp) {


		// Once the flag is cleared, onStop and the menu handlers no longer pause a finished ring.
		app.setDialogShown(false);
		resetSelection();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View inflate = inflater.inflate(R.layout.ringtone_list, container, false);
		return inflate;
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		// The parent fragment is looked up again if it has not been set yet.
		if (parentTab == null) {
			parentTab = (MainPagerFragment)getParentFragment();
		}
		// Registers this fragment with the parent as page 0.
		parentTab.setPage(0,this);
	}

	@Override
	public final void onStop() {
		// Playback is paused and the selection reset when the app flag says a ring is playing.
		if(app.isDialogShown()) {
			pausePlayback();
			this.resetSelection();
		}
		// An active recording is stopped the same way as with the stop button, and the rename
		// dialog is opened, so leaving the screen keeps the recording.
		if(this.recording) {
			recording = false;
			recorder.e();
			String file = recorder.d();
			stopTimer();
			recorder.b();
			showRenameDialog();
			recordDialog.dismiss();
		}
		super.onStop();
	}

	@Override
	public final void onDestroyView() {
		// After release the player is set to null so that pausePlayback's null check skips it.
		if (player != null) {
			player.release();
			player = null;
		}
		super.onDestroyView();
	}
}
