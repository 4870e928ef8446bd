package com.melsaro.framework.notify;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melsaro.framework.util.AlarmReceiver;
import com.melsaro.framework.util.Log;
import com.melsaro.framework.util.TYNotificationManager;

import java.util.HashSet;
import java.util.Set;

/**
 * One-shot local notifications: an alarm per key delivered to AlarmReceiver, which posts the
 * notification. The keys scheduled in this process are kept so that all of them can be cancelled.
 */
public class NotificationUtil {
	static final String TAG = NotificationUtil.class.getSimpleName();
	private static final Set<String> keys_ = new HashSet<String>();

	/**
	 * Schedules obj at obj.firstTime; a key pushed again replaces its earlier alarm.
	 */
	public static void addAlarm(Context context, NotifyObject obj) {
		Log.d(TAG, "add alarm " + obj.key + " at " + obj.firstTime);
		Intent intent = alarmIntent(context, obj.key);
		intent.putExtra("content", obj.content);
		if (obj.activityClass != null) {
			intent.putExtra(AlarmReceiver.EXTRA_ACTIVITY, obj.activityClass.getName());
		}
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, obj.firstTime, pi);
		keys_.add(obj.key);
	}

	/**
	 * Cancels the key's pending alarm (also one set by TYNotificationManager) and removes its posted
	 * notification.
	 */
	public static void clearLocalNotificationByKey(Context context, String key) {
		Log.d(TAG, "clear notification " + key);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, alarmIntent(context, key),
				PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
		if (pi != null) {
			((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pi);
			pi.cancel();
		}
		keys_.remove(key);
		TYNotificationManager.getInstance().cancelLocalNotification(key);
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.cancel(key, AlarmReceiver.NOTIFICATION_ID);
	}

	/**
	 * Cancels every pending alarm and removes every posted notification.
	 */
	public static void clearAllNotifyMsg(Context context) {
		for (String key : new HashSet<String>(keys_)) {
			clearLocalNotificationByKey(context, key);
		}
		TYNotificationManager.getInstance().cancelAllLocalNotifications();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	/**
	 * The key also goes into the data, so each key has its own PendingIntent, apart from those of
	 * TYNotificationManager.
	 */
	private static Intent alarmIntent(Context context, String key) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setAction(TYNotificationManager.NOTIFICATION_ALARM_ACTION);
		intent.setData(Uri.fromParts("notify", key, null));
		intent.putExtra("key", key);
		return intent;
	}
}
