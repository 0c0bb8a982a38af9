/*
 * Holds the state of one device as plain fields, plus two inner holders: a list of up to 20 FM
 * frequencies with a separate count, and four alarm slots keyed by each alarm's own index with a
 * separate total. The constructor creates the FM holder, the alarm holder and both account
 * objects, so their getters return objects rather than null until a setter replaces them. The
 * alarm methods on the outer class only forward to the current alarm holder. Several setters map
 * special inputs before storing them.
 */
package com.alnerio.ispace.base;

public class iSpaceDeviceInfo 
{
	private int                bt_state;
	private String             dev_name;
	private String             dev_city;
	private String             dev_sn;
	private String             verinfo;
	private int                led;
	private int                vol;
	private int                dur;
	private int                unread;
	private int                dev_idx;
	private int                dev_online;
	
	private DevFminfo          fm_info;  
	private AlarmListInfo      alarm_info;
	
	private iSpaceAccountMore  owner;
	private iSpaceAccountMore  friend;
	
	/**
	 * Non-static inner class, so code outside this class needs an outer instance to create one, as
	 * in info.new DevFminfo().
	 */
	public class DevFminfo
	{
		/**
		 * total is stored on its own and is never checked against the length of list.
		 */
		private int     total;
		private float[] list;
		
		public DevFminfo()
		{
			list   = new float[20]; //最多20个频点
		}
		
		public float[] getFmList()
		{
			return list;
		}
		
		public int getFmTotal()
		{
			return total;
		}
		
		/**
		 * Stores the caller's array itself, so later changes to that array show here, and its size
		 * need not stay 20.
		 */
		public void setFmList(float []flist)
		{
			list = flist;
		}
		
		public void setFmTotal(int total)
		{
			this.total = total;
		}
	}
	
	/**
	 * Also a non-static inner class; slot i holds the alarm whose getIndex() returned i when it
	 * was set.
	 */
	public class AlarmListInfo
	{
		 private iSpaceAlarmInfo []list;
		 private int total;
		 
		 public AlarmListInfo()
		 {
			 list  = new iSpaceAlarmInfo[4];
		 }
		 
		 /**
		  * Returns the slot array itself, with null in each empty slot.
		  */
		 public iSpaceAlarmInfo[] getAlarm()
		 {
			 return list;
		 }
		 
		 // looks up the alarm by its own index, not by slot
		 public iSpaceAlarmInfo getAlarm(int index)
		 {
		    for (int i = 0 ;i < 4;i++)
		    {
		    	if (list[i] != null && list[i].getIndex() == index)
		    		return list[i];
		    }
		    return null;
		 }
		 public int getTotal()
		 {
			 return total;
		 }
		 
		 // alarms with an index outside the four slots are dropped
		 public void setAlarm(iSpaceAlarmInfo alarm)
		 {
			 // A later alarm with the same index overwrites the earlier one in that slot; total is
			 // not changed here.
			 int index = alarm.getIndex();
			 if (index >= 0 && index < 4)
				 list[index] = alarm;
		 }
		 
		 public void setTotal(int total)
		 {
			 this.total = total;
		 }
	}
	
	public iSpaceDeviceInfo()
	{
		 fm_info    = new DevFminfo();
		 alarm_info = new AlarmListInfo();
		 owner      = new iSpaceAccountMore();
		 friend     = new iSpaceAccountMore();
	}
	
	public iSpaceAlarmInfo [] getAlarm()
	{
		return alarm_info.getAlarm();
	}

	public iSpaceAlarmInfo getAlarmInfo(int index)
	{
		 return alarm_info.getAlarm(index);
	}
	
	public AlarmListInfo getAlarmInfo()
	{
		return alarm_info;
	}
	
	public int getAlarmTotal()
	{
		return alarm_info.getTotal();
	}
	
	public int getBtState()
	{
		return bt_state;
	}
	
	public DevFminfo getDevFmInfo()
	{
		return fm_info;
	}
	public int getDevOnline()
	{
		return dev_online;
	}
	
	public String getDeviceAddress()
	{
		return dev_city;
	}
	
	public String getDeviceID()
	{
		return dev_sn;
	}
	
	public String getDeviceName()
	{
		return dev_name;
	}
	
	public String getDeviceVerInfo()
	{
		return verinfo;
	}

	public float[] getFMList()
	{
		return fm_info.getFmList();
	}
	
	public iSpaceAccountMore getFriend()
	{
		return friend;
	}
	
	public int getIndex()
	{
		return dev_idx;
	}
	
	public int getLedMode()
	{
		return led;
	}
	
	public iSpaceAccountMore getOwner()
	{
		return owner;
	}
	
	public int getSleepModeDur()
	{
		return dur;
	}
	
	public int getUnReadCount()
	{
		return unread;
	}
	
	public int getVolume()
	{
		return vol;
	}
	
	public void setAlarm(iSpaceAlarmInfo ainfo)
	{
		alarm_info.setAlarm(ainfo);
	}
	
	/**
	 * Replaces the whole holder, so alarms and a total set on the old one are no longer reached by
	 * getAlarm, getAlarmInfo or getAlarmTotal.
	 */
	public void setAlarmInfo(AlarmListInfo alarm)
	{
		alarm_info = alarm;
	}
	
	public void setAlarmTotal(int total)
	{
		alarm_info.setTotal(total);
	}

	public void setBtState(int bt )
	{
		bt_state = bt;
	}
	
	public void setDevFmInfo(DevFminfo info)
	{
		 fm_info = info;
	}
	
	public void setDevOnline(int online)
	{
		dev_online = online;
	}
	
	public void setDeviceAddress(String name)
	{
		dev_city = name;
	}
	
	public void setDeviceID(String sn)
	{
	   dev_sn = sn;
	}
	
	public void setDeviceName(String name)
	{
		dev_name = name;
	}
	
	public void setDeviceVerInfo(String verInfo)
	{
		verinfo = verInfo;
	}
	
	public void setFriend(iSpaceAccountMore frd)
	{
		friend = frd;
	}
	
	/**
	 * The short argument is widened to int before it is stored.
	 */
	public void setIndex(short index)
	{
		dev_idx = index;
	}
	
	public void setLedMode(int ledmode)
	{
		if (ledmode == -1) // -1 falls back to mode 2
		  led = 2;
		else 
		  led = ledmode;
	}
	
	public void setOwner(iSpaceAccountMore ownerInfo)
	{
		owner = ownerInfo;
	}
	
	public void setSleepModeDur(int duration)
	{
		if (duration == 0)
		  dur = 0;
		else
		  dur = duration;
	}
	
	public void setUnReadCount(int unRead)
	{
		unread = unRead;
	}
	
	public void setVolume(int volume)
	{
		// -1 leaves the current volume unchanged
		if (volume != -1)
		  vol = volume;
	}
	
}
