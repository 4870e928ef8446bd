/*
 * Keeps one lazily built pair of Retrofit services and wraps each request in an ApiAdapter that
 * performs it. api builds both services on first use, and refreshApi rebuilds them. Both methods
 * are synchronized on the singleton, so a request never picks up one service while the other is
 * being replaced. The getString, postString and getJSON entry points differ only in which service
 * and which adapter method they use.
 */
package com.alritra.alonesdk.internal.data.server;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Sends requests to the game server through ApiAdapter. The encrypting service signs the query
 * with "code" (ApiUtil); the plain one does not.
 */
public class ApiHelper {

    private Api encryptApi;
    private Api plainApi;

    private ApiHelper() {
    }

    /**
     * Holder-class idiom: INS is built on the first get call, and class initialization guarantees
     * it is built once.
     */
    public static ApiHelper get() {
        return CREATOR.INS;
    }

    public interface Api {
        @FormUrlEncoded
        @POST
        Observable<ResponseBody> post(@Url String url, @FieldMap HashMap<String, String> map);

        @GET
        Observable<ResponseBody> get(@Url String url, @QueryMap HashMap<String, String> map);
    }

    /**
     * Builds the services again, so a changed server is used from the next request on.
     */
    public synchronized void refreshApi() {
        encryptApi = ApiUtil.getRetrofit(true).create(Api.class);
        plainApi = ApiUtil.getRetrofit(false).create(Api.class);
    }

    private synchronized Api api(boolean encrypt) {
        // If either service is null, no build has happened yet. Rebuilding both keeps the pair on
        // the same server setting.
        if (encryptApi == null || plainApi == null) {
            refreshApi();
        }
        return encrypt ? encryptApi : plainApi;
    }

    private ApiAdapter adapter(String url, HashMap<String, String> map, boolean encrypt) {
        return ApiAdapter.Builder.anApiAdapter()
                .withMap(map == null ? new HashMap<String, String>() : map)
                .withUrl(url)
                .withApi(api(encrypt))
                .build();
    }

    public Observable<String> getString(String url, HashMap<String, String> map) {
        return getString(url, map, false);
    }

    public Observable<String> getString(String url, HashMap<String, String> map, boolean encrypt) {
        return adapter(url, map, encrypt).get();
    }

    public Observable<String> postString(String url, HashMap<String, String> map) {
        // Posts always use the plain service; there is no encrypting post.
        return adapter(url, map, false).post();
    }

    public Observable<JSONObject> getJSON(String url, HashMap<String, String> map, boolean encrypt) {
        return adapter(url, map, encrypt).getJSON();
    }

    private static final class CREATOR {
        private static final ApiHelper INS = new ApiHelper();
    }
}
