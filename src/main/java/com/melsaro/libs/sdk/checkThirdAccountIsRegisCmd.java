/*
 * Logs the cmd entry and passes the map's type to SNSDelegate.checkThirdAccountIsRegis, printing
 * any exception.
 */
package com.melsaro.libs.sdk;

import com.melsaro.framework.util.Log;

import java.util.Map;

class checkThirdAccountIsRegisCmd implements SDKCmd
{
	public void run(Map<String, Object> map)
	{
		try{
			Log.i(TAG, "run-map:" + map.get("cmd"));
			String _loginType = map.get("type").toString();
			SNSDelegate.getInstance().checkThirdAccountIsRegis(_loginType);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
