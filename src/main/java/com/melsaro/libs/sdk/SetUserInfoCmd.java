/*
 * Logs the cmd entry, reads seven string fields from the command map and hands them to the
 * SNSDelegate singleton's setUserInfo.
 */
package com.melsaro.libs.sdk;

import com.melsaro.framework.util.Log;

import java.util.Map;

class SetUserInfoCmd implements SDKCmd
{
	public void run(Map<String, Object> map)
	{
		Log.i(TAG, "run-map:" + map.get("cmd"));
		String strSex = map.get("sex").toString();
		String name = map.get("name").toString();
		String address = map.get("address").toString();
		String truename = map.get("trueName").toString();
		String phonenumber = map.get("phoneNumber").toString();
		String idcardno = map.get("idCardNo").toString();
		String sdk = map.get("sdk").toString();
		// The argument order differs from the read order: name, trueName, address, idCardNo,
		// phoneNumber, sex, sdk.
		SNSDelegate.getInstance().setUserInfo(name, truename, address, idcardno, phonenumber, strSex, sdk);
	}
}
