/*
 * Static checks on input text: a string that is non-null and non-empty, and text that parses as a
 * JSON object.
 */
package com.melsaro.framework.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Validator {
	static String TAG = Validator.class.getSimpleName();
	
	public static boolean isValidString(String str) {
		return (str != null && !str.equals(""));
	}
	
	public static boolean isValidJson(String jsonStr) {
		boolean result = false;
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			if (jsonObj != null) {
				result = true;
			}
		} catch (JSONException e) {
			android.util.Log.e(TAG, "error cmd - " + jsonStr);
			e.printStackTrace();
		}
		return result;
	}
}
