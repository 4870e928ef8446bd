package com.melsaro.framework.notify;

/**
 * One local notification: its key, its text, when it fires (epoch ms) and the activity its tap
 * opens.
 */
public class NotifyObject {
	public String key;
	public String content;
	public long firstTime;
	public Class<?> activityClass;
}
