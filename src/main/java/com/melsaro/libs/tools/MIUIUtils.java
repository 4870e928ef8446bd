/*
 * Reads three MIUI system properties through BuildProperties, logs each one present, and reports
 * MIUI when any of them is set. An IOException while reading yields false.
 */
package com.melsaro.libs.tools;

import com.melsaro.framework.util.Log;

import java.io.IOException;

public class MIUIUtils {
    private static final String TAG = MIUIUtils.class.getSimpleName();
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
    public static boolean isMIUI(){
    	boolean ret = false;
    	try{
    		BuildProperties prop = BuildProperties.newInstance();
    		// The null fallback lets an absent key be told apart from a set one.
    		String miuiCode = prop.getProperty(KEY_MIUI_VERSION_CODE, null);
    		if(miuiCode != null){
    			Log.d(TAG, "MIUI VERSION CODE:"+miuiCode);
    		}
    		String miuiName = prop.getProperty(KEY_MIUI_VERSION_NAME, null);
    		if(miuiName != null){
    			Log.d(TAG, "MIUI VERSION NAME:"+miuiName);
    		}
    		String miuiStorage = prop.getProperty(KEY_MIUI_INTERNAL_STORAGE, null);
    		if(miuiStorage != null){
    			Log.d(TAG, "KEY_MIUI_INTERNAL_STORAGE:"+miuiStorage);
    		}
    		// For example, only ro.miui.ui.version.name being set is enough to return true.
    		ret = miuiCode != null || miuiName != null || miuiStorage != null;
    	}catch(IOException e){
    		ret = false;
    	}
    	return ret;
    }
}
