/*
 * URL-encodes text for query strings; Util.query uses it on the keys, the values and the signed
 * text.
 */
package com.alritra.gamesdk.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AlriTraUtil {

    /**
     * URL-encodes s as UTF-8; null gives "".
     */
    public static String encode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
