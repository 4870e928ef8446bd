/*
 * Passes the map's sdkName entry to FrameworkHelper.sdkShutDown.
 */
package com.melsaro.libs.sdk;

import com.melsaro.main.FrameworkHelper;

import java.util.Map;

class SdkShutDownCmd implements SDKCmd{//shutdown第三方sdk 
	public void run(Map<String, Object> map){
		// A missing sdkName key makes toString throw NullPointerException.
		String _sdkName = map.get("sdkName").toString();
		FrameworkHelper.sdkShutDown(_sdkName);
	}

}
