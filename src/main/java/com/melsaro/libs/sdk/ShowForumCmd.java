/*
 * Logs the map's cmd and url entries, and any exception is silently swallowed.
 */
package com.melsaro.libs.sdk;

import com.melsaro.framework.util.Log;

import java.util.Map;

class ShowForumCmd implements SDKCmd{
	public void run(Map<String, Object> map)
	{
		try{
		Log.i(TAG, "run-map:" + map.get("cmd"));
		// A missing url key throws here, and the catch below absorbs it.
		String strUrl = map.get("url").toString();
		Log.i(TAG, "url:" + strUrl);
		}catch(Exception ex){

		}
	}
}
