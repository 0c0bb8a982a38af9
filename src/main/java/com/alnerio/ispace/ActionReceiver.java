/*
 * Routes app broadcasts, by action string, to the main activity and its fragments. It covers
 * device and homepage refreshes, unread voice-message counts, bind results, a bind-replace prompt
 * and shutdown. The fragments array is read by slot: entry 1 is cast to DeviceListFragment and
 * entry 0 to HomeFragment. Those slots must hold those types, or the casts throw
 * ClassCastException.
 */
package com.alnerio.ispace;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alnerio.ispace.util.ErrorMessages;
import com.alnerio.ispace.util.RequestBuilder;
import com.alnerio.ispace.util.UiMessages;

final class ActionReceiver extends BroadcastReceiver
{
	final MainFragmentActivity	activity;

	ActionReceiver(final MainFragmentActivity activity)
	{
		this.activity = activity;
	}

	public final void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		if (action.equals("com.alnerio.update.dev"))
		{
			// The "who" extra picks which fragment refreshes. It defaults to -1 when absent, which
			// matches neither branch, so nothing happens.
			int who = intent.getIntExtra("who", -1);

			if (who == 0)
			{
				DeviceListFragment homeFragment = (DeviceListFragment)this.activity.fragments[1];

				homeFragment.reloadDevices();
				homeFragment.requestWeatherUpdate();
			}
			else if (who == 1)
			{
				HomeFragment dlFragment = (HomeFragment)this.activity.fragments[0];

				dlFragment.refreshDeviceList();
			}
		}
		else if (action.equals("com.alnerio.ispace.voice.message"))
		{
			String devSn = intent.getStringExtra("dev_sn");

			// The unread count of the device with this serial goes up by one before the save, so
			// the saved device data and the badge both include the new message.
			int math = this.activity.app.getDeviceBySn(devSn).getUnReadCount();
			this.activity.app.getDeviceBySn(devSn).setUnReadCount(math + 1);

			HomeFragment dlFragment = (HomeFragment)this.activity.fragments[0];

			dlFragment.refreshDeviceList();

			this.activity.app.saveDevices();
			this.activity.updateUnreadBadge();
		}
		else if (action.equals("com.alnerio.ispace.system.exit"))
		{
			// "alarm" is the value of Context.ALARM_SERVICE. The activity's alarm intent is
			// cancelled before finishing so it does not fire after exit.
			AlarmManager alarmMgr = (AlarmManager)this.activity.getSystemService("alarm");
			alarmMgr.cancel(this.activity.alarmIntent);

			this.activity.finish();
		}
		else if (action.equals("com.alnerio.ispace.bind.result"))
		{
			int retCode = intent.getIntExtra("arg1", -1);
			String ext = intent.getStringExtra("arg2");

			// A code of 0 means success and is followed by a device update request. -158 gets its
			// own inviter-full toast. Any other code, including the -1 default when "arg1" is
			// missing, goes to the generic error display.
			if (retCode == 0)
			{
				String succInfo = this.activity.getResources().getString(R.string.tip_action_bind_inviter_success);

				UiMessages.showToast(this.activity, succInfo);

				int userId = this.activity.app.loadAccountNumber();

				String updateReq = RequestBuilder.updateDevice(userId);
				this.activity.sendCustomMessage(updateReq);
			}
			else
			{
				if (retCode == -158)
				{
					String inviterFullInfo = this.activity.getResources().getString(R.string.tip_inviter_has_full);

					UiMessages.showToast(this.activity, inviterFullInfo);
				}
				else
				{
					ErrorMessages.showErrorMessage(retCode, this.activity);
				}
			}
		}
		else if (action.equals("com.alnerio.ispace.bind.needreplace"))
		{
			// Type 201 tells PushMsgDialogActivity to show the bind-replace prompt. The user id
			// defaults to 0 when the extra is absent.
			Intent intentAlert = new Intent(this.activity, PushMsgDialogActivity.class);

			intentAlert.putExtra("type", 201);
			intentAlert.putExtra("userId", intent.getIntExtra("userId", 0));
			intentAlert.putExtra("dev_sn", intent.getStringExtra("dev_sn"));

			this.activity.startActivity(intentAlert);
		}
		else if (action.equals("android.intent.action.CONFIGURATION_CHANGED"))
		{
			// A configuration change is handled as a full exit: the exit action is broadcast to
			// its other receivers, and then this activity finishes.
			Intent intentExit = new Intent("com.alnerio.ispace.system.exit");
			this.activity.sendBroadcast(intentExit);

			this.activity.finish();
		}
		else if (action.equals("com.alnerio.ispace.update.homepage"))
		{
			DeviceListFragment homeFragment = (DeviceListFragment)this.activity.fragments[1];

			homeFragment.buildDeviceNames();
			homeFragment.refreshViews();
			homeFragment.requestWeatherUpdate();
		}
	}
}
