/*
 * Collects BI events into one record of account, game and device fields plus event extras, then
 * either posts it to a log server or passes it to a local log store. A lazily created singleton
 * holds the log folder and a Retrofit service; init must run before report or reportJson, because
 * both post through that service. Records are built as tab-separated lines or as JSON off the main
 * thread with RxJava, and failed posts are retried with a fixed delay. The server reply or final
 * error is only logged, on the main thread.
 */
package com.alritra.alonesdk.internal.log;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.config.DeviceConfig;
import com.alritra.alonesdk.internal.data.server.ApiUtil;
import com.alritra.alonesdk.internal.log.local.BiLog;
import com.alritra.alonesdk.internal.log.network.LogNetService;
import com.alritra.alonesdk.internal.login.AloneLoginStatus;
import com.alritra.alonesdk.log.BiLogger;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * bi日志记录和上报的管理类。
 * 调通初始化的时候，需要配置日志保存的位置。
 */
public class LogManager implements BiLogger {

    /**
     * Base URL for building the Retrofit service, and the fallback whenever the package config
     * gives no BI server.
     */
    private static final String DEFAULT_BI_SERVER = "http://203.0.113.10/";

    /**
     * Holder class: the instance is created on the first call to get, and class initialization
     * makes sure that happens once.
     */
    private static final class CREATOR{
        private static LogManager INS = new LogManager();
    }

    private String logDir;//日志保存的位置
    /**
     * Null until init runs; init and refreshApi replace it.
     */
    private LogNetService feedService = null;

    private LogManager() {

    }

    public static LogManager get() {
        return CREATOR.INS;
    }

    public void init() {
        // Logs go to an sdklog folder under the app's internal files directory, and the local
        // store is pointed there too.
        logDir = Configs.ctx().getFilesDir() + File.separator + "sdklog";
        BiLog.get().init(logDir);
        // Each post passes a full URL built per request, so this base URL does not decide where
        // records go.
        feedService = ApiUtil.getRetrofit(true,
                DEFAULT_BI_SERVER).create(LogNetService.class);
    }

    public String getLogDir() {
        return logDir;
    }


    /**
     * Redoes everything init sets up, including re-initializing the local log store, not only the
     * network service.
     */
    public void refreshApi() {
        feedService = null;
        init();
    }

    @Override
    public DeviceConfig getDeviceConfig() {
        return Configs.device();
    }

    @Override
    public void report(final String eventId, final String... extras) {
        // Arrays.asList gives a fixed-size view of the varargs; the List overload copies it before
        // building the record.
        report(eventId, Arrays.asList(extras));
    }

