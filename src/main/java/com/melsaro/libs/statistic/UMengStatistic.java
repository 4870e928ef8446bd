/*
 * Static statistics helpers that only log. clickStatistic logs a valid event name. timerStatistic
 * builds a map tagging the type as timer, classifying the current network and adding any extra
 * info, then logs the event, time and map. init stores a context for the class.
 */
package com.melsaro.libs.statistic;

import android.content.Context;

import com.melsaro.framework.util.Log;
import com.melsaro.framework.util.SystemInfo;
import com.melsaro.framework.util.Validator;

import java.util.HashMap;

public class UMengStatistic {
	static String CLICK = "click";
	static String TIMER = "timer";
	static String TAG = UMengStatistic.class.getSimpleName();
	private static Context context_ = null;
	public static void init(Context context)
	{
		context_ = context;
	}
	
	public static void clickStatistic(String event, String label)
	{
		// Events that fail Validator.isValidString are dropped without any log.
		if (Validator.isValidString(event))
		{
			Log.d(TAG, "statistic " + event);
		}
	}

	public static void timerStatistic(String event, int time, String extendInfo)
	{
		if (Validator.isValidString(event)){
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("type", TIMER);
			// The checks run in order and the first match wins: no network, then WiFi, then 2G,
			// then other mobile, else "else".
			if(SystemInfo.getInstance().isNetworkConnected()==false){
				map.put("net", "no");
			}
			else if(SystemInfo.getInstance().isWIFIConnected()){
				map.put("net", "wifi");
			}
			else if(SystemInfo.getInstance().is2GNetwork()==true)
			{
				map.put("net", "2G");
			}else if(SystemInfo.getInstance().isMobileConnected()==true)
			{
				map.put("net", "mobile");
			}else{
				map.put("net", "else");
			}
			
			// Null or empty extendInfo adds no param key, so an empty string from TimerStatCmd
			// leaves the map at two entries.
			if(extendInfo != null && !extendInfo.isEmpty()){
				map.put("param", extendInfo);
			}
			Log.d(TAG, "timer event name is "+event+" and time is "+ time+" and Extend info is "+map.toString());
		}
	}
}
