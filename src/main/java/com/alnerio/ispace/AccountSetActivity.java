/*
 * Shows the signed-in user's profile as a list of editable rows and sends each change to the
 * server as a message. Three detail objects are shared: accountDetail is what the list shows,
 * editDetail is the working copy that editors write into, and submitDetail is the outgoing
 * payload, copied from editDetail and then blanked so only the changed field is set again. A new
 * photo goes from pick or capture, to crop (request 2), to a saved JPEG, an upload request, the
 * upload ack in handleAck, an HTTP upload started by uploadPhoto, and finally onUploadResult,
 * which submits the new URL. Incoming messages reach onReciverMessage, which either completes a
 * pending logout or routes them to handleAck; loadAccount must run before buildItems.
 */
package com.alnerio.ispace;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnerio.ispace.adapter.MultiStyleAdapter;
import com.alnerio.ispace.base.IBaseActiviy;
import com.alnerio.ispace.base.iSpaceAccountDetail;
import com.alnerio.ispace.base.iSpaceBaseAck;
import com.alnerio.ispace.base.iSpaceBaseActivity;
import com.alnerio.ispace.base.iSpaceBirthday;
import com.alnerio.ispace.base.iSpaceMessageHead;
import com.alnerio.ispace.base.iSpaceNetReciverBehavior;
import com.alnerio.ispace.util.CodecUtil;
import com.alnerio.ispace.util.DeviceJsonParser;
import com.alnerio.ispace.util.ErrorMessages;
import com.alnerio.ispace.util.RequestBuilder;
import com.alnerio.ispace.util.UiMessages;
import com.alnerio.ispace.widget.DensityUtil;
import com.alnerio.ispace.widget.DialogBuilder;
import com.alnerio.ispace.widget.ProgressDialog;
import com.google.gson.Gson;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the network receiver interface so that onCreate can register this activity through
 * setCustomReciver and receive server messages in onReciverMessage.
 */
