// Stand-in for Realm's io.realm.exceptions.RealmMigrationNeededException; not the real library.
package io.realm.exceptions;

/**
 * The file holds an older schema version and the configuration has no migration for it, or the
 * file cannot be read as a Realm of this stand-in.
 */
public class RealmMigrationNeededException extends RuntimeException {
    public RealmMigrationNeededException(String canonicalRealmPath, String detailMessage) {
        super(detailMessage + " (" + canonicalRealmPath + ")");
    }
}
