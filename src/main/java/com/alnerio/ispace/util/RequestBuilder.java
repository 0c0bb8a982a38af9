/*
 * Builds the JSON request strings the client sends, with each static method producing one request
 * from its arguments. Most methods follow one path. A fresh iSpaceMessage gets a message ID and
 * usually the caller's user ID, and Gson turns its head into JSON. org.json reparses that head
 * into a JSONObject, and a second JSONObject collects the body fields, before both go under
 * "message_head" and "message_body" in a root object. deleteChat, setAlarm, updateDevice and
 * updateFriend instead let Gson serialize the whole iSpaceMessage, with any body coming from a
 * nested body class. No state is kept between calls, so the methods can be called in any order.
 * JSONExceptions are printed and swallowed, so a failed build still returns a string, down to
 * "{}".
 */
package com.alnerio.ispace.util;

import com.alnerio.ispace.base.iSpaceAccountDetail;
import com.alnerio.ispace.base.iSpaceAlarmInfo;
import com.alnerio.ispace.base.iSpaceMessage;
import com.alnerio.ispace.base.iSpaceMessageBody.SetAlarmMessage;
import com.alnerio.ispace.base.iSpaceMessageBody.UpdateDevMessage;
import com.alnerio.ispace.base.iSpaceMessageBody.deleteChat;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json 请求构造器
 * 
 */
public final class RequestBuilder {

