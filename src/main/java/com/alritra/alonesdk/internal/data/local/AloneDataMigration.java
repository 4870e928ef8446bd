package com.alritra.alonesdk.internal.data.local;

import io.realm.Realm;
import io.realm.RealmMigration;

/**
 * Migration of the account database (api.realm). Its schema has only version 0, so there is no
 * older layout to convert yet.
 */
public class AloneDataMigration implements RealmMigration {
    @Override
    public void migrate(Realm realm, long oldVersion, long newVersion) {
    }
}
