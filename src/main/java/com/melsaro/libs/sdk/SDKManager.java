package com.melsaro.libs.sdk;

import android.util.Base64;

import com.alritra.alonesdk.internal.data.local.AloneLoginDataWrapper;
import com.alritra.alonesdk.internal.login.AloneLoginDataManager;
import com.alritra.gamecenter.android.thirdSDK.manager.LoginSDKs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melsaro.framework.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the game's SDK commands and answers its account queries from the stored logins.
 */
public class SDKManager {
    private static final String TAG = SDKManager.class.getSimpleName();
    private static final Map<String, SDKCmd> cmds = new HashMap<>();

    /**
     * Registers each command under its class name less "Cmd", with a lower-case first letter.
     */
    public static void init() {
        SDKCmd[] all = {new SdkShowRewardVideoCmd(), new SdkShutDownCmd(), new SetUserInfoCmd(),
                new SetUserPreHeadUrlCmd(), new SharePicCmd(), new ShareUrlCmd(), new ShowForumCmd(),
                new SwitchAccountCmd(), new ThirdAppInstallOrNotCmd(), new ThirdExtendCmd(),
                new TimerStatCmd(), new UpdateUrlCmd(), new checkThirdAccountIsRegisCmd(),
                new registPhoneCmd()};
        for (SDKCmd cmd : all) {
            String name = cmd.getClass().getSimpleName();
            name = name.substring(0, name.length() - "Cmd".length());
            cmds.put(Character.toLowerCase(name.charAt(0)) + name.substring(1), cmd);
        }
    }

    /**
     * Runs the command named by the "cmd" key. Bad JSON, an unknown command or a command that
     * fails (e.g. on a missing key) is logged.
     */
    public static void callSDKFunction(String json) {
        Map<String, Object> map = jsonToHaskMap(json);
        Object name = map.get("cmd");
        SDKCmd cmd = name == null ? null : cmds.get(name.toString());
        if (cmd == null) {
            Log.e(TAG, "unknown command or bad json: " + json);
            return;
        }
        try {
            cmd.run(map);
        } catch (Exception e) {
            Log.e(TAG, "command " + name + " failed: " + e);
        }
    }

    /**
     * Parses with Gson, so numbers arrive as doubles; bad JSON gives an empty map.
     */
    public static Map<String, Object> jsonToHaskMap(String json) {
        Map<String, Object> map = null;
        try {
            map = new Gson().fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
        } catch (Exception e) {
            Log.e(TAG, "bad json: " + json);
        }
        return map == null ? new HashMap<String, Object>() : map;
    }

    public static String callNicaiEncode(String content) {
        return Base64.encodeToString(content.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String callNicaiDecode(String content) {
        return new String(Base64.decode(content, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /**
     * The login type of the last stored login, "" when none.
     */
    public static String getLastLoginType() {
        AloneLoginDataWrapper last = AloneLoginDataManager.get().getLast().toBlocking().first();
        return last.equals(AloneLoginDataWrapper.EMPTY) ? "" : last.getType();
    }

    public static boolean hasLocalAccount() {
        return !AloneLoginDataManager.get().getAll().toBlocking().first().isEmpty();
    }

    /**
     * The stored logins as a JSON array of {userId, userName, loginType}.
     */
    public static String allLocationUsers() {
        JSONArray users = new JSONArray();
        try {
            for (AloneLoginDataWrapper data : AloneLoginDataManager.get().getAll().toBlocking().first()) {
                JSONObject user = new JSONObject();
                user.put("userId", data.getId());
                user.put("userName", data.getName());
                user.put("loginType", data.getType());
                users.put(user);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return users.toString();
    }

    /**
     * The registered login types, in registration order.
     */
    public static List<String> getLoginTypes() {
        return new ArrayList<>(LoginSDKs.get().getAll().keySet());
    }
}
