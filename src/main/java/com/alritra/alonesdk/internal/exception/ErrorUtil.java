package com.alritra.alonesdk.internal.exception;

import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.gamesdk.util.SDKLog;

public class ErrorUtil {

    public static void printStacktrace(Throwable e) {
        SDKLog.e(e.getClass().getName() + " : " + e.getMessage(), e);
    }

    /**
     * Message of an error built from a server result: the server's info, or the code without one.
     */
    static String describe(String what, Result<?> result) {
        if (result == null) {
            return what + " : no result";
        }
        return result.getInfo() != null && !result.getInfo().isEmpty()
                ? result.getInfo() : what + " : code " + result.getCode();
    }
}
