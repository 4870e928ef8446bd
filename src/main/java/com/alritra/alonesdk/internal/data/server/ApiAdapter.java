/*
 * Wraps one HTTP call made through an ApiHelper.Api in an RxJava Observable that delivers either
 * the raw body text or a parsed JSONObject. A Builder collects the parameter map, the address, the
 * backup addresses, the api and a retry count (3 unless changed), and build hands them to the
 * adapter through its setters. Each of post, get, postJSON and getJSON defers the call, runs it on
 * the io scheduler, delivers on the Android main thread, drops empty results and retries on error.
 * The retry predicate changes url, backup and retryTimes on the adapter itself, so every
 * subscription to any observable from the same adapter shares those values.
 */
package com.alritra.alonesdk.internal.data.server;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.util.LanguageUtil;
import com.alritra.gamesdk.util.SDKLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class ApiAdapter {
    /**
     * Request parameters; after setMap no key maps to null, because null values become empty
     * strings.
     */
    private HashMap<String, String> map = null;
    private String url = null;
    /**
     * Backup addresses, taken from the end of the list by the retry predicate; the list is the
     * caller's own object and shrinks as retries use it.
     */
    private List<String> backup = null;
    private ApiHelper.Api api = null;
    /**
     * Plain retries left after the backups run out; it is decremented in place, so it is not reset
     * between subscriptions.
     */
    private int retryTimes;

    /**
     * Private, so instances come only from Builder.build.
     */
    private ApiAdapter() {
    }

    public void setBackup(List<String> backup) {
        this.backup = backup;
    }

    public void setMap(HashMap<String, String> map) {
        // Replaces each null value with an empty string in the caller's map itself before keeping
        // it; a null map is stored as null. Putting to a key that already exists is not a
        // structural change to a HashMap, so updating values during the key-set loop is allowed.
        if (null != map) {
            Set<String> keys = map.keySet();
            for (String key : keys) {
                if (null == map.get(key)) {
                    map.put(key, "");
                }
            }
        }

        this.map = map;

    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setApi(ApiHelper.Api api) {
        this.api = api;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public Observable<String> post() {

        // Fails at once with NullPointerException when no api was set, before any subscription;
        // otherwise returns a cold observable whose request starts only when it is subscribed.
        Observable<String> observable = null;
        if (api != null) {
            // Order matters: retry sits last so it resubscribes the whole chain, including the
            // deferred request. The filter turns an empty body into no item, which completes the
            // stream without an error and therefore without a retry.
            observable = request(true)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(responseToString())
                            .filter(getStringPredicate())
                            .retry(getRetry());

        } else {
            throw new NullPointerException("create GameUtilService failed");
        }

        return observable;

    }


    public Observable<String> get() {

        // Same pipeline as post, except that request(false) picks api.get.
        Observable<String> observable = null;
        if (api != null) {
            observable = request(false)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(responseToString())
                            .filter(getStringPredicate())
                            .retry(getRetry());

        } else {
            throw new NullPointerException("create GameUtilService failed");
        }

        return observable;

    }


    public Observable<JSONObject> postJSON() {

        // Like post, but the body must parse as a JSON object; a parse failure becomes a
        // RuntimeException, which reaches retry and so can move on to a backup address.
        Observable<JSONObject> observable = null;
        if (api != null) {
            observable = request(true)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(responseToJson())
                            .filter(getJsonPredicate())
                            .retry(getRetry());

        } else {
            throw new NullPointerException("create GameUtilService failed");
        }

        return observable;

    }

    public Observable<JSONObject> getJSON() {

        // Same as postJSON, but sent through api.get.
        Observable<JSONObject> observable = null;
        if (api != null) {
            observable = request(false)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(responseToJson())
                            .filter(getJsonPredicate())
                            .retry(getRetry());
        } else {
            throw new NullPointerException("create GameUtilService failed");
        }

        return observable;
    }


    /**
     * The request is made again on each subscription, so a retry goes to the address that
     * getRetry last set (a backup one once the first has failed).
     */
    private Observable<ResponseBody> request(final boolean post) {
        return Observable.defer(new Func0<Observable<ResponseBody>>() {
            @Override
            public Observable<ResponseBody> call() {
                // url and map are read when the deferred call runs, not when the observable is
                // built, which lets a retry pick up the url that getRetry replaced.
                return post ? api.post(url, map) : api.get(url, map);
            }
        });
    }

    @NonNull
    private Func2<Integer, Throwable, Boolean> getRetry() {
        return new Func2<Integer, Throwable, Boolean>() {
            @Override
            public Boolean call(Integer integer, Throwable throwable) {

                // Ignores both the attempt count and the error type, so any failure, including a
                // parse error, is retried while budget remains. Backups go first, and retryTimes
                // counts down only when none are left. Example: backups [A, B] with retryTimes 3
                // try the original address, then B, then A, then A three more times: six attempts
                // before the error reaches the subscriber.
                Boolean retry = false;

                if (backup != null && backup.size() > 0) {


                    int index = backup.size() - 1;
                    url = backup.remove(index);
                    SDKLog.e("retry backup urls:[" + url + "]");
                    
                    retry = true;
                } else if (retryTimes > 0) {
                    retryTimes--;
                    retry = true;
                }

                return retry;
            }
        };
    }

    @NonNull
    private Func1<ResponseBody, String> responseToString() {
        return new Func1<ResponseBody, String>() {
            @Override
            public String call(ResponseBody responseBody) {
                try {
                    // string() reads the whole body into memory; an IOException is rethrown
                    // unchecked so it travels as onError and can trigger a retry.
                    String body = responseBody.string();
                    SDKLog.i("[RESPONSE]", body);
                    return body;
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        };
    }

    @NonNull
    private Func1<ResponseBody, JSONObject> responseToJson() {
        return new Func1<ResponseBody, JSONObject>() {
            @Override
            public JSONObject call(ResponseBody responseBody) {
                try {
                    String body = responseBody.string();
                    SDKLog.i("[RESPONSE]", body);
                    // A body that is not a JSON object throws JSONException, which the broad catch
                    // rethrows unchecked.
                    return new JSONObject(body);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
    }

    @NonNull
    private Func1<String, Boolean> getStringPredicate() {
        return new Func1<String, Boolean>() {
            @Override
            public Boolean call(String string) {
                // A null or empty body gives false, so the item is dropped without an error.
                return !TextUtils.isEmpty(string);
            }
        };
    }

    @NonNull
    private Func1<JSONObject, Boolean> getJsonPredicate() {
        return new Func1<JSONObject, Boolean>() {
            @Override
            public Boolean call(JSONObject json) {
                return null != json;
            }
        };
    }

    public static final class Builder {
        private HashMap<String, String> map = null;
        private String url = null;
        private List<String> backup = null;
        private ApiHelper.Api api = null;
        /**
         * Three plain retries apply unless withRetryTimes is called.
         */
        private int retryTimes = 3;

        private Builder() {
        }

        public static Builder anApiAdapter() {
            return new Builder();
        }

        public Builder withMap(HashMap<String, String> map) {
            // Adds lang and country to the caller's map in place, overwriting any entries of the
            // same name; the map must not be null. The language comes from LanguageUtil with the
            // ThirdSDKManager context, and the country from the default Locale.
            map.put("lang", LanguageUtil.getLocaleLanguage(ThirdSDKManager.get().getContext()));
            map.put("country", Locale.getDefault().getCountry());
            this.map = map;
            return this;
        }

        public Builder withUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder withBackup(List<String> backup) {
            this.backup = backup;
            return this;
        }

        public Builder withApi(ApiHelper.Api api) {
            this.api = api;
            return this;
        }

        public ApiAdapter build() {
            ApiAdapter apiAdapter = new ApiAdapter();
            // Passing the map through setMap means a null language value from withMap is sent as
            // an empty string.
            apiAdapter.setMap(map);
            apiAdapter.setUrl(url);
            apiAdapter.setBackup(backup);
            apiAdapter.setRetryTimes(retryTimes);
            apiAdapter.setApi(api);
            return apiAdapter;
        }

        public Builder withRetryTimes(int retryTimes) {
            this.retryTimes = retryTimes;
            return this;
        }
    }
}
