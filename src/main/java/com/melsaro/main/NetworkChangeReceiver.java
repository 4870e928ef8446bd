/*
 * Broadcast receiver that acts only on connectivity-change broadcasts. Before FrameworkHelper
 * reports the framework loaded it just logs; afterwards it reads the active network and passes two
 * flags, connected and on Wi-Fi, to FrameworkHelper.onNetworkStateChanged.
 */
package com.melsaro.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melsaro.framework.util.Log;

public class NetworkChangeReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent) {
		if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
			if(!FrameworkHelper.isFrameworkLoaded()){
				Log.d("NetworkChangeReceiver", "network change: framework not loaded");
			}
			else{
				Log.d("NetworkChangeReceiver", "network change: framework loaded");
				ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
				// With no active network getActiveNetworkInfo returns null, so both flags are
				// false; a connected mobile network gives true, false.
				boolean isConnected = (networkInfo!=null && networkInfo.isConnected());
				boolean isWifi = (networkInfo!=null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
				FrameworkHelper.onNetworkStateChanged(isConnected, isWifi);
			}
		}
	}
}
