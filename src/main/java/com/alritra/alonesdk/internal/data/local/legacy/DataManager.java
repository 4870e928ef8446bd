/*
 * Sets up the Realm storage for account data and turns locally stored guest logins into JSON. init
 * chooses a database folder, makes api.realm the default Realm and opens it, and builds a second
 * configuration for alritra.realm that it never opens. getGuestInfo logs a login-data request,
 * waits for the local login records, and serialises the guest ids and passwords. release closes
 * the Realm that init opened.
 */
package com.alritra.alonesdk.internal.data.local.legacy;

import android.content.Context;

import com.google.gson.Gson;
import com.alritra.alonesdk.Callback;
import com.alritra.alonesdk.Response;
import com.alritra.alonesdk.internal.AloneApiImpl;
import com.alritra.alonesdk.internal.data.local.AloneDataMigration;
import com.alritra.alonesdk.internal.data.local.AloneLoginDataWrapper;
import com.alritra.alonesdk.internal.data.local.AloneLoginRealmModule;
import com.alritra.alonesdk.internal.login.AloneLoginDataManager;
import com.alritra.gamesdk.R;
import com.alritra.gamesdk.util.SDKBufDir;
import com.alritra.gamesdk.util.SDKLog;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.exceptions.RealmMigrationNeededException;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class DataManager {

    private static DataManager manager = null;

    private final static String DB_NAME = "api.realm";
    private final static long VERSION = 0L;

    /**
     * Opened in init and kept open until release closes it.
     */
    private Realm realm = null;

    private RealmConfiguration sharedConfig;

    private DataManager() {
    }

    /**
     * Maps guest ids to passwords. It is never cleared, so entries from earlier getGuestInfo calls
     * stay in it.
     */
    private HashMap<String, String> map = new HashMap<String, String>();

    public String getGuestInfo() {

        /**
         * request the login data, the result is only logged
         */
        AloneApiImpl.get().getLoginData(true, new Callback<String>() {
            @Override
            public void call(int code, Response<String> response) {
                SDKLog.i("--response--" + response.msg);
            }

        });

        /**
         * read all locally stored login data
         */
        List<AloneLoginDataWrapper> localData = AloneLoginDataManager.get().getAll().toBlocking().first();

        SDKLog.i("---localData:---" + localData);

        // The list was obtained by blocking on the first emission of getAll, so this method waits
        // on the calling thread. Only records whose type is "tyGuest" or "guest" are kept, and
        // when an id appears twice its last password wins.
        for (int i = 0; i < localData.size(); i++) {

            SDKLog.i("SDK haiwai old data di" + i + "Ge:" + localData.get(i));

            String loginType = localData.get(i).getType();

            SDKLog.i("--loginType:--" + loginType);

            if (("tyGuest".equals(loginType)) || ("guest".equals(loginType))) {

                map.put(localData.get(i).getId(), localData.get(i).getPwd());

                SDKLog.i("SDK haiwai map =======》id" + localData.get(i).getId());
            }
        }
        // Example: two guest records give {"id1":"pw1","id2":"pw2"}. With no guest records the
        // result is "{}", and if Gson throws, the result stays the empty string.
        String loginInfo = "";

        try {
            if (map == null) {
                loginInfo = "";
            } else {
                Gson gson = new Gson();
                loginInfo = gson.toJson(map);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return loginInfo;
    }

    public static DataManager get() {
        if (manager == null) {
            manager = new DataManager();
        }
        return manager;
    }

    public void init(Context context) {
        String path = getDBFolderPath(context);
        File file = new File(path);
        File realmPath;
        // Uses the SDKBufDir folder only if it already exists as a directory that can be read and
        // written; otherwise the databases go under the app's files directory.
        if (file.exists() && file.isDirectory() && file.canWrite() && file.canRead()) {
            realmPath = file;
        } else {
            realmPath = context.getFilesDir();
        }
        SDKLog.i("shared db path : " + realmPath.getAbsolutePath());
        RealmConfiguration config = new RealmConfiguration.Builder(realmPath).name(DB_NAME).schemaVersion(VERSION)
                .setModules(new AloneLoginRealmModule()).migration(new AloneDataMigration()).build();
        // Setting this as the default lets getDefaultInstance, here and in any other caller, open
        // api.realm.
        Realm.setDefaultConfiguration(config);
        try {
            realm = Realm.getDefaultInstance();
        } catch (RealmMigrationNeededException e) {
            e.printStackTrace();
            File realmFile = new File(realmPath, DB_NAME);
            //noinspection ResultOfMethodCallIgnored
            realmFile.delete();
            realm = Realm.getDefaultInstance();
        }
        // separate shared Realm database next to the account database
        sharedConfig = new RealmConfiguration.Builder(realmPath).name("alritra.realm").schemaVersion(0L)
                .setModules(new DataModules()).migration(new DataMigration()).build();
    }

    private String getDBFolderPath(Context ctx) {
        String pathPrefix = null;
        if (ctx != null) {
            String appId = ctx.getString(R.string.ty_appId);
            // App id "9999" uses the folder that takes no app id; any other id gets its own folder
            // from SDKBufDir.
            pathPrefix = "9999".equals(appId)
                    ? SDKBufDir.GetAccountDBFile(ctx)
                    : SDKBufDir.GetAccountDBFile(ctx, appId);
        }
        return pathPrefix;
    }

    /**
     * Null until init has run. This class only builds this configuration and never opens a Realm
     * with it.
     */
    public RealmConfiguration getSharedConfig() {
        return sharedConfig;
    }

    public void release() {
        // Skips a Realm that was never opened or is already closed, so repeated calls do nothing.
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
    }
}