public class AccountSetActivity extends iSpaceBaseActivity implements
		IBaseActiviy, iSpaceNetReciverBehavior {
	iSpace app;
	/**
	 * The detail the list displays. It is taken from the application in loadAccount, or is a blank
	 * object until an account push supplies one.
	 */
	iSpaceAccountDetail accountDetail;
	/**
	 * Working copy that dialogs and child-activity results write into. refreshItem reads every row
	 * except the photo row from here, and a success ack copies it into accountDetail.
	 */
	iSpaceAccountDetail editDetail;
	/**
	 * Payload for set-account-info requests. It is filled from editDetail by copyDetail, cleared
	 * by clearDetail, and then only the field being changed is written back.
	 */
	iSpaceAccountDetail submitDetail;
	private DialogBuilder dialogBuilder;
	ProgressDialog processDialog;
	/**
	 * Blocks a second upload while one is in progress. uploadPhoto sets it; onUploadResult,
	 * resetUploading and the JSON error paths clear it.
	 */
	boolean uploading = false;

	/**
	 * The cropped JPEG in the private head_image directory. Its path is handed to uploadPhoto when
	 * the upload ack arrives, so it must stay set until then.
	 */
	private File photoFile;
	/**
	 * Byte size of the saved photo. It is sent in the upload request and later compared with
	 * file_size in the upload result, and a mismatch discards the result.
	 */
	int photoSize;
	private iSpaceAccountDetail tempDetail;
	private ListView infoList;
	/**
	 * Rows are added in the order of the modify* constants, so each constant is both the row
	 * position and the index into this list.
	 */
	private List itemList;
	private MultiStyleAdapter itemAdapter;
	private Button saveButton;
	/**
	 * While true, the next received message of any kind ends the session in onReciverMessage
	 * instead of being parsed.
	 */
	boolean logoutPending;

	/**
	 * Asks the system crop activity for a 1:1 crop scaled to the head-image dimension on both
	 * sides, with the bitmap returned in the result extras. The result comes back to
	 * onActivityResult as request code 2.
	 */
	private void startCrop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// This local shadows the photoSize field, so the field is left unchanged here.
		int photoSize = (int) getResources()
				.getDimension(R.dimen.default_head_image_heigh);
		String log = "photo size = " + photoSize + ",px ="
				+ DensityUtil.pxToDip(this, photoSize);

		intent.putExtra("outputX", photoSize);
		intent.putExtra("outputY", photoSize);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 2);

	}

	/**
	 * 编辑相关属性
	 * 
	 */
	static final int modifyUrlItem = 0;
	/**
	 * These values are row indices matching the order in which buildItems adds rows, and they are
	 * the positions passed to showEditDialog and refreshItem.
	 */
	static final int modifyUserName = 1;
	static final int modifySex = 2;
	static final int modifyBirthday = 3;
	static final int modifyCity = 4;
	static final int modifyContact = 5;
	static final int modifyEmail = 6;
	static final int modifyPassword = 7;

	/**
	 * 更改头像弹出框相关
	 */
	private String[] photoOptions;

	@Override
	public void executeAction() {

	}

	/**
	 * Sets city, photo URL, email, phone, user name and new password to empty strings, but leaves
	 * sex, pic id, uid and birthday untouched. It is used on submitDetail after copyDetail, before
	 * the single changed field is written back.
	 */
	static void clearDetail(iSpaceAccountDetail detail) {

		detail.getBaseInfo().setCity("");
		detail.getBaseInfo().setPhotoUrl("");

		detail.getBaseInfo().getAccountInfo().setEmail("");
		detail.getBaseInfo().getAccountInfo().setPhone("");
		detail.getBaseInfo().getAccountInfo().setUserName("");

		detail.setNewPassword("");
	}

	/**
	 * Copies field by field into the first argument from the second: sex, city, photo URL, pic id,
	 * email, phone, uid, user name, new password and birthday. Both objects need non-null base
	 * info, account info and birthday, because every getter is dereferenced directly.
	 */
	static void copyDetail(iSpaceAccountDetail newDetail,
			iSpaceAccountDetail oldDetail) {
		newDetail.getBaseInfo().setSex(oldDetail.getBaseInfo().getSex());
		newDetail.getBaseInfo().setCity(oldDetail.getBaseInfo().getCity());
		newDetail.getBaseInfo().setPhotoUrl(
				oldDetail.getBaseInfo().getPhotoUrl());
		newDetail.getBaseInfo().setPicId(oldDetail.getBaseInfo().getPicId());

		newDetail.getBaseInfo().getAccountInfo()
				.setEmail(oldDetail.getBaseInfo().getAccountInfo().getEmail());
		newDetail.getBaseInfo().getAccountInfo()
				.setPhone(oldDetail.getBaseInfo().getAccountInfo().getPhone());
		newDetail.getBaseInfo().getAccountInfo()
				.setUid(oldDetail.getBaseInfo().getAccountInfo().getUid());
		newDetail.getBaseInfo()
				.getAccountInfo()
				.setUserName(
						oldDetail.getBaseInfo().getAccountInfo().getUserName());

		newDetail.setNewPassword(oldDetail.getNewPassword());

		newDetail.getBirthday().setYear(oldDetail.getBirthday().getYear());
		newDetail.getBirthday().setMonth(oldDetail.getBirthday().getMonth());
		newDetail.getBirthday().setDay(oldDetail.getBirthday().getDay());
	}

	/**
	 * Returns false without parsing when isNotRuledAck rejects the message. Otherwise it switches
	 * on the head's message id and reports whether a case consumed the message; ids with no case
	 * return false.
	 */
	private boolean handleAck(String message) {
		boolean handled = false;
		if (isNotRuledAck(message))
			return false;
		iSpaceMessageHead head = DeviceJsonParser.parseMessageHead(message);
		String logMessage = "account set:onReciverACK-message id:"
				+ head.getMessageID();

		switch (head.getMessageID()) {

		case -2147481592: { // upload photo ack
			iSpaceBaseAck ack = DeviceJsonParser.parseAck(message);
			JSONObject mJson = null;
			int repID = 0;
			try {
				mJson = new JSONObject(message);
				mJson = mJson.getJSONObject("message_body");
				// Only a body with req_id 1 is acted on. Any other req_id leaves handled false.
				repID = mJson.getInt("req_id");
				if (repID == 1) {

					int error = ack.getMessageErrorCode();
					if (error == 0) {
						// success
						uploadPhoto(photoFile.getPath(), message);
					} else {

						ErrorMessages.showErrorMessage(error, this);
					}
					handled = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A body that cannot be parsed still counts as handled.
				handled = true;
			}
		}
			break;
		case -2147481585: { // account info push
			// Parses the pushed detail with Gson and base64-decodes the user name, and the city
			// when it is present. A null or empty city is replaced with the "unset" string.
			Gson gson = new Gson();
			JSONObject mJson = null;
			try {
				mJson = new JSONObject(message);
				mJson = mJson.getJSONObject("message_body");

				int error = mJson.getInt("error");
				if (error == 0) {
					JSONObject infoStr = mJson.getJSONObject("detail");
					iSpaceAccountDetail pushDetail = gson
							.fromJson(infoStr.toString(),
									iSpaceAccountDetail.class);
					String userName = pushDetail.getBaseInfo().getAccountInfo()
							.getUserName();

					pushDetail.getBaseInfo()
							.getAccountInfo()
							.setUserName(CodecUtil.base64Decode(userName));

					/**
					 * 城市可能为空，为空时显示默认文字
					 */
					String city = pushDetail.getBaseInfo().getCity();
					if (city != null && !city.isEmpty()) {

						pushDetail.getBaseInfo().setCity(
								CodecUtil.base64Decode(city));
					} else {
						pushDetail.getBaseInfo().setCity(
								getString(R.string.str_unset));
					}
					// The detail is stored in the application first because loadAccount reads it
					// from there; buildItems then rebuilds every row from the refreshed
					// accountDetail.
					app.setAccountDetail(pushDetail);
					loadAccount();
					buildItems();
				} else {
					ErrorMessages.showErrorMessage(error, this);
				}
			} catch (JSONException e) {
				UiMessages.showToast(this,
						getString(R.string.str_get_userinfo_fail));
				e.printStackTrace();
			}
			handled = true;
		}

			break;
		case -2147481591: { // set account info ack
			iSpaceBaseAck ack = DeviceJsonParser.parseAck(message);
			logMessage = "account set:onReciverACK-error code:"
					+ ack.getMessageErrorCode();
			// Error 0 commits the edits by copying editDetail into accountDetail, and -206 shows
			// the password-error toast. Any other code goes to the shared error display, and
			// editDetail keeps the rejected values.
			switch (ack.getMessageErrorCode()) {
			case -206:
				UiMessages.showToast(this,
						getString(R.string.str_pwd_error));
				break;
			case 0:
				// 设置成功，复制到当前资料
				copyDetail(accountDetail, editDetail);
				break;
			default:
				ErrorMessages.showErrorMessage(ack.getMessageErrorCode(), this);
				break;
			}
			handled = true;
		}
			break;
		case -2147481594: { // logout ack
			iSpaceBaseAck ack = DeviceJsonParser.parseAck(message);
			// Tears the session down in order: broadcasts exit, saves an empty account, resets
			// statics, drops the cached detail, then opens the login screen and finishes.
			// onReciverMessage repeats the same steps for a pending logout.
			sendBroadcast(new Intent("com.alnerio.ispace.system.exit"));

			app.saveAccount(0, "", "");
			iSpace.resetStatics();
			app.setAccountDetail(null);

			Intent intent = new Intent(this, LoginScreenActivity.class);
			startActivity(intent);
			finish();
			handled = true;
		}
			break;

		}

		return handled;
	}

	private boolean uploadPhoto(String photoPath, String ackMessage) {
		JSONObject mJson = null;
		Gson gson = new Gson();
		int repID = 0;

		try {
			mJson = new JSONObject(ackMessage);
			mJson = mJson.getJSONObject("message_body");
			repID = mJson.getInt("req_id");
			// The req_id check from handleAck is repeated, so a direct call with any other id
			// returns false without starting anything.
			if (repID != 1) {
				return false;
			}
			String portStr = mJson.getString("port");
			String param = mJson.getString("param");
			String url = "http://" + mJson.getString("host") + ":"
					+ portStr + "/iSpaceSvr/?" + param;
			File file = new File(photoPath);
			String info = "url=" + url + ",file = " + file.getPath();

			// A second call during an upload only shows a toast and still returns true.
			if (uploading) {
				UiMessages.showToast(this,
						getString(R.string.str_uploadingfile));
				return true;
			}
			uploading = true;
			dialogBuilder = new DialogBuilder(this);
			dialogBuilder.setTitle(R.string.str_waiting_title);
			dialogBuilder.setMessage(R.string.str_waitting_msg);
			// The progress dialog is configured with a 40,000 ms limit and
			// DismissProgressCallback, and is kept in processDialog.
			dialogBuilder.setProgressOptions(true, 40 * 1000,
					new DismissProgressCallback(this));
			processDialog = dialogBuilder.create();
			// The task receives a two-element array: the URL first, then the local file path.
			new UploadFileTask2(this).execute(new String[]{url, file.getPath()});

		} catch (JSONException e) {
			e.printStackTrace();
			uploading = false;
		}
		// Returns true even after a JSON error. handleAck does not read this value.
		return true;
	}

	/**
	 * 头像上传完成后，提交新的头像地址
	 */
	static void onUploadResult(AccountSetActivity activity, String result) {
		// A static method that works on the given activity. A non-zero error, or a file_size
		// different from photoSize, clears the upload flag and sends nothing. For example, a
		// photoSize of 20480 with a file_size of 20000 is dropped.
		Gson gson = new Gson();
		try {
			JSONObject mJson = new JSONObject(result)
					.getJSONObject("message_body");
			int error = mJson.getInt("error");
			String url = mJson.getString("url");
			int fileId = mJson.getInt("fileid");
			int fileSize = mJson.getInt("file_size");
			if (error != 0 || activity.photoSize != fileSize) {
				activity.uploading = false;
				return;
			}
			activity.editDetail.getBaseInfo().setPhotoUrl(url);
			activity.accountDetail.getBaseInfo().setPhotoUrl(url);
			// Order matters: the copy brings over uid, sex, birthday and the other fields, the
			// clear blanks the strings, and then only the new URL and file id are set on the
			// payload.
			copyDetail(activity.submitDetail, activity.editDetail);
			clearDetail(activity.submitDetail);
			activity.submitDetail.getBaseInfo().setPhotoUrl(url);
			activity.submitDetail.getBaseInfo().setPicId(fileId);
		} catch (JSONException e) {
			e.printStackTrace();
			activity.uploading = false;
			return;
		}
		// The flag ends false on every path, and the account-info request is sent only when the
		// reply was parsed and reports success.
		activity.uploading = false;
		activity.sendCustomMessage(RequestBuilder.setAccountInfo(
				activity.app.loadAccountNumber(), activity.submitDetail, 0,
				null, false));
		// Row 0 is redrawn from accountDetail, which already holds the new URL.
		activity.refreshItem(modifyUrlItem);
	}

	/**
	 * Static setter that arms the logout branch of onReciverMessage for the next incoming message.
	 */
	static void markLogoutPending(AccountSetActivity activity) {
		activity.logoutPending = true;
	}

	/**
	 * Clears logoutPending and creates new edit and submit objects, so earlier edits are
	 * discarded. With no cached detail it requests user info using the base64-encoded account and
	 * shows a blank detail; editDetail then stays at its defaults.
	 */
	private void loadAccount() {
		logoutPending = false;
		accountDetail = app.getAccountDetail();
		tempDetail = new iSpaceAccountDetail();
		editDetail = new iSpaceAccountDetail();
		submitDetail = new iSpaceAccountDetail();

		if (accountDetail == null) {

			String account = app.getAccount();
			sendCustomMessage(RequestBuilder.getUserInfo(
					app.loadAccountNumber(), CodecUtil.base64Encode(account)));

			accountDetail = new iSpaceAccountDetail();
		} else {
			// Edits go to a separate copy, so the displayed detail changes only when an edit is
			// committed.
			copyDetail(editDetail, accountDetail);
		}
	}

	/**
	 * Builds eight rows in modify* order, each a map keyed by MultiStyleAdapter keys, with style 7
	 * for the photo row and 2 for the others. Each call replaces the list, adapter and listeners.
	 * Only the photo row checks accountDetail for null.
	 */
	private void buildItems() {
		infoList = (ListView) findViewById(R.id.list04);
		itemList = new ArrayList<Map<String, Object>>();

		HashMap<String, Object> headMap = new HashMap<String, Object>();
		headMap.put(MultiStyleAdapter.oneLineUrlTextKey,
				R.string.str_setting_head_photo);
		if (accountDetail != null)
			headMap.put(MultiStyleAdapter.oneLineUrlKey, accountDetail
					.getBaseInfo().getPhotoUrl());
		else
			headMap.put(MultiStyleAdapter.oneLineUrlKey, null);
		headMap.put(MultiStyleAdapter.styleKey, 7);
		itemList.add(headMap);
		HashMap<String, Object> nameMap = new HashMap<String, Object>();
		nameMap.put(MultiStyleAdapter.textMainKey, R.string.str_setting_username);

		nameMap.put(MultiStyleAdapter.textChildKey, accountDetail
				.getBaseInfo().getAccountInfo().getUserName());
		nameMap.put(MultiStyleAdapter.styleKey, 2);
		itemList.add(nameMap);
		HashMap<String, Object> sexMap = new HashMap<String, Object>();
		sexMap.put(MultiStyleAdapter.textMainKey, R.string.str_setting_gender);
		final int[] sexStringIDArray = new int[] { R.string.str_setting_female, R.string.str_setting_male };
		// Sex -1 shows "unknown". Any other value is used as an index into {female, male}, so it
		// must be 0 or 1.
		if (accountDetail.getBaseInfo().getSex() == -1) {

			sexMap.put(MultiStyleAdapter.textChildKey,
					getResources().getString(R.string.str_unknow));
		} else {
			sexMap.put(
					MultiStyleAdapter.textChildKey,
					getResources().getString(
							sexStringIDArray[accountDetail.getBaseInfo()
									.getSex()]));
		}
		sexMap.put(MultiStyleAdapter.styleKey, 2);
		itemList.add(sexMap);

		iSpaceBirthday birthday = accountDetail.getBirthday();
		HashMap<String, Object> birthdayMap = new HashMap<String, Object>();
		birthdayMap
				.put(MultiStyleAdapter.textMainKey, R.string.str_setting_birthday);
		// If any part is -1 the row shows "not set". Otherwise the parts are joined without
		// padding, so 1990, 3, 7 gives "1990-3-7".
		if (birthday.getYear() == -1 || birthday.getMonth() == -1
				|| birthday.getDay() == -1)
			birthdayMap.put(MultiStyleAdapter.textChildKey, getResources()
					.getString(R.string.str_not_set));
		else
			birthdayMap.put(MultiStyleAdapter.textChildKey, new StringBuilder(
					String.valueOf(birthday.getYear())).append("-")
					.append(birthday.getMonth()).append("-")
					.append(birthday.getDay()).toString());
		birthdayMap.put(MultiStyleAdapter.styleKey, 2);
		itemList.add(birthdayMap);
		HashMap<String, Object> cityMap = new HashMap<String, Object>();
		cityMap.put(MultiStyleAdapter.textMainKey, R.string.str_setting_city);
		cityMap.put(MultiStyleAdapter.textChildKey, accountDetail.getBaseInfo()
				.getCity());
		cityMap.put(MultiStyleAdapter.styleKey, 2);
		itemList.add(cityMap);
		HashMap<String, Object> contactMap = new HashMap<String, Object>();
		contactMap.put(MultiStyleAdapter.textMainKey, R.string.str_setting_phone);
		String text = accountDetail.getBaseInfo().getAccountInfo().getPhone();
		// A null or empty phone, and below a null or empty email, shows "not set" instead of a
		// blank.
		if (text == null || text.isEmpty())
			contactMap.put(MultiStyleAdapter.textChildKey, getResources()
					.getString(R.string.str_not_set));
		else
			contactMap.put(MultiStyleAdapter.textChildKey, text);
		contactMap.put(MultiStyleAdapter.styleKey, 2);
		itemList.add(contactMap);
		HashMap<String, Object> emailMap = new HashMap<String, Object>();
		emailMap.put(MultiStyleAdapter.textMainKey, R.string.str_setting_email);
		text = accountDetail.getBaseInfo().getAccountInfo().getEmail();
		if (text == null || text.isEmpty())
			emailMap.put(MultiStyleAdapter.textChildKey, getResources()
					.getString(R.string.str_not_set));
		else
			emailMap.put(MultiStyleAdapter.textChildKey, text);
		emailMap.put(MultiStyleAdapter.styleKey, 2);
		itemList.add(emailMap);
		HashMap<String, Object> passwordMap = new HashMap<String, Object>();
		passwordMap.put(MultiStyleAdapter.textMainKey, R.string.str_setting_modify_password);
		passwordMap.put(MultiStyleAdapter.textChildKey, "");
		passwordMap.put(MultiStyleAdapter.styleKey, 2);
		itemList.add(passwordMap);
		itemAdapter = new MultiStyleAdapter(itemList, this);
		infoList.setAdapter(itemAdapter);
		infoList.setOnItemClickListener(new AccountSetItemClickListener(this));

		/**
		 * save按钮
		 */
		saveButton = (Button) findViewById(R.id.acount_set_save);
		saveButton.setOnClickListener(new AccountSetClickListener(this));
	}

	static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Clears the upload guard so that a later uploadPhoto call can start a new upload.
	 */
	public final void resetUploading() {
		uploading = false;
	}

	/**
	 * Replaces the secondary value of one row in place and notifies the adapter. The photo row
	 * reads accountDetail; the other rows read editDetail.
	 */
	final void refreshItem(int position) {
		HashMap<String, Object> map = (HashMap<String, Object>) itemList
				.get(position);

		switch (position) {
		case modifyUrlItem:
			map.remove(MultiStyleAdapter.oneLineUrlKey);
			map.put(MultiStyleAdapter.oneLineUrlKey, accountDetail
					.getBaseInfo().getPhotoUrl());
			break;
		case modifyUserName:
			map.remove(MultiStyleAdapter.textChildKey);
			map.put(MultiStyleAdapter.textChildKey, "child");
			break;
		// As in buildItems, sex must be 0 or 1, because there is no -1 branch here.
		case modifySex: {
			final int[] sexStringIDArray = new int[] { R.string.str_setting_female, R.string.str_setting_male };
			map.remove(MultiStyleAdapter.textChildKey);
			final int tempSex = editDetail.getBaseInfo().getSex();
			map.put(MultiStyleAdapter.textChildKey,
					getResources().getString(sexStringIDArray[tempSex]));
		}
			break;
		// Uses the same unpadded year-month-day format as buildItems, but without the "not set"
		// check.
		case modifyBirthday: {
			map.remove(MultiStyleAdapter.textChildKey);
			final iSpaceBirthday birthday = editDetail.getBirthday();

			map.put(MultiStyleAdapter.textChildKey, new StringBuilder(
					String.valueOf(birthday.getYear())).append("-")
					.append(birthday.getMonth()).append("-")
					.append(birthday.getDay()).toString());
		}
			break;
		case modifyCity:
			map.remove(MultiStyleAdapter.textChildKey);
			map.put(MultiStyleAdapter.textChildKey,
					editDetail.getBaseInfo().getCity());
			break;
		case modifyContact:
			map.remove(MultiStyleAdapter.textChildKey);
			map.put(MultiStyleAdapter.textChildKey, editDetail.getBaseInfo()
					.getAccountInfo().getPhone());
			break;
		case modifyEmail:
			map.remove(MultiStyleAdapter.textChildKey);
			map.put(MultiStyleAdapter.textChildKey, editDetail.getBaseInfo()
					.getAccountInfo().getEmail());
			break;

		}
		itemList.set(position, map);
		itemAdapter.notifyDataSetChanged();
		System.out.println("list04 item update,position:" + position);
	}

	/**
	 * Opens the editor for a row. Photo, sex and birthday use dialogs; city, phone, email and
	 * password start child activities with request codes 3, 5, 6 and 4, which come back in
	 * onActivityResult. The user-name row has no case.
	 */
	final void showEditDialog(int position) {
		Intent intent;
		switch (position) {
		case modifyUrlItem:
			photoOptions = new String[] {
					getResources().getString(R.string.setting_headimage_dialog_text_gallery),
					getResources().getString(R.string.setting_headimage_dialog_text_camera) };
			// This local is declared in the switch block, so the sex and birthday cases assign it
			// rather than the dialogBuilder field.
			DialogBuilder dialogBuilder = new DialogBuilder(
					AccountSetActivity.this, (byte) 0);
			dialogBuilder.setNegativeButtonStyle(
					getResources().getColor(R.color.base_main_blue),
					getResources().getColor(R.color.base_white));
			dialogBuilder.setTitle(R.string.str_head_image_from);
			dialogBuilder.setNegativeButton(getString(R.string.str_cancel),
					new DismissClickListener(this));
			dialogBuilder.addItem(photoOptions[0]);
			dialogBuilder.addItem(photoOptions[1]);
			ProgressDialog myDialog = dialogBuilder.create();

			// The listener is attached after create and is given the created dialog.
			dialogBuilder.setItemClickListener(new AvatarPickListener(this,
					myDialog));
			myDialog.show();

			break;
		case modifySex: {
			dialogBuilder = new DialogBuilder(this);
			dialogBuilder.setTitle(getString(R.string.str_setsex));
			int tempSex = -1;
			// A sex of -1 preselects choice 0.
			if (editDetail.getBaseInfo().getSex() != -1)
				tempSex = editDetail.getBaseInfo().getSex();
			else
				tempSex = 0;
			dialogBuilder.setSingleChoice(tempSex,
					new SexCheckedListener(this));
			SexConfirmListener sexSetListener = new SexConfirmListener(this);
			dialogBuilder.setPositiveButton(getString(R.string.str_confirm),
					sexSetListener);
			dialogBuilder.setNegativeButton(getString(R.string.str_cancel),
					sexSetListener);
			ProgressDialog temp = dialogBuilder.create();
			temp.show();
		}
			break;
		case modifyBirthday:
			// date
			dialogBuilder = new DialogBuilder(this);
			dialogBuilder.setTitle(getString(R.string.str_selectdate));
			final iSpaceBirthday birthday = editDetail.getBirthday();
			dialogBuilder.setDatePicker(birthday.getYear(),
					birthday.getMonth(), birthday.getDay(),
					new AccountSetTimeListener(this));
			BirthdayConfirmListener birthdayListener = new BirthdayConfirmListener(
					this);
			dialogBuilder.setPositiveDateButton(getString(R.string.str_confirm),
					birthdayListener);
			dialogBuilder.setNegativeDateButton(getString(R.string.str_cancel),
					birthdayListener);
			ProgressDialog temp = dialogBuilder.create();
			temp.show();

			break;
		case modifyCity: {
			intent = new Intent();
			intent.setClass(this, CitySettingActivity.class);
			startActivityForResult(intent, 3);
		}
			break;
		case modifyContact: {
			intent = new Intent();
			intent.setClass(this, PhoneBindActivity.class);
			startActivityForResult(intent, 5);
		}
			break;
		case modifyEmail: {
			intent = new Intent();
			intent.setClass(this, EmailBindActivity.class);
			startActivityForResult(intent, 6);
		}
			break;
		case modifyPassword:
			intent = new Intent();
			intent.setClass(this, PasswordModifyActivity.class);
			startActivityForResult(intent, 4);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled results are ignored. Request codes: 0 is a gallery pick, 1 a camera capture, 2
		// a crop, 3 a city, 5 a phone and 6 an email; code 4 (password) has no case.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case 0: // file

				startCrop(data.getData());
				break;
			case 1: {
				/**
				 * 拍照时使用
				 */
				if (isExternalStorageMounted()) {
					// Crops the picture read from faceImage.jpg at the root of external storage.
					File faceImage = new File(Environment
							.getExternalStorageDirectory() + "/faceImage.jpg");
					startCrop(Uri.fromFile(faceImage));
				} else {
					UiMessages.showToast(
							this,
							getResources()
									.getString(R.string.setting_headimage_save_error));
				}

			}
				break;
			case 2: {
				/**
				 * 裁剪时使用
				 */
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						Bitmap bmResult = extras.getParcelable("data");
						Drawable headImage = new BitmapDrawable(bmResult);
						String info = "drawbale w =" + headImage.getIntrinsicWidth()
								+ ",h =" + headImage.getIntrinsicWidth();

						try {
							String fileName = "photo.jpg";
							// The file name is prefixed with the account, so account "u1" gives
							// "u1_photo.jpg"; an empty account gives "photo.jpg".
							if (!app.getAccount().isEmpty()) {
								fileName = app.getAccount() + "_photo.jpg";
							}
							File dir = this.getDir("head_image",
									Context.MODE_PRIVATE);
							File photo = new File(dir.getPath() + "/" + fileName);

							// 检测photo是否存在
							if (!photo.exists()) {
								photo.createNewFile();
							}

							BufferedOutputStream bos = new BufferedOutputStream(
									new FileOutputStream(photo));
							try {
								// Writes the cropped bitmap as a quality-100 JPEG, and the finally
								// block closes the stream even if compression throws.
								bmResult.compress(Bitmap.CompressFormat.JPEG, 100, bos);
								bos.flush();
							} finally {
								bos.close();
							}
							info = "get head img =" + photo.getPath();

							app.createHeadImage();

							String url = photo.getPath();

							photoFile = new File(url);
							long fileSize = 0;
							if (photoFile.exists()) {
								try {
									FileInputStream fis = new FileInputStream(
											photoFile);
									// available() on a freshly opened file stream is used as the
									// byte count that goes into photoSize.
									fileSize = fis.available();
									fis.close();
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							info = "name = photo.jpg,size =" + fileSize
									+ ",type  = " + "jpg";

							photoSize = (int) fileSize;
							String md5 = CodecUtil.fileMd5(photoFile.getPath());
							// Requests an upload slot for the saved file with its size and MD5.
							// The reply is handled in handleAck, which reads photoFile.
							sendCustomMessage(RequestBuilder.uploadFileRequest(
									app.loadAccountNumber(), "photo.jpg", "jpg",
									photoSize, 1, md5));

						} catch (Exception e) {

						}

						// This runs even if saving failed. It redraws row 0 from accountDetail,
						// which keeps the old URL until onUploadResult replaces it.
						refreshItem(modifyUrlItem);

					}
				}
			}
				break;
			case 3:

				final String city = data.getExtras().getString("selectedCity")
						.toString();
				// The city is stored plainly in editDetail but base64-encoded in the payload.
				// accountDetail changes only when the success ack copies editDetail into it.
				editDetail.getBaseInfo().setCity(city);
				copyDetail(submitDetail, editDetail);
				clearDetail(submitDetail);

				submitDetail.getBaseInfo().setCity(CodecUtil.base64Encode(city));
				sendCustomMessage(RequestBuilder.setAccountInfo(
						app.loadAccountNumber(), submitDetail, 0, null, false));

				refreshItem(modifyCity);
				break;
			case 5:
				if (data != null) {
					String number = data.getExtras().getString("newNumber");
					// Phone and email results are committed straight into accountDetail, and no
					// request is sent from here.
					editDetail.getBaseInfo().getAccountInfo().setPhone(number);
					copyDetail(accountDetail, editDetail);

					refreshItem(modifyContact);
				}

				break;
			case 6:
				if (data != null) {
					String newEmail = data.getExtras().getString("newEmail");
					editDetail.getBaseInfo().getAccountInfo().setEmail(newEmail);
					copyDetail(accountDetail, editDetail);

					refreshItem(modifyEmail);

				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (iSpace) getApplication();
		// Registration and receiver setup come before the layout; the layout must be set before
		// loadAccount and buildItems, because buildItems looks up the list and save button.
		app.registerActivity(this);
		setCustomReciver(this);
		setDialogOnClickListener(new ExitDialogClickListener(this));
		setContentView(R.layout.activity_account_setting);

		// 加载用户信息

		loadAccount();
		buildItems();

		TextView barText = (TextView) this.findViewById(R.id.action_bar_text);
		barText.setText(R.string.str_setting_account);

		ImageView imageView = (ImageView) this
				.findViewById(R.id.action_bar_enter_button);
		imageView.setOnClickListener(new AccountSetCloseListener(this));

	}

	@Override
	protected void onDestroy() {
		app.unregisterActivity(this);
		super.onDestroy();
	}

	@Override
	public void onReciverMessage(String message) {
		// With a logout pending, any message dismisses the progress dialog and runs the same
		// teardown as the logout ack. Otherwise the result dialog is shown first, and then
		// handleAck processes the message.
		if (this.logoutPending) {
			ProgressDialog tempDialog = getProcessDialog();
			if (tempDialog != null && tempDialog.isShowing()) {
				tempDialog.dismiss();
			}
			sendBroadcast(new Intent("com.alnerio.ispace.system.exit"));

			app.saveAccount(0, "", "");
			iSpace.resetStatics();
			app.setAccountDetail(null);

			Intent intent = new Intent(this, LoginScreenActivity.class);
			startActivity(intent);
			finish();
		} else {
			showResultDialog(message);
			final boolean isHandled = handleAck(message);
		}
	}

}
