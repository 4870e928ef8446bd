/*
 * Platform services for the game, reached through static methods, plus declared native methods
 * that carry results back into native code. Every method works through the shared static context_,
 * so setContext must run before init or any other call; many methods cast it to Cocos2dxActivity
 * or GameActivity and post work with runOnUiThread. Results meant for the script side travel as
 * JSON strings through SDKResponseCallback.onCallJSFunction, either built directly or through
 * CallJSFuncByEvent. Static fields keep launch state between calls, such as the start type, the
 * scheme URI and foreground timing.
 */
package com.melsaro.main;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;

import com.melsaro.framework.notify.NotificationUtil;
import com.melsaro.framework.notify.NotifyObject;
import com.melsaro.framework.util.Alert;
import com.melsaro.framework.util.FileManager;
import com.melsaro.framework.util.Log;
import com.melsaro.framework.util.SystemInfo;
import com.melsaro.framework.util.TYNotificationManager;
import com.melsaro.framework.util.Validator;
import com.melsaro.framework.util.VoiceRecorder;
import com.melsaro.libs.sdk.JsonWrapper;
import com.melsaro.libs.sdk.SDKDelegate;
import com.melsaro.libs.sdk.SDKManager;
import com.melsaro.libs.sdk.SDKResponseCallback;
import com.melsaro.libs.statistic.UMengStatistic;
import com.alritra.alonesdk.AloneSdk;
import com.alritra.alonesdk.Callback;
import com.alritra.alonesdk.Response;
import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.event.ShareData;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class FrameworkHelper {
    private static String TAG = FrameworkHelper.class.getSimpleName();
    /**
     * Shared by every method and null until setContext runs; several methods cast it to
     * Cocos2dxActivity and some to GameActivity, so it must be that activity.
     */
    private static Context context_ = null;
    /**
     * Start type saved by saveStartType; empty means none, and hideSplashView only sends the
     * push-start event when it is non-empty.
     */
    private static String stype_ = "";
    /**
     * Millisecond timestamp of the last setIsForeGround(true); 0 means unset, and isForeGround
     * measures elapsed time from it.
     */
    private static long activiTime_ = 0;
    private static boolean isFrameworkLoaded_ = false;
    /**
     * Starts true and init sets it true again; it changes only through setIsGameForeGround.
     */
    private static boolean isGameForeGround_ = true;
    /**
     * Scheme URI stored by setSchemeData and reported by getDataFromSchemeUrl; null means nothing
     * was stored.
     */
    private static Uri uri_ = null;

    /**
     * Must run before init and every other method, because they all read context_ without
     * receiving a context themselves.
     */
    public static void setContext(Context context) {
        FrameworkHelper.context_ = context;
    }

    public static Context getContext() {
        return FrameworkHelper.context_;
    }

    /**
     * Each singleton receives context_ before the SDK managers start, and gatherInfo runs last so
     * that SystemInfo already has its context when it collects data.
     */
    public static void init() {
        UMengStatistic.init(context_);
        SystemInfo.getInstance().setContext(context_);
        FileManager.getInstance().setContext(context_);
        Alert.getInstance().setContext(context_);
        VoiceRecorder.getInstance().setContext(context_);
        TYNotificationManager.getInstance().setContext(context_);
        setIsGameForeGround(true);
        SDKManager.init();
        SDKDelegate.init(context_);
        SDKResponseCallback.init(context_);
        SystemInfo.getInstance().gatherInfo();
    }

    public static boolean isFrameworkLoaded() {
        return isFrameworkLoaded_;
    }

    /**
     * One-way flag: nothing in this class resets it to false.
     */
    public static void enableFrameworkLoaded() {
        isFrameworkLoaded_ = true;
    }

    public static boolean getIsGameForeGround() {
        return isGameForeGround_;
    }

    /**
     * Returns the value it stored, so the call can be used as an expression.
     */
    public static boolean setIsGameForeGround(boolean state) {
        isGameForeGround_ = state;
        return state;
    }

    /**
     * The dialog is shown through runOnUiThread, so it is built on the UI thread whichever thread
     * calls this.
     */
    public static void showAlert( final String titles, final String content, final String button0
                                , final String button1, final String button2 ) {
        Cocos2dxActivity activity = (Cocos2dxActivity)context_;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Alert.getInstance().showAlert(titles, content, button0, button1, button2);
            }
        });
    }

    /**
     * These file helpers forward unchanged to the FileManager singleton, which init gave context_.
     */
    public static String readFromResource( String path ) {
        return FileManager.getInstance().readFileFromAssets(path);
    }

    public static String getWritablePath(boolean isFromSdcard) {
        return FileManager.getInstance().getWritablePath(isFromSdcard);
    }

    public static double getAvailableCapacity(boolean isFromSdcard) {
        return FileManager.getInstance().getAvailableCapacity(isFromSdcard);
    }

    public static boolean createDir( String dir ) {
        return FileManager.getInstance().createDir(dir);
    }

    public static boolean createFile( String path ) {
        return FileManager.getInstance().createFile(path);
    }

    public static boolean deleteFile( String fileName ) {
        return FileManager.getInstance().deleteFile(fileName);
    }

    public static String[] listSubFiles( String path ) {
        return FileManager.getInstance().listSubFiles(path);
    }

    public static native void onClickedAlertButton( int buttonIndex );

    /**
     * An archive that cannot be parsed yields null package info, and then nothing happens. For an
     * archive of this same app, its MD5 is compared with the installed APK's, and an identical
     * file is deleted instead of installed. Any other archive, including one for a different
     * package, is handed to the system installer through ACTION_VIEW.
     */
    public static void installAPK(String apkPath) {
        PackageInfo packageInfo = context_.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            String packageName = packageInfo.packageName;
            int versionCode = packageInfo.versionCode;
            Log.d(TAG, "apk install package name: " + packageName);
            Log.d(TAG, "apk install version code: " + versionCode);

            String curPackageName = context_.getPackageName();
            try {
                if (packageName.equals(curPackageName)) {
                    String oldAPKPath = context_.getPackageManager().getApplicationInfo(curPackageName, 0).sourceDir;
                    Log.d(TAG, "old apk path: " + oldAPKPath);

                    String oldMD5 = FileManager.getInstance().getFileMD5(new File(oldAPKPath));
                    String newMD5 = FileManager.getInstance().getFileMD5(new File(apkPath));
                    // newMD5 must be a valid string before the comparison, so a failed hash of the
                    // download never counts as a match; equalsIgnoreCase lets hex digests in
                    // different letter case still match.
                    if (Validator.isValidString(newMD5) && oldMD5.equalsIgnoreCase(newMD5)) {
                        Log.d(TAG, "old apk's md5 is equal with new apk's md5, del new apk file...");
                        FileManager.getInstance().deleteFile(apkPath);
                        return;
                    }
                }

                Log.d(TAG, "install new apk....");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
                context_.startActivity(intent);
            }
            catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks the inputs in order: non-empty patch path, existing patch file, then non-empty MD5.
     * It logs and returns at the first failure; otherwise it passes the installed APK's sourceDir
     * and both arguments to the native onPatchAndInstallAPK.
     */
    public static void patchAndInstallAPK(String patchPath, String newAPKMD5) {
        Log.d(TAG, "patch file: " + patchPath);
        Log.d(TAG, "merge apk md5: " + newAPKMD5);
        if (!Validator.isValidString(patchPath)) {
            Log.e(TAG, "patch file is empty!!!");
            return;
        }

        File patchFile = new File(patchPath);
        if (!patchFile.exists()) {
            Log.e(TAG, "patch file not exist!!!");
            return;
        }

        if (!Validator.isValidString(newAPKMD5)) {
            Log.e(TAG, "md5 is empty!!!");
            return;
        }

        String packageName = context_.getPackageName();
        try {
            String oldAPKPath = context_.getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
            Log.d(TAG, "oldApkPath: " + oldAPKPath);
            onPatchAndInstallAPK(oldAPKPath, patchPath, newAPKMD5);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static native void onPatchAndInstallAPK(String oldApkPath, String patchPath, String newApkMD5);

    public static String gatherStaticSysInfo() {
        return SystemInfo.getInstance().getAllStaticInfo();
    }

    public static String gatherRealTimeSysInfo() {
        return SystemInfo.getInstance().getRealTimeDynamicInfo();
    }

    /**
     * pattern holds space-separated millisecond values, so "0 200 100 300" becomes
     * {0,200,100,300}. repeat is the index to loop from, or -1 to play once, as Vibrator defines.
     * A non-numeric token, or an empty token from a double space, makes Long.parseLong throw
     * before any vibration starts.
     */
    public static void vibrate(String pattern, int repeat) {
        String[] p = pattern.split(" ");
        long[] times = new long[p.length];
        for (int i = 0; i < p.length; ++i) {
            times[i] = Long.parseLong(p[i]);
        }

        Vibrator vibrator = (Vibrator)context_.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(times, repeat);
    }

    public static void cancelVibrate() {
        Vibrator vibrator = (Vibrator)context_.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.cancel();
    }

    /**
     * Invalid URLs are ignored. The view intent starts in its own task, and any failure, such as
     * no app that handles the URL, is caught and printed.
     */
    public static void downLoadAppByBrowser(String url) {
        if(Validator.isValidString(url))
        {
            try {
                Log.d("FrameworkHelper", "DownApp " + url);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context_.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static native void onChangeViewMode( int orientation );

    /**
     * The orientation change runs on the UI thread through GameActivity.changeViewMode.
     */
    public static void changeViewMode( final int orientation ) {
        final GameActivity activity = (GameActivity)context_;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.changeViewMode(orientation);
            }
        });
    }

    /**
     * Unlike changeViewMode, these call GameActivity directly on the caller's thread.
     */
    public static void pickAndResavePhoto( final String path ) {
        GameActivity activity = (GameActivity)context_;
        activity.pickAndResavePhoto(path);
    }

    public static void openCamera( final String path ) {
        GameActivity activity = (GameActivity)context_;
        activity.openCamera(path);
    }

    public static native void onFinishOpenCamera( boolean success, String path );

    public static native void onFinishPickResave( boolean success, String path );

    /**
     * dataStr is passed unchanged to SDKManager on the UI thread; nothing is returned to the
     * caller.
     */
    public static void callSDKFunction( final String dataStr )
	{
		Cocos2dxActivity act = (Cocos2dxActivity) context_;
		act.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SDKManager.callSDKFunction(dataStr);
			}
		});
	}
	public static String callNicaiEncode(String content)
	{
		return SDKManager.callNicaiEncode(content);
	}
	public static String callNicaiDecode(String content)
	{
		return SDKManager.callNicaiDecode(content);
	}
	/**
	 * Reads the clipboard on the UI thread and delivers only the first clip item, coerced to text,
	 * through onFinishGetDataFromClipboard. When there is no primary clip, no callback fires.
	 */
	public static void getDataFromClipboard()
	{
		Cocos2dxActivity activity = (Cocos2dxActivity)context_;
		activity.runOnUiThread(new Runnable() {
			@SuppressLint("NewApi")
			public void run() {
				ClipboardManager clipboardManager = (ClipboardManager) context_.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData data = clipboardManager.getPrimaryClip();
				if (data != null) {
					String text = data.getItemAt(0).coerceToText(context_).toString();
					onFinishGetDataFromClipboard(text);
				}
			}
		});
	}
	public static native void onFinishGetDataFromClipboard(String text);

	/**
	 * Overwrites any earlier URI; passing null makes later reports empty.
	 */
	public static void setSchemeData(Uri uri){
		uri_ = uri;
	}
	
	/**
	 * Reports the URI last stored by setSchemeData as a string, or an empty string when none is
	 * stored. The result goes out through onFinishGetDataFromScheme rather than as a return value.
	 */
	public static void getDataFromSchemeUrl(String url, String key) //Data from scheme url
	{
		if (uri_ != null) {
			String strData = uri_.toString();
			onFinishGetDataFromScheme(strData);
		}else
		{
			onFinishGetDataFromScheme("");
		}
	}
	public static native void onFinishGetDataFromScheme(String data);
	
    public static void setUserCustomAvatar() {
        GameActivity activity = (GameActivity)context_;
        activity.setUserCustomAvatar();
    }

    public static void postLifePic() {
        GameActivity activity = (GameActivity)context_;
        activity.postLifePic();
    }

    /**
     * Needs a context and a valid package name. The launch intent from PackageManager is started,
     * and any exception from that start is caught and printed.
     */
    public static void openThirdApp(String packageName, String scheme, int appCode) {
        if (context_ == null || !Validator.isValidString(packageName)) {
            return;
        }

        try {
            Intent intent = context_.getPackageManager().getLaunchIntentForPackage(packageName);
            context_.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept until it is overwritten; hideSplashView reads it.
     */
    public static void saveStartType(String stype) {
        stype_ = stype;
    }

    public static String getStartType() {
        return stype_;
    }

    /**
     * Scans the installed packages with a case-insensitive name match. It then reports
     * packageName, scheme, appCode and the installed flag as a third_app_install_ret JSON message.
     * A missing context or an invalid name returns without sending any message.
     */
    public static void thirdAppInstallOrNot(String packageName, String scheme, int appCode) {
        if (context_ == null || !Validator.isValidString(packageName)) {
            return;
        }

        boolean isInstalled = false;
        List<PackageInfo> pInfo = context_.getPackageManager().getInstalledPackages(0);

        for (int n = 0; n < pInfo.size() ; n++) {
            String pn = pInfo.get(n).packageName;
            if (packageName.equalsIgnoreCase(pn)) {
                isInstalled = true;
                break;
            }
        }

        try {
            JsonWrapper jsonWrapper = new JsonWrapper();
            jsonWrapper.setCmd(SDKResponseCallback.SDKResponseType.third_app_install_ret);
            jsonWrapper.set("packageName", packageName);
            jsonWrapper.set("scheme", scheme);
            jsonWrapper.set("appCode", appCode);
            jsonWrapper.set("installed", isInstalled);
            SDKResponseCallback.onCallJSFunction(jsonWrapper.getJsonStr());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds {"cmd": eventName, "param": param} and sends it to the script side; a null or empty
     * eventName sends nothing.
     */
    public static void CallJSFuncByEvent(String eventName, String param) {
        if (!TextUtils.isEmpty(eventName)) {
            try {
                JsonWrapper jsonWrapper = new JsonWrapper();
                jsonWrapper.set("cmd", eventName);
                jsonWrapper.set("param", param);
                SDKResponseCallback.onCallJSFunction(jsonWrapper.getJsonStr());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
	}

    /**
     * After the splash is hidden, a non-empty start type saved by saveStartType is forwarded as a
     * start_by_push event.
     */
    public static void hideSplashView() {
        GameActivity activity = (GameActivity)context_;
        activity.hideSplashView();

		if (stype_.length() > 0) {
			CallJSFuncByEvent("" + SDKResponseCallback.SDKResponseType.start_by_push,stype_);
		}
    }

    public static String GetPackageNameOrBundleId() {
        return context_.getPackageName();
    }

    /**
     * delay is in minutes: 60 * delay * 1000 gives milliseconds, so a delay of 1.5 schedules the
     * alarm 90000 ms after now. The alarm opens GameActivity and is stored under key, so
     * cancelLocalNotification can clear it.
     */
    public static void pushLocalNotification(String key, String content, double delay) {
        long now = System.currentTimeMillis();
        double delayTime = 60.0 * delay * 1000.0;
        NotifyObject obj = new NotifyObject();
        obj.key = key;
        obj.content = content;
        obj.firstTime = (long)delayTime + now;
        obj.activityClass = GameActivity.class;
        NotificationUtil.addAlarm(context_,obj);
    }

    public static void pushLocalNotificationsAtRegularTime(String key, String content, double hour, double minute) {
        TYNotificationManager.getInstance().pushLocalNotificationsAtRegularTime(key, content, hour, minute);
    }

    public static void cancelLocalNotification(String key) {
        NotificationUtil.clearLocalNotificationByKey(context_, key);
    }

    /**
     * Cancelling first clears any alarm under this key before the new one is added.
     */
    public static void resetLocalNotification(String key, String content, double delay) {
        cancelLocalNotification(key);
        pushLocalNotification(key, content, delay);
    }

    public static void cancelAllLocalNotifications() {
        NotificationUtil.clearAllNotifyMsg(context_);
    }

    /**
     * True only when a context exists and setIsForeGround(true) was called more than 2000 ms ago.
     * For example, if it was set at 10000 ms, a check at 11500 gives false and one at 12500 gives
     * true. setIsForeGround(false) zeroes the timestamp, which makes the result false again.
     */
    public static boolean isForeGround() {
        if (context_ == null) {
            return false;
        }

        if (activiTime_ == 0) {
            return false;
        }

        if (System.currentTimeMillis() - activiTime_ <= 2000) {
            return false;
        }
        return true;
    }

    public static void setIsForeGround(boolean isForeGround) {
        if (isForeGround) {
            activiTime_ = System.currentTimeMillis();
        } else {
            activiTime_ = 0;
        }
    }

    public static native void onInitSystemInfo( String info );

    public static native void onHandleLocalNotification( String extra );

    public static native void onSetSchemeInfoByKey( String key, String info );

    public static native void onHandleRemoteNotification( String title, String content
                                                        , String extra, int sound );

    /**
     * Returns the game resources path only when at least one of the three archive assets exists;
     * otherwise it returns the empty string.
     */
    public static String getResourcesSearchPath() {
        boolean hasCompressMode = false;
        String ret = "";
        if (FileManager.getInstance().isAssetsFileExist(context_, "libtuyoogame.so.7z")
                || FileManager.getInstance().isAssetsFileExist(context_, "games.7z")
                || FileManager.getInstance().isAssetsFileExist(context_, "framework-js.7z")) {
            hasCompressMode = true;
        }
        if (hasCompressMode) {
            ret = FileManager.getInstance().getGameResourcesPath(context_);
        }
        return ret;
    }

    /**
     * Uses an exact, case-sensitive match, unlike thirdAppInstallOrNot. A null name always yields
     * false.
     */
    public static boolean isInstalled(String packageName) {
        boolean hasInstalled = false;
        List<PackageInfo> list = context_.getPackageManager().getInstalledPackages(0);
        for (PackageInfo p : list) {
            if (packageName != null && packageName.equals(p.packageName)) {
                hasInstalled = true;
                break;
            }
        }
        return hasInstalled;
    }

    /**
     * Serializes the login types as a JSON array string, such as ["a","b"]; an empty list gives
     * "[]".
     */
    public static String getLoginTypes() {
        List<String> list = SDKManager.getLoginTypes();
        JSONArray json = new JSONArray();
        for (String loginType : list) {
            json.put(loginType);
        }
        return json.toString();
    }

    /**
     * Builds <writable path>/<package>/images. mkdir creates only one level at a time, which is
     * why the package folder is made before the images folder.
     */
    @SuppressLint("NewApi")
    public static String getSdCardSharePicPath()
    {

        String filesPath =  FileManager.getInstance().getWritablePath(true);
        String myPkg = FrameworkHelper.getContext().getPackageName();

        filesPath = filesPath+File.separator+myPkg;
        File root = new File(filesPath);
        if(!root.exists()){
            root.mkdir();
        }
        filesPath = filesPath+File.separator+"images";
        File images = new File(filesPath);

        if (!images.exists())
            images.mkdir();

        Log.d(TAG," getSdCardSharePicPath-filesPath :"+filesPath);

        return filesPath;

    }

    /**
     * Re-encodes the image rather than copying it: the source is decoded to a Bitmap and written
     * to targetName as PNG, where the quality value 99 has no effect because PNG is lossless. A
     * file that cannot be decoded leaves bmp null, and the resulting exception is caught.
     */
    public static void copyImgToDisk(String imgName, String targetName) {

        Log.d(TAG," copyImgToDisk");
        try
        {
            File file = new File(targetName);
            FileOutputStream out = new FileOutputStream(file);
            Bitmap bmp = BitmapFactory.decodeFile(imgName);
            bmp.compress(Bitmap.CompressFormat.PNG, 99, out);

            out.flush();
            out.close();
            Log.d(TAG," copyImgToDisk OK" );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Parses dataStr into a map and returns early when the map is empty. Keys read are package,
     * title, content (which defaults to the title), imgpath and type. A given image is re-encoded
     * into the share folder and attached as EXTRA_STREAM; the text goes into a "Kdescription"
     * extra.
     */
    public static void shareWithSystem(String dataStr)
    {
        Log.i(TAG,"shareWithSystem-dataStr:"+dataStr );
        Map<String , Object> map = SDKManager.jsonToHaskMap(dataStr);
        if(map.isEmpty())
        {
            Log.e(TAG,"shareWithSystem-dataStr:"+"NULL" );
            return;
        }

            // Default target package when the map names none; only this package gets an explicit
            // component below.
            String packageName = "com.tencent.mm";
            if (map.containsKey("package")) {
                packageName = map.get("package").toString();
            }
            if (map.containsKey("packageText")) {
                String packageString = map.get("packageText").toString();
            }
            Log.i(TAG, "shareWithSystem-package:" + packageName);
            String title = "分享";
            if (map.containsKey("title")) {
                title = map.get("title").toString();
            }
            Log.i(TAG, "shareWithSystem-title:" + title);
            String content = title;
            if (map.containsKey("content")) {
                content = map.get("content").toString();
            }

            Log.i(TAG, "shareWithSystem-content:" + content);
            ArrayList<Uri> images = new ArrayList<>();
            String sdFilePath = getSdCardSharePicPath();
            String appFileName = "";
            if (map.containsKey("imgpath")) {
                appFileName = map.get("imgpath").toString();
                Log.e(TAG, "appFileName =   " + appFileName);

            }

            if (!appFileName.equals("")) {

                // The last path segment gives the file name, so "/data/x/shot.png" becomes
                // "shot.png" inside the share folder.
                String[] fileNames = appFileName.split(File.separator);
                String sdFileName = sdFilePath + File.separator + fileNames[fileNames.length - 1];

                File appFile = new File(appFileName);
                // A missing source image aborts the whole share.
                if (!appFile.exists()) {
                    Log.e(TAG, "shareWithSystem-appFileName not exist:");
                    return;
                }
                copyImgToDisk(appFileName, sdFileName);

                File sdFile = new File(sdFileName);
                // The image is attached only if the re-encode produced a file; otherwise the share
                // goes ahead without one.
                if (sdFile.exists()) {
                    Log.e(TAG, "获取资源---------------");
                    images.add(Uri.fromFile(sdFile));
                } else {
                    Log.e(TAG, "shareWithSystem-sdFileName not exist");
                }
            }
            int picNum = images.size();
            Log.i(TAG, "shareWithSystem-images.size:" + picNum);
            // With no image, no action is set on the intent; it carries only the type and the
            // extra.
            if (picNum < 1) {
                Log.e(TAG, "shareWithSystem-images.size:" + "0");
            }

            try {


                Intent shareIntent = new Intent();
                shareIntent.setType("image/*");
                shareIntent.putExtra("Kdescription", content);

                if (picNum > 0) {
                    if (picNum == 1) {
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, images.get(0));
                    } else {

                        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, images);
                    }
                }

                // For the default target package, the "type" entry picks the receiving activity:
                // "1" selects the second component, while "0" or any other value keeps the first.
                // The entry is read without a containsKey check, so a missing type ends in the
                // catch below.
                if (packageName.equals("com.tencent.mm")) {
                    String type = map.get("type").toString();
                    String sharType = "com.tencent.mm.ui.tools.ShareToTimeLineUI"; //分享到朋友圈
                    if (type.equals("0")) {
                        // type 0 keeps the timeline target
                    } else if (type.equals("1")) {
                        sharType = "com.tencent.mm.ui.tools.ShareImgUI"; //分享给朋友
                    }
                    Log.i(TAG, "shareWithSystem-sharType:" + sharType);
                    ComponentName comp = new ComponentName(packageName, sharType);
                    shareIntent.setComponent(comp);
                }


                getContext().startActivity(shareIntent);

            } catch (Exception e) {
                Log.d("cocos2dx", "shareWithSystem error !");
                GameActivity activity = (GameActivity) context_;
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                    }
                });

                e.printStackTrace();

            }

    }


    /**
     * Result slots that the UI-thread tasks below write and the waiting caller then reads.
     */
    private static String _lastLoginType;
    private static String _allLocationUser;
    private static boolean _hasLocalAccount;
    /**
     * Runs SDKManager.getLastLoginType on the UI thread while the caller waits on the task's
     * monitor until run calls notify. It must be called off the UI thread: there, runOnUiThread
     * executes the task immediately, notify happens before wait, and the caller would block.
     */
    public static String getLastLoginType() {
        Cocos2dxActivity activity = (Cocos2dxActivity)context_;
        Runnable task = new Runnable() {
            public void run() {
                _lastLoginType = SDKManager.getLastLoginType();
                // this is the anonymous Runnable, the same object the caller waits on.
                synchronized (this) {
                    notify();
                }
            }
        };

        // Because the caller holds the monitor while posting, run cannot reach notify until wait
        // has released the monitor.
        synchronized (task) {
            activity.runOnUiThread(task);
            try {
                task.wait();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return _lastLoginType;
    }

    /**
     * Uses the same blocking hand-off to the UI thread as getLastLoginType, with the same
     * requirement to be called off the UI thread.
     */
    public static boolean hasLocalAccount() {
        Cocos2dxActivity activity = (Cocos2dxActivity)context_;
        Runnable task = new Runnable() {
            public void run() {
                _hasLocalAccount = SDKManager.hasLocalAccount();
                synchronized (this) {
                    notify();
                }
            }
        };

        synchronized (task) {
            activity.runOnUiThread(task);
            try {
                task.wait();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return _hasLocalAccount;
    }

    /**
     * Runs on the caller's thread, unlike the two methods above. The raw list is kept in
     * _allLocationUser and the filtered copy is returned.
     */
    public static String allLocationUsers() {
        _allLocationUser = SDKManager.allLocationUsers();
        return _fliterEmoji(_allLocationUser);
    }

    /**
     * Expects a JSON array of objects. In each object, characters of userName that fall in the
     * listed ranges become "*", so "a☀b" becomes "a*b", and a missing userName becomes "". Invalid
     * JSON returns "". An element that is not an object throws ClassCastException, which this
     * catch does not handle.
     */
    public static String _fliterEmoji(String _localUserData) {
        String _curUserData="";
        try {
            JSONArray userDataJson = new JSONArray(_localUserData);
            for(int i=0;i<userDataJson.length();i++){
                JSONObject object = (JSONObject) userDataJson.get(i);
                // The first two alternatives match surrogate pairs and the third matches U+2600 to
                // U+27FF; each match is replaced by a single "*".
                String uName=object.optString("userName").replaceAll("[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]", "*");
                object.put("userName", uName);
            }
            _curUserData = userDataJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  _curUserData;
    }

    /**
     * Dialing is handed to GameActivity on the UI thread.
     */
    public static void CallTelephone(String phoneNum) {
        GameActivity activity = (GameActivity)context_;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.CallTelephone(phoneNum);
            }
        });
    }

    public static boolean isThirdAppInstalledSync(String packageName) {
        return isInstalled(packageName);
    }

    /**
     * Reports whether the installed APK file still exists at its sourceDir; any failure during the
     * lookup yields false.
     */
    public static boolean isRawApkExist() {
        boolean exists = false;
        try{
            String packageName = context_.getPackageName();
            String apkPath = context_.getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
            File apkFile = new File(apkPath);
            exists = apkFile.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exists;
    }

    /**
     * Looks up a drawable by name in this package; getIdentifier returns 0 when there is no such
     * resource.
     */
    public static int getPackageInnerRes(String resName) {
        GameActivity activity = (GameActivity)context_;
        return activity.getResources().getIdentifier(resName, "drawable", activity.getPackageName());
    }

    /**
     * Returns false for every userId.
     */
    public static boolean isSnsAccountByUserId(String userId) {
        return false;
    }

    public static String startRecordAudio() {
        return VoiceRecorder.getInstance().startRecordAudio();
    }

    public static void stopRecorder() {
        VoiceRecorder.getInstance().stopRecorder();
    }

    public static void playRecordedAudio(String fileName) {
        VoiceRecorder.getInstance().playRecordedAudio(fileName);
    }

    public static void playRecordedAudioFromData(String data) {
        VoiceRecorder.getInstance().playRecordedAudioFromData(data);
    }

    public static void setMaxSimultaneousStreams(int streamsCount) {
        Cocos2dxHelper.setMaxSimultaneousStreams(streamsCount);
    }

    /**
     * Starts EnterActivity in a new task and only then kills the current process, since no code
     * after killProcess runs.
     */
    public static void restartApp() {
        Intent intent = new Intent(context_,EnterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context_.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());

    }
    public static int getMaxSimultaneousStreams() {
        return Cocos2dxHelper.getMaxSimultaneousStreams();
    }

    public static native void recorderVolumeChanged( int volume );
    public static native void recorderTimePassed( int duration );
    public static native void recorderSendAudio( byte[] data, String remark );
    public static native void recorderError( int errorCode );
    public static native void onMemoryWarning();
    public static native void onNetworkStateChanged( boolean dataNetworkStatus, boolean wifiStatus );
    public static native void onSDKCallJSFunction( String data );

    public static void sdkShutDown(String sdkName) {
        AloneSdk.getAloneApi().exitGame(sdkName);
    }

    /**
     * Success needs both the callback code and response.code to be 0, and then response.data is
     * sent as getLocaleLanguage_success_ret. Otherwise the failure event carries an empty string.
     */
    public static void sdkGetLocaleLanguage() {
        AloneSdk.getAloneApi().getLocaleLanguage(context_,new Callback<String>() {
            @Override
            public void call(int code, Response<String> response) {
                Log.d(TAG,response.msg);
                Log.d(TAG,"获取当前系统的默认语言");
                if(code == 0 && response.code == 0)
                {
                    CallJSFuncByEvent("" + SDKResponseCallback.SDKResponseType.getLocaleLanguage_success_ret,response.data);
                } else {
                    CallJSFuncByEvent("" + SDKResponseCallback.SDKResponseType.getLocaleLanguage_failed_ret,"");
                }
            }
        });
    }
    
     /**
      * Synchronous: the boolean from showRewardVideo picks the success or failure event, and both
      * carry eventId so the script side can match the request.
      */
     public static void showRewardVideo(String gameId, String userId, String eventId,int age, int sex) {
        boolean result = AloneSdk.getAloneApi().showRewardVideo(gameId,userId,eventId,age,sex);
        if (result) {
            CallJSFuncByEvent("" + SDKResponseCallback.SDKResponseType.show_reward_video_success_ret,eventId);
        } else {
            CallJSFuncByEvent("" + SDKResponseCallback.SDKResponseType.show_reward_video_failed_ret,eventId);
        }
    }

    /**
     * Uses the same success rule as sdkGetLocaleLanguage, with the setLocaleLanguage events.
     */
    public static void sdkSetLocaleLanguage(String lang) {
        AloneSdk.getAloneApi().setLocaleLanguage(context_,lang,new Callback<String>() {
            @Override
            public void call(int code, Response<String> response) {
                Log.d(TAG,response.msg);
                if(code == 0 && response.code == 0)
                {
                    CallJSFuncByEvent("" +SDKResponseCallback.SDKResponseType.setLocaleLanguage_success_ret,response.data);
                } else {
                    CallJSFuncByEvent("" +SDKResponseCallback.SDKResponseType.setLocaleLanguage_failed_ret,"");
                }
            }
        });
    }

    /**
     * Passes an empty string and null to setUserInfo; the callback only logs the message and sends
     * nothing to the script side.
     */
    public static void sdkSetUserCountry() {
        AloneSdk.getAloneApi().setUserInfo("",null,new Callback<LoginInfo>() {
            @Override
            public void call(int code, Response<LoginInfo> response) {
                Log.d(TAG,response.msg);
            }
        });
    }

    /**
     * Tries the market: URI first. If no app resolves it, it retries with the store web URL, and
     * if that also fails to resolve, nothing is started.
     */
    public static void openMarket() {
        String packName = context_.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id="+packName));
        if(intent.resolveActivity(context_.getPackageManager()) != null){
            context_.startActivity(intent);
        } else {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+packName));
            if(intent.resolveActivity(context_.getPackageManager()) != null){
                context_.startActivity(intent);
            }
        }
    }

    /**
     * Success requires callback code 0 and response.code 31, and both outcomes forward
     * response.data. The extra map gives the SDK the platform and the url.
     */
    public static void ShareUrl(String type,String title,String desc,String content, String url) {

        Map<String, String> exPar = new HashMap<>();
        exPar.put("sharePlatform", type);
        exPar.put("url", url);
        ShareData shareData = new ShareData(type,title,desc,content,exPar);
        AloneSdk.getAloneApi().shareUrl(shareData,new Callback<String>() {
            @Override
            public void call(int code, Response<String> response) {
                Log.d(TAG,response.msg);
                if(code == 0 && response.code == 31) {
                    CallJSFuncByEvent("" +SDKResponseCallback.SDKResponseType.shareUrl_success_ret,response.data);
                } else {
                    CallJSFuncByEvent("" + SDKResponseCallback.SDKResponseType.shareUrl_failed_ret,response.data);
                }
            }
        });
    }

    /**
     * Uses the same success rule as ShareUrl, but a failure sends an empty string instead of
     * response.data. The extra map carries the platform, the local image path and the share type.
     */
    public static void SharePic(String sharePlatform,String type,String title,String desc,String content, String path) {
        HashMap<String,String> pic = new HashMap<>();
        pic.put("sharePlatform", sharePlatform);
        pic.put("imgLocalUrl", path);
        pic.put("shareType", type);
        ShareData shareData = new ShareData(sharePlatform,title,desc,content,pic);
        AloneSdk.getAloneApi().sharePic(shareData,new  Callback<String>() {
            @Override
            public void call(int code, Response<String> response) {
                Log.d(TAG,response.msg);
                if(code == 0 && response.code == 31) {
                    CallJSFuncByEvent("" +SDKResponseCallback.SDKResponseType.sharePic_success_ret,response.data);
                } else {
                    CallJSFuncByEvent("" +SDKResponseCallback.SDKResponseType.sharePic_failed_ret, "");
                }
            }
        });
    }
}
