/*
 * Helpers for the game SDK: permission checks, GET requests on a background thread, network
 * classification, and package and operator info. sendMsg builds the query with query and fetches
 * it with get on its own thread. A Handler on the main looper then delivers the response, or the
 * kind of failure, to one RequestListener method. getVersionName and getVersionCode share
 * packageInfo, so a failed lookup yields "" or 0.
 */
package com.alritra.gamesdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Util {

    /**
     * Outcome of a request made by sendMsg or getGoogleplaySkus; called on the main thread.
     */
    public interface RequestListener {
        void onComplete(String server, String response);

        void onIOException(IOException e);

        void onFileNotFoundException(FileNotFoundException e);

        void onMalformedURLException(MalformedURLException e);
    }

    /**
     * Asks for the permissions that are not granted yet (see PermissionsHelper).
     *
     * @return true when all are granted
     */
    public static boolean checkPermission(Context context, String[] permissions, String tipContent) {
        return PermissionsHelper.checkAndRequestPermissions(context, permissions, tipContent,
                PermissionsHelper.REQUEST_CODE_PERMISSIONS);
    }

    /**
     * HTTP GET of url with the bundle's strings as query parameters, on a new thread. With sign,
     * the query also carries "code": MD5 of the URL-encoded "k1=v1&k2=v2..." sorted by key, the
     * same signature the SDK's own requests carry. The outcome reaches the listener on the main
     * thread, one answer after another. state is not used.
     */
    public static void sendMsg(final String url, final Bundle params, final boolean sign,
                               final RequestListener listener, Object state) {
        // The Handler is created on the calling thread but bound to the main looper, so callbacks
        // run on the main thread whichever thread calls sendMsg.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // MalformedURLException and FileNotFoundException are subclasses of IOException,
                // so they must be caught first or Java rejects the code; HttpURLConnection raises
                // FileNotFoundException for error responses such as 404.
                try {
                    // The "?" is always appended, so no params and no sign gives the url followed
                    // by a bare "?".
                    final String response = get(url + "?" + query(params, sign));
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onComplete(url, response);
                        }
                    });
                } catch (final MalformedURLException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onMalformedURLException(e);
                        }
                    });
                } catch (final FileNotFoundException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFileNotFoundException(e);
                        }
                    });
                } catch (final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onIOException(e);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Same as sendMsg with no state; only the listener sees the outcome.
     */
    public static void getGoogleplaySkus(String url, Bundle params, boolean sign, RequestListener listener) {
        sendMsg(url, params, sign, listener, null);
    }

    private static String query(Bundle params, boolean sign) {
        // Keys are sorted so that the query and the signed text do not depend on Bundle order;
        // {b:"x y", a:"1"} gives plain "a=1&b=x y" and query "a=1&b=x+y".
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder plain = new StringBuilder();
        StringBuilder encoded = new StringBuilder();
        for (String key : keys) {
            // getString with a default gives "" for a missing, null or non-String value, so such a
            // value is sent as empty.
            String value = params.getString(key, "");
            if (plain.length() > 0) {
                plain.append("&");
                encoded.append("&");
            }
            plain.append(key).append("=").append(value);
            encoded.append(AlriTraUtil.encode(key)).append("=").append(AlriTraUtil.encode(value));
        }
        if (sign) {
            if (encoded.length() > 0) {
                encoded.append("&");
            }
            // The signature hashes the URL-encoding of the whole plain text, separators included;
            // in the example above that is MD5 of "a%3D1%26b%3Dx+y". It is appended last and is
            // not part of the signed text.
            encoded.append("code=").append(MD5Util.MD5(AlriTraUtil.encode(plain.toString())));
        }
        return encoded.toString();
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Each timeout is 20 s; a stalled connect or read ends in an IOException, which reaches
        // onIOException.
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(20000);
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at end of stream. All bytes are collected first and decoded once as
            // UTF-8, so a multibyte character split across two buffers stays whole.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            // disconnect runs in finally, so it also runs when getInputStream throws.
            connection.disconnect();
        }
    }

    /**
     * 0 none, 1 wifi, 2 2G, 3 3G, 4 4G, 5 other mobile, 6 LAN.
     */
    public static int getNetworkType4BiLog(Context context) {
        // A missing connectivity service and a network that is absent or not connected both give
        // 0.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return 1;
            case ConnectivityManager.TYPE_ETHERNET:
                return 6;
            case ConnectivityManager.TYPE_MOBILE:
                // The listed 2G subtypes give 2, LTE gives 4 and an unknown subtype gives 5; every
                // other subtype, such as UMTS or HSPA, falls to 3.
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return 2;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return 4;
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        return 5;
                    default:
                        return 3;
                }
            // Any other connection type, such as Bluetooth or VPN, is 5.
            default:
                return 5;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The mobile network operator's name, or "".
     */
    public static String getPhoneType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * NameNotFoundException becomes null, which getVersionName and getVersionCode map to "" and 0.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
