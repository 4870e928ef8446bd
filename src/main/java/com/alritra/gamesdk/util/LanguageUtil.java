/*
 * Keeps the SDK's language table, a flat string-to-string map passed to AloneSdk.setLangContent,
 * in step with a language code and language content cached in the app's private SharedPreferences.
 * That preferences file is named after the package and uses the keys "lang" and "langContent".
 * initLanguageContent seeds the table at start-up from the cached content, or from the bundled
 * lang.json asset. updateLocale first saves the chosen code, then sends it to the server when a
 * user id is set, or else fetches, caches and installs new content. It reports through the
 * callback with code 0 on success and 1 on failure, and getJson and jsonToMap do the asset reading
 * and parsing for both paths.
 */
package com.alritra.gamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.alritra.alonesdk.AloneSdk;
import com.alritra.alonesdk.Callback;
import com.alritra.alonesdk.Response;
import com.alritra.alonesdk.internal.data.info.AvatarInfo;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.exception.ErrorUtil;
import com.alritra.alonesdk.internal.login.AloneLoginManager;
import com.alritra.alonesdk.internal.login.AloneLoginStatus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;

import rx.Subscriber;

public class LanguageUtil {
    /**
     * Loads the language table only when none is set yet, so an existing table is kept. Stored
     * server content wins and the bundled lang.json asset is the fallback. Because
     * getLanguageContent already defaults to the asset, the else branch runs only when an empty
     * string was stored. Stored content that is not JSON gives way to the asset too.
     */
    public static void initLanguageContent(Context context) {
        try {
            if (AloneSdk.getConfigs().getLangContent() == null) {
                if (!TextUtils.isEmpty(getLanguageContent(context))) {
                    AloneSdk.setLangContent(jsonToMap(getLanguageContent(context)));
                } else {
                    AloneSdk.setLangContent(jsonToMap(getJson(context, "lang.json")));
                }
            }
        } catch (JSONException e) {
            try {
                AloneSdk.setLangContent(jsonToMap(getJson(context, "lang.json")));
            } catch (JSONException bundled) {
            }
        }
    }


    /**
     * The code is stored before any network call, so getLocaleLanguage returns the new choice even
     * when the request later fails. A non-empty uid picks the logged-in branch, which sends the
     * language as user info and does not itself touch the local table. Otherwise the language
     * content is fetched for the code and installed.
     */
    public static void updateLocale(final Context context, final String language, final Callback<String> callback) {
        setLocalLanguage(context, language);

        SDKLog.i("---setLocale----" + language);
        if (!TextUtils.isEmpty(AloneLoginStatus.get().getUid())) {
            AloneLoginManager.get()
                .setLocaleUserInfo(context, language, new HashMap<String, String>())
                .subscribe(new Subscriber<Result<AvatarInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures reach the caller as code 1, with the throwable wrapped in the
                        // response, before the stack trace is printed.
                        Response<String> response = Response.fromThrowable(1, e);
                        callback.call(1, response);
                        ErrorUtil.printStacktrace(e);
                    }

                    @Override
                    public void onNext(Result<AvatarInfo> result) {
                        // A null result or one that is not ok counts as failure, with code 1 and
                        // the message "setUserInfo failed".
                        if (result != null && result.isOk()) {
                            callback.call(0, Response.fromData(0, language));
                        } else {
                            callback.call(1, Response.fromData(1, "setUserInfo failed", ""));
                        }
                    }
                });
        } else {
            AloneLoginManager.get().getLanguageContent(language).subscribe(new Subscriber<Result<Void>>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    Response<String> response = Response.fromThrowable(1, e);
                    callback.call(1, response);
                    ErrorUtil.printStacktrace(e);
                }

                @Override
                public void onNext(Result<Void> result) {
                    // result.getInfo() carries the JSON content, so an empty info fails with code
                    // 1 even when isOk is true.
                    if (!TextUtils.isEmpty(result.getInfo()) && result.isOk()) {
                        try {
                            // Caching comes before parsing. If the content does not parse, it is
                            // still stored and success is still reported, but the table keeps its
                            // old map. At the next start, initLanguageContent falls back to the
                            // asset for such content.
                            setLanguageContent(context, result.getInfo());
                            AloneSdk.setLangContent(jsonToMap(result.getInfo()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callback.call(0, Response.fromData(0, language));

                    } else {
                        callback.call(1, Response.fromData(1, "get format locale language failed", ""));
                    }
                }
            });
        }
    }

    /**
     * Reads the process default locale, not the stored "lang" value, and returns its toString
     * form, for example "en_US".
     */
    public static String getCurrentLocale(Context context) {
        SDKLog.i("systemLocale:" + Locale.getDefault().toString());
        return Locale.getDefault().toString();
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk later, so
     * getLocaleLanguage sees the new value straight away.
     */
    public static void setLocalLanguage(Context context, String lang) {
        SharedPreferences save = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = save.edit();
        editor.putString("lang", lang);
        editor.apply();
    }

    public static String getLocaleLanguage(Context context) {
        SharedPreferences save = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Returns "" when no language was ever saved.
        return save.getString("lang", "");
    }

    public static void setLanguageContent(Context context, String langContent) {
        SharedPreferences save = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = save.edit();
        editor.putString("langContent", langContent);
        editor.apply();
    }

    public static String getLanguageContent(Context context) {
        SharedPreferences save = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // The default argument is evaluated on every call, so the asset is read even when cached
        // content exists. When nothing is cached, the asset text itself is returned.
        return save.getString("langContent", getJson(context, "lang.json"));
    }

    /**
     * Reads an asset as UTF-8 and appends its lines with their terminators dropped, so the result
     * is the file on one line. For JSON this keeps the meaning, since newlines outside strings are
     * only whitespace.
     */
    public static String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = null;
        try {
            AssetManager assetManager = context.getAssets();
            InputStreamReader inputStreamReader = new InputStreamReader(assetManager.open(fileName), "UTF-8");
            BufferedReader br = new BufferedReader(inputStreamReader);
            stringBuilder = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                stringBuilder.append(line);
            }
            br.close();
            inputStreamReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * Parses a JSON object into a map through Gson's TypeToken, so {"ok":"OK"} becomes a map with
     * the key ok and the value OK.
     */
    public static HashMap<String, String> jsonToMap(String json) throws JSONException {
        try {
            return new Gson().fromJson(json, new TypeToken<HashMap<String, String>>() {
            }.getType());
        } catch (JsonParseException e) {
            // Gson's unchecked error for malformed JSON becomes the JSONException callers catch.
            throw new JSONException(e.getMessage());
        }
    }

}
