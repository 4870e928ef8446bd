package com.alritra.gamesdk.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the account databases live: a folder in external storage that the SDK's games share,
 * made when first asked for. Callers fall back to the app's own files when it is not writable.
 */
public class SDKBufDir {

    private static final String ACCOUNT_DIR = ".alonesdk" + File.separator + "account";

    public static String GetAccountDBFile(Context context) {
        File dir = new File(Environment.getExternalStorageDirectory(), ACCOUNT_DIR);
        //noinspection ResultOfMethodCallIgnored
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * The folder of one app id, inside the shared one.
     */
    public static String GetAccountDBFile(Context context, String appId) {
        File dir = new File(GetAccountDBFile(context), appId);
        //noinspection ResultOfMethodCallIgnored
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * The SQLite file of the older account data: in the shared folder when it is writable, else
     * in the app's files.
     */
    public static String GetOldAccountDBFile(Context context) {
        File dir = new File(GetAccountDBFile(context));
        if (!(dir.isDirectory() && dir.canWrite())) {
            dir = context.getFilesDir();
        }
        return new File(dir, "account.db").getAbsolutePath();
    }
}
