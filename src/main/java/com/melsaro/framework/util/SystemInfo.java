/*
 * Collects device, configuration and network facts for a game client and returns them as JSON
 * strings. There is one eager instance, and setContext must run before gatherInfo or any network
 * query, because each of these dereferences the context. gatherInfo loads the bundled client
 * configuration once. It then fills the hardware, telephony, CPU and memory fields that
 * getAllStaticInfo serializes, and registers a battery receiver that keeps batteryLevel_ current.
 * getRealTimeDynamicInfo combines that battery value with ConnectivityManager checks made at the
 * time of each call.
 */
package com.melsaro.framework.util;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.melsaro.libs.tools.FlymeUtils;
import com.melsaro.libs.tools.MIUIUtils;
import com.melsaro.main.FrameworkHelper;
import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.config.DeviceConfig;
import com.alritra.alonesdk.internal.log.LogManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemInfo {
	static String TAG = SystemInfo.class.getSimpleName();
	/**
	 * Created when the class loads, so getInstance never returns null, but the context stays null
	 * until setContext is called.
	 */
	static SystemInfo instance_ = new SystemInfo();
	private Context context_;
	
	private String deviceId_;
	private String model_;
	private String brand_;
	private String manufacture_;
	private String macAddress_;
	private String cpuInfo_;
	private String phoneNumber_ = "0";
	private boolean isMIUI_;
	private boolean isFlyme_;	
	private double totalMemSize_;				//获取设备总内存，单位M
	private int carrierType_ = 0;
	private String schemeFrom_ = "";
	private String schemeParams_ = "";
	private String schemeID_ = "";
	private String schemeContent_ = "";
	private String biLogServer = "";
	private String adAppId = "";
	/** 电量百分比,默认100 */
	private float batteryLevel_ = 100;
	
	/**
	 * Null until getGameConfig runs. After a parse failure it holds an empty object, which stops
	 * later calls from retrying the asset read.
	 */
	private JSONObject gameConfigJson_ = null;
	private String clientId_ = null;
	private String product_ = null;
	private int gameId_ = 0;
	
	private static WifiManager wifiManager;
	
	public static int singnalLevel = 0;
	
	public static final int NETLEVEL_STRENGTH_NONE_OR_UNKNOWN = 0;
	public static final int NETLEVEL_STRENGTH_POOR            = 1;
	public static final int NETLEVEL_STRENGTH_MODERATE        = 2;
	public static final int NETLEVEL_STRENGTH_GOOD            = 3;
	public static final int NETLEVEL_STRENGTH_GREAT           = 4;
	
	
	private SystemInfo() {
		context_ = null;
	}
	
	public static SystemInfo getInstance() {
		return instance_;
	}
	
	public void setContext(Context context) {
		context_ = context;
	}
	
	public int getCarrierType() {
		return carrierType_;
	}
	
	public void setCarrierType(int carrierType) {
		carrierType_ = carrierType;
	}
	
	public float getBatteryLevel() {
		return batteryLevel_;
	}
	
	public void setBatteryLevel(float batteryLevel) {
		batteryLevel_ = batteryLevel;
	}
	
	public String getClientId() {
		return clientId_;
	}
	
	public String getProduct() {
		return product_;
	}
	
	public int getGameId() {
		return gameId_;
	}
	
	public JSONObject getGameConfigJson() {
		return gameConfigJson_;
	}
	
	public String getBiLogServer() {
		return biLogServer;
	}
	
	public String getAdAppId() {
		return adAppId;
	}
	
	public void setGameConfigJson(JSONObject gameConfigJson) {
		gameConfigJson_ = gameConfigJson;
	}
	
	/**
	 * Reads client_config/client_config.json only while gameConfigJson_ is null. clientId is built
	 * as platform_hallversion_ followed by five dot-joined defaults, so platform "p", version "1"
	 * and defaults "a" to "e" give "p_1_a.b.c.d.e". A missing string key becomes empty text
	 * through optString. A missing runtime, clientId, misc, bilogConfig or adCfg object, or a
	 * missing hallId, throws into the catch.
	 */
	private void getGameConfig() {
		if (gameConfigJson_ == null) {
			String gameConfigString = 
					FileManager.getInstance().readFileFromAssetsWithContext(context_, "client_config/client_config.json");		
			try {		
				JSONObject gameConfigJson = new JSONObject(gameConfigString);
				JSONObject runtimeObj = (JSONObject) gameConfigJson.get("runtime");   
				JSONObject clientIdObj = (JSONObject) runtimeObj.get("clientId");
				String loginType = clientIdObj.optString("client_default");
			    String payType = clientIdObj.optString("paychannel_default");
			    String special = clientIdObj.optString("special_default");
			    String mainChannel = clientIdObj.optString("main_channel_default");
			    String subChannel = clientIdObj.optString("sub_channel_default");
			    String version = clientIdObj.optString("hall_version");
			    String os = clientIdObj.optString("platform");
			    
			    String clientId = os + "_" + version + "_" + loginType + "." + payType + "." + special + "." + mainChannel + "." + subChannel;
			    // The derived os and clientId are added to the parsed object itself, so
			    // getGameConfigJson exposes them next to the file's own keys.
			    gameConfigJson.put("os", os);
			    gameConfigJson.put("clientId", clientId);
			    clientId_ = clientId;
			    
			    JSONObject miscObj = (JSONObject) runtimeObj.get("misc");
			    product_ = miscObj.optString("product");
			    gameId_ = miscObj.getInt("hallId");
				// Assigned before bilogConfig and adCfg are read. If either read fails, the catch
				// replaces this with an empty object, but clientId_, product_ and gameId_ keep the
				// values already set.
				gameConfigJson_ = gameConfigJson;
				
				JSONObject bilogConfigObj = (JSONObject) runtimeObj.get("bilogConfig");
				biLogServer = bilogConfigObj.optString("url");
			
				JSONObject adCfg = (JSONObject)runtimeObj.get("adCfg");
				adAppId = adCfg.optString("adAppId");
			} catch (Exception e)   {  
				// Any failure, including unparsable asset text, returns before FrameworkHelper is
				// told. onInitSystemInfo therefore runs only after a complete parse.
				gameConfigJson_ = new JSONObject();
				e.printStackTrace();   
				return;
			}
			//初始化系统信息
			if(gameConfigJson_ != null){
				// Receives the raw file text, not the object with the added os and clientId keys.
				FrameworkHelper.onInitSystemInfo(gameConfigString);
			}
		}
	}
	
	/**
	 * The configuration is loaded before the device fields. Each call re-reads every field and
	 * registers the battery receiver with the context again.
	 */
	public void gatherInfo() {
		getGameConfig();
		model_ = Build.MODEL;
		brand_ = Build.BRAND;
		manufacture_ = Build.MANUFACTURER;
		TelephonyManager tm = (TelephonyManager) context_.getSystemService(Context.TELEPHONY_SERVICE);  
		// The SIM operator code is mapped by CarrierType.toCarrierType; getAllStaticInfo reports
		// the result as carrierType.
		setCarrierType(CarrierType.toCarrierType(tm.getSimOperator()));
		deviceId_ = tm.getDeviceId();
		// Reset so that an exception from getLine1Number, such as a missing permission, leaves
		// "0". A normal return, even null, replaces it.
		phoneNumber_ = "0";		
		try {
		    phoneNumber_ = tm.getLine1Number();
		} catch (Exception e) {
		    e.printStackTrace();
		}
		
		wifiManager = (WifiManager)context_.getSystemService(Context.WIFI_SERVICE);        
	    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
	    String mMacAddress = wifiInfo.getMacAddress();
	    
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level
        // soon after registering. Until then batteryLevel_ keeps its default of 100.
        context_.registerReceiver(receiver, filter);
		
		macAddress_ = mMacAddress;
		cpuInfo_ = getCpuInfo();
		totalMemSize_ = getTotalMemory();
		
		isMIUI_ = MIUIUtils.isMIUI();
		isFlyme_ = FlymeUtils.isFlyme();		
	}
	
	/**
	 * Runs cat /proc/cpuinfo and joins each trimmed output line followed by "|". For example, the
	 * lines "processor : 0" and "" give "processor : 0||". An IOException returns whatever was
	 * joined before it, which may be empty.
	 */
	String getCpuInfo() {
		String cpu="";  
	    String line="";
	    try {  
	        
	        Process pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");  
	        InputStreamReader ir = new InputStreamReader(pp.getInputStream());  
	        LineNumberReader input = new LineNumberReader(ir);  
	        
	        while (line!=null) {  
	            line=input.readLine();  
	            if (line != null) {                         
	                cpu += line.trim();
	                cpu += "|";
	            }
	        }  
	        input.close();
	        pp.destroy();
	    }catch (IOException ex) {
	        ex.printStackTrace();
	    }  
	    return cpu;
	}
	
	/**
	 * Returns total memory in MB from the first line of /proc/meminfo. "MemTotal:  3809784 kB"
	 * splits on whitespace, index 1 is "3809784", and integer division by 1024 gives 3720. An
	 * empty file gives 0 and an IOException gives -1.
	 */
	public long getTotalMemory() {  
        String memInfoPath = "/proc/meminfo";// 系统内存信息文件  
        String firstLine;  
        long initial_memory = 0;
  
        try {  
            FileReader localFileReader = new FileReader(memInfoPath);  
            BufferedReader localBufferedReader = new BufferedReader(  
                    localFileReader, 8192);  
        
            // 读取meminfo第一行，系统总内存大小  
            firstLine = localBufferedReader.readLine();  
        
            if (firstLine != null) {
                // 获得系统总内存，由KB换算为MB
                initial_memory = Integer.valueOf((firstLine.split("\\s+"))[1]).intValue() / 1024;
            }
        
            localBufferedReader.close();  
        
        } catch (IOException e) {  
        	initial_memory = -1;
        }
        
        return initial_memory;
	} 
	
	/**
	 * Serializes the fields filled by gatherInfo. Before that call, string fields are null and
	 * JSONObject.put drops a key whose value is null. Also adds cloud and game ids from Configs
	 * and device details from the LogManager device config. A JSONException returns the empty
	 * string.
	 */
	public String getAllStaticInfo() {
		String retstr = "";
		JSONObject sysJson = new JSONObject();
		try {  
	        sysJson.put("os", "android");
	        sysJson.put("brand", brand_);
	        sysJson.put("model", model_);
	        sysJson.put("manufacture", manufacture_);
	        sysJson.put("phoneNumber", phoneNumber_);	        
	        sysJson.put("imei", deviceId_);
	        sysJson.put("carrierType", carrierType_);
	        sysJson.put("macAddress", macAddress_);
	        sysJson.put("cpuInfo", cpuInfo_);
	        sysJson.put("totalMemSize", totalMemSize_);	        
	        sysJson.put("hasAlritraDB", "");	        
	        sysJson.put("isMIUI", isMIUI_);
	        sysJson.put("isFlyme", isFlyme_);
	        sysJson.put("schemeFrom", schemeFrom_);
	        sysJson.put("schemeParams", schemeParams_);
	        sysJson.put("schemeID", schemeID_);
	        sysJson.put("schemeContent", schemeContent_);
	        
            DeviceConfig biStaticInfo = LogManager.get().getDeviceConfig();
            String _device_id = LogManager.get().getDeviceConfig().getMDeviceId();
            sysJson.put("cloud_id", Configs.string().getCloudId());
            sysJson.put("game_id", Configs.string().getGameId());
            sysJson.put("device_id", _device_id);
            sysJson.put("phone_maker", biStaticInfo.getPhoneMaker());
            sysJson.put("phone_model", biStaticInfo.getDeviceName());
            sysJson.put("phone_carrier", biStaticInfo.getPhoneType());
        
	        retstr = sysJson.toString();
	        
	        Log.d(TAG, "getAllStaticInfo=" + retstr);
	    } catch (JSONException e) {  
	        e.printStackTrace();  
	    }
		
		return retstr;
	}
	
	/**
	 * Built fresh on each call. batteryLevel_ is the last value set by the receiver, and each
	 * network flag queries ConnectivityManager again.
	 */
	public String getRealTimeDynamicInfo() {
		JSONObject dynamicJSON = new JSONObject();
		try {
			dynamicJSON.put("batteryLevel", batteryLevel_);
			dynamicJSON.put("isNetworkConnected", isNetworkConnected());
			dynamicJSON.put("isMobileConnected", isMobileConnected());
			dynamicJSON.put("isWIFIConnected", isWIFIConnected());
			dynamicJSON.put("is2GNetwork", is2GNetwork());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String retStr = dynamicJSON.toString();
		Log.d(TAG, "getRealTimeDynamicInfo result is " + retStr);
		return retStr;
	}
	
	/**
	 * True when an active network exists and reports itself available. Unlike the mobile and Wi-Fi
	 * checks, it does not also require isConnected.
	 */
	public boolean isNetworkConnected() {
		boolean result = false;
		ConnectivityManager manager = (ConnectivityManager) context_.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo networkinfo = manager.getActiveNetworkInfo();
			if (networkinfo != null && networkinfo.isAvailable()) {
				result = true;
			}
		}
		return result;
	}

    
	/**
	 * Checks the mobile network type rather than the active network, and requires it to be both
	 * available and connected.
	 */
	public boolean isMobileConnected() {
		boolean result = false;
		ConnectivityManager manager = (ConnectivityManager) context_.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo networkinfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (networkinfo != null && networkinfo.isAvailable() && networkinfo.isConnected()) {
				result = true;
			}
		}
		return result;
	}

    
	/**
	 * Same test as isMobileConnected, applied to the Wi-Fi network type.
	 */
	public boolean isWIFIConnected() {
		boolean result = false;
		ConnectivityManager manager = (ConnectivityManager) context_.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo networkinfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (networkinfo != null && networkinfo.isAvailable() && networkinfo.isConnected()) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Looks only at the subtype of the active network, not its type. EDGE, GPRS and CDMA count as
	 * 2G, and no active network gives false.
	 */
	@SuppressLint("NewApi")
	public boolean is2GNetwork() {
		boolean result = false;
		ConnectivityManager manager = (ConnectivityManager) context_.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo networkinfo = manager.getActiveNetworkInfo();
			if (networkinfo != null && (networkinfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE
					|| networkinfo.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS
					|| networkinfo.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA)) {
				result = true;
			}
		}
		return result;
	}

	
/**
 * Inner, non-static receiver owned by the singleton, so onReceive writes that instance's
 * batteryLevel_ directly.
 */
public 	BatteryBroadcastReceiver receiver = new BatteryBroadcastReceiver();	
	class BatteryBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {        
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {                
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 100);   // 总电量
                // Computes a percentage with integer math before storing it as a float. Level 37
                // on scale 100 gives 37, level 150 on scale 200 gives 75, and level 1 on scale 3
                // gives 33. Missing extras default to level 0 and scale 100, giving 0.
                batteryLevel_ = level*100/scale;
            }
            
            // Writes the same field again through the singleton. For any other action the stored
            // level is rewritten unchanged.
            SystemInfo.getInstance().setBatteryLevel(1.0f*batteryLevel_);
        }
    }
    
    //用于注册广播接收器以获取电池信息
 public IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
	
}
