/*
 * Reads and writes the stored login rows through Realm; save and updateUser are package-level
 * writes, the rest are public reads and clean-ups. Each method that touches a database opens its
 * own Realm instance and closes it in a finally block. Every write runs inside executeTransaction,
 * so a failed write is rolled back and its exception reaches the caller. Row order comes only from
 * the time field: save gives each new row a time above all stored ones, and all() sorts by it
 * descending. The Observable methods do nothing until subscribed, then run on the subscribing
 * thread.
 */
package com.alritra.alonesdk.internal.login;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.alritra.alonesdk.AloneSdk;
import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.local.AloneLoginDataWrapper;
import com.alritra.alonesdk.internal.data.local.legacy.DataManager;
import com.alritra.alonesdk.internal.data.local.legacy.SharedLoginDataWrapper;
import com.alritra.alonesdk.internal.data.server.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import rx.Observable;

/**
 * The stored logins, kept in the account database that DataManager.init configures (one row per
 * user id; the newest row is the last login). The shared legacy record is read from
 * DataManager's shared config.
 */
public class AloneLoginDataManager {

    private AloneLoginDataManager() {
    }

    public static AloneLoginDataManager get() {
        return CREATOR.INS;
    }

    /**
     * Stores the login as the newest row of its user; a password the answer lacks is kept from
     * the row before.
     */
    void save(final LoginInfo info, final TokenInfo tokenInfo) {
        // The row key is the numeric user id as text, e.g. userId 1024 gives "1024"; updateUser,
        // findById, cleanPwd and removeLoginData look rows up by this same form.
        final String id = String.valueOf(info.userId);
        // The running app's package name is stored with the row; getLoginDataSync(true) compares
        // against it to keep only this app's rows.
        final String pkg = Configs.ctx().getPackageName();
        // Each call takes its own instance from the default configuration; the finally block
        // closes it even when the transaction throws.
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    List<AloneLoginDataWrapper> all = realm.where(AloneLoginDataWrapper.class).findAll();
                    // Time starts at the clock and is raised to one past every stored time, the
                    // user's own old row included, so the new row sorts first even if the clock
                    // went back: now 1000 with rows at 1000 and 1500 gives 1501.
                    long time = System.currentTimeMillis();
                    AloneLoginDataWrapper old = null;
                    for (AloneLoginDataWrapper row : all) {
                        time = Math.max(time, row.getTime() + 1);
                        if (id.equals(row.getId())) {
                            old = row;
                        }
                    }
                    // A null or empty password in the answer keeps the one stored before, so it is
                    // not erased; with no previous row it becomes empty text.
                    String pwd = !TextUtils.isEmpty(info.userPwd) ? info.userPwd : (old != null ? old.getPwd() : "");
                    // Login type falls back the same way, but token and auto flag always come from
                    // tokenInfo, so an empty token here does replace the stored one.
                    String type = !TextUtils.isEmpty(tokenInfo.type) ? tokenInfo.type : (old != null ? old.getType() : "");
                    // copyToRealmOrUpdate updates an existing row with the same primary key
                    // instead of adding a second one.
                    realm.copyToRealmOrUpdate(new AloneLoginDataWrapper(id, info.userName, type, tokenInfo.token,
                            tokenInfo.auto, info.mobile, pwd, info.snsId, pkg, time));
                }
            });
        } finally {
            realm.close();
        }
    }

    /**
     * Refreshes name, phone and sns info of a stored user; false if that user is not stored.
     */
    boolean updateUser(final LoginInfo info) {
        final String id = String.valueOf(info.userId);
        // One-element array because the anonymous transaction can only read final locals but must
        // report whether the row existed; removeLoginData uses the same pattern.
        final boolean[] found = {false};
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    AloneLoginDataWrapper old = realm.where(AloneLoginDataWrapper.class).equalTo("id", id).findFirst();
                    if (old != null) {
                        found[0] = true;
                        // Only name, mobile and snsId change; type, token, auto flag, password,
                        // package and time are carried over, so a profile refresh does not move
                        // the user to the top.
                        realm.copyToRealmOrUpdate(new AloneLoginDataWrapper(id, info.userName, old.getType(), old.getToken(),
                                old.isAuto(), info.mobile, old.getPwd(), info.snsId, old.getPkg(), old.getTime()));
                    }
                }
            });
        } finally {
            realm.close();
        }
        return found[0];
    }

    /**
     * All stored logins, newest first.
     */
    private List<AloneLoginDataWrapper> all() {
        Realm realm = Realm.getDefaultInstance();
        try {
            // Collections.sort reorders this ArrayList copy, not the query results.
            List<AloneLoginDataWrapper> all = new ArrayList<>(realm.where(AloneLoginDataWrapper.class).findAll());
            Collections.sort(all, new Comparator<AloneLoginDataWrapper>() {
                @Override
                public int compare(AloneLoginDataWrapper a, AloneLoginDataWrapper b) {
                    // Arguments are swapped for descending order: times 5 and 9 put the row with 9
                    // first, which getLast reports as the last login.
                    return Long.compare(b.getTime(), a.getTime());
                }
            });
            return all;
        } finally {
            realm.close();
        }
    }

    public Observable<List<AloneLoginDataWrapper>> getAll() {
        return Observable.fromCallable(new Callable<List<AloneLoginDataWrapper>>() {
            @Override
            public List<AloneLoginDataWrapper> call() {
                return all();
            }
        });
    }

    /**
     * The last login, or AloneLoginDataWrapper.EMPTY.
     */
    public Observable<AloneLoginDataWrapper> getLast() {
        return Observable.fromCallable(new Callable<AloneLoginDataWrapper>() {
            @Override
            public AloneLoginDataWrapper call() {
                List<AloneLoginDataWrapper> all = all();
                // Index 0 holds the highest time after sorting; an empty database yields the EMPTY
                // sentinel rather than null, so subscribers compare against it.
                return all.isEmpty() ? AloneLoginDataWrapper.EMPTY : all.get(0);
            }
        });
    }

    /**
     * The stored login of that user, or AloneLoginDataWrapper.EMPTY.
     */
    public Observable<AloneLoginDataWrapper> findById(final String uid) {
        return Observable.fromCallable(new Callable<AloneLoginDataWrapper>() {
            @Override
            public AloneLoginDataWrapper call() {
                Realm realm = Realm.getDefaultInstance();
                try {
                    AloneLoginDataWrapper row = realm.where(AloneLoginDataWrapper.class).equalTo("id", uid).findFirst();
                    return row != null ? row : AloneLoginDataWrapper.EMPTY;
                } finally {
                    realm.close();
                }
            }
        });
    }

    /**
     * The newest legacy record of the shared database, or SharedLoginDataWrapper.EMPTY.
     */
    public Observable<SharedLoginDataWrapper> getSharedLast() {
        return Observable.fromCallable(new Callable<SharedLoginDataWrapper>() {
            @Override
            public SharedLoginDataWrapper call() {
                RealmConfiguration config = DataManager.get().getSharedConfig();
                // With no shared configuration there is no legacy database to open, so EMPTY is
                // returned at once.
                if (config == null) {
                    return SharedLoginDataWrapper.EMPTY;
                }
                Realm realm = Realm.getInstance(config);
                try {
                    SharedLoginDataWrapper last = SharedLoginDataWrapper.EMPTY;
                    for (SharedLoginDataWrapper row : realm.where(SharedLoginDataWrapper.class).findAll()) {
                        // Keeps the row with the highest time; the first row is always taken
                        // because last starts as the EMPTY sentinel, compared by identity, and on
                        // equal times the earlier-read row stays: times 3, 7, 7 keep the first 7.
                        if (last == SharedLoginDataWrapper.EMPTY || row.getTime() > last.getTime()) {
                            last = row;
                        }
                    }
                    return last;
                } finally {
                    realm.close();
                }
            }
        });
    }

    /**
     * Forgets an invalidated token in every stored login that has it.
     */
    public void cleanToken(final String token) {
        // A null or empty token returns at once, so a blank token never matches rows whose token
        // is already blank.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    for (AloneLoginDataWrapper row : realm.where(AloneLoginDataWrapper.class).equalTo("token", token).findAll()) {
                        row.setToken("");
                        realm.copyToRealmOrUpdate(row);
                    }
                }
            });
        } finally {
            realm.close();
        }
    }

    /**
     * Forgets the password of that user, in the stored logins and in the shared legacy record.
     */
    public void cleanPwd(final String uid) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Every row with that id is cleared; a uid with no stored row changes nothing.
                    for (AloneLoginDataWrapper row : realm.where(AloneLoginDataWrapper.class).equalTo("id", uid).findAll()) {
                        row.setPwd("");
                        realm.copyToRealmOrUpdate(row);
                    }
                }
            });
        } finally {
            realm.close();
        }
        // Without a shared configuration only the default database is cleared; the two databases
        // use separate transactions, so a failure here leaves the first change committed.
        RealmConfiguration config = DataManager.get().getSharedConfig();
        if (config == null) {
            return;
        }
        Realm shared = Realm.getInstance(config);
        try {
            shared.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    for (SharedLoginDataWrapper row : realm.where(SharedLoginDataWrapper.class).equalTo("id", uid).findAll()) {
                        row.setPwd("");
                        realm.copyToRealmOrUpdate(row);
                    }
                }
            });
        } finally {
            shared.close();
        }
    }

    /**
     * The stored logins as a JSON array, newest first; with currentPKG only those this app stored.
     */
    public String getLoginDataSync(boolean currentPKG) {
        List<AloneLoginDataWrapper> list = all();
        if (currentPKG) {
            String pkg = Configs.ctx().getPackageName();
            List<AloneLoginDataWrapper> own = new ArrayList<>();
            for (AloneLoginDataWrapper row : list) {
                // Compares with the package name save stored; rows with any other package name are
                // dropped, and order stays newest first.
                if (pkg.equals(row.getPkg())) {
                    own.add(row);
                }
            }
            list = own;
        }
        // An empty list, including when nothing matches, serializes to "[]".
        return new Gson().toJson(list);
    }

    public Observable<String> getLoginData(final boolean currentPKG) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                return getLoginDataSync(currentPKG);
            }
        });
    }

    /**
     * Deletes the stored login of that user; a failed Result when none is stored.
     */
    public Observable<Result<Void>> removeLoginData(final String uid) {
        return Observable.fromCallable(new Callable<Result<Void>>() {
            @Override
            public Result<Void> call() {
                final boolean[] removed = {false};
                Realm realm = Realm.getDefaultInstance();
                try {
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            RealmResults<AloneLoginDataWrapper> rows = realm.where(AloneLoginDataWrapper.class).equalTo("id", uid).findAll();
                            // deleteAllFromRealm returns false when the query found nothing, which
                            // is how a missing uid is detected.
                            removed[0] = rows.deleteAllFromRealm();
                        }
                    });
                } finally {
                    realm.close();
                }
                // Code 0 with an empty message on success; otherwise code 1 with the localized
                // no_user_id text followed by the uid.
                return removed[0] ? new Result<Void>(0, "", null)
                        : new Result<Void>(1, AloneSdk.getConfigs().getLangContent().get("no_user_id") + "：" + uid, null);
            }
        });
    }

    /**
     * Holder class: the JVM creates INS once, when get first touches CREATOR.
     */
    private static final class CREATOR {
        private static final AloneLoginDataManager INS = new AloneLoginDataManager();
    }
}
