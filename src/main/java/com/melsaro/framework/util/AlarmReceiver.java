/*
 * Posts a local notification when an alarm broadcast arrives and handles the tap on it. The alarm
 * branch builds a tap PendingIntent aimed back at this receiver, carrying the key and the activity
 * name. The tap branch opens that activity; when a Cocos2dx game activity is alive, it also passes
 * the key to that activity on its GL thread.
 */
package com.melsaro.framework.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.melsaro.main.FrameworkHelper;
import com.melsaro.main.GameActivity;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Receives the local-notification alarms (NOTIFICATION_ALARM_ACTION, extras "content" and "key")
 * and posts the notification, tagged with its key. Its tap comes back here
 * (NOTIFICATION_NOTIFICATION_ACTION): a running game gets the key through onHandleLocalNotification
 * and is brought to the front; otherwise the game activity starts with the key in "startByPush".
 */
public class AlarmReceiver extends BroadcastReceiver {
	static final String TAG = AlarmReceiver.class.getSimpleName();
	public static final int NOTIFICATION_ID = TYNotificationManager.NOTIFICATION_ID;
	/** Class name of the activity the tap opens; GameActivity when absent. */
	public static final String EXTRA_ACTIVITY = "activity";
	private static final String CHANNEL_ID = "local_notification";

	@Override
	public void onReceive(Context context, Intent intent) {
		final String key = intent.getStringExtra("key");
		if (TYNotificationManager.NOTIFICATION_ALARM_ACTION.equals(intent.getAction())) {
			String content = intent.getStringExtra("content");
			Log.d(TAG, "alarm " + key + ": " + content);
			Intent tap = new Intent(context, AlarmReceiver.class);
			tap.setAction(TYNotificationManager.NOTIFICATION_NOTIFICATION_ACTION);
			tap.putExtra("key", key);
			tap.putExtra(EXTRA_ACTIVITY, intent.getStringExtra(EXTRA_ACTIVITY));
			// The hash of the key is the request code, so each key gets its own tap PendingIntent;
			// FLAG_UPDATE_CURRENT refreshes the extras when the same key reuses it. A null key
			// uses 0.
			PendingIntent pi = PendingIntent.getBroadcast(context, key == null ? 0 : key.hashCode(), tap,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification.Builder builder;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// From Android 8 a notification needs a channel; creating the same channel id
				// again is allowed, so this runs on every alarm.
				nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName,
						NotificationManager.IMPORTANCE_DEFAULT));
				builder = new Notification.Builder(context, CHANNEL_ID);
			} else {
				builder = new Notification.Builder(context);
			}
			builder.setSmallIcon(android.R.drawable.sym_def_app_icon)
					.setContentTitle(appName)
					.setContentText(content)
					.setContentIntent(pi)
					.setAutoCancel(true);
			// The key as tag plus the shared id gives one notification per key: a later alarm with
			// the same key replaces it, and clearLocalNotificationByKey removes it with the same
			// pair.
			nm.notify(key, NOTIFICATION_ID, builder.build());
		} else if (TYNotificationManager.NOTIFICATION_NOTIFICATION_ACTION.equals(intent.getAction())) {
			Log.d(TAG, "notification tapped: " + key);
			String activity = intent.getStringExtra(EXTRA_ACTIVITY);
			Intent open = new Intent();
			// An alarm scheduled without an activity carries a null extra, which falls back to
			// GameActivity.
			open.setClassName(context, activity != null ? activity : GameActivity.class.getName());
			// Starting an activity from a receiver's context requires the new-task flag.
			open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Context game = FrameworkHelper.getContext();
			// The game counts as running only when the framework context is a Cocos2dx activity
			// that is neither finishing nor destroyed; in that case the activity is brought
			// forward and gets the key on the GL thread.
			if (game instanceof Cocos2dxActivity && !((Activity) game).isFinishing() && !((Activity) game).isDestroyed()) {
				context.startActivity(open);
				((Cocos2dxActivity) game).runOnGLThread(new Runnable() {
					@Override
					public void run() {
						FrameworkHelper.onHandleLocalNotification(key);
					}
				});
			} else {
				open.putExtra("startByPush", key);
				context.startActivity(open);
			}
		}
	}
}
