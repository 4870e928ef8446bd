/*
 * Schedules repeating alarms that broadcast to AlarmReceiver with a key and content extra, and
 * cancels them by key. Each key gets one PendingIntent and one stable request code, both held in
 * in-memory maps. Re-pushing a key reuses its code with FLAG_UPDATE_CURRENT, so the platform
 * replaces that key's earlier alarm instead of adding another. setContext must run before any
 * scheduling or cancelling, and all these methods share one Calendar.
 */
package com.melsaro.framework.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

public class TYNotificationManager {
	private static final String TAG = TYNotificationManager.class.getSimpleName();
	
	public static final String NOTIFICATION_NOTIFICATION_ACTION = "notification_notification_action";
	public static final String NOTIFICATION_ALARM_ACTION = "notification_alarm_action";
	static final int NOTIFICATION_ID = 4387;
	private final int MINUTE_INTERVAL = 60*1000;
	/**
	 * One day, 86,400,000 ms, used as the period of the daily alarms.
	 */
	private final int TIME_INTERVAL = 60*1000*60*24;
	
	/**
	 * The next request code to hand out. It starts at 1, only increases, and is not reset by
	 * cancelAllLocalNotifications.
	 */
	private int unique_code_ = 1;
	
	private static TYNotificationManager instance_ = null;
	
	private HashMap<String, PendingIntent> notificationsMap_ = 
			new HashMap<String, PendingIntent>();
	private HashMap<String, Integer> requestCodesMap_ = 
			new HashMap<String, Integer>();
	private Context context_ = null;
	
	private TYNotificationManager() {
		context_ = null;
	}
	
	public static TYNotificationManager getInstance() {
		if (instance_ == null) {
			instance_ = new TYNotificationManager();
		}
		
		return instance_;
	}	
	
	public void setContext(Context ctx) {
		context_ = ctx;
	}
	
	public void removeFromMap(String key) {
		notificationsMap_.remove(key);
		requestCodesMap_.remove(key);
	}
	
	/**
	 * Returns the key's existing code, or assigns the counter's next value. The first new key gets
	 * 1, the second gets 2, and a key removed by removeFromMap gets a fresh number when next
	 * pushed.
	 */
	private int getRequestCode(String key) {
		Integer code = requestCodesMap_.get(key);
		if (code == null) {
			code = new Integer(unique_code_);
			requestCodesMap_.put(key, code);
			unique_code_++;
		}
		return code;
	}
	private Calendar calendar = Calendar.getInstance();
	/**
	 * delay is truncated to whole minutes, for the first alarm (that many minutes from now, at the
	 * start of its minute) and for the repeat period.
	 */
	public void pushLocalNotification(String key, String content, double delay) {
		Log.e(TAG, "push local notification with key " + key + " and content=" + content + " and delay=" + delay);
		AlarmManager alarmManager =  (AlarmManager)context_.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context_, AlarmReceiver.class);
        intent.setAction(NOTIFICATION_ALARM_ACTION);
        intent.putExtra("content", content);
        intent.putExtra("key", key);
        
        long firstime = System.currentTimeMillis();
        calendar.setTimeInMillis(firstime);
        // Example: called at 10:15:42 with delay 30.9, the first alarm is 10:45:00 and the period
        // is 30 × 60,000 = 1,800,000 ms.
        calendar.add(Calendar.MINUTE, (int) delay);//int 转换的
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

