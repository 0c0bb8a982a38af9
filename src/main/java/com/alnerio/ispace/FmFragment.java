/*
 * Drives the FM station list for the current device. Requests go out as JSON strings through
 * RefreshAsyncTask or RefreshAndUpdateTask. Replies come back into handleFmResponse, which fills
 * the device's DevFminfo and calls showFmList to rebuild the list with the saved station
 * highlighted. The playing flag and station name are persisted per device through the app's
 * saveDeviceState and saveDeviceString and read back in showFmList. The package-visible fields are
 * shared with the click, confirm and popup listeners, which change them directly.
 * onActivityCreated must run first, because it sets app and every view that the other methods use.
 */
package com.alnerio.ispace;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnerio.ispace.base.iSpaceDeviceInfo;
import com.alnerio.ispace.base.iSpaceMessage;
import com.alnerio.ispace.base.iSpaceMessageBody;
import com.alnerio.ispace.rings.RingList;
import com.alnerio.ispace.rings.RingListAdapter2;
import com.alnerio.ispace.rings.RingManager;
import com.alnerio.ispace.rings.RingStore;
import com.alnerio.ispace.util.ErrorMessages;
import com.alnerio.ispace.util.UiMessages;
import com.alnerio.pull.refresh.ui.SoundPullToRefreshListView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * FM tab shown as page 2 of the parent MainPagerFragment. It lists the current device's FM stations,
 * tracks the playing row and offers a device picker popup.
 */
public final class FmFragment extends Fragment {
	/**
	 * Null until onActivityCreated; bindDevice checks for that, and most other methods assume it
	 * is set.
	 */
	iSpace app;
	private MainPagerFragment hostFragment;
	private View playBar;
	private View controlBar;
	private ImageView playIcon;
	private TextView emptyText;
	SoundPullToRefreshListView pullRefreshList;
	/**
	 * Adapter row of the playing station, or -1 for none. Row 0 is the device-picker row, so
	 * station k of the list sits at row k + 1 (see findFmPosition and getName(row - 1)).
	 */
	int fmListPos = -1;
	/**
	 * Mirrors the per-device playing flag loaded in showFmList and saved by the click listeners.
	 */
	boolean playingFm = false;
	private RingStore fmData;
	RingListAdapter2 fmAdapter;
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	ListView listView;
	/**
	 * Installed on the device popup's list each time FmListItemClickListener builds that popup.
	 */
	AdapterView.OnItemClickListener itemClickListener = new FmDeviceSwitchListener(this);
	PopupWindow popupWindow;
	/**
	 * Frequency of the last tapped station as name × 10, e.g. "98.5" becomes 985; sendFmState
	 * sends this value.
	 */
	int pendingFreq;
	/**
	 * Parallel to deviceOwnerFlags by index. Each entry is a device's name, or its ID when the
	 * name is blank.
	 */
	ArrayList deviceNames;
	/**
	 * True when the device owner's user name differs from the current account; filled with
	 * deviceNames in onActivityCreated.
	 */
	ArrayList deviceOwnerFlags;
	/**
	 * Row remembered when handlePlayStateChange(0) deselects the playing station, so that
	 * handlePlayStateChange(1) can select it again.
	 */
	private int savedFmPos = -1;

	public FmFragment() {
		app = null;
		deviceNames = new ArrayList();
		deviceOwnerFlags = new ArrayList();
	}

	/**
	 * Returns the adapter row (index + 1) of the station whose name matches, ignoring case, or -1
	 * if none matches. The loop does not stop early, so the last duplicate wins. For example,
	 * names ["87.5", "98.0"] and "98.0" give 2.
	 */
	private static int findFmPosition(String paramString, RingList paramRingInfo) {
		int i = -1;
		int j = 0;
		while (j < paramRingInfo.names.size()) {
			if (paramString.equalsIgnoreCase((String) paramRingInfo.names.get(j))) {
				i = j + 1;
			}
			j++;
		}
		return i;
	}

