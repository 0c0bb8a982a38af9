/*
 * Shows the user's friends for one device, identified by the dev_sn extra, and lets the user add,
 * delete, bind or unbind them. Each change is a request sent with sendCustomMessage. Replies come
 * back through onReciverMessage to handleServerMessage, which dispatches on message ID and updates
 * the friend list, the device's friend, friendName and the adapter. onClick serves the back and
 * add buttons, the popup's delete entry and each row's action view, whose FriendActionTag supplies
 * position and relation. selectedFriend and notifyOnBind carry state from a click to the reply it
 * triggers, so an unbind can be followed by binding another friend.
 */
package com.alnerio.ispace;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnerio.ispace.base.IBaseActiviy;
import com.alnerio.ispace.base.iSpaceAccountMore;
import com.alnerio.ispace.base.iSpaceBaseActivity;
import com.alnerio.ispace.base.iSpaceMessageHead;
import com.alnerio.ispace.base.iSpaceNetReciverBehavior;
import com.alnerio.ispace.util.CodecUtil;
import com.alnerio.ispace.util.DeviceJsonParser;
import com.alnerio.ispace.util.ErrorMessages;
import com.alnerio.ispace.util.RequestBuilder;
import com.alnerio.ispace.util.UiMessages;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendListActivity extends iSpaceBaseActivity implements
		View.OnClickListener, IBaseActiviy, iSpaceNetReciverBehavior {
	private static String TAG = "FriendListActivity";
	/**
	 * Holds iSpaceAccountMore entries parsed from the latest friend-list reply; it is cleared when
	 * a refresh is requested and again when the reply arrives.
	 */
	List friends = new ArrayList();
	iSpace app;
	private ListView friendListView;
	private FriendListAdapter friendAdapter;
	private Button addButton;
	private Intent intent;
	PopupWindow popupMenu;
	DisplayImageOptions displayOptions;
	int selectedPosition;
	String friendName;
	private String devSn;
	/**
	 * Becomes true only when a relation-2 row is clicked, so the next successful unbind reply
	 * binds selectedFriend in the background. onResume and other clicks reset it.
	 */
	private boolean notifyOnBind = false;
	iSpaceAccountMore selectedFriend;
	private ImageView backButton;
	private TextView emptyView;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * The list empties immediately and fills again only when the reply carrying the friend-list ID
	 * arrives.
	 */
	private void refreshFriends() {
		friends.clear();
		sendCustomMessage(RequestBuilder.updateFriend(app
				.loadAccountNumber()));
	}

	/**
	 * Code 0 shows the list and hides the empty text, and any other code does the reverse. A new
	 * adapter is built on every call instead of notifying the old one.
	 */
	private void updateListVisibility(int code) {
		if (code == 0) {
			emptyView.setVisibility(View.GONE);
			friendListView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			friendListView.setVisibility(View.GONE);
		}
		friendAdapter = new FriendListAdapter(this);
		friendListView.setAdapter(friendAdapter);
	}

	/**
	 * Called from onCreate and onNewIntent, so every delivered intent reloads the friends. A type
	 * extra of 1 also broadcasts the cancel action with noti_id 1; a missing extra gives -1 and no
	 * broadcast.
	 */
	private void handleIntent(Intent intent) {
		int notifyID = intent.getIntExtra("type", -1);
		refreshFriends();
		if (notifyID == 1) {
			Intent messageIntent = new Intent();
			messageIntent.setAction("com.alnerio.ispace.NOTIFICATION_CANCEL");
			messageIntent
					.putExtra("noti_id", notifyID);
			this.sendBroadcast(messageIntent);
		}

	}

	/**
	 * Returns true when the message ID is one of the four handled here, though onReciverMessage
	 * ignores the result.
	 */
	private boolean handleServerMessage(String message) {
		boolean ret = false;
		if (!isNotRuledAck(message)) {
			iSpaceMessageHead head = DeviceJsonParser.parseMessageHead(message);
			if (head.getMessageID() == -2147481566) {
				ret = true;
				Log.e("debug_tag", "=======udpate friend list ack======");
				// Cleared again so a reply that arrives without a preceding refresh replaces the
				// list instead of appending duplicates.
				friends.clear();
				Gson gson = new Gson();
				try {
					JSONObject jsonObject = new JSONObject(message);
					JSONObject body = jsonObject.getJSONObject("message_body");
					int error = body.getInt("error");
					switch (error) {
					case 0:
						JSONArray items = body.getJSONArray("list");
						for (int i = 0; i < items.length(); i++) {
							JSONObject object = items.getJSONObject(i);
							iSpaceAccountMore friend = gson.fromJson(
									object.toString(), iSpaceAccountMore.class);
							// User name and city arrive base64-encoded and are decoded in place
							// before the friend is stored.
							String name = friend.getAccountInfo().getUserName();
							friend.getAccountInfo().setUserName(
									CodecUtil.base64Decode(name));
							friend.setCity(CodecUtil.base64Decode(friend
									.getCity()));
							friends.add(friend);
						}
						updateListVisibility(0);
						break;
					// Error -1 shows the empty view, and so does a body that fails to parse. Other
					// nonzero codes only toast the number and leave the previous adapter in place.
					case -1:
						updateListVisibility(-1);
						break;

					default:
						UiMessages.showToast(this, String.valueOf(error));
						break;
					}
				} catch (JSONException e) {
					this.updateListVisibility(-1);
					e.printStackTrace();
				}
			} else if (head.getMessageID() == -2147481576) {
				ret = true;
				Log.e("debug_tag", "=======delete friend list ack======");
				Gson gson = new Gson();
				try {
					JSONObject jsonObject = new JSONObject(message);
					JSONObject body = jsonObject.getJSONObject("message_body");
					int error = body.getInt("error");
					switch (error) {
					case 0:
						UiMessages.showToast(this, this
								.getString(R.string.del_friend_success));
						// A successful delete requests a fresh list rather than removing the row
						// locally.
						refreshFriends();
						break;
					default:
						ErrorMessages.showErrorMessage(error, this);
						break;
					}

				} catch (JSONException e) {
					UiMessages.showToast(this, this
							.getString(R.string.del_friend_fail));
					e.printStackTrace();
				}
			} else if (head.getMessageID() == -2147481584) {
				ret = true;
				Log.e("debug_tag", "=======bind friend ack======");
				Gson gson = new Gson();
				try {
					JSONObject jsonObject = new JSONObject(message);
					JSONObject body = jsonObject.getJSONObject("message_body");
					int error = body.getInt("error");
					switch (error) {
					case 0:
						// 修改当前设备的好友信息
						app.findDeviceById(devSn).setFriend(selectedFriend);
						friendName = app.findDeviceById(devSn).getFriend()
								.getAccountInfo().getUserName();
						this.friendAdapter.notifyDataSetChanged();
						break;

					default:
						ErrorMessages.showErrorMessage(error, this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (head.getMessageID() == -2147481587) {
				ret = true;
				Gson gson = new Gson();
				try {
					JSONObject jsonObject = new JSONObject(message);
					JSONObject body = jsonObject.getJSONObject("message_body");
					int error = body.getInt("error");
					switch (error) {
					case 0:
					{
						// On unbind success the device gets a new empty friend object, and
						// friendName is then read from that empty object.
						iSpaceAccountMore friend=new iSpaceAccountMore();
						// 修改当前设备的好友信息
						app.findDeviceById(devSn).setFriend(friend);
						friendName = app.findDeviceById(devSn).getFriend()
								.getAccountInfo().getUserName();
						this.friendAdapter.notifyDataSetChanged();
						// Completes a relation-2 click: after the unbind succeeds, selectedFriend
						// is bound with its base64-encoded name as a background request.
						if (notifyOnBind) {
							sendCustomMessageBackground(RequestBuilder
									.bindFriend(this.app
											.loadAccountNumber(), devSn, CodecUtil
											.base64Encode(selectedFriend
													.getAccountInfo()
													.getUserName())));
						}
					}
						break;
					default:
						ErrorMessages.showErrorMessage(error, this);
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
		return ret;
	}

	@Override
	public void executeAction() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.del_friend_btn: {

			// selectedPosition must be a valid index into friends. This local friendName shadows
			// the field, and the name is base64-encoded for the delete request.
			String friendName = ((iSpaceAccountMore) friends.get(this.selectedPosition))
					.getAccountInfo().getUserName();
			if (this.popupMenu.isShowing()) {
				this.popupMenu.dismiss();
			}
			this.sendCustomMessage(RequestBuilder.delFriend(
					this.app.loadAccountNumber(), CodecUtil
							.base64Encode(friendName)));
			break;
		}
		case R.id.friend_list_back:
			this.finish();
			break;
		case R.id.add_friend:
			Intent intent = new Intent();
			intent.setClass(this, FriendSearchAndAdd.class);
			this.startActivity(intent);
			break;
		case R.id.friend_item_action: {
			FriendActionTag holder = (FriendActionTag) v.getTag();
			this.selectedFriend = (iSpaceAccountMore) friends.get(holder.position);
			notifyOnBind = false;

			// relation picks the request. 2 unbinds and later rebinds to this friend once the
			// unbind reply succeeds, 0 binds directly, and 1 only unbinds. Any other value sends
			// nothing but still sets selectedFriend.
			if (holder.relation == 2) // 已绑定,点击进行解绑
			{
				notifyOnBind = true;
				sendCustomMessage(RequestBuilder.unbindDevice(this.devSn,
						0, this.app.loadAccountNumber()));
			} else if (holder.relation == 0) {
				notifyOnBind = false;
				String friendName = ((iSpaceAccountMore) friends.get(holder.position)).getAccountInfo()
						.getUserName();
				sendCustomMessage(RequestBuilder.bindFriend(
						this.app.loadAccountNumber(), this.devSn,
						CodecUtil.base64Encode(friendName)));
			} else if (holder.relation == 1) {
				notifyOnBind = false;

				sendCustomMessage(RequestBuilder.unbindDevice(this.devSn,
						0, this.app.loadAccountNumber()));
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.friend_list);
		this.app = (iSpace) this.getApplication();
		this.setCustomReciver(this);
		this.app.registerActivity((IBaseActiviy) this);
		this.intent = this.getIntent();
		// Avatars show man_default while loading, for empty URIs and on failure. They are cached
		// in memory and on disk and drawn with corner radius 120.
		this.displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.man_default).showImageForEmptyUri(
						R.drawable.man_default).showImageOnFail(
						R.drawable.man_default).cacheInMemory(true).considerExifParams(true)
				.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(120)).build();
		backButton = (ImageView) this.findViewById(R.id.friend_list_back);
		backButton.setOnClickListener(this);
		this.friendListView = (ListView) this.findViewById(R.id.friends_list);
		this.emptyView = (TextView) this.findViewById(R.id.empty_list_view);
		this.addButton = (Button) this.findViewById(R.id.add_friend);
		this.addButton.setOnClickListener(this);
		View view = LayoutInflater.from(this)
				.inflate(R.layout.delete_menu, null);
		LinearLayout linearLayout = (LinearLayout) view
				.findViewById(R.id.del_friend_btn);
		linearLayout.setOnClickListener(this);
		view.setFocusable(true);

		this.popupMenu = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		popupMenu.setFocusable(true);
		popupMenu.setOutsideTouchable(true);
		popupMenu.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.solid_white));
		// Outside touches dismiss the popup and are consumed; every other touch is passed on
		// unchanged.
		popupMenu.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupMenu.dismiss();
					return true;
				}
				return false;
			}

		});

		// 还原
		if (savedInstanceState != null) {
			// On recreation the serial and friend name are restored, but finish() follows, so the
			// rest of onCreate still runs on an instance that is closing.
			this.devSn = savedInstanceState.getString("dev_sn");
			this.friendName = savedInstanceState.getString("friend_name");
			this.finish();
		} else {

			this.devSn = intent.getStringExtra("dev_sn");
			// The device with this serial must exist and have a friend with account info,
			// otherwise this throws NullPointerException.
			this.friendName = this.app.findDeviceById(this.devSn).getFriend()
					.getAccountInfo().getUserName();
		}
		String debuginfo = "curr_devsn  = " + this.devSn
				+ "app.getLoginUserID()=" + this.app.loadAccountNumber();

		handleIntent(intent);
	}

	@Override
	protected void onDestroy() {
		this.app.unregisterActivity(this);
		super.onDestroy();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.handleIntent(intent);
	}

	@Override
	public void onReciverMessage(String message) {
		this.showResultDialog(message);
		this.handleServerMessage(message);
	}

	@Override
	protected void onResume() {
		// Any rebind left pending by a relation-2 click is dropped whenever the screen resumes.
		this.notifyOnBind = false;
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These two values are what onCreate reads back from savedInstanceState.
		outState.putString("dev_sn", this.devSn);
		outState.putString("friend_name", this.friendName);
	}

}