		PendingIntent pi = PendingIntent.getBroadcast(context_, getRequestCode(key), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationsMap_.put(key, pi);
   
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), MINUTE_INTERVAL * (int)delay, pi);
	}
	
	
	/**
	 * Fires daily at hour:minute in GMT+8, whatever the device's own zone. An hour above 24 or
	 * below 0 only logs and returns. The wall-clock target is turned into a delay from now and
	 * added to elapsedRealtime, because the alarm uses ELAPSED_REALTIME_WAKEUP.
	 */
	public void pushLocalNotificationsAtRegularTime(String key,String content,double hour,double minute){
		if(hour > 24 || hour < 0){
			Log.e(TAG, "Time format error");
			return;
		}
		AlarmManager alarmManager =  (AlarmManager)context_.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context_, AlarmReceiver.class);
        intent.setAction(NOTIFICATION_ALARM_ACTION);
        intent.putExtra("content", content);
        intent.putExtra("key", key);      
		
		 long firsTime = SystemClock.elapsedRealtime();
		    
		    long systemTime = System.currentTimeMillis();
		    calendar.setTimeInMillis(System.currentTimeMillis());
	    	calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
	    	//时区固定为GMT+8
	    	calendar.set(Calendar.HOUR_OF_DAY, (int) hour);
		    calendar.set(Calendar.MINUTE, (int) minute);
		    calendar.set(Calendar.SECOND, 0);
		    calendar.set(Calendar.MILLISECOND, 0);
		    long selectTime = calendar.getTimeInMillis();
		  //如果当前时间大于设置的时间，那么就从第二天的设定时间开始
	       if(systemTime > selectTime) {
	    	   calendar.add(Calendar.DAY_OF_MONTH, 1);
	    	   selectTime = calendar.getTimeInMillis();
	       }  
	       // Example: at 21:30 GMT+8 with hour 20 and minute 0, today's 20:00 has passed, so
	       // tomorrow's 20:00 is used and time is 22.5 h, which is 81,000,000 ms.
	       long time = selectTime - systemTime;
	       firsTime += time;
		PendingIntent pi = PendingIntent.getBroadcast(context_, getRequestCode(key), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notificationsMap_.put(key, pi);
		
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firsTime,TIME_INTERVAL, pi);
	}
	/**
	 * Only alarms pushed by this process can be found, since the PendingIntents live in an
	 * in-memory map. An unknown key only logs. On success the key's request code is dropped as
	 * well.
	 */
	public void cancelLocalNotification(String key) {
		Log.e(TAG, "cancel local notification with key " + key);
		
		PendingIntent intent = notificationsMap_.get(key);
		if (intent != null) {
			AlarmManager alarmManager = (AlarmManager)context_.getSystemService(Context.ALARM_SERVICE);
			if (null != alarmManager) {
				alarmManager.cancel(intent);
				removeFromMap(key);
			}
		} else {
			Log.e(TAG, "error, not found notification with key " + key);
		}
	}

    /**
     * Cancelling first also drops the request code, so the new alarm gets a fresh code. A key that
     * was never pushed only logs, and scheduling still goes ahead with the same timing as
     * pushLocalNotification.
     */
    public void resetLocalNotification(String key, String content, double delay) {
    	Log.e(TAG, "reset local notification with key " + key);
    	
    	cancelLocalNotification(key);
    	AlarmManager alarmManager =  (AlarmManager)context_.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context_, AlarmReceiver.class);
        intent.setAction(NOTIFICATION_ALARM_ACTION);
        intent.putExtra("content", content);
        intent.putExtra("key", key);
        
        long firstime = System.currentTimeMillis();
        calendar.setTimeInMillis(firstime);
        calendar.add(Calendar.MINUTE, (int) delay);//int 转换的
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        
		PendingIntent pi = PendingIntent.getBroadcast(context_, getRequestCode(key), intent, PendingIntent.FLAG_UPDATE_CURRENT);
   
        notificationsMap_.put(key, pi);
   
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), MINUTE_INTERVAL * (int)delay, pi);
	}
    
    /**
     * Cancels every stored PendingIntent, then empties both maps.
     */
    public void cancelAllLocalNotifications() {
    	Log.d(TAG, "cancelAllLocalNotifications");
    	Iterator<Map.Entry<String, PendingIntent>> it = notificationsMap_.entrySet().iterator();
    	while (it.hasNext()) {
    		Map.Entry<String, PendingIntent> entry = it.next();
    		PendingIntent val = entry.getValue();
    		if (val != null) {
				AlarmManager am = (AlarmManager)context_.getSystemService(Context.ALARM_SERVICE);
				if (null != am) {
					am.cancel(val);
				}
    		}
    	}
    	
    	notificationsMap_.clear();
    	requestCodesMap_.clear();
    }
}
