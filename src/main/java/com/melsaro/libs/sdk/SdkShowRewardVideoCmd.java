/*
 * Reads game, user and event ids plus age and sex from the command map and forwards them to
 * FrameworkHelper.showRewardVideo.
 */
package com.melsaro.libs.sdk;

import com.melsaro.main.FrameworkHelper;

import java.util.Map;

class SdkShowRewardVideoCmd implements SDKCmd{
	public void run(Map<String, Object> map){
		String gameId = map.get("gameId").toString();
		String userId = map.get("userId").toString();
		String eventId = map.get("eventId").toString();
		// Age and sex go through Double and are then truncated, so "23.0" or 23.7 both become 23.
		int age = Double.valueOf(map.get("age").toString()).intValue();
		int sex = Double.valueOf(map.get("sex").toString()).intValue();
        FrameworkHelper.showRewardVideo(gameId, userId, eventId, age, sex);
	}
}
