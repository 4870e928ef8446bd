/*
 * Builds and reads the small string maps used as login extras, such as those getToken4Sns merges
 * into its request. The generators write the account, password and auto-login flag under fixed
 * keys, and getExtraAuto reads the flag back.
 */
package com.alritra.alonesdk.internal.login;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.HashMap;

public class LoginUtil {
    public static final String LOGIN_TYPE_PWD = "mobile_pwd";
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_PWD = "pwd";
    public static final String KEY_AUTO = "auto";
    public static final String KEY_SNS_TOKEN="snsToken";

    @NonNull
    public static HashMap<String, String> genPwdExtra(String account, String password, boolean auto) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put(KEY_MOBILE, account);
        extras.put(KEY_PWD, password);
        extras.put(KEY_AUTO, String.valueOf(auto));
        return extras;
    }

    public static HashMap<String, String> genAutoExtra(boolean auto) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put(KEY_AUTO, String.valueOf(auto));
        return extras;
    }

    /**
     * Returns true when extras is null or empty, or when "auto" is missing or empty. Otherwise
     * only text equal to "true", ignoring case, gives true; "yes" or "1" give false.
     */
    public static boolean getExtraAuto(HashMap<String, String> extras) {
        boolean auto = true;
        if (extras != null && extras.size() > 0) {
            String a = extras.get(KEY_AUTO);
            if (!TextUtils.isEmpty(a)) {
                auto = Boolean.valueOf(a);
            }
        }
        return auto;
    }
}
