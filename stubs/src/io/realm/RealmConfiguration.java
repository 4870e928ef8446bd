// Stand-in for Realm's io.realm.RealmConfiguration; not the real library.
package io.realm;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Where a Realm file lives, its schema version and the migration that brings older files up to it.
 */
public class RealmConfiguration {
    private final File folder;
    private final String name;
    private final long schemaVersion;
    private final RealmMigration migration;

    private RealmConfiguration(Builder b) {
        folder = b.folder;
        name = b.name;
        schemaVersion = b.schemaVersion;
        migration = b.migration;
    }

    public String getPath() {
        return new File(folder, name).getAbsolutePath();
    }

    public long getSchemaVersion() {
        return schemaVersion;
    }

    public RealmMigration getMigration() {
        return migration;
    }

    public static class Builder {
        private final File folder;
        private String name = "default.realm";
        private long schemaVersion = 0;
        private RealmMigration migration;
        private final List<Object> modules = new ArrayList<>();

        public Builder(File folder) {
            if (folder == null) {
                throw new IllegalArgumentException("folder is null");
            }
            this.folder = folder;
        }

        public Builder name(String name) {
            if (name == null || name.isEmpty()) {
                throw new IllegalArgumentException("A non-empty filename must be provided");
            }
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            if (schemaVersion < 0) {
                throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher. Yours was: " + schemaVersion);
            }
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            // A null migration is accepted and stored here, unlike Realm, whose builder throws
            // IllegalArgumentException for it.
            this.migration = migration;
            return this;
        }

        /**
         * The stand-in keeps any object in any Realm; the modules are only checked and recorded.
         */
        public Builder setModules(Object baseModule, Object... additionalModules) {
            if (baseModule == null) {
                throw new IllegalArgumentException("A non-null module must be provided");
            }
            modules.clear();
            modules.add(baseModule);
            modules.addAll(Arrays.asList(additionalModules));
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
