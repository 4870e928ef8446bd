/*
 * Reads type, title, desc, content and url from the command map and forwards them to
 * FrameworkHelper.ShareUrl.
 */
package com.melsaro.libs.sdk;

import com.melsaro.main.FrameworkHelper;

import java.util.Map;

class ShareUrlCmd implements SDKCmd{
	public void run(Map<String, Object> map){
		String type = map.get("type").toString();
		String title = map.get("title").toString();
		String desc = map.get("desc").toString();
		String content = map.get("content").toString();
		String url = map.get("url").toString();
        FrameworkHelper.ShareUrl(type, title, desc, content, url);
	}
}
