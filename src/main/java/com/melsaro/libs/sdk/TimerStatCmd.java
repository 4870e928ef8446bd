/*
 * Turns the timers entry into JSON with Gson, parses it as a JSONArray of objects, and sends each
 * object's event, param and duration to UMengStatistic.timerStatistic. A malformed array is caught
 * as JSONException and stops the loop.
 */
package com.melsaro.libs.sdk;

import com.google.gson.Gson;
import com.melsaro.framework.util.Log;
import com.melsaro.libs.statistic.UMengStatistic;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TimerStatCmd implements SDKCmd{
	public void run(Map<String, Object> map) {
		Log.d(TAG, "RunTimerStat map is " + map.toString());
		Object params = map.get("timers");
		Gson gson = new Gson();
		String strTimers = gson.toJson(params);
		Log.d(TAG,"timers content is " + strTimers);
		try {
			// If timers does not serialize to an array, JSONException is thrown and caught below.
			JSONArray timers = new JSONArray(strTimers);
			int nSize = timers.length();
			for (int n = 0 ; n < nSize; n++)
			{
				JSONObject timeItem = (JSONObject) timers.get(n);
				String strEvent = timeItem.optString("event");
				// optString yields "" for a missing param, which timerStatistic treats as no extra
				// info.
				String strParam = timeItem.optString("param");
				// optDouble gives NaN for a missing duration, and the int cast turns NaN into 0
				// and 2.9 into 2.
				int nDuration = (int) timeItem.optDouble("duration");
				Log.d(TAG, "exec timerStat EVENT="+strEvent+" and DURATION="+nDuration);
				UMengStatistic.timerStatistic(strEvent, nDuration, strParam);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}			
	}
}
