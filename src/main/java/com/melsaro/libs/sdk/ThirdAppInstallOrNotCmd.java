/*
 * Forwards a package name, scheme and app code from the command map to
 * FrameworkHelper.thirdAppInstallOrNot.
 */
package com.melsaro.libs.sdk;

import com.melsaro.main.FrameworkHelper;

import java.util.Map;

class ThirdAppInstallOrNotCmd implements SDKCmd {
	public void run(Map<String, Object> map) {
		String strPackageName = map.get("packageName").toString();
		String strScheme = map.get("scheme").toString();
		// The code may arrive as "3.0", so it is parsed as a double and cast, truncating to 3.
		int appCode = (int)Double.parseDouble(map.get("appCode").toString());
		FrameworkHelper.thirdAppInstallOrNot(strPackageName, strScheme, appCode);
	}
}
