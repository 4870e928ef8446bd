/*
 * Logs the cmd entry and passes phone number, code and autoLogin from the command map to
 * SNSDelegate.registPhone, printing any exception.
 */
package com.melsaro.libs.sdk;

import com.melsaro.framework.util.Log;

import java.util.Map;

class registPhoneCmd implements SDKCmd
{
	public void run(Map<String, Object> map)
	{
		try{
			Log.i(TAG, "run-map:" + map.get("cmd"));
			String _phoneNumber = map.get("phoneNumber").toString();
			String _code = map.get("code").toString();
			// autoLogin goes on as its string form, for example "true", not as a boolean.
			String _autoLogin = map.get("autoLogin").toString();
			SNSDelegate.getInstance().registPhone(_phoneNumber, _code, _autoLogin);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
