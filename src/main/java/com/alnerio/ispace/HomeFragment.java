/*
 * Home screen fragment that lists the account's devices and starts Bluetooth pairing with one of
 * them. onCreateView keeps the inflater, and onActivityCreated finds views in the activity and
 * wires the click, popup and pull-to-refresh listeners. onResume reloads the list from the
 * application object, starts BluetoothClientService and registers the broadcast receiver, which
 * onStop unregisters. requestDeviceList sends server refreshes, and handleDeviceResponse stores a
 * successful reply and redraws. Small listener classes read and write the package-private fields
 * directly; for example, DeviceSelectListener sets the selected device and connectingDialog, and
 * ConnectHandler later closes that dialog.
 */
package com.alnerio.ispace;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alnerio.ispace.base.IBaseActiviy;
import com.alnerio.ispace.base.iSpaceAccountMore;
import com.alnerio.ispace.base.iSpaceDeviceInfo;
import com.alnerio.ispace.base.iSpaceMessage;
import com.alnerio.ispace.bt.BluetoothClientService;
import com.alnerio.ispace.util.DeviceJsonParser;
import com.alnerio.ispace.util.ErrorMessages;
import com.alnerio.ispace.util.UiMessages;
import com.alnerio.ispace.widget.DialogBuilder;
import com.alnerio.ispace.widget.ProgressDialog;
import com.alnerio.pull.refresh.ui.PullToRefreshListView;
import com.alnerio.pull.refresh.ui.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class HomeFragment extends Fragment implements OnClickListener,
		IBaseActiviy {
	protected ImageLoader imageLoader;
	DisplayImageOptions photoOptions;
	DisplayImageOptions avatarOptions;
	private LayoutInflater inflater;
	// edit UI layout
	private LinearLayout editBar;
	private LinearLayout deviceLayout;
	private LinearLayout emptyLayout;
	LinearLayout topLayout;
	private TextView editToggle;
	TextView accountView;
	/**
	 * Parallel arrays filled together from the bonded device set, so index i names and addresses
	 * the same device; DeviceSelectListener indexes both with the clicked row.
	 */
	String[] deviceNames;
	String[] deviceAddresses;
	List devices;
	PullToRefreshListView deviceList;
	private ListView deviceListView;

	PullToRefreshScrollView refreshScroll;
	private ScrollView scrollContent;
	private ImageView avatarView;
	BluetoothAdapter bluetoothAdapter;
	WifiManager wifiManager;
	/**
	 * When true, the Bluetooth bind button opens the Wi-Fi dialog instead of the device list;
	 * onStop resets it.
	 */
	boolean scanning;
	// device selected by user
	BluetoothDevice selectedDevice;
	// device selected mac address
	String selectedAddress;
	// device selected name
	String selectedName;
	private int deviceCount;
	private Button bluetoothButton;
	PopupWindow popupMenu;
	/**
	 * Stops onResume from registering the receiver twice and onStop from unregistering one that is
	 * not registered.
	 */
	private boolean receiverRegistered;
	/**
	 * accountHidden and accountText cache the bind-request banner state set by updateAccountInfo,
	 * so onResume can restore it.
	 */
	boolean accountHidden;
	String accountText;
	MainFragmentActivity mainActivity;
	DeviceRowClickListener refreshHelper;
	DeviceListAdapter deviceAdapter;
	List friends;
	/**
	 * Set in onCreateView; onResume measures the elapsed time from it.
	 */
	private long createTime;
	// msg instance
	Handler connectHandler;
	// update description of device list timely
	private SimpleDateFormat timeFormat;
	iSpace app;

	private List bufferList1;
	private List bufferList2;
	private List bufferList3;
	private List bufferList4;
	private List bufferList5;
	String userName;
	int userId;
	DialogBuilder pairDialogBuilder;
	ProgressDialog pairDialog;
	DialogBuilder connectingDialogBuilder;
	/** connecting find device dialog */
	ProgressDialog connectingDialog;
	SharedPreferences prefs;
	private BroadcastReceiver receiver;
	/**
	 * Toggled by the edit_trigger view and saved under isEditMode so it survives recreation;
	 * setEditMode refreshes the adapter whenever it changes.
	 */
	boolean editMode;

	/**
	 * The handler and receiver are built here, before any activity is attached; ConnectHandler
	 * binds to the Looper of the thread that constructs this fragment.
	 */
	public HomeFragment() {
		scanning = false;
		receiverRegistered = false;
		accountHidden = true;
		accountText = "";
		friends = new ArrayList();
		timeFormat = new SimpleDateFormat("HH:mm");
		userName = "111";
		bufferList1 = new ArrayList();
		bufferList2 = new ArrayList();
		bufferList3 = new ArrayList();
		bufferList4 = new ArrayList();
		bufferList5 = new ArrayList();
		connectHandler = new ConnectHandler(this);
		receiver = new MainEventReceiver(this);
		imageLoader = ImageLoader.getInstance();
		editMode = false;
	}

	/**
	 * Returns the current access point BSSID with colons removed, so aa:bb:cc:dd:ee:ff becomes
	 * aabbccddeeff. It returns null when the Wi-Fi service, connection info or BSSID is missing,
	 * and it also caches the WifiManager in its field.
	 */
	final String getWifiBssid() {
		wifiManager = (WifiManager) getActivity().getSystemService(
				Context.WIFI_SERVICE);
		if (wifiManager != null && wifiManager.getConnectionInfo() != null
				&& wifiManager.getConnectionInfo().getBSSID() != null) {
			return wifiManager.getConnectionInfo().getBSSID().replace(":", "");
		}
		return null;
	}

	/**
	 * Shows the rename dialog with the current name filled in and the caret at its end. Confirm
	 * hands the edit field and the device ID to RenameDeviceListener; cancel only closes the
	 * dialog.
	 */
	final void showRenameDialog(iSpaceDeviceInfo info) {
		View renameView = LayoutInflater.from(getActivity()).inflate(
				R.layout.rename_device_dialog, null);
		EditText nameEdit = (EditText) renameView
				.findViewById(R.id.device_name_edit);
		nameEdit.setText(info.getDeviceName());
		nameEdit.setSelection(info.getDeviceName().length());
		String deviceId = info.getDeviceID();
		DialogBuilder dialogBuilder = new DialogBuilder(getActivity(), (byte) 0);
		dialogBuilder.setTitleBackgroundColor(getActivity().getResources()
				.getColor(R.color.text_green));
		dialogBuilder.setTitle(R.string.rename_device);
		dialogBuilder.setContentView(renameView);
		dialogBuilder.setNegativeButtonStyle(
				getActivity().getResources().getColor(R.color.text_green),
				getActivity().getResources().getColor(R.color.color_white));
		dialogBuilder.setNegativeButton(
				getActivity().getString(R.string.cancel),
				new CancelDialogListener3(this));
		dialogBuilder.setPositiveButtonStyle(
				getActivity().getResources().getColor(R.color.text_green),
				getActivity().getResources().getColor(R.color.color_white));
		dialogBuilder.setPositiveButton(
				getActivity().getString(R.string.confirm),
				new RenameDeviceListener(this, nameEdit, deviceId));
		dialogBuilder.create().show();
	}

	/**
	 * deviceAdapter must already exist, which refreshDeviceList ensures by creating it first; the
	 * toggle label switches between the complete and manage strings.
	 */
	private void setEditMode(boolean isEditMode) {
		editMode = isEditMode;
		deviceAdapter.notifyDataSetChanged();
		if (editMode) {
			editBar.setVisibility(View.VISIBLE);
			editToggle.setText(getActivity().getResources().getString(
					R.string.complete));
		} else {
			editBar.setVisibility(View.GONE);
			editToggle.setText(getActivity().getResources().getString(
					R.string.manage));
		}
	}

	/**
	 * Only push type 15 shows the bind-request banner, and this method never hides it. With no
	 * account info, the banner is shown with whatever accountText it already had. The userName and
	 * userId saved here are the values the bind_confirm click uses.
	 */
	private void updateAccountInfo() {
		MainFragmentActivity mainFragment = ((MainFragmentActivity) this
				.getActivity());
		int pushType = mainFragment.getPushType();
		if (pushType == 15) {
			iSpaceAccountMore accountInfo = mainFragment.getAccountInfo();
			accountView.setVisibility(View.VISIBLE);
			accountHidden = false;
			if (null != accountInfo) {
				userName = accountInfo.getAccountInfo().getUserName();
				userId = accountInfo.getAccountInfo().getUid();
				accountText = (new StringBuilder(String.valueOf(userName)))
						.append(" ")
						.append(this
								.getActivity()
								.getResources()
								.getString(R.string.add_you))
						.toString();
				accountView.setText(accountText);
			}
		}
	}

	/**
	 * Shows the unable-to-connect alert; ConnectHandler and ConnectTimeoutCallback both call it.
	 */
	final void showConnectError() {
		UiMessages.showAlertDialog(getActivity(), getActivity().getResources()
				.getString(R.string.unable_to_connect), R.color.text_green);
	}

	/**
	 * Writes the current time as HH:mm, for example 14:05, to the last-updated label of whichever
	 * pull view is on screen: the empty-state scroll view if it is visible, otherwise the device
	 * list.
	 */
	final void refreshLastUpdateTime() {
		String lastRfreshTime = "";
		long timeStamp = System.currentTimeMillis();
		if (0 == timeStamp) {
			lastRfreshTime = "";
		} else {
			lastRfreshTime = timeFormat.format(new Date(timeStamp));
		}
		if (refreshScroll.getVisibility() == View.VISIBLE) {
			refreshScroll.setLastUpdatedLabel(lastRfreshTime);
		} else {
			deviceList.setLastUpdatedLabel(lastRfreshTime);
		}
	}

	/**
	 * devices must be set first, which refreshDeviceList does. A non-empty list shows the list and
	 * edit toggle and hides the action bar unless edit mode is on. An empty list shows the
	 * pull-to-refresh empty view and the action bar and hides the toggle.
	 */
	final void updateEmptyState() {
		boolean emptyDeviceList = devices.isEmpty();
		if (!emptyDeviceList) {
			refreshScroll.setVisibility(View.GONE);
			deviceLayout.setVisibility(View.VISIBLE);
			editToggle.setVisibility(View.VISIBLE);
			if(!editMode){
				editBar.setVisibility(View.GONE);
			}
		} else {
			refreshScroll.setVisibility(View.VISIBLE);
			editBar.setVisibility(View.VISIBLE);
			deviceLayout.setVisibility(View.GONE);
			editToggle.setVisibility(View.GONE);
		}
	}

	/**
	 * Each call replaces deviceCount, deviceNames and deviceAddresses with the current bonded set
	 * and returns the names array itself, which has length 0 when nothing is paired.
	 */
	private String[] loadBondedDevices() {
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		Set<BluetoothDevice> set = bluetoothAdapter.getBondedDevices();
		UUID uuid = UUID.randomUUID();
		deviceCount = set.size();
		deviceNames = new String[deviceCount];
		deviceAddresses = new String[deviceCount];
		if (set.size() > 0) {
			int j = 0;
			String s;
			for (BluetoothDevice bluetoothdevice : set) {
				deviceNames[j] = bluetoothdevice.getName();
				deviceAddresses[j] = bluetoothdevice.getAddress();
				j++;
				s = "";
				s = (new StringBuilder(String.valueOf(s)))
						.append("device Name : ")
						.append(bluetoothdevice.getName()).toString();
				s = (new StringBuilder(String.valueOf(s)))
						.append("   device Address : ")
						.append(bluetoothdevice.getAddress()).toString();
			}

		}
		return deviceNames;
	}

	/**
	 * When Wi-Fi is on and connection info exists, the SSID field suggests names from the last
	 * scan results. It is also filled with the current SSID with its quotes removed, so "HomeNet"
	 * becomes HomeNet. The password field gets focus, and confirm passes both fields to
	 * BindConfirmListener.
	 */
	final void showWifiNameDialog() {
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.wifi_password, null, false);
		AutoCompleteTextView wifiEdit = (AutoCompleteTextView) v
				.findViewById(R.id.wifi_name);
		WifiManager mWifiManager = (WifiManager) getActivity()
				.getSystemService(Context.WIFI_SERVICE);
		String ssidNow = "";
		if (mWifiManager.isWifiEnabled()) {
			WifiInfo myWifiInfo = mWifiManager.getConnectionInfo();
			if (null != myWifiInfo) {
				List<ScanResult> scanResults = mWifiManager.getScanResults();
				String wifis[] = new String[scanResults.size()];
				for (int i = 0; i < scanResults.size(); i++) {
					ScanResult wifiApInfo = scanResults.get(i);
					wifis[i] = wifiApInfo.SSID;
				}
				wifiEdit.setAdapter(new ArrayAdapter<String>(getActivity(),
						android.R.layout.simple_dropdown_item_1line, wifis));
				ssidNow = myWifiInfo.getSSID().replace("\"", "");
				wifiEdit.setText(ssidNow);
				wifiEdit.setSelection(ssidNow.length());
			}
		}
		EditText passwordEditText = (EditText) v
				.findViewById(R.id.password_edit_text);
		passwordEditText.requestFocus();
		DialogBuilder dialogBuilder = new DialogBuilder(getActivity(), (byte) 0);
		dialogBuilder.setTitleBackgroundColor(getActivity().getResources()
				.getColor(R.color.text_green));
		dialogBuilder.setTitle(getActivity().getString(R.string.wifi_setting_title));
		dialogBuilder.setContentView(v);
		dialogBuilder.setNegativeButtonStyle(
				getActivity().getResources().getColor(R.color.text_green),
				getActivity().getResources().getColor(R.color.color_white));
		dialogBuilder.setNegativeButton(
				getActivity().getString(R.string.cancel),
				new DismissDialogListener3(this));
		dialogBuilder.setPositiveButtonStyle(
				getActivity().getResources().getColor(R.color.text_green),
				getActivity().getResources().getColor(R.color.color_white));
		dialogBuilder.setPositiveButton(
				getActivity().getString(R.string.confirm),
				new BindConfirmListener(this, wifiEdit, passwordEditText));
		dialogBuilder.create().show();
	}

	/**
	 * Builds {message_head, message_body:{dev_type:1}} for message ID 2051 and runs it on a
	 * RefreshTask.
	 */
	final void requestDeviceList() {
		iSpaceMessage message = new iSpaceMessage();
		message.setMessageID(2051);
		message.setMessageUserID(app.loadAccountNumber());
		// The head is serialized with Gson and parsed again so it nests as a JSON object rather
		// than a string; if parsing fails the head is null, and JSONObject.put then leaves out the
		// message_head key.
		String head = new Gson().toJson(message.getMessageHead());
		JSONObject headJson;
		try {
			headJson = new JSONObject(head);
		} catch (JSONException e) {
			e.printStackTrace();
			headJson = null;
		}
		JSONObject request = new JSONObject();
		JSONObject body = new JSONObject();
		try {
			request.put("message_head", headJson);
			body.put("dev_type", 1);
			request.put("message_body", body);
			String requestText = "onPullDownToRefresh doUpdateDeviceNmae="
					+ request.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new RefreshTask(this).execute(new String[] { request.toString() });
	}

	/**
	 * Settings open first; the adapter is also switched on here when it is off, whatever the user
	 * then does in settings.
	 */
	final void openBluetoothSettings() {
		startActivity(new Intent("android.settings.BLUETOOTH_SETTINGS"));
		if (bluetoothAdapter != null
				&& bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
			bluetoothAdapter.enable();
		}
	}

	/**
	 * Rebuilds the adapter from the application's stored list on each call; onResume and a
	 * successful server reply both call it. setEditMode must come after the adapter is created
	 * because it notifies the adapter. Avatars get 20-pixel rounded corners and photos 120, with
	 * default drawables shown while loading, for an empty URI and on failure.
	 */
	public final void refreshDeviceList() {
		devices = app.getDeviceList();
		deviceAdapter = new DeviceListAdapter(this, devices);
		refreshHelper = new DeviceRowClickListener(this);
		setEditMode(editMode);
		avatarOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar)
				.cacheInMemory(true)
				.considerExifParams(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();

		photoOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_photo)
				.showImageForEmptyUri(R.drawable.default_photo)
				.showImageOnFail(R.drawable.default_photo)
				.cacheInMemory(true)
				.considerExifParams(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(120)).build();
		updateEmptyState();
		deviceListView.setAdapter(deviceAdapter);
		deviceListView.setOnItemClickListener(new DeviceItemClickListener3(this));
	}

	/**
	 * Error codes 0 and -212 are both handled as success. act_status is stored as the page index,
	 * and other modules hear about the new list through the "com.alnerio.update.dev" broadcast.
	 * Malformed JSON is dropped without any message.
	 */
	public final void handleDeviceResponse(String s) {
		try {
			JSONObject jsonobject = (new JSONObject(s))
					.getJSONObject("message_body");
			int errorCode = jsonobject.getInt("error");
			switch (errorCode) {
			case -212:
			case 0:
				int actStatus = jsonobject.getInt("act_status");
				app.setPageIndex(actStatus);
				// The parser gets the whole reply string, not just message_body, and the raw
				// string is stored along with the list.
				List dev = DeviceJsonParser.parseDeviceList(s);
				app.updateDeviceList(dev, s);
				refreshDeviceList();
				Intent intent = new Intent();
				intent.putExtra("who", 0);
				intent.setAction("com.alnerio.update.dev");
				getActivity().sendBroadcast(intent);
				app.recountUnread();
				if (null == mainActivity) {
					mainActivity = (MainFragmentActivity) getActivity();
				}
				mainActivity.updateUnreadBadge();
			break;
			// Any other error code is shown through ErrorMessages and leaves the stored list
			// unchanged.
			default:
				ErrorMessages.showErrorMessage(errorCode, getActivity());
			}
		} catch (JSONException e) {
			
		}
	}

	/**
	 * deviceAdapter must already have been created by refreshDeviceList.
	 */
	public final void notifyDataChanged() {
		deviceAdapter.notifyDataSetChanged();
	}

	/**
	 * Required by IBaseActiviy; this fragment does nothing for it.
	 */
	@Override
	public final void executeAction() {
		
	}

	/**
	 * Android life cycle callback method,called when activity of fragment was
	 * create
	 */
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		app = (iSpace) getActivity().getApplication();
		// editMode comes back from the isEditMode key that onSaveInstanceState writes, and
		// defaults to false.
		if (null != savedInstanceState) {
			editMode = savedInstanceState.getBoolean("isEditMode");
		} else {
			editMode = false;
		}
		// Views are looked up through the activity, so the fragment layout must already be in the
		// activity's view tree at this point.
		topLayout = (LinearLayout) getActivity().findViewById(R.id.home_title);
		editToggle = (TextView) getActivity().findViewById(R.id.edit_trigger);
		deviceLayout = (LinearLayout) getActivity().findViewById(
				R.id.device_layout);
		accountView = (TextView) getActivity().findViewById(R.id.bind_confirm);
		editBar = (LinearLayout) getActivity().findViewById(
				R.id.device_action_bar);
		bluetoothButton = (Button) getActivity().findViewById(
				R.id.btn_bluetooth_bind);
		deviceList = (PullToRefreshListView) getActivity().findViewById(
				R.id.refreshable_view);
		deviceList.prepareHeader();
		deviceList.setPullLoadEnabled(false);
		deviceListView = deviceList.getRefreshableView();
		bluetoothButton.setOnClickListener(this);
		editToggle.setOnClickListener(this);
		accountView.setOnClickListener(this);
		refreshScroll = (PullToRefreshScrollView) getActivity().findViewById(
				R.id.pull_scroll_view);
		scrollContent = refreshScroll.getRefreshableView();
		// Uses the inflater kept by onCreateView to place the empty-state layout inside the
		// pull-to-refresh scroll view.
		scrollContent.addView(inflater
				.inflate(R.layout.empty_layout, null));
		emptyLayout = (LinearLayout) scrollContent
				.findViewById(R.id.empty_layout);
		ImageView imageview = avatarView;
		View popupView = LayoutInflater.from(getActivity()).inflate(
				R.layout.home_pop_menu, null);
		LinearLayout item_first = (LinearLayout) popupView
				.findViewById(R.id.item_first);
		LinearLayout item_add_friend = (LinearLayout) popupView
				.findViewById(R.id.item_add_friend);
		item_first.setOnClickListener(this);
		item_add_friend.setOnClickListener(this);
		// -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height.
		popupMenu = new PopupWindow(popupView, -2, -2);
		popupMenu.setOutsideTouchable(true);
		popupMenu.setBackgroundDrawable(getActivity().getResources()
				.getDrawable(R.drawable.popup_background));
		popupMenu.setTouchInterceptor(new PopupTouchListener(this));
		// Each pull view gets its own refresh listener, because updateEmptyState decides which of
		// the two is shown.
		deviceList.setOnRefreshListener(new DeviceListRefreshListener(this));

		refreshScroll.setOnRefreshListener(new PullRefreshAltListener(this));
		// Sets the last-updated label once at startup.
		refreshLastUpdateTime();

		receiverRegistered = false;
		updateAccountInfo();
		mainActivity = (MainFragmentActivity) getActivity();
		return;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		// Opens the friend search screen and closes the popup menu if it is showing.
		case R.id.item_add_friend:
			Intent intent = new Intent();
			intent.setClass(getActivity(), FriendSearchAndAdd.class);
			startActivity(intent);
			if (null != popupMenu && popupMenu.isShowing()) {
				popupMenu.dismiss();
			}
			return;
		case R.id.edit_trigger:
			setEditMode(!editMode);
			return;
		// The current userName and userId are copied into the accept and reject listeners, and
		// push type 15 is cleared on the activity before the dialog opens.
		case R.id.bind_confirm:
			String userNameTemp = userName;
			int userIdTemp = userId;
			if (null == mainActivity) {
				mainActivity = (MainFragmentActivity) getActivity();
			}
			mainActivity.clearPushType(15);
			DialogBuilder bindConfirmBuilder = new DialogBuilder(getActivity(), (byte) 0);
			int titleBgColor = getActivity().getResources().getColor(
					R.color.text_green);
			int buttonTeColor = getActivity().getResources().getColor(
					R.color.color_white);
			bindConfirmBuilder.setTitleBackgroundColor(titleBgColor);
			bindConfirmBuilder.setTitle(getActivity()
					.getString(R.string.bind_request));
			bindConfirmBuilder.setMessage(userNameTemp + "  "
					+ getActivity().getResources().getString(R.string.add_you));
			bindConfirmBuilder.setPositiveButtonStyle(titleBgColor,
					buttonTeColor);
			bindConfirmBuilder.setPositiveButton(
					getActivity().getString(R.string.accept),
					new AcceptRequestListener(this, userIdTemp));
			bindConfirmBuilder.setNegativeButtonStyle(titleBgColor,
					buttonTeColor);
			bindConfirmBuilder.setNegativeButton(
					getActivity().getString(R.string.reject),
					new RejectRequestListener(this, userIdTemp));
			bindConfirmBuilder.create().show();
			return;

		case R.id.btn_bluetooth_bind:
			// With no paired device, the prompt text depends on the adapter: the Bluetooth-closed
			// message by default, or the unpaired message when the adapter is on. Confirming opens
			// Bluetooth settings.
			if (loadBondedDevices().length == 0) {
				String msg = getActivity().getResources().getString(
						R.string.bluetooth_closed_dialog_message);
				if (null != bluetoothAdapter
						&& bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
					msg = getActivity().getResources().getString(
							R.string.bluetooth_unpair_dialog_message);
				}
				UiMessages.showConfirmDialog(
						getActivity(),
						msg,
						R.color.text_green, new SettingsDialogListener(this));
				return ;
			}

			// While scanning is true, the Wi-Fi dialog opens instead of the device list.
			if (scanning) {
				showWifiNameDialog();
				return ;
			}
			// The bonded set is read twice: checkArr supplies the list rows, while the block below
			// refills deviceNames and deviceAddresses, which DeviceSelectListener indexes by row.
			final String checkArr[] = loadBondedDevices();
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			Set<BluetoothDevice> set = bluetoothAdapter.getBondedDevices();
			UUID uuid = UUID.randomUUID();
			deviceCount = set.size();
			deviceNames = new String[deviceCount];
			deviceAddresses = new String[deviceCount];
			if (set.size() > 0) {
				int j = 0;
				String s;
				for (BluetoothDevice bluetoothdevice : set) {
					deviceNames[j] = bluetoothdevice.getName();
					deviceAddresses[j] = bluetoothdevice.getAddress();
					j++;
					s = "";
					s = (new StringBuilder(String.valueOf(s)))
							.append("device Name : ")
							.append(bluetoothdevice.getName()).toString();
					s = (new StringBuilder(String.valueOf(s)))
							.append("   device Address : ")
							.append(bluetoothdevice.getAddress()).toString();
				}
				DialogBuilder dialogBuilder = new DialogBuilder(getActivity(), (byte) 0);
				for (int i = 0; i < checkArr.length; i++) {
					dialogBuilder.addItem(checkArr[i]);
				}

				dialogBuilder.setTitleBackgroundColor(getActivity()
						.getResources().getColor(R.color.text_green));
				dialogBuilder.setTitle(getActivity().getString(
						R.string.searching));
				dialogBuilder.setNegativeButtonStyle(
						getActivity().getResources().getColor(
								R.color.text_green),
						getActivity().getResources().getColor(
								R.color.color_white));
				dialogBuilder.setNegativeButton(
						getActivity().getString(R.string.cancel),
						new DismissDialogListener4(this));
				dialogBuilder.setPositiveButtonStyle(
						getActivity().getResources().getColor(
								R.color.text_green),
						getActivity().getResources().getColor(
								R.color.color_white));
				dialogBuilder.setPositiveButton(
						getActivity().getString(R.string.bluetooth_setting),
						new BluetoothSettingsDialogListener(this));
				// The dialog is created before the item listener is set, because
				// DeviceSelectListener needs it to close the list when a device is selected.
				ProgressDialog purchaseDialog = dialogBuilder.create();
				dialogBuilder.setItemClickListener(new DeviceSelectListener(
						this, purchaseDialog));
				purchaseDialog.show();
			}
			return;
		default:
			return;
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The inflater is kept for onActivityCreated, and createTime starts the timing that
		// onResume reports.
		this.inflater = inflater;
		createTime = System.currentTimeMillis();
		View v = inflater.inflate(R.layout.home_page_fragment_layout, container,
				false);
		return v;
	}

	/**
	 * Android life cycle callback method, called when activity show
	 */
	@Override
	public final void onResume() {
		super.onResume();
		((MainFragmentActivity) getActivity()).setFragment(0, this);
		updateAccountInfo();
		friends.clear();
		refreshDeviceList();
		Intent intent = new Intent(getActivity(), BluetoothClientService.class);
		getActivity().startService(intent);
		// register broadcast
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("ACTION_NOT_FOUND_DEVICE");
		intentfilter.addAction("ACTION_FOUND_DEVICE");
		intentfilter.addAction("ACTION_DATA_TO_GAME");
		intentfilter.addAction("ACTION_CONNECT_ERROR");
		intentfilter.addAction("ACTION_CONNECT_SUCCESS");
		intentfilter.addAction("com.alnerio.ispace.bind.changed");
		intentfilter.addAction("com.alnerio.ispace.user.ask");
		intentfilter.addAction("com.alnerio.ispace.update.message.unread");
		intentfilter.addAction("com.alnerio.ispace.userchanged");
		if (!receiverRegistered) {
			getActivity().registerReceiver(receiver, intentfilter);
			receiverRegistered = true;
		}
		// Restores the bind-request banner from the state cached by updateAccountInfo.
		if (!accountHidden) {
			accountView.setVisibility(View.VISIBLE);
			accountView.setText(accountText);
		} else {
			accountView.setVisibility(View.GONE);
		}
		String actTime = "me page show cost time = ";
		actTime = (new StringBuilder(String.valueOf(actTime)))
				.append(System.currentTimeMillis() - createTime).toString();
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onActivityCreated reads this back.
		outState.putBoolean("isEditMode", editMode);
	}

	@Override
	public final void onStart() {
		super.onStart();
	}

	@Override
	public final void onStop() {
		super.onStop();
		if (popupMenu != null && popupMenu.isShowing()) {
			popupMenu.dismiss();
		}
		Intent i = new Intent("ACTION_STOP_SERVICE");
		getActivity().sendBroadcast(i);
		scanning = false;
		// Pairs with onResume: the receiver registered there is removed here, so each resume
		// registers it afresh.
		if (receiverRegistered) {
			getActivity().unregisterReceiver(receiver);
			receiverRegistered = false;
		}
	}

}
