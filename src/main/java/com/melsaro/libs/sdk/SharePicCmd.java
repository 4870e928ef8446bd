/*
 * Reads the share platform, type, text fields and file path from the command map and forwards them
 * to FrameworkHelper.SharePic.
 */
package com.melsaro.libs.sdk;

import com.melsaro.main.FrameworkHelper;

import java.util.Map;

class SharePicCmd implements SDKCmd{
	public void run(Map<String, Object> map){
		String sharePlatform = map.get("sharePlatform").toString();
		String type = map.get("type").toString();
		String title = map.get("title").toString();
		String desc = map.get("desc").toString();
		String content = map.get("content").toString();
		String path = map.get("path").toString();
        // Every value is passed in its toString form, so a numeric map entry arrives as text.
        FrameworkHelper.SharePic(sharePlatform, type, title, desc, content, path);
	}
}