    @Override
    public void report(final String eventId, final List<String> extras) {
        // A new RetryWithDelay per call keeps the retry count per record: up to 10 retries 10 s
        // apart, after which the error reaches onError and is only logged.
        Observable
                .create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        // retryWhen resubscribes to this source, so each retry rebuilds the record
                        // and gives it a new event time.
                        subscriber.onNext(buildBiLog(new ArrayList<String>(extras), eventId));
                    }
                })
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<ResponseBody>>() {
                    @Override
                    public Observable<ResponseBody> call(String log) {
                        // The server is read on each call, so config changes apply without
                        // re-init. A missing trailing slash is added before the path, so a server
                        // "…/bi" becomes "…/bi/api/bilog5/text".
                        String serverUrl = Configs.pkg().getBiLogServer();
                        if (TextUtils.isEmpty(serverUrl)){
                            serverUrl = DEFAULT_BI_SERVER;
                        }
                        if (!serverUrl.endsWith("/")){
                            serverUrl += "/";
                        }
                        SDKLog.i("report bi log : " + log);
                        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), log);
                        return feedService.plainPost(serverUrl + "api/bilog5/text", body);
                    }
                })
                .retryWhen(new RetryWithDelay(10, 10000))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(e.getMessage(), e);
                    }

                    @Override
                    public void onNext(ResponseBody s) {
                        try {
                            // Reading the body consumes it; a read failure is only logged.
                            String result = s.string();
                            SDKLog.i("reportLog result : " + result);
                        } catch (IOException e) {
                            SDKLog.e(e.getMessage(), e);
                        }
                    }
                });
    }



    @Override
    public void write(final String eventId, String... extend) {
        // Null or empty varargs become a null list, which gatherInfos treats as no extras.
        if (extend != null && extend.length >0){
            write(eventId, new ArrayList<String>(Arrays.asList(extend)));
        }else {
            // The cast selects the List overload instead of the varargs one.
            write(eventId, (List<String>) null);
        }
    }

    @Override
    public void write(final String eventId, final List<String> extend) {
        // Builds the record, hands it to BiLog.log, then passes each value that emits to moveLog;
        // the final value is ignored and errors are only logged.
        Observable
                .just(extend)
                .subscribeOn(Schedulers.newThread())
                .map(new Func1<List<String>, String>() {
                    @Override
                    public String call(List<String> extend) {
                        return buildBiLog(extend, eventId);
                    }
                })
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        return BiLog.get().log(s);
                    }
                })
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        return BiLog.get().moveLog(s);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(e.getMessage(), e);
                    }

                    @Override
                    public void onNext(String strings) {

                    }
                });

    }

    /**
     * Joins gatherInfos' fields with tabs and ends the line with a newline. Null or empty fields
     * become "0" and tabs inside a value become commas, which keeps the column count fixed: fields
     * "a", "" and "b<TAB>c" give "a<TAB>0<TAB>b,c" then a newline.
     */
    private String buildBiLog(List<String> extend, String eventId) {
        List<String> params = new ArrayList<>();
        gatherInfos(params, eventId, extend);

        StringBuilder stringBuilder = new StringBuilder();

        for (String value : params) {
            if (TextUtils.isEmpty(value)) {
                value = "0";
            }
            stringBuilder.append(value.replaceAll("\t", ","))
                    .append('\t');
        }

        // The 15 header fields keep the list from being empty, so a trailing tab is always there
        // to remove before the newline is added.
        stringBuilder.delete(stringBuilder.lastIndexOf("\t"), stringBuilder.length())
                .append('\n');

        return stringBuilder.toString();
    }

    /**
     * Adds the header in a fixed column order, then the extras. The record carries no field names,
     * so each column's meaning rests on this order, and inserting a line shifts every later
     * column.
     */
    private void gatherInfos(List<String> params, String eventId, List<String> extend) {
        params.add(Configs.string().getCloudId());//1:cloud_id 自有
        params.add("1");//2:log_id 日志文件版本
        params.add(String.valueOf(System.currentTimeMillis()));//3:event_time 事件发生时间(ms)
        params.add("0");//4:rec_id 上报数据id
        params.add("0");//5:receive_time 接收数据时间(ms)
        params.add(eventId);//6:event_id 事件id
        params.add(AloneLoginStatus.get().getUid());//7:user_id 用户id
        params.add(Configs.string().getGameId());//8:game_id 游戏id
        params.add(Configs.pkg().getClientId());//9:client_id 渠道
        params.add(Configs.device().getMDeviceId());//10:device_id 设备id
        params.add("#IP");//11:ip_putr none
        params.add(String.valueOf(Util.getNetworkType4BiLog(Configs.ctx())));//12:network_type  各种网络类型标识wifi、2g、3g、4g、Lan、打包离线使用网络类型
        params.add(Configs.device().getPhoneMaker());//13:phone_maker none
        params.add(Configs.device().getDeviceName());//14:phone_model none
        params.add(Configs.device().getPhoneType());//15:phone_carrier none

        // Null extras add no columns.
        if (extend == null) {
            extend = new ArrayList<>();
        }
        // At most 10 extras are kept: 12 extras give the first 10, for 25 fields in all.
        if (extend.size() > 10){
            params.addAll(extend.subList(0, 10));
        }else {
            params.addAll(extend);
        }
    }

    /**
     * Retry policy for retryWhen: each upstream error becomes either a delayed signal that
     * resubscribes the source or, once the limit is passed, the error itself.
     */
    class RetryWithDelay implements
            Func1<Observable<? extends Throwable>, Observable<?>> {


        private int maxRetries;
        private int retryDelayMillis;
        /**
         * Counts errors seen by this instance and is never reset, so reusing one instance across
         * pipelines would share the count.
         */
        private int retryCount;

        public RetryWithDelay(int maxRetries, int retryDelayMillis) {
            this.maxRetries = maxRetries;
            this.retryDelayMillis = retryDelayMillis;
        }

        @Override
        public Observable<?> call(Observable<? extends Throwable> attempts) {
            return attempts
                    .flatMap(new Func1<Throwable, Observable<?>>() {
                        @Override
                        public Observable<?> call(Throwable throwable) {
                            // Because of the pre-increment, with maxRetries 10 the first ten
                            // errors are retried and the eleventh ends the stream. That gives 11
                            // attempts and 100 s of delay in total at 10000 ms.
                            if (++retryCount <= maxRetries) {
                                // When this Observable calls onNext, the original
                                // Observable will be retried (i.e. re-subscribed).
                                SDKLog.i("get error, it will try after "
                                        + retryDelayMillis
                                        + " millisecond, retry count "
                                        + retryCount);
                                return Observable.timer(
                                        retryDelayMillis,
                                        TimeUnit.MILLISECONDS);
                            }

                            // Max retries hit. Just pass the error along.
                            return Observable.error(throwable);
                        }
                    });
        }
    }



    @Override
    public void reportJson(final String eventId, final String... extras) {
        // Works like report, but the record is JSON and is posted to the report endpoint instead
        // of the text one.
        Observable
                .create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        // Copying the varargs gives a mutable list, which buildBiLogJson reads by
                        // index.
                        subscriber.onNext(buildBiLogJson(new ArrayList<>(Arrays.asList(extras)), eventId));
                    }
                })
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<ResponseBody>>() {
                    @Override
                    public Observable<ResponseBody> call(String log) {
                        String serverUrl = Configs.pkg().getBiLogServer();
                        if (TextUtils.isEmpty(serverUrl)){
                            serverUrl = DEFAULT_BI_SERVER;
                        }
                        if (!serverUrl.endsWith("/")){
                            serverUrl += "/";
                        }
                        SDKLog.i("report bi log : " + log);
                        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), log);
                        return feedService.plainPost(serverUrl + "api/bilog5/report", body);
                    }
                })
                .retryWhen(new RetryWithDelay(10, 10000))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(e.getMessage(), e);
                    }

                    @Override
                    public void onNext(ResponseBody s) {
                        try {
                            String result = s.string();
                            SDKLog.i("reportLog result : " + result);
                        } catch (IOException e) {
                            SDKLog.e(e.getMessage(), e);
                        }
                    }
                });
    }

    /**
     * 构建新版bi日志格式(JSON)
     *
     * @param extend
     * @param eventId
     * @return
     */
    private String buildBiLogJson(List<String> extend, String eventId) {
        // Puts the header fields and an event_params map of the extras into one object for Gson.
        // Extras are keyed by position, from param0 upward, and empty values become "0"; unlike
        // the tab format there is no limit of 10, so extras "x" and "" give param0 = x and param1
        // = 0. Because these are HashMaps, key order in the JSON is not fixed.
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, String> extraMap = new HashMap<>();
        Gson gson = new Gson();

        //头部
        gatherInfosJson(params, eventId, extend);

        //params
        for (int i = 0; i < extend.size(); i++) {
            String value = extend.get(i);
            String key = "param" + i;
            if (TextUtils.isEmpty(value)) {
                value = "0";
            }
            extraMap.put(key, value);
        }
        params.put("event_params", extraMap);

        return gson.toJson(params);
    }

    /**
     * cloud_id, event_id, user_id and game_id are parsed from strings. A parse failure is caught
     * and printed, and only the keys put before it remain, so an empty uid drops user_id and every
     * key after it. The extend argument is not used here.
     */
    private void gatherInfosJson(HashMap<String, Object> params, String eventId, List<String> extend) {
        try {
            params.put("cloud_id", Integer.valueOf(Configs.string().getCloudId()));//1:cloud_id 自有
            params.put("rec_type", "1");//2:rec_type
            params.put("event_time", System.currentTimeMillis());//3:event_time 事件发生时间(ms)
            params.put("rec_id", "0");//4:rec_id 上报数据id
            params.put("receive_time", "0");//5:receive_time 接收数据时间(ms)
            params.put("event_id", Integer.valueOf(eventId));//6:event_id 事件id
            // Parsed as Long instead of Integer, so user ids beyond the int range are kept.
            params.put("user_id", Long.valueOf(AloneLoginStatus.get().getUid()));//7:user_id 用户id
            params.put("game_id", Integer.valueOf(Configs.string().getGameId()));//8:game_id 游戏id
            params.put("client_id", Configs.pkg().getClientId());//9:client_id 渠道
            params.put("device_id", Configs.device().getMDeviceId());//10:device_id 设备id
            params.put("ip_putr", "#IP");//11:ip_putr none
            params.put("network_type", String.valueOf(Util.getNetworkType4BiLog(Configs.ctx())));//12:network_type  各种网络类型标识wifi、2g、3g、4g、Lan、打包离线使用网络类型
            params.put("phone_maker", Configs.device().getPhoneMaker());//13:phone_maker none
            params.put("phone_model", Configs.device().getDeviceName());//14:phone_model none
            params.put("phone_carrier", Configs.device().getPhoneType());//15:phone_carrier none
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
