package com.alritra.alonesdk.internal.data.local.legacy;

import io.realm.Realm;
import io.realm.RealmMigration;

/**
 * Migration of the shared legacy database (alritra.realm). Its schema has only version 0, so
 * there is no older layout to convert yet.
 */
public class DataMigration implements RealmMigration {
    @Override
    public void migrate(Realm realm, long oldVersion, long newVersion) {
    }
}
