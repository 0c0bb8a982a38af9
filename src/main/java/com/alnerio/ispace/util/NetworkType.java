/*
 * Maps the active network to a small code: 0 for mobile, 1 for Wi-Fi, 2 for platform type 40, and
 * -1 when there is no active network or any other type. getActiveNetworkInfo requires the
 * network-state permission.
 */
package com.alnerio.ispace.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkType {
	
	public static int getNetworkType(final Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		int ntype = -1;
		if (activeNetInfo == null) {
			ntype = -1;
		} else {
			ntype = activeNetInfo.getType();
			switch (ntype) {
				case ConnectivityManager.TYPE_MOBILE:
					ntype = 0;
					break;
				case ConnectivityManager.TYPE_WIFI:
					ntype = 1;
					break;
				case 40:
					ntype = 2;
					break;
				default:
					ntype = -1;
					break;
			}
		}
		return ntype;
	}

}
