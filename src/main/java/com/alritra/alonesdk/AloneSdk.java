/*
 * Gives static entry points to the SDK, each forwarding to a static get method of an
 * implementation class, so callers reach the API, the configuration, the BI logger, the push
 * service and the activity and app lifecycle injectors without naming those classes. The setters
 * and isLogEnable here hold no state of their own and go through getConfigs.
 */
package com.alritra.alonesdk;

import com.alritra.alonesdk.internal.AloneApiImpl;
import com.alritra.alonesdk.internal.config.AloneConfigImpl;
import com.alritra.alonesdk.internal.event.injector.ActivityInjectorImpl;
import com.alritra.alonesdk.internal.event.injector.AppInjectorImpl;
import com.alritra.alonesdk.internal.log.LogManager;
import com.alritra.alonesdk.internal.notify.TYPushManager;
import com.alritra.alonesdk.log.BiLogger;
import com.alritra.alonesdk.push.PushService;

import java.util.HashMap;

public class AloneSdk {
    public static void setAppId(String appId){
        getConfigs().setAppId(appId);
    }

    public static void logEnable(boolean enable){
        getConfigs().setLogEnable(enable);
    }

    public static boolean isLogEnable(){
        return getConfigs().isLogEnable();
    }

    /**
     * The API object is whatever AloneApiImpl.get returns; this class does no setup before handing
     * it out.
     */
    public static AloneApi getAloneApi() {
        return AloneApiImpl.get();
    }

    public static AloneConfig getConfigs() {
        return AloneConfigImpl.get();
    }

    public static BiLogger getBiLogger() {
        return LogManager.get();
    }

    public static PushService getPushService() {
        return TYPushManager.get();
    }

    /**
     * 获取Activity生命周期的注入器
     */
    public static Injector.Act getActInjector() {
        return ActivityInjectorImpl.get();
    }

    /**
     * 获取App生命周期的注入器
     */
    public static Injector.App getAppInjector() {
        return AppInjectorImpl.get();
    }

    public static void setLangContent(HashMap<String, String> langContent){
        AloneSdk.getConfigs().setLangContent(langContent);
    }
}
