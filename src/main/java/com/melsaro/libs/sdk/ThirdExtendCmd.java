/*
 * Re-serializes the map's param object to JSON with Gson and passes that text with the sdk name to
 * SNSDelegate.thirdExtend.
 */
package com.melsaro.libs.sdk;

import com.google.gson.Gson;
import com.melsaro.framework.util.Log;

import java.util.Map;

class ThirdExtendCmd implements SDKCmd{
	public void run(Map<String, Object> map) {
		Log.d(TAG, "map is " + map.toString());
        Object param = map.get("param");
		String sdk = map.get("sdk").toString();
		Gson g = new Gson();
		// Gson renders a null param as the text "null" rather than failing.
		String strJson = g.toJson(param);
		Log.d(TAG, "param is "+strJson);
		SNSDelegate.getInstance().thirdExtend(strJson,sdk);
	}
}
