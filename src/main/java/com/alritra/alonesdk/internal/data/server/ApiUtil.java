/*
 * Builds Retrofit clients for the SDK's server and offers helpers for network state and error
 * handling. getRetrofit resolves a base address, then attaches an OkHttpClient whose interceptor
 * adds the appPkg and appVerName headers, can append a code query parameter computed from the
 * sorted query parameters, logs the final URL and parameters, and times the call. Connect, write
 * and read timeouts are 20 seconds each. The remaining static methods check connectivity, classify
 * exceptions as network errors and show a localized toast for them, using messages read from the
 * SDK configuration when the class loads.
 */
package com.alritra.alonesdk.internal.data.server;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alritra.alonesdk.AloneSdk;
import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.log.LogManager;
import com.alritra.gamesdk.R;
import com.alritra.gamesdk.util.MD5Util;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * API 辅助类
 */
@SuppressWarnings("WeakerAccess")
public class ApiUtil {
    /**
     * Read once when the class is initialized; a later change to the language content does not
     * update them.
     */
    public static final String ERROR_MSG_NO_NETWORK = AloneSdk.getConfigs().getLangContent().get("no_network");
    public static final String ERROR_MSG_NO_SERVICE = AloneSdk.getConfigs().getLangContent().get("no_server");
    public static final String ERROR_MSG_NO_DEFAULT = AloneSdk.getConfigs().getLangContent().get("no_default");


    /**
     * 默认需要加密请求的Retrofit
     *
     * @return Retrofit
     */
    public static Retrofit getRetrofit() {
        return getRetrofit(true, null);
    }

    /**
     * 默认需要加密请求的Retrofit
     *
     * @param server 指定Http服务(基准url)
     *
     * @return Retrofit
     */
    public static Retrofit getRetrofit(String server) {
        return getRetrofit(true, server);
    }

    /**
     * @param needEncrypt 是否加密请求数据(UrlEncode and Query param carries the hash value of the data)
     *
     * @return Retrofit
     */
    public static Retrofit getRetrofit(boolean needEncrypt) {
        return getRetrofit(needEncrypt, null);
    }

