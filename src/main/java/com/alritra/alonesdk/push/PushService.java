package com.alritra.alonesdk.push;

/**
 * Push service handed out by AloneSdk.getPushService().
 */
public interface PushService {
}
