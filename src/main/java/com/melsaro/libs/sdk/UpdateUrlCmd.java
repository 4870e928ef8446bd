/*
 * Logs the cmd entry and forwards the map's url to SNSDelegate.updateServer.
 */
package com.melsaro.libs.sdk;

import com.melsaro.framework.util.Log;

import java.util.Map;

class UpdateUrlCmd implements SDKCmd
{
	public void run(Map<String, Object> map)
	{
		Log.i(TAG, "run-map:" + map.get("cmd"));
		String url = map.get("url").toString();
		SNSDelegate.getInstance().updateServer(url);
	}
}
