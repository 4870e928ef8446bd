// Stand-in for Realm's io.realm.RealmMigration; not the real library. The real migrate() receives a
// DynamicRealm; here it receives the Realm being opened, inside a write transaction.
package io.realm;

public interface RealmMigration {
    void migrate(Realm realm, long oldVersion, long newVersion);
}