    /**
     * @param needEncrypt 是否加密请求数据(UrlEncode and Query param carries the hash value of the data)
     * @param server      为空时取配置的server
     *
     * @return Retrofit
     */
    public static Retrofit getRetrofit(boolean needEncrypt, String server) {

        // The address falls back in order: the argument, then the package config server, then the
        // ty_server_url string resource. If all three are empty, the call fails with
        // IllegalArgumentException.
        if (TextUtils.isEmpty(server)) {
            server = Configs.pkg().getServer();
        }
        if (TextUtils.isEmpty(server)) {
            server = Configs.str(R.string.ty_server_url);
        }
        if (TextUtils.isEmpty(server)) {
            throw new IllegalArgumentException("server empty");
        }
        // Retrofit rejects a base URL whose path does not end in a slash, so one is added:
        // host/api becomes host/api/.
        if (!server.endsWith("/")) {
            server = server.concat("/");
        }
        // A new client and a new Retrofit are built on every call; nothing is cached here.
        return new Retrofit.Builder()
                .baseUrl(server)// http请求的基本url
                .client(getOkHttpClient(needEncrypt))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())//call to observable
                .build();
    }

    /**
     * @return {@link OkHttpClient}
     */
    private static OkHttpClient getOkHttpClient(final boolean needEncrypt) {

        // Runs for every request made through the client. Headers are added first and the URL is
        // rewritten after, so the code hash covers only the query parameters the caller set, never
        // the code parameter itself.
        Interceptor encrypt_interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                HashMap<String, String> header = getReqHeader();

                Request request = chain.request();

                request = addHeaders(header, request);

                final HttpUrl url = request.url();

                HttpUrl url4Req = null;

                if (needEncrypt) {
                    // Urlencode and Query param carries the hash value of the data
                    url4Req = encode(request, url);
                } else {
                    // Without encryption the URL is rebuilt unchanged.
                    url4Req = request.url().newBuilder().build();
                }

                request = request.newBuilder().url(url4Req).build();

                String url4log = url4Req.toString();
                int len = url4log.length();
                int subLen = 3000;
                // A URL longer than 4000 characters is logged in 3000-character slices: a
                // 7000-character URL gives slices 0-3000, 3000-6000 and 6000-7000.
                if (len > 4000) {
                    int i = 0;
                    while (i * subLen < len) {
                        int beginIndex = i * subLen;
                        int endIndex = (i + 1) * subLen > len ? len : (i + 1) * subLen;
                        SDKLog.i("[REQUEST].[URL]", url4log.substring(beginIndex, endIndex));
                        i++;
                    }
                } else {
                    SDKLog.i("[REQUEST].[URL]", url4log);
                }


                if (!TextUtils.isEmpty(url4Req.query())) {
                    SDKLog.i("[REQUEST].[QUERY]", url4Req.query());
                }

                SDKLog.i("[REQUEST].[BEGIN]", "\n============REQUEST BEGIN============\n");
                int querySize = url4Req.querySize();
                for (int i = 0; i < querySize; i++) {
                    SDKLog.i("[REQUEST].[PARAMS]", url4Req.queryParameterName(i) + " = " + url4Req
                            .queryParameterValue(i) + "\n");
                }
                // The measured cost covers only chain.proceed, that is, the network exchange and
                // any interceptors after this one, not the header and URL work above.
                long beginTime = System.currentTimeMillis();

                Response response = chain.proceed(request);

                long endTime = System.currentTimeMillis();

                long cost = endTime - beginTime;

                SDKLog.i("[REQUEST].[END]", "============REQUEST END============== \ncost : [" + cost + " ms]  \n");


                return response;
            }

        };

        // retryOnConnectionFailure lets OkHttp itself retry some connection failures, apart from
        // the retry predicate in ApiAdapter.
        return new OkHttpClient.Builder()
                .addInterceptor(encrypt_interceptor)
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
    }


    /**
     * add Header
     */
    private static Request addHeaders(HashMap<String, String> header, Request request) {
        Request.Builder reqBuilder = request.newBuilder();

        Set<String> nameSet = header.keySet();

        // addHeader appends rather than replaces, so a header of the same name already on the
        // request is kept alongside the new one.
        for (String name : nameSet) {
            String value = header.get(name);
            reqBuilder.addHeader(name, value);
        }
        return reqBuilder.build();
    }

    /**
     * encode url
     */
    @NonNull
    private static HttpUrl encode(Request request, HttpUrl url) {
        Set<String> querySet = url.queryParameterNames();

        HashMap<String, String> bundle = new HashMap<>();
        // queryParameter returns the first value of a repeated name, so only that value enters the
        // hash; a name without a value contributes null.
        for (String key : querySet) {
            String value = url.queryParameter(key);
            bundle.put(key, value);
        }
        String encoded = createUrlEncryptCode(bundle);

        // The code parameter is appended to the unchanged query, so the server receives every
        // original parameter plus code.
        return request.url().newBuilder().addQueryParameter("code", encoded).build();
    }


    /**
     * get data hash value
     *
     * @return MD5(Encode(parameters.string))
     */
    private static String createUrlEncryptCode(HashMap<String, String> parameters) {
        // A null map gives an empty string; encode, the only caller here, always passes a non-null
        // map.
        if (parameters == null) {
            return "";
        }

        // sort
        StringBuilder sb = new StringBuilder();
        boolean isFistSet = true;
        Set<String> keys = parameters.keySet();
        String[] keyIndex = new String[keys.size()];

        int i = 0;
        for (String key : keys) {
            keyIndex[i] = key;
            i++;
        }

        // Keys sort in String natural order (uppercase before lowercase) and are joined as
        // key=value pairs with &, so {b=2, a=1} becomes a=1&b=2 before encoding and hashing. A
        // null value is appended as the text null.
        Arrays.sort(keyIndex);
        for (String key : keyIndex) {
            String value = parameters.get(key);
            if (isFistSet) {
                isFistSet = false;
            } else {
                sb.append("&");
            }
            sb.append(key).append("=").append(value);
        }
        return MD5Util.MD5(AlriTraUtil.encode(sb.toString()));
    }

    /**
     * 构造通用HttpHeader: appPkg(包名), appVerName(版本名)
     */
    @NonNull
    private static HashMap<String, String> getReqHeader() {
        // Built anew for each request.
        HashMap<String, String> header = new HashMap<>();
        header.put("appPkg", Configs.ctx().getPackageName());
        header.put("appVerName", Configs.device().getVersionName());
        return header;
    }

    /**
     * 刷新Http服务
     */
    public static void refresh() {
        // Asks ApiHelper and then LogManager to refresh their api.
        ApiHelper.get().refreshApi();
        LogManager.get().refreshApi();
    }

    public static boolean isForCP() {
        // True only for a non-empty numeric app id above 9999: 10000 gives true and 9999 gives
        // false. A non-numeric id makes parseInt throw NumberFormatException.
        return !TextUtils.isEmpty(Configs.pkg().getAppId()) &&
                Integer.parseInt(Configs.pkg().getAppId()) > 9999;
    }

    /**
     * 检查网络状态
     */
    public static boolean isNetAvailable() {
        ConnectivityManager manager = (ConnectivityManager) Configs.ctx().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active, and a network that is still
        // connecting counts as available.
        NetworkInfo ni = manager.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }

    /**
     * @param t {@link Throwable}
     *
     * @return t instanceof {@link InterruptedIOException} ||
     * t instanceof {@link SocketException} ||
     * t instanceof {@link URISyntaxException}  ||
     * t instanceof {@link MalformedURLException} ||
     * t instanceof {@link UnknownHostException}
     */
    public static boolean isNetWorkError(Throwable t) {
        // SocketTimeoutException extends InterruptedIOException and ConnectException extends
        // SocketException, so timeouts and refused connections also count as network errors.
        return (t instanceof InterruptedIOException || t instanceof SocketException ||
                t instanceof URISyntaxException || t instanceof MalformedURLException || t instanceof UnknownHostException);
    }


    /**
     * 处理可能的网络错误
     *
     * @param t {@link Throwable}
     *
     * @return true if t is network error else false
     */
    public static boolean handledNetworkError(Throwable t) {
        if (isNetWorkError(t)) {
            String verbose = "";
            // With no active network the no-network text is shown; otherwise the no-server text is
            // used.
            if (!isNetAvailable()) {
                verbose = ERROR_MSG_NO_NETWORK;
            } else {
                verbose = ERROR_MSG_NO_SERVICE;
            }

            SDKLog.e(verbose);
            SDKToast.Toast(verbose);

            return true; // handled
        } else {
            // Other errors are only logged by class name and text; no toast is shown, and the
            // false result leaves them to the caller.
            SDKLog.i("not network error"+ t.getClass().getSimpleName()+"\t"+ t.toString());
        }
        return false; // not network error
    }
}