	// Builds the set-FM message (2104) by hand and sends it to the device
	static void sendFmState(FmFragment fragment, int userId, String deviceSn,
			int freq, int state) {
		iSpaceMessage message = new iSpaceMessage();
		message.setMessageID(2104);
		message.setMessageUserID(userId);
		// The head comes out of iSpaceMessage through Gson and is reparsed with org.json so it can
		// sit beside the hand-built body. If that parse fails, messageHead stays null.
		String headJson = new Gson().toJson(message.getMessageHead());
		JSONObject messageHead;
		try {
			messageHead = new JSONObject(headJson);
		} catch (JSONException ex) {
			ex.printStackTrace();
			messageHead = null;
		}
		JSONObject setFmMessage = new JSONObject();
		JSONObject messageBody = new JSONObject();
		try {
			messageBody.put("sn", deviceSn);
			messageBody.put("freq", freq);
			// Callers pass 1 to start the given frequency and 0 to stop it.
			messageBody.put("state", state);
			setFmMessage.put("message_body", messageBody);
			setFmMessage.put("message_head", messageHead);
			String str = "getSetFmMsg=" + setFmMessage.toString();
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		// A JSON failure while building the body is only printed; whatever was put before the
		// failure is still sent.
		new RefreshAsyncTask(fragment, (byte) 0)
				.execute(new String[] { setFmMessage.toString() });
	}

	/**
	 * Handles a reply from the refresh tasks, branching on message_head.command. One command value
	 * carries fm_info and the other carries only a result code. If message_head, message_body or
	 * error is missing, the outer catch drops the whole reply silently.
	 */
	static void handleFmResponse(FmFragment fragment, String response) {
		try {
			JSONObject responseJson = new JSONObject(response);
			JSONObject messageHead = responseJson.getJSONObject("message_head");
			JSONObject messageBody = responseJson.getJSONObject("message_body");
			int error = messageBody.getInt("error");
			if (messageHead.getInt("command") == -2147481595) {
				switch (error) {
				case 0: {
					RingList fmRingInfo = new RingList();
					fmRingInfo.names.clear();
					fmRingInfo.paths.clear();
					fmRingInfo.indexes.clear();
					fmRingInfo.ringTypes.clear();
					try {
						new JSONObject(response);
						JSONObject fmInfo = messageBody.getJSONObject("fm_info");
						int total = fmInfo.getInt("total");
						iSpaceDeviceInfo deviceInfo = fragment.app.getCurrentDevice();
						// Frequencies overwrite the device's existing fmList array by index. A
						// reply listing more stations than the array holds throws, and so does a
						// JSON error. Either one lands in the empty catch below, so DevFminfo
						// keeps its old list and total.
						float[] fmList = deviceInfo.getFMList();
						if (total > 0) {
							JSONArray list = fmInfo.getJSONArray("list");
							for (int j = 0; j < list.length(); j++) {
								float freq = list.getInt(j);
								fmList[j] = freq;
								// Stored values are ten times the shown frequency, so 985 is
								// listed as "98.5".
								fmRingInfo.names.add(String.valueOf(freq / 10.0F));
								fmRingInfo.paths.add("");
								fmRingInfo.indexes.add(Integer.valueOf(j));
								fmRingInfo.ringTypes.add("");
							}
						}
						iSpaceDeviceInfo.DevFminfo devFmInfo = deviceInfo.getDevFmInfo();
						devFmInfo.setFmList(fmList);
						devFmInfo.setFmTotal(total);
						deviceInfo.setDevFmInfo(devFmInfo);
						// Auto-play is turned off after the first list reply, so later
						// onActivityCreated calls show the stored list instead of sending another
						// bind.
						if (fragment.app.isAutoPlayEnabled()) {
							fragment.app.disableAutoPlay();
						}
					} catch (Exception ex) {
					}
					// This runs even when parsing failed, redrawing with whatever FM total the
					// device already had.
					if (fragment.app.getCurrentDevice() != null) {
						fragment.showFmList(fragment.app.getCurrentDevice()
								.getDevFmInfo().getFmTotal());
					}
					break;
				}
				default:
					ErrorMessages.showErrorMessage(error, fragment.getActivity());
					break;
				}
			} else if (messageHead.getInt("command") == -2147481544) {
				try {
					// The value is discarded, but getInt throws when dev_sn is missing or not
					// numeric, and that sends the reply to the failure toast.
					messageBody.getInt("dev_sn");
					int result = messageBody.getInt("error");
					if (result == 0) {
						if (fragment.app.isTipShown()) {
							fragment.app.hideTip();
						}
					} else {
						ErrorMessages.showErrorMessage(result, fragment.getActivity());
					}
				} catch (JSONException ex) {
					UiMessages.showToast(fragment.getActivity(),
							fragment.getString(R.string.str_get_userinfo_fail));
					ex.printStackTrace();
				}
			}
		} catch (JSONException ex) {
		}
	}

	/**
	 * Rebuilds the station list for a device whose FM total is paramInt. With zero, it shows the
	 * grey play bar, the controls and the no-stations text; with any other value, it hides them.
	 * Both paths load stations with RingManager.loadFmRings and read the device's saved playing
	 * flag. When that flag is set, they select the row that findFmPosition finds for the saved
	 * station name. Without a current device the list stays detached from any adapter.
	 */
	final void showFmList(int paramInt) {
		if (paramInt == 0) {
			playBar.setBackgroundColor(getActivity().getResources().getColor(
					R.color.sound_grey));
			controlBar.setVisibility(View.VISIBLE);
			playIcon.setVisibility(View.VISIBLE);
			playIcon.setBackgroundResource(R.drawable.selector_play_button);
			emptyText.setVisibility(View.VISIBLE);
			emptyText.setText(R.string.device_no_fm_rings);
			listView.setAdapter(null);
			RingList fmRingInfo = RingManager.loadFmRings(getActivity(), fmData);
			fmAdapter = new RingListAdapter2(getActivity(),
					fmRingInfo.names, fmRingInfo.paths, fmRingInfo.indexes,
					fmRingInfo.ringTypes, 9, app);
			if (app.getCurrentDevice() != null) {
				playingFm = app.loadDeviceState(app.getCurrentDevice()
						.getDeviceID());
				if (playingFm) {
					int pos = findFmPosition(
							app.loadDeviceString(app.getCurrentDevice()
									.getDeviceID()), fmRingInfo);
					// If the saved name matches no station, this becomes -1 even though playingFm
					// is true.
					fmListPos = pos;
					fmAdapter = new RingListAdapter2(
							getActivity(), fmRingInfo.names, fmRingInfo.paths,
							fmRingInfo.indexes, fmRingInfo.ringTypes, 10,
							app);
					listView.setAdapter(this.fmAdapter);
					fmAdapter.toggleSelected(fmListPos);
					fmAdapter.notifyDataSetChanged();
				} else {
					fmListPos = -1;
					fmAdapter = new RingListAdapter2(getActivity(),
							fmRingInfo.names, fmRingInfo.paths,
							fmRingInfo.indexes, fmRingInfo.ringTypes, 10, app);
					listView.setAdapter(this.fmAdapter);
					fmAdapter.notifyDataSetChanged();
				}
			}
		} else {
			playBar.setBackgroundColor(getActivity().getResources().getColor(
					R.color.activity_root_bg));
			controlBar.setVisibility(View.GONE);
			playIcon.setVisibility(View.GONE);
			emptyText.setVisibility(View.GONE);
			listView.setAdapter(null);
			RingList fmRingInfo = RingManager.loadFmRings(getActivity(), fmData);
			if (app.getCurrentDevice() != null) {
				playingFm = app.loadDeviceState(app.getCurrentDevice()
						.getDeviceID());
				if (playingFm) {
					int pos = findFmPosition(
							app.loadDeviceString(app.getCurrentDevice()
									.getDeviceID()), fmRingInfo);
					fmListPos = pos;
					fmAdapter = new RingListAdapter2(
							getActivity(), fmRingInfo.names, fmRingInfo.paths,
							fmRingInfo.indexes, fmRingInfo.ringTypes, 10,
							app);
					listView.setAdapter(this.fmAdapter);
					fmAdapter.toggleSelected(fmListPos);
					fmAdapter.notifyDataSetChanged();
				} else {
					fmListPos = -1;
					fmAdapter = new RingListAdapter2(getActivity(),
							fmRingInfo.names, fmRingInfo.paths,
							fmRingInfo.indexes, fmRingInfo.ringTypes, 10, app);
					listView.setAdapter(this.fmAdapter);
					fmAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Labels the pull-to-refresh header with the current time as HH:mm, for example 14:05.
	 */
	final void updateRefreshTime() {
		long l = System.currentTimeMillis();
		String str = "";
		if (0L != l)
			str = this.timeFormat.format(new Date(l));
		this.pullRefreshList.setLastUpdatedLabel(str);
	}

	/**
	 * Sends a bind request (message ID 2053) for the current device and account through
	 * RefreshAsyncTask. Its reply is expected to reach handleFmResponse. Before onActivityCreated
	 * it does nothing; without a current device it only shows the bind prompt toast.
	 */
	public final void bindDevice() {
		if (this.app != null) {
			if (this.app.getCurrentDevice() != null) {
				String str = this.app.getCurrentDevice().getDeviceID();
				iSpaceMessage message = new iSpaceMessage();
				iSpaceMessageBody.BindDevMessage bindDevMessage = new iSpaceMessageBody.BindDevMessage(
						str, this.app.loadAccountNumber());
				message.setMessageID(2053);
				message.setMessageUserID(this.app
						.loadAccountNumber());
				message.setMessageBody(bindDevMessage);
				Gson gson = new Gson();
				new RefreshAsyncTask(this, (byte) 0)
						.execute(new String[] { gson
								.toJson(message) });
			} else {
				UiMessages.showToast(
						getActivity(),
						getResources().getString(
								R.string.please_bind_device));
			}
		}
	}

	/**
	 * With 0, the playing row is saved into savedFmPos and deselected; this does not clear
	 * playingFm. With 1, the saved row is selected again when possible. Every other path through 0
	 * or 1 rebuilds the list from the stored FM total, or sends a bind when no device is current.
	 * Other values do nothing.
	 */
	public final void handlePlayStateChange(int paramInt) {
		if (paramInt == 0) {
			String str = "**playingfm=" + this.playingFm;
			if (this.playingFm) {
				// When playing but no row is selected, nothing changes, and savedFmPos keeps any
				// earlier value.
				if (this.fmListPos >= 0) {
					this.savedFmPos = this.fmListPos;
					this.fmAdapter.toggleSelected(this.fmListPos);
					this.fmAdapter.getView(this.fmListPos, null, this.listView);
					this.fmAdapter.notifyDataSetChanged();
					this.fmListPos = -1;
				}
			} else if (this.app != null) {
				if (this.app.getCurrentDevice() != null)
					showFmList(this.app.getCurrentDevice().getDevFmInfo()
							.getFmTotal());
				else
					bindDevice();
			}
		} else if (paramInt == 1) {
			if (this.playingFm) {
				String str2 = "**open fm fmlistPos=" + this.fmListPos + ",bakfmpos="
						+ this.savedFmPos;
				// Restores the saved row only when one was saved and no row is selected now, as
				// after a stop through case 0. Otherwise this falls through to rebuilding the list.
				if ((this.savedFmPos >= 0) && (this.fmListPos < 0)) {
					this.fmListPos = this.savedFmPos;
					this.fmAdapter.toggleSelected(this.fmListPos);
					this.fmAdapter
							.getView(this.fmListPos, null, this.listView);
					this.fmAdapter.notifyDataSetChanged();
				} else if (this.app != null) {
					if (this.app.getCurrentDevice() != null)
						showFmList(this.app.getCurrentDevice().getDevFmInfo()
								.getFmTotal());
					else
						bindDevice();
				}
			} else if (this.app != null) {
				if (this.app.getCurrentDevice() != null)
					showFmList(this.app.getCurrentDevice().getDevFmInfo()
							.getFmTotal());
				else
					bindDevice();
			}
		}
	}

	/**
	 * Sends the same bind request as bindDevice, but through RefreshAndUpdateTask for the
	 * pull-down gesture, and it needs app to be set already. Without a current device, no task
	 * runs to end the pull, so every pull state is finished here and the time label is updated.
	 */
	public final void refreshFmData() {
		if (this.app.getCurrentDevice() != null) {
			String str = this.app.getCurrentDevice().getDeviceID();
			iSpaceMessage message = new iSpaceMessage();
			iSpaceMessageBody.BindDevMessage bindDevMessage = new iSpaceMessageBody.BindDevMessage(
					str, this.app.loadAccountNumber());
			message.setMessageID(2053);
			message
					.setMessageUserID(this.app.loadAccountNumber());
			message.setMessageBody(bindDevMessage);
			Gson gson = new Gson();
			new RefreshAndUpdateTask(this, (byte) 0)
					.execute(new String[] { gson
							.toJson(message) });
		} else {
			this.pullRefreshList.finishPullDown();
			this.pullRefreshList.finishPullUp();
			this.pullRefreshList.finishRefresh();
			updateRefreshTime();
			UiMessages.showToast(getActivity(), getResources().getString(
					R.string.please_bind_device));
		}
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.app = ((iSpace) getActivity().getApplication());
		this.hostFragment = ((MainPagerFragment) getParentFragment());
		this.fmData = RingStore.getInstance(getActivity());
		this.pullRefreshList = ((SoundPullToRefreshListView) getView()
				.findViewById(R.id.pull_refresh_list));
		this.playBar = getView().findViewById(R.id.play_bar_layout);
		this.playBar.setBackgroundColor(getActivity().getResources().getColor(
				R.color.activity_root_bg));
		this.controlBar = getView().findViewById(R.id.control_layout);
		this.playIcon = ((ImageView) getView()
				.findViewById(R.id.image_play_button));
		this.emptyText = ((TextView) getView().findViewById(R.id.empty_view));
		this.pullRefreshList.setup();
		this.pullRefreshList.setLoadMoreEnabled(false);
		this.listView = this.pullRefreshList.getRefreshableView();
		this.listView.setOnItemClickListener(new FmListItemClickListener(this));
		this.pullRefreshList.setOnRefreshListener(new FmRefreshListener(this));
		updateRefreshTime();
		// With auto-play on, a bind is sent and the reply fills the list. Otherwise a current
		// device's stored list is shown, or the bind prompt when there is none.
		if (this.app.isAutoPlayEnabled()) {
			bindDevice();
		} else if (this.app.getCurrentDevice() != null) {
			showFmList(this.app.getCurrentDevice().getDevFmInfo().getFmTotal());
		} else {
			this.playBar.setBackgroundColor(getActivity().getResources().getColor(
					R.color.sound_grey));
			this.controlBar.setVisibility(View.VISIBLE);
			this.playIcon.setVisibility(View.GONE);
			this.emptyText.setVisibility(View.VISIBLE);
			this.emptyText.setText(R.string.please_bind_device);
		}
		List localList = this.app.getDeviceList();
		// Both lists are cleared first, so recreating the activity does not append duplicate rows
		// to the popup.
		this.deviceNames.clear();
		this.deviceOwnerFlags.clear();
		Iterator localIterator = localList.iterator();
		while (localIterator.hasNext()) {
			iSpaceDeviceInfo localiSpaceDeviceInfo = (iSpaceDeviceInfo) localIterator
					.next();
			// A blank device name falls back to the device ID, so every device gets a row in the
			// picker.
			if (!localiSpaceDeviceInfo.getDeviceName().isEmpty())
				this.deviceNames
						.add(localiSpaceDeviceInfo.getDeviceName());
			else {
				this.deviceNames.add(localiSpaceDeviceInfo.getDeviceID());
			}
			String str = "dev="
					+ localiSpaceDeviceInfo.getOwner().getAccountInfo()
							.getUserName();
			str = "username=" + this.app.getAccount();
			if (localiSpaceDeviceInfo.getOwner().getAccountInfo()
					.getUserName().equals(this.app.getAccount()))
				this.deviceOwnerFlags.add(Boolean.valueOf(false));
			else
				this.deviceOwnerFlags.add(Boolean.valueOf(true));
		}
	}

	@Override
	public final View onCreateView(LayoutInflater paramLayoutInflater,
			ViewGroup paramViewGroup, Bundle savedInstanceState) {
		return paramLayoutInflater.inflate(R.layout.fm_tab_viewpager,
				paramViewGroup, false);
	}

	@Override
	public final void onResume() {
		super.onResume();
		if (this.hostFragment == null)
			this.hostFragment = ((MainPagerFragment) getParentFragment());
		// Registers this fragment as page 2 with the parent pager on every resume. The host is
		// fetched again if onActivityCreated has not set it yet.
		this.hostFragment.setPage(2, this);
		if (this.app.getCurrentDevice() != null)
			showFmList(this.app.getCurrentDevice().getDevFmInfo().getFmTotal());
		else {
			this.playBar.setBackgroundColor(getActivity().getResources()
					.getColor(R.color.sound_grey));
			this.controlBar.setVisibility(View.VISIBLE);
			this.playIcon.setVisibility(View.GONE);
			this.emptyText.setVisibility(View.VISIBLE);
			this.emptyText.setText(R.string.please_bind_device);
		}
	}
}
