/*
 * Lets the user look up other accounts by a typed key and lists the matches, and also shows the
 * server's answer to an add-friend request. A search click checks the key with FormValidator,
 * encodes it when the check returns 1, clears the old results and sends a request built by
 * RequestBuilder. Server replies reach onReciverMessage, which shows the result dialog and hands
 * the text to handleSearchAck. For a search reply, handleSearchAck fills friendList and attaches a
 * new FriendSearchAdapter; for an add reply, it toasts the outcome. The activity registers with
 * the application in onCreate and unregisters in onDestroy.
 */
package com.alnerio.ispace;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnerio.ispace.base.IBaseActiviy;
import com.alnerio.ispace.base.iSpaceAccount;
import com.alnerio.ispace.base.iSpaceAccountMore;
import com.alnerio.ispace.base.iSpaceBaseActivity;
import com.alnerio.ispace.base.iSpaceMessageHead;
import com.alnerio.ispace.base.iSpaceNetReciverBehavior;
import com.alnerio.ispace.util.CodecUtil;
import com.alnerio.ispace.util.DeviceJsonParser;
import com.alnerio.ispace.util.FormValidator;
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

public class FriendSearchAndAdd extends iSpaceBaseActivity implements
		View.OnClickListener, IBaseActiviy, iSpaceNetReciverBehavior {
	private static String TAG = "FriendSearchAndAdd";
	private ImageView backButton;
	private TextView titleView;
	private EditText searchInput;
	private Button searchButton;
	private ListView resultList;
	private iSpace appInstance;
	/**
	 * Search results built by handleSearchAck. It is cleared before every new search so one
	 * search's matches are not appended to the last one's.
	 */
	List friendList = new ArrayList();

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built once in onCreate. Photos are shown with rounded corners (radius 120), cached in memory
	 * and on disk, and replaced by the default photo while loading, for an empty URI or on
	 * failure.
	 */
	DisplayImageOptions displayOptions;

	// 发送添加好友请求，账号为空时不发送
	static void sendAddFriendRequest(FriendSearchAndAdd activity, String account) {
		if (!"".equals(account)) {
			// The request pairs the logged-in account number from the application with the target
			// account.
			activity.sendCustomMessage(RequestBuilder.addFriend(
					((iSpace) activity.getApplication()).loadAccountNumber(), account));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_search);

		appInstance = (iSpace) getApplication();
		setCustomReciver(FriendSearchAndAdd.this);
		appInstance.registerActivity((IBaseActiviy) FriendSearchAndAdd.this);

		// These options are ready before any reply can arrive, so every image load uses the same
		// settings.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_default_photo)
				.showImageForEmptyUri(R.drawable.img_default_photo)
				.showImageOnFail(R.drawable.img_default_photo).cacheInMemory(true).considerExifParams(false).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(120)).build();

		// 获取UI控件
		backButton = (ImageView) findViewById(R.id.friend_search_return_btn);
		titleView = (TextView) findViewById(R.id.friend_search_title_txt);
		resultList = (ListView) findViewById(R.id.list_friend_search_list);
		searchButton = (Button) findViewById(R.id.friend_search_ok_btn);
		searchInput = (EditText) findViewById(R.id.friend_search_input_edt);
		titleView.setText(R.string.str_friend_search_add);

		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.friend_search_return_btn:
			this.finish();
			break;
		case R.id.friend_search_ok_btn:
			String key = searchInput.getText().toString();
			// An empty key skips validation, and the search request below is still sent with the
			// empty key.
			if (key != null && !key.isEmpty()) {
				int type = FormValidator.checkAccountType(key, this);
				if (type == 0) {
					// 输入无效时不发送请求
					break;
				}
				if (type == 1) {
					// 类型为1时先对输入进行编码
					key = CodecUtil.base64Encode(searchInput.getText().toString());
				}
			}

			iSpace app = (iSpace) this.getApplication();
			String tag = "";
			String data = RequestBuilder.searchFriend(app.loadAccountNumber(), key, tag);
			// Detaching the adapter and clearing the list hides the old matches while the new
			// reply is pending.
			resultList.setAdapter(null);
			friendList.clear();
			sendCustomMessage(data);
			break;
		}

	}

	@Override
	public void executeAction() {

	}

	@Override
	protected void onDestroy() {
		appInstance.unregisterActivity(FriendSearchAndAdd.this);
		super.onDestroy();
	}

	@Override
	public void onReciverMessage(String message) {
		showResultDialog(message);
		handleSearchAck(message);
	}

	private boolean handleSearchAck(String message) {
		boolean isHandled = false;
		// Replies that isNotRuledAck rejects are left alone, and false is returned.
		if (isNotRuledAck(message)) {
			return isHandled;
		}
		iSpaceMessageHead messageHead = DeviceJsonParser
				.parseMessageHead(message);
		// Search reply: the body carries a total count and a list of entries.
		if (messageHead.getMessageID() == -2147481580) {
			Log.e("jdoe", "=======search friend ack======");
			Gson mgson = new Gson();
			try {
				JSONObject jsonObject = new JSONObject(message);
				JSONObject bodyJsonObject = jsonObject
						.getJSONObject("message_body");
				// A total of 0 ends handling with a toast, so the list and adapter are left as
				// they were.
				int total = bodyJsonObject.getInt("total");
				if (total == 0) {
					// 找不到该用户
					UiMessages.showToast(this,
							getString(R.string.str_not_find_user));
					return true;
				}
				JSONArray tempJsonArray = bodyJsonObject.getJSONArray("list");
				// Each entry gets its top-level fields (city, sex, pic_url) and an acc_info object
				// with the name, phone, email and uid; a missing key throws and lands in the
				// catch.
				for (int i = 0; i < tempJsonArray.length(); i++) {
					JSONObject tempObject = tempJsonArray.getJSONObject(i);

					iSpaceAccountMore user = new iSpaceAccountMore();
					iSpaceAccount account = user.getAccountInfo();
					JSONObject acc = tempObject.getJSONObject("acc_info");

					String address = tempObject.getString("city");
					int sex = tempObject.getInt("sex");
					String picUrl = tempObject.getString("pic_url");
					int picId = tempObject.getInt("pic_id");
					String nickname = acc.getString("name");
					// The name and the city arrive encoded and are decoded with CodecUtil before
					// they are stored.
					nickname = CodecUtil.base64Decode(nickname);
					String phoneNo = acc.getString("phone_no");
					String email = acc.getString("email");
					int userId = acc.getInt("uid");

					account.setEmail(email);
					account.setPhone(phoneNo);
					account.setUid(userId);
					account.setUserName(nickname);

					user.setPhotoUrl(picUrl);
					user.setAccountInfo(account);
					user.setSex(sex);
					user.setCity(CodecUtil.base64Decode(address));

					friendList.add(user);

				}
			} catch (JSONException e) {
				UiMessages.showToast(this,
						getString(R.string.str_search_friend_fail));
				e.printStackTrace();
			}
			
			// This also runs after a parse error, so any entries added before the failure are
			// still shown.
			resultList.setVisibility(View.VISIBLE);
			FriendSearchAdapter adapter = new FriendSearchAdapter(this);
			resultList.setAdapter(adapter);
			isHandled = true;
		} else if (messageHead.getMessageID() == -2147481579) {
			// 添加朋友
			Log.e("jdoe", "=======add friend ack======");
			try {
				JSONObject jsonObject = new JSONObject(message);
				JSONObject bodyJsonObject = jsonObject
						.getJSONObject("message_body");
				// Add reply: error 0, 1 and -213 have their own messages; any other code is shown
				// as its bare number.
				int error = bodyJsonObject.getInt("error");
				switch (error) {
				case 0:
					UiMessages.showToast(this,
							getString(R.string.str_add_friend_success));
					break;
				case 1:
					UiMessages.showToast(this,
							getString(R.string.str_add_friend_server_busy));
					break;
				case -213:
					UiMessages.showToast(this,
							getString(R.string.str_add_friend_self));
					break;
				default:
					UiMessages.showToast(this, error+"");
					break;
				}
			} catch (JSONException e) {
				// A body that fails to parse shows the not-found message here as well.
				UiMessages.showToast(this,
						getString(R.string.str_not_find_user));
				e.printStackTrace();
			}
			
			isHandled = true;
		}
		return isHandled;
	}
}
