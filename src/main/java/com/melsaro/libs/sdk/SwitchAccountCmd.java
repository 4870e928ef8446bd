/*
 * Logs the cmd entry and passes the map's userId to SNSDelegate.SwitchAccount.
 */
package com.melsaro.libs.sdk;

import com.melsaro.framework.util.Log;

import java.util.Map;

class SwitchAccountCmd implements SDKCmd{
	public void run(Map<String, Object> map)
	{
		try{
			Log.i(TAG, "run-map:" + map.get("cmd"));
			String _userId = map.get("userId").toString();
			SNSDelegate.getInstance().SwitchAccount(_userId);
		}catch(Exception e){
			// A missing userId ends up here, so the delegate is not called.
			e.printStackTrace();
		}
	}
}