	/**
	 * 账户退出请求
	 * 
	 * @param userid
	 * @return Json请求字符串
	 */
	public static String logout(int userid) {
		// The head carries message ID 2054 and userid, and the body holds only a fixed "cause" of
		// 3.
		iSpaceMessage msg = new iSpaceMessage();
		msg.setMessageID(2054);
		msg.setMessageUserID(userid);

		JSONObject logoutObject = null;
		/* Build logout message */
		try {
			// The head is serialized by Gson and parsed back into a JSONObject so it nests as an
			// object rather than a quoted string. If parsing fails, logoutObject stays null, and
			// because org.json's put drops a key given null, the root then has no "message_head".
			Gson gson = new Gson();
			String logout = gson.toJson(msg.getMessageHead());
			logoutObject = new JSONObject(logout);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JSONObject root = new JSONObject();
		JSONObject messageBody = new JSONObject();
		// The body puts and both root puts share one try block. A failure on any body field
		// therefore skips the root puts, and the method returns "{}".
		try {
			/* ********Build Json Message:Logout ******** */
			messageBody.put("cause", 3);

			/* ********构建Json消息 ********* */
			root.put("message_body", messageBody);
			root.put("message_head", logoutObject);
			String messageJsonString = "doLogout : json 2=" + root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return root.toString();

	}

	/**
	 * "req_id" and "start" are fixed at 0, so only num varies. For example, num 20 gives a body of
	 * "req_id":0,"start":0,"num":20 under message ID 2096.
	 */
	public static String requestMyUpload(int userid, int num) {
		iSpaceMessage msg = new iSpaceMessage();
		msg.setMessageID(2096);
		msg.setMessageUserID(userid);

		JSONObject myuploadObject = null;
		/* Build rmu message */
		try {
			Gson gson = new Gson();
			String myuploadAccountMsg = gson.toJson(msg.getMessageHead());
			myuploadObject = new JSONObject(myuploadAccountMsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject root = new JSONObject();
		JSONObject messageBody = new JSONObject();
		try {
			/* ****************Build Json Message:My Data ************** */
			messageBody.put("req_id", 0);
			messageBody.put("start", 0);
			messageBody.put("num", num);
			/* 构建Json消息 */
			root.put("message_body", messageBody);
			root.put("message_head", myuploadObject);

			String messageJsonString = "reqmyupload msg =" + root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return root.toString();
	}

	/**
	 * result and uid go into the body unchanged as "result" and "uid" under message ID 2070. No
	 * range check is made on result.
	 */
	public static String answerAddFriend(int userid, int result, int uid) {
		iSpaceMessage msg = new iSpaceMessage();
		msg.setMessageID(2070);
		msg.setMessageUserID(userid);

		JSONObject answerAddFriendObject = null;
		/* Build aaf message */
		try {
			Gson gson = new Gson();
			String answerAddFriendMsg = gson.toJson(msg.getMessageHead());
			answerAddFriendObject = new JSONObject(answerAddFriendMsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject root = new JSONObject();
		JSONObject messageBody = new JSONObject();
		try {
			/* ****************Build Json Message: aaf ************** */
			messageBody.put("result", result);
			messageBody.put("uid", uid);

			/* 构建Json消息 */
			root.put("message_body", messageBody);
			root.put("message_head", answerAddFriendObject);

			String messageJsonString = "doAnswerAddFriend=" + root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return root.toString();
	}

	/**
	 * Parameter names and wire keys differ: requestId goes to "request_id", type to "goal" and
	 * cellnumber to "receiver". A null cellnumber leaves "receiver" out of the body, because
	 * org.json drops keys put with null.
	 */
	public static String getAuthCode(int userid, int type, int requestId, String cellnumber) {

		iSpaceMessage msg = new iSpaceMessage();
		msg.setMessageID(2058);
		msg.setMessageUserID(userid);
		// Here the Gson call sits outside the try, so only the JSONObject parse of the head is
		// guarded.
		Gson gson = new Gson();

		String myuploadAccountMsg = gson.toJson(msg.getMessageHead());

		JSONObject myuploadAccountObject = null;
		try {
			myuploadAccountObject = new JSONObject(myuploadAccountMsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject root = new JSONObject();
		JSONObject messageBody = new JSONObject();
		try {
			/* ****************Build Json Message: GetAuthCode ************** */
			messageBody.put("request_id", requestId);
			messageBody.put("goal", type);
			messageBody.put("receiver", cellnumber);

			/* 构建Json消息 */
			root.put("message_body", messageBody);
			root.put("message_head", myuploadAccountObject);

			String myuploadAccountMessageJsonString = "doGetAuthCode=" + root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return root.toString();
	}

	/**
	 * grade is sent as "level" and suggestion as "suggest". A null suggestion omits the key rather
	 * than sending a JSON null.
	 */
	public static String gradeApp(int userId, int grade, String suggestion) {
		iSpaceMessage msg = new iSpaceMessage();
		msg.setMessageID(2077);
		msg.setMessageUserID(userId);

		JSONObject gradeAPPMessageObject = null;
		/* Build ga message */
		try {
			Gson gson = new Gson();
			String gradeAPPMsg = gson.toJson(msg.getMessageHead());
			gradeAPPMessageObject = new JSONObject(gradeAPPMsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject root = new JSONObject();
		JSONObject messageBody = new JSONObject();
		try {
			messageBody.put("level", grade);

			messageBody.put("suggest", suggestion);

			root.put("message_body", messageBody);
			root.put("message_head", gradeAPPMessageObject);

			String gradeapp_message_jsonstring = "doGradedApp=" + root.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return root.toString();
	}

	/**
	 * Gson serializes the entire iSpaceMessage here, so the outer key names come from
	 * iSpaceMessage's fields and the body from the deleteChat class. That class is built with the
	 * arguments in the order dev_uid, type, time, not in the order this method takes them.
	 */
	public static String deleteChat(int userId, int dev_uid, String time, int type) {
		iSpaceMessage msg = new iSpaceMessage();
		msg.setMessageID(2090);
		msg.setMessageUserID(userId);
		msg.setMessageBody(new deleteChat(dev_uid, type, time));
		String deleteChatSetKey = new Gson().toJson(msg);
		return deleteChatSetKey;
	}

	/**
	 * accountInfo is serialized by Gson and nested under "info", followed by "password" and
	 * "req_id". A null oldPassword sends an empty string. Otherwise isMD5PassWord true sends
	 * CodecUtil.md5Hex(oldPassword), and false sends the text unchanged; for example, "abc" with
	 * false gives "password":"abc".
	 */
	public static String setAccountInfo(int userId, iSpaceAccountDetail accountInfo, int reqId,
			String oldPassword, boolean isMD5PassWord) {
		iSpaceMessage msg = new iSpaceMessage();
		msg.setMessageID(2057);
		msg.setMessageUserID(userId);
		Gson gson = new Gson();

		String myuploadAccountMsg = gson.toJson(msg.getMessageHead());

		JSONObject myuploadAccountObject = null;
		try {
			myuploadAccountObject = new JSONObject(myuploadAccountMsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject root = new JSONObject();
		JSONObject messageBody = new JSONObject();
		try {
			// If accountInfo is null, Gson emits the text null, which JSONObject cannot parse. The
			// exception then skips the password, req_id and both root puts, and the method returns
			// "{}".
			messageBody.put("info", new JSONObject(gson.toJson(accountInfo)));

			if (oldPassword == null) {
				messageBody.put("password", "");
			} else {
				// The MD5 flag is consulted only after the null check, so a null oldPassword sends
				// "" whatever isMD5PassWord says.
				if (isMD5PassWord) {
					messageBody.put("password", CodecUtil.md5Hex(oldPassword));
				} else {
					messageBody.put("password", oldPassword);
				}
			}
			messageBody.put("req_id", reqId);

			/* 构建Json消息 */
			root.put("message_body", messageBody);
			root.put("message_head", myuploadAccountObject);

			String messageJsonString = "doSetAccountInfo=" + root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return root.toString();
	}

	/**
	 * The body holds only "account" under message ID 2063, and a null account leaves the body
	 * empty.
	 */
	public static String getUserInfo(int userId, String account) {
		iSpaceMessage msg = new iSpaceMessage();
		msg.setMessageID(2063);
		msg.setMessageUserID(userId);
		Gson gson = new Gson();

		String getUserInfoMsg = gson.toJson(msg.getMessageHead());

		JSONObject getUserInfoObject = null;
		try {
			getUserInfoObject = new JSONObject(getUserInfoMsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject root = new JSONObject();
		JSONObject messageBody = new JSONObject();
		try {
			messageBody.put("account", account);

			/* 构建Json消息 */
			root.put("message_body", messageBody);
			root.put("message_head", getUserInfoObject);

			String messageJsonString = "doGetUserInfo=" + root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return root.toString();
	}

	/**
	 * The body carries "code", "job" and a fixed "activity". The activity is sent as the string
	 * "1", not the number 1.
	 */
	public static String getGold(int userId, String code, int job) {
		iSpaceMessage msg = new iSpaceMessage();
		msg.setMessageID(2131);
		msg.setMessageUserID(userId);

		JSONObject getGoldObject = null;
		/* Build getgold message */
		try {
			Gson gson = new Gson();
			String getRedemptionCodeMsg = gson.toJson(msg.getMessageHead());
			getGoldObject = new JSONObject(getRedemptionCodeMsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject root = new JSONObject();
		JSONObject messageBody = new JSONObject();
		try {
			messageBody.put("code", code);
			messageBody.put("job", job);
			messageBody.put("activity", "1");
			/* 构建Json消息 */
			root.put("message_body", messageBody);
			root.put("message_head", getGoldObject);

			String getRedemptionCodeMessageJsonString = "getGoldMsg=" + root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return root.toString();
	}

	/**
	 * sn, vol and led go into the body under their own names. No range check is applied to vol or
	 * led before sending.
	 */
	public static String setDevSetting(int userId, String sn, int vol, int led) {
		iSpaceMessage msg = new iSpaceMessage();
		msg.setMessageID(2095);
		msg.setMessageUserID(userId);

		JSONObject setDevSettingObject = null;
		try {
			Gson gson = new Gson();
			String ds = gson.toJson(msg.getMessageHead());
			setDevSettingObject = new JSONObject(ds);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject root = new JSONObject();
		JSONObject messageBody = new JSONObject();
		try {

			messageBody.put("sn", sn);

			messageBody.put("vol", vol);

			messageBody.put("led", led);

			root.put("message_body", messageBody);
			root.put("message_head", setDevSettingObject);

			String doRegister_message_jsonstring = "doDevSetting=" + root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return root.toString();
	}

	/**
	 * The serial goes under "dev_sn" and idleTime under "last_mode". The time window is split into
	 * "start_hour", "start_min", "end_hour" and "end_min", so 22:30 to 07:00 becomes 22, 30, 7, 0.
	 * Nothing here checks the hour or minute ranges, or whether the start comes before the end.
	 */
	public static String setDeviceSleepMode(int userId, String deviceSn, int isOn, int idleTime,
			int startHour, int startMinute, int endHour, int endMinute) {

		iSpaceMessage msg = new iSpaceMessage();
		msg.setMessageID(3001);
		msg.setMessageUserID(userId);

		JSONObject setDevSettingObject = null;
		try {
			Gson gson = new Gson();
			String ds = gson.toJson(msg.getMessageHead());
			setDevSettingObject = new JSONObject(ds);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject root = new JSONObject();
		JSONObject messageBody = new JSONObject();
		try {
			messageBody.put("dev_sn", deviceSn);
			messageBody.put("is_on", isOn);
			messageBody.put("last_mode", idleTime);
			messageBody.put("start_hour", startHour);
			messageBody.put("start_min", startMinute);
			messageBody.put("end_hour", endHour);
			messageBody.put("end_min", endMinute);

			root.put("message_body", messageBody);
			root.put("message_head", setDevSettingObject);

			String doRegister_message_jsonstring = "setDeviceSleepMode=" + root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return root.toString();
	}

	/**
	 * account and authCode are sent, the code under "verify_code". "request_id" is fixed at 1,
	 * whereas getAuthCode takes the request ID from its caller.
	 */
	public static String checkAuthCode(int userId, String authCode, String account) {
		iSpaceMessage msg = new iSpaceMessage();
		msg.setMessageID(2059);
		msg.setMessageUserID(userId);

		Gson gson = new Gson();
		String getAuthCodeaccountmsg = gson.toJson(msg.getMessageHead());

		JSONObject getAuthCodeHeadObject = null;
		try {
			getAuthCodeHeadObject = new JSONObject(getAuthCodeaccountmsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JSONObject messageBodyObject = new JSONObject();
		JSONObject root = new JSONObject();

		try {
			/* ****************Build Json Message:CheckAuthNum ************** */
			messageBodyObject.put("account", account);
			messageBodyObject.put("request_id", 1);
			messageBodyObject.put("verify_code", authCode);
			root.put("message_body", messageBodyObject);
			root.put("message_head", getAuthCodeHeadObject);

			String getCheckAuthJsonString = "doCheckAuthCode=" + root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return root.toString();
	}

	/**
	 * fileUrl is Base64-encoded through CodecUtil and sent as "filename", and remoteFileName is
	 * sent under "type". reqId fills both "set" and "req_id", while size and md5 pass through
	 * unchanged.
	 */
	public static String uploadFileRequest(int userId, String fileUrl, String remoteFileName, int size, int reqId, String md5) {
		// The encoding happens before any JSON is built, so it runs even when a later step fails.
		String fileName = CodecUtil.base64Encode(fileUrl);
		iSpaceMessage msg = new iSpaceMessage();
		msg.setMessageID(2056);
		msg.setMessageUserID(userId);

		JSONObject getUploapFileQuestObject = null;
		/* Build guf message */
		try {
			Gson gson = new Gson();
			String getUploapFileQuestMsg = gson.toJson(msg.getMessageHead());
			getUploapFileQuestObject = new JSONObject(getUploapFileQuestMsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject root = new JSONObject();
		JSONObject messageBody = new JSONObject();
		try {

			messageBody.put("filename", fileName);

			messageBody.put("type", remoteFileName);

			messageBody.put("size", size);

			messageBody.put("set", reqId);

			messageBody.put("req_id", reqId);

			messageBody.put("md5", md5);

			root.put("message_body", messageBody);
			root.put("message_head", getUploapFileQuestObject);

			String getUploapFileQuestMessageJsonString = "getUploapFileQuestMsg=" + root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return root.toString();
	}

	/**
	 * The body carries "dev_sn", "name" and "city" under message ID 2085. A null city omits that
	 * key.
	 */
	public static String renameDevice(int userId, String deviceSn, String deviceName, String city) {
		iSpaceMessage msg = new iSpaceMessage();
		msg.setMessageID(2085);
		msg.setMessageUserID(userId);

		Gson gson = new Gson();
		String bindAccountHeadmsg = gson.toJson(msg.getMessageHead());

		JSONObject bindAccountObject = null;
		try {
			bindAccountObject = new JSONObject(bindAccountHeadmsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject root = new JSONObject();

		JSONObject messageBodyObject = new JSONObject();
		try {

			messageBodyObject.put("dev_sn", deviceSn);

			messageBodyObject.put("name", deviceName);

			messageBodyObject.put("city", city);

			root.put("message_body", messageBodyObject);
			root.put("message_head", bindAccountObject);

			String bindAccountMessageJsonString = "doRenameDeviceNmae=" + root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return root.toString();
	}

	/**
	 * tid becomes "verify" and phoneNumber becomes "telenum", while code, name and address keep
	 * their names.
	 */
	public static String awardGift(int userId, String code, String tid, String name,
			String phoneNumber, String address) {
		iSpaceMessage msg = new iSpaceMessage();
		msg.setMessageID(2133);
		msg.setMessageUserID(userId);

		JSONObject awardGiftObject = null;
		/* Build ag message */
		try {
			Gson gson = new Gson();
			String getAwardGiftMsg = gson.toJson(msg.getMessageHead());
			awardGiftObject = new JSONObject(getAwardGiftMsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject root = new JSONObject();
		JSONObject messageBody = new JSONObject();
		try {

			messageBody.put("code", code);
			messageBody.put("verify", tid);
			messageBody.put("name", name);
			messageBody.put("telenum", phoneNumber);
			messageBody.put("address", address);

			root.put("message_body", messageBody);
			root.put("message_head", awardGiftObject);

			String getAwardGiftmessage = "getAwardGiftMsg=" + root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return root.toString();
	}

	/**
	 * Gson serializes the whole message, as in deleteChat. The body is a SetAlarmMessage wrapping
	 * sn and alarmInfo, so the alarm fields appear as Gson renders iSpaceAlarmInfo. userId comes
	 * last in this signature, whereas most methods here take it first.
	 */
	public static String setAlarm(iSpaceAlarmInfo alarmInfo, String sn, int userId) {
		iSpaceMessage msg = new iSpaceMessage();
		msg.setMessageID(2052);
		msg.setMessageUserID(userId);
		msg.setMessageBody(new SetAlarmMessage(sn, alarmInfo));

		String doSetAlarm = new Gson().toJson(msg);

		return doSetAlarm;
	}

	/**
	 * authorize is sent as "goal" next to "dev_sn" under message ID 2061.
	 */
	public static String unbindDevice(String deviceSn, int authorize, int userId) {
		iSpaceMessage msg = new iSpaceMessage();
		msg.setMessageID(2061);
		msg.setMessageUserID(userId);

		JSONObject unBindDeviceObject = null;
		/* Build ubd message */
		try {
			Gson gson = new Gson();
			String unBindDeviceMsg = gson.toJson(msg.getMessageHead());
			unBindDeviceObject = new JSONObject(unBindDeviceMsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject root = new JSONObject();
		JSONObject messageBody = new JSONObject();
		try {
			messageBody.put("dev_sn", deviceSn);

			messageBody.put("goal", authorize);

			root.put("message_body", messageBody);
			root.put("message_head", unBindDeviceObject);

			String unBindDeviceMessageJsonString = "unBindDevice=" + root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return root.toString();
	}

	/**
	 * No user ID is set on the head, so it carries whatever iSpaceMessage holds by default. The
	 * body sends account, encPwd as passed (no hashing happens here, unlike setAccountInfo) and
	 * deviceToken under "imei".
	 */
	public static String login(String accountName, String encPwd, String deviceToken) {
		iSpaceMessage msg = new iSpaceMessage();
		msg.setMessageID(2049);

		Gson gson = new Gson();
		String loginMsg = gson.toJson(msg.getMessageHead());

		JSONObject loginAccountObject = null;
		try {
			loginAccountObject = new JSONObject(loginMsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject root = new JSONObject();
		JSONObject messageBody = new JSONObject();
		try {
			messageBody.put("account", accountName);

			messageBody.put("password", encPwd);

			messageBody.put("imei", deviceToken);

			root.put("message_body", messageBody);
			root.put("message_head", loginAccountObject);

			String doResetPasswordMessageJsonString = "doLogin=" + root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return root.toString();
	}

	/**
	 * userId goes both into the UpdateDevMessage body and onto the head before Gson serializes the
	 * whole message.
	 */
	public static String updateDevice(int userId) {
		iSpaceMessage msg = new iSpaceMessage();
		UpdateDevMessage dev = new UpdateDevMessage(userId);
		msg.setMessageID(2051);
		msg.setMessageUserID(userId);
		msg.setMessageBody(dev);

		String updaetDeviceMsg = new Gson().toJson(msg);
		return updaetDeviceMsg;
	}

	/**
	 * type and code are sent unchanged under message ID 2135.
	 */
	public static String uploadTaskFinishCount(int userId, int type, String code) {
		iSpaceMessage msg = new iSpaceMessage();
		msg.setMessageID(2135);
		msg.setMessageUserID(userId);

		JSONObject uploadTaskFinishCountObject = null;
		/* Build uft message */
		try {
			Gson gson = new Gson();
			String uploadTaskFinishCountMsg = gson.toJson(msg.getMessageHead());
			uploadTaskFinishCountObject = new JSONObject(uploadTaskFinishCountMsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject root = new JSONObject();
		JSONObject messageBody = new JSONObject();
		try {

			messageBody.put("type", type);
			messageBody.put("code", code);

			root.put("message_body", messageBody);
			root.put("message_head", uploadTaskFinishCountObject);

			String uploadTaskFinishCountMessage = "getUploadTaskFinishCountMsg=" + root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return root.toString();
	}

	/**
	 * The body holds only "account". A null account sends an empty body object.
	 */
	public static String addFriend(int userId, String account) {
		iSpaceMessage msg = new iSpaceMessage();
		msg.setMessageID(2069);
		msg.setMessageUserID(userId);
		String addFriendMsg = new Gson().toJson(msg.getMessageHead());

		JSONObject addFriendObject = null;
		try {
			addFriendObject = new JSONObject(addFriendMsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject root = new JSONObject();
		JSONObject messageBody = new JSONObject();
		try {
			messageBody.put("account", account);

			root.put("message_body", messageBody);
			root.put("message_head", addFriendObject);

			String addFriendMessageJsonString = "doAddFriend=" + root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return root.toString();
	}

	/**
	 * The keys are shifted against the parameter names: tid goes under "code" and periods under
	 * "tid". For example, tid "A1" with periods 5 gives "code":"A1","tid":5.
	 */
	public static String lotteryResult(int userId, String tid, int periods) {
		iSpaceMessage msg = new iSpaceMessage();
		msg.setMessageID(2134);
		msg.setMessageUserID(userId);

		JSONObject getLotteryResultObject = null;
		/* Build lr message */
		try {
			Gson gson = new Gson();
			String getLotteryResultMsg = gson.toJson(msg.getMessageHead());
			getLotteryResultObject = new JSONObject(getLotteryResultMsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject root = new JSONObject();
		JSONObject messageBody = new JSONObject();
		try {

			messageBody.put("code", tid);
			messageBody.put("tid", periods);

			root.put("message_body", messageBody);
			root.put("message_head", getLotteryResultObject);

			String getLotteryResultMessage = "getLotteryResultMsg=" + root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return root.toString();
	}

	/**
	 * The body pairs "account" with the device serial "dev_sn" under message ID 2064.
	 */
	public static String bindFriend(int userId, String sn, String account) {
		iSpaceMessage msg = new iSpaceMessage();
		msg.setMessageID(2064);
		msg.setMessageUserID(userId);

		String bindFriendMsg = new Gson().toJson(msg.getMessageHead());

		JSONObject bindFriendObject = null;
		try {
			bindFriendObject = new JSONObject(bindFriendMsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject root = new JSONObject();
		JSONObject messageBody = new JSONObject();
		try {
			messageBody.put("account", account);
			messageBody.put("dev_sn", sn);

			root.put("message_body", messageBody);
			root.put("message_head", bindFriendObject);

			String bindFriendfMessageJsonString = "doBindFriend=" + root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return root.toString();
	}

	/**
	 * The body matches checkAuthCode's plus a "password" sent as given, under message ID 2062
	 * rather than 2059. "request_id" is again fixed at 1.
	 */
	public static String checkAuthCodeWithPassword(int userId, String account, String password,
			String code) {
		iSpaceMessage msg = new iSpaceMessage();
		msg.setMessageID(2062);
		msg.setMessageUserID(userId);

		Gson gson = new Gson();
		String doResetPasswordmsg = gson.toJson(msg.getMessageHead());

		JSONObject doResetPasswordObject = null;
		try {
			doResetPasswordObject = new JSONObject(doResetPasswordmsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JSONObject messageBodyObject = new JSONObject();
		JSONObject root = new JSONObject();

		try {
			messageBodyObject.put("account", account);
			messageBodyObject.put("password", password);
			messageBodyObject.put("request_id", 1);
			messageBodyObject.put("verify_code", code);
			root.put("message_body", messageBodyObject);
			root.put("message_head", doResetPasswordObject);

			String DoResetPasswordJsonString = "doCheckAuthCode=" + root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return root.toString();
	}

	/**
	 * No body is set before Gson serializes the whole message, so the output has the head and
	 * whatever body value iSpaceMessage holds by default.
	 */
	public static String updateFriend(int userId) {
		iSpaceMessage msg = new iSpaceMessage();
		msg.setMessageID(2082);
		msg.setMessageUserID(userId);

		String updaetFriendMsg = new Gson().toJson(msg);
		return updaetFriendMsg;
	}

	/**
	 * friendId is sent under the "account" key.
	 */
	public static String delFriend(int userId, String friendId) {
		iSpaceMessage msg = new iSpaceMessage();
		msg.setMessageID(2072);
		msg.setMessageUserID(userId);
		String delFriend = new Gson().toJson(msg.getMessageHead());

		JSONObject delFriendObject = null;
		try {
			delFriendObject = new JSONObject(delFriend);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject root = new JSONObject();
		JSONObject messageBody = new JSONObject();
		try {
			messageBody.put("account", friendId);

			root.put("message_body", messageBody);
			root.put("message_head", delFriendObject);

			String delFriendMessageJsonString = "doDelFriend=" + root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return root.toString();
	}

	/**
	 * "sex" is fixed at -1 alongside the caller's account and city.
	 */
	public static String searchFriend(int userId, String account, String city) {
		iSpaceMessage msg = new iSpaceMessage();
		msg.setMessageID(2068);
		msg.setMessageUserID(userId);

		String searchfriendmsg = new Gson().toJson(msg.getMessageHead());

		JSONObject searchFriendObject = null;
		try {
			searchFriendObject = new JSONObject(searchfriendmsg);
		} catch (JSONException e) {

			e.printStackTrace();
		}

		JSONObject root = new JSONObject();
		JSONObject messageBody = new JSONObject();
		try {
			messageBody.put("account", account);

			messageBody.put("city", city);

			messageBody.put("sex", -1);

			root.put("message_body", messageBody);
			root.put("message_head", searchFriendObject);

			String searchFriendMessageJsonString = "doSearchFriend=" + root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return root.toString();
	}

	/**
	 * The body holds only a fixed "req_id" of 0, so the request varies only by user ID.
	 */
	public static String getMyVoiceList(int userId) {
		iSpaceMessage msg = new iSpaceMessage();
		msg.setMessageID(2075);
		msg.setMessageUserID(userId);
		Gson gson = new Gson();

		String myMsg = gson.toJson(msg.getMessageHead());

		JSONObject myObject = null;
		try {
			myObject = new JSONObject(myMsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JSONObject root = new JSONObject();
		JSONObject messageBody = new JSONObject();
		try {
			messageBody.put("req_id", 0);

			root.put("message_body", messageBody);
			root.put("message_head", myObject);

			String getMyVoiceJsonString = "doGetMyVoiceList=" + root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return root.toString();
	}

	/**
	 * The device serial goes under "sn" under message ID 2094.
	 */
	public static String readMsg(int userId, String sn) {
		iSpaceMessage msg = new iSpaceMessage();
		msg.setMessageID(2094);
		msg.setMessageUserID(userId);
		Gson gson = new Gson();

		String readMsg = gson.toJson(msg.getMessageHead());

		JSONObject readMsgObject = null;
		try {
			readMsgObject = new JSONObject(readMsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject root = new JSONObject();
		JSONObject messageBody = new JSONObject();
		try {
			/* ****************Build Json Message:Read Msg ************** */
			messageBody.put("sn", sn);

			/* 构建Json消息 */
			root.put("message_body", messageBody);
			root.put("message_head", readMsgObject);

			String messageJsonString = "getReadMsg=" + root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return root.toString();
	}

	/**
	 * No user ID is set, so the head keeps iSpaceMessage's default. The body fixes "req_id" and
	 * "type" at 0 and sends versionCode as "ver_num".
	 */
	public static String checkVersion(int versionCode) {
		iSpaceMessage msg = new iSpaceMessage();
		msg.setMessageID(2079);
		Gson gson = new Gson();
		String received = gson.toJson(msg.getMessageHead());
		JSONObject receivedObject = null;
		try {
			receivedObject = new JSONObject(received);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject root = new JSONObject();
		JSONObject messageBody = new JSONObject();
		try {
			messageBody.put("req_id", 0);
			messageBody.put("type", 0);
			messageBody.put("ver_num", versionCode);
			root.put("message_body", messageBody);
			root.put("message_head", receivedObject);

			String mJsonMessagge = "getCheckVersionMsg=" + root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return root.toString();
	}

	/**
	 * The body holds only "code" under message ID 2132.
	 */
	public static String lottery(int userId, String code) {
		iSpaceMessage msg = new iSpaceMessage();
		msg.setMessageID(2132);
		msg.setMessageUserID(userId);

		JSONObject lotteryObject = null;
		/* Build lt message */
		try {
			Gson gson = new Gson();
			String getLotteryMsg = gson.toJson(msg.getMessageHead());
			lotteryObject = new JSONObject(getLotteryMsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject root = new JSONObject();
		JSONObject messageBody = new JSONObject();
		try {
			messageBody.put("code", code);
			root.put("message_body", messageBody);
			root.put("message_head", lotteryObject);

			String lotteryMessage = "getLotteryMsg=" + root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return root.toString();
	}

	/**
	 * This works like requestMyUpload, but the page size is fixed: "req_id" 0, "start" 0 and "num"
	 * 10, under message ID 2074.
	 */
	public static String onlineMusic(int userId) {
		iSpaceMessage msg = new iSpaceMessage();
		msg.setMessageID(2074);
		msg.setMessageUserID(userId);
		Gson gson = new Gson();

		String readMsg = gson.toJson(msg.getMessageHead());

		JSONObject readMsgObject = null;
		try {
			readMsgObject = new JSONObject(readMsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject root = new JSONObject();
		JSONObject messageBody = new JSONObject();
		try {
			/* ****************Build Json Message:Online Music************** */
			messageBody.put("req_id", 0);
			messageBody.put("start", 0);
			messageBody.put("num", 10);
			/* 构建Json消息 */
			root.put("message_body", messageBody);
			root.put("message_head", readMsgObject);

			String messageJsonString = "reqonlinemusic =" + root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return root.toString();
	}

	public static String awardTaskList(int userId) {
		iSpaceMessage msg = new iSpaceMessage();
		msg.setMessageID(2130);
		msg.setMessageUserID(userId);

		JSONObject awardTaskListObject = null;
		/* Build atl message */
		try {
			Gson gson = new Gson();
			String getAwardTaskListMsg = gson.toJson(msg.getMessageHead());
			awardTaskListObject = new JSONObject(getAwardTaskListMsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject root = new JSONObject();
		JSONObject messageBody = new JSONObject();
		try {

			// No body fields are added, but the empty object is still put, so a successful build
			// yields "message_body":{} beside the head.
			root.put("message_body", messageBody);
			root.put("message_head", awardTaskListObject);

			String getAwardTaskListmessage = "getAwardTaskListMsg=" + root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return root.toString();
	}
}
