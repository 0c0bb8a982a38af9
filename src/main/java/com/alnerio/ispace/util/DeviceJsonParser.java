/*
 * Turns server JSON replies into app objects. parseAck and parseMessageHead read "message_head"
 * and accept it only when its message ID has the high bit set. parseDeviceList walks
 * "message_body.dev_list.list" into iSpaceDeviceInfo objects, and loadDevices feeds the cached
 * devinfo.dat file from the private "devinfo" directory through it. Errors are printed and become
 * null returns or a shorter device list rather than being thrown.
 */
package com.alnerio.ispace.util;

import android.content.Context;
import android.util.Log;

import com.alnerio.ispace.base.iSpaceAccount;
import com.alnerio.ispace.base.iSpaceAccountMore;
import com.alnerio.ispace.base.iSpaceAlarmInfo;
import com.alnerio.ispace.base.iSpaceBaseAck;
import com.alnerio.ispace.base.iSpaceDeviceInfo;
import com.alnerio.ispace.base.iSpaceMessage;
import com.alnerio.ispace.base.iSpaceMessageHead;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息及设备列表JSON解析器
 */
public final class DeviceJsonParser {
	/**
	 * 解析ack json
	 * @param response
	 * @return 消息头带应答标志时返回ack，否则返回null
	 */
	public static iSpaceBaseAck parseAck(final String response){
		if(response!=null){
			iSpaceBaseAck result = null;
			iSpaceMessageHead head = null;
			Gson gson = new Gson();
			try {
				// The parsed message is discarded; if the text does not fit iSpaceMessage, Gson
				// throws and the catch leaves head null, so the method returns null.
				gson.fromJson(response, iSpaceMessage.class);
				JSONObject rep = new JSONObject(response);
				head = gson.fromJson(rep.getJSONObject("message_head").toString(), iSpaceMessageHead.class);
				// If the head parses but the body does not, result is null while head is set, so a
				// flagged reply still yields null.
				result = gson.fromJson(rep.getJSONObject("message_body").toString(), iSpaceBaseAck.class);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			
			// Accepts only replies whose message ID has the top bit set: an int ID of 0x80000003
			// masks to 0x80000000, which equals Integer.MIN_VALUE, while 0x00000003 masks to 0 and
			// is logged and rejected.
			if(head!=null&&(head.getMessageID()&0x80000000)==Integer.MIN_VALUE){
				return result;
			}else{
				Log.e("leo", "receiver ack error!!!!");
			}
		}
		return null;
	}
	
	/**
	 * 从本地缓存加载设备信息,返回设备列表
	 * @param context
	 * @return 设备列表，缓存文件不存在或读取失败时返回null
	 */
	public static List loadDevices(final Context context){
		List result = null;
		File dir = context.getDir("devinfo", Context.MODE_PRIVATE);
		File file_info = new File(dir.getPath()+"/"+"devinfo.dat");
		if(file_info.exists()){
			FileInputStream fis = null;
			String json;
			try {
				fis = new FileInputStream(file_info);
				// The file is read in one call into a buffer sized by available(); a missing file
				// skips this block and returns null, and an IOException also leaves result null.
				byte[] buffer = new byte[fis.available()];
				fis.read(buffer);
				json = new String(buffer);
				result = parseDeviceList(json);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if(fis!=null){
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * 解析message head json
	 * @param response
	 * @return 带应答标志的消息头，否则返回null
	 */
	public static iSpaceMessageHead parseMessageHead(final String response){
		if(response!=null){
			iSpaceMessageHead result = null;
			Gson gson = new Gson();
			try {
				// As in parseAck, a Gson failure here lands in the catch and the method returns
				// null.
				gson.fromJson(response, iSpaceMessage.class);
				JSONObject rep = new JSONObject(response);
				result = gson.fromJson(rep.getJSONObject("message_head").toString(), iSpaceMessageHead.class);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			
			if(result!=null&&(result.getMessageID()&0x80000000)==Integer.MIN_VALUE){
				return result;
			}else{
				Log.e("leo", "receiver ack error!!!!");
			}
		}
		return null;
	}
	
	/**
	 * 解析设备列表
	 * @param response
	 * @return 设备列表
	 */
	public static List parseDeviceList(final String response){
		// The list exists before parsing starts, so this method never returns null: a total of 0
		// gives an empty list, and an exception partway through returns the devices already added.
		List list_devices = new ArrayList();
		iSpaceDeviceInfo dev;
		Gson gson =new Gson();
		try {
			JSONObject object = new JSONObject(response);
			JSONObject result_object = object.getJSONObject("message_body");
			JSONObject res = result_object.getJSONObject("dev_list");
			int total = res.getInt("total");
			if(total == 0){
				return list_devices;
			}
			
			JSONArray list_object = res.getJSONArray("list");
			
			Log.e("leo", "dev total = "+total+",list_object.length="+list_object.length()+"");
			for(int i=0;i<list_object.length();i++){
				JSONObject rep = list_object.getJSONObject(i);
				String item_dev = rep.toString();
				// Each array item is serialised and re-parsed into its own JSONObject; every
				// getString or getInt below throws for a missing key, which ends the whole loop.
				JSONObject jsnobject = new JSONObject(item_dev);
				
				dev = new iSpaceDeviceInfo();
				dev.setDeviceID(jsnobject.getString("dev_sn"));
				dev.setDeviceVerInfo(jsnobject.getString("ver"));				
				dev.setDeviceName(CodecUtil.base64Decode(jsnobject.getString("dev_name")));
				
				// The index is not stored, but a missing "dev_idx" still throws and stops parsing
				// at this device.
				jsnobject.getInt("dev_idx");
				dev.setDevOnline(jsnobject.getInt("dev_online"));
				dev.setLedMode(jsnobject.getInt("led"));
				dev.setSleepModeDur(jsnobject.getInt("dur"));
				dev.setVolume(jsnobject.getInt("vol"));
				
				dev.setBtState(jsnobject.getInt("bt_state"));
				dev.setDeviceAddress(CodecUtil.base64Decode(jsnobject.getString("dev_city")));
				dev.setUnReadCount(jsnobject.getInt("unread"));
				
				iSpaceAlarmInfo alarm_info = null;
				// Alarms go into the AlarmListInfo the device already holds, one setAlarm call per
				// list entry.
				iSpaceDeviceInfo.AlarmListInfo alarm_list_info = dev.getAlarmInfo();
				JSONObject alarm = jsnobject.getJSONObject("alarm_info");
				int alarm_total = alarm.getInt("total");
				if(alarm_total>0){
					JSONArray list_array = alarm.getJSONArray("list");
					for(int j = 0;j<list_array.length();j++)
					{
						//解析闹铃 alarm array
						JSONObject temp = list_array.getJSONObject(j);
						String item_alarm = temp.toString();
						
						Log.e("leo", "item_alarm="+item_alarm);
						
						alarm_info = gson.fromJson(item_alarm, iSpaceAlarmInfo.class);
						
						// Null and empty names are skipped; equalsIgnoreCase returns false for
						// null, so the null test on the right decides that case.
						if(!"".equalsIgnoreCase(alarm_info.getMusicName())&&alarm_info.getMusicName()!=null){
							String music_name = CodecUtil.base64Decode(alarm_info.getMusicName());
		                    //去掉文件扩展名
		                    if(music_name.contains(".")){
		                    	// Cuts from the last dot: a decoded "wake.up.mp3" becomes
		                    	// "wake.up". A decoded name without a dot is not written back, so
		                    	// the alarm keeps the encoded value.
		                    	alarm_info.setMusicName(music_name.substring(0, music_name.lastIndexOf(".")));
		                    }
						}
						
						alarm_list_info.setAlarm(alarm_info);
					}
				}
				
				// The stored total is the server's "total" field, not the number of entries in
				// "list".
				alarm_list_info.setTotal(alarm_total);
				dev.setAlarmInfo(alarm_list_info);
				
				JSONObject owner = jsnobject.getJSONObject("owner");
				// Owner and friend are filled in place on the objects the device already holds;
				// city and user name are Base64 decoded, while phone, email and picture URL are
				// stored as received.
				iSpaceAccountMore owner_person = dev.getOwner();
				
				iSpaceAccount owner_info = owner_person.getAccountInfo();
				JSONObject account_info = owner.getJSONObject("acc_info");

				String owner_city = CodecUtil.base64Decode(owner.getString("city"));
				int owner_sex = owner.getInt("sex");
				String owner_pic = owner.getString("pic_url");
				int owner_pic_id = owner.getInt("pic_id");
				
				String owner_name = account_info.getString("name");
				String owner_phone = account_info.getString("phone_no");
				String owner_email = account_info.getString("email");
				int owner_uid = account_info.getInt("uid");

				owner_info.setEmail(owner_email);
				owner_info.setPhone(owner_phone);
				owner_info.setUid(owner_uid);
				owner_info.setUserName(CodecUtil.base64Decode(owner_name));
				
				owner_person.setAccountInfo(owner_info);
				owner_person.setCity(owner_city);
				owner_person.setPhotoUrl(owner_pic);
				owner_person.setPicId(owner_pic_id);
				owner_person.setSex(owner_sex);
				
				dev.setOwner(owner_person);
				
				JSONObject friend = jsnobject.getJSONObject("friend");
				iSpaceAccountMore friend_person = dev.getFriend();
				
				iSpaceAccount friend_info = friend_person.getAccountInfo();
				JSONObject f_account_info = friend.getJSONObject("acc_info");
				
				String friend_city = CodecUtil.base64Decode(friend.getString("city"));
				int friend_sex = friend.getInt("sex");
				String friend_pic = friend.getString("pic_url");
				int friend_pic_id = friend.getInt("pic_id");
				
				String friend_name = f_account_info.getString("name");
				String friend_phone = f_account_info.getString("phone_no");
				String friend_email = f_account_info.getString("email");
				int friend_uid = f_account_info.getInt("uid");
				
				friend_info.setEmail(friend_email);
				friend_info.setPhone(friend_phone);
				friend_info.setUid(friend_uid);
				friend_info.setUserName(CodecUtil.base64Decode(friend_name));
				
				friend_person.setAccountInfo(friend_info);
				friend_person.setCity(friend_city);
				friend_person.setPhotoUrl(friend_pic);
				friend_person.setPicId(friend_pic_id);
				friend_person.setSex(friend_sex);
				
				dev.setFriend(friend_person);
				
				list_devices.add(dev);
			}
		}catch (Exception ex) {ex.printStackTrace();}
		return list_devices;
	}
}
