// Stand-in for Realm (io.realm.Realm); not the real library. Objects are kept in the configured
// file as JSON: {"schemaVersion":n,"tables":{"<SimpleClassName>":{"<primary key>":{row}}}}, rows
// written with Gson. Queries return detached copies, so a change is stored only through
// copyToRealmOrUpdate inside a write transaction.
package io.realm;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmMigrationNeededException;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class Realm implements Closeable {
    private static final Map<String, ReentrantLock> LOCKS = new ConcurrentHashMap<>();
    private static RealmConfiguration defaultConfiguration;

    final Gson gson = new Gson();
    private final RealmConfiguration configuration;
    private final File file;
    private boolean closed;
    /** schema version of the file as last loaded */
    private long storedVersion;
    /** the file's tables while a write transaction is open, else null */
    private JsonObject writeTables;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        this.file = new File(configuration.getPath());
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.setDefaultConfiguration()` first");
        }
        return getInstance(configuration);
    }

    /**
     * Opens the file, creating it at the configured schema version, or bringing an older file up to
     * that version with the configured migration.
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        // Each call builds a new instance and reads the file again, unlike Realm, which hands back
        // one reference-counted instance per thread and configuration until it is closed.
        Realm realm = new Realm(configuration);
        boolean exists = realm.file.exists();
        realm.beginTransaction();
        try {
            long stored = realm.storedVersion;
            long wanted = configuration.getSchemaVersion();
            if (stored > wanted) {
                throw new IllegalArgumentException("Provided schema version " + wanted
                        + " is less than last set version " + stored + ".");
            }
            if (stored < wanted) {
                if (configuration.getMigration() == null) {
                    throw new RealmMigrationNeededException(configuration.getPath(),
                            "Realm on disk needs to migrate from v" + stored + " to v" + wanted);
                }
                configuration.getMigration().migrate(realm, stored, wanted);
            }
            if (exists && stored == wanted) {
                realm.cancelTransaction();
            } else {
                realm.storedVersion = wanted;
                realm.commitTransaction();
            }
        } catch (RuntimeException e) {
            realm.cancelTransaction();
            throw e;
        }
        return realm;
    }

    /**
     * The lock only orders threads of this process that use the same file path, and no thread
     * check is made, unlike Realm, which throws IllegalStateException when an instance is used
     * from a thread other than its own.
     */
    private ReentrantLock lock() {
        ReentrantLock lock = LOCKS.get(file.getAbsolutePath());
        if (lock == null) {
            LOCKS.putIfAbsent(file.getAbsolutePath(), new ReentrantLock());
            lock = LOCKS.get(file.getAbsolutePath());
        }
        return lock;
    }

    /** reads the file's tables (and its version into storedVersion); the lock must be held */
    private JsonObject load() {
        if (!file.exists()) {
            storedVersion = configuration.getSchemaVersion();
            return new JsonObject();
        }
        try {
            JsonObject root = JsonParser.parseString(
                    new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            storedVersion = root.get("schemaVersion").getAsLong();
            return root.getAsJsonObject("tables");
        } catch (IOException | RuntimeException e) {
            throw new RealmMigrationNeededException(file.getAbsolutePath(),
                    "Realm file is not readable: " + e);
        }
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    JsonObject tables() {
        checkOpen();
        if (writeTables != null) {
            return writeTables;
        }
        ReentrantLock lock = lock();
        lock.lock();
        try {
            return load();
        } finally {
            lock.unlock();
        }
    }

    JsonObject writeTables() {
        if (writeTables == null) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        return writeTables;
    }

    public void beginTransaction() {
        checkOpen();
        if (writeTables != null) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        ReentrantLock lock = lock();
        lock.lock();
        try {
            writeTables = load();
        } catch (RuntimeException e) {
            lock.unlock();
            throw e;
        }
    }

    public void commitTransaction() {
        JsonObject tables = writeTables();
        try {
            JsonObject root = new JsonObject();
            root.addProperty("schemaVersion", storedVersion);
            root.add("tables", tables);
            File parent = file.getAbsoluteFile().getParentFile();
            //noinspection ResultOfMethodCallIgnored
            parent.mkdirs();
            File tmp = new File(parent, file.getName() + ".tmp");
            Files.write(tmp.toPath(), gson.toJson(root).getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        } finally {
            writeTables = null;
            lock().unlock();
        }
    }

    public void cancelTransaction() {
        writeTables();
        writeTables = null;
        lock().unlock();
    }

    public boolean isInTransaction() {
        return writeTables != null;
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    /**
     * Stores the object as the row of its primary key, replacing the row already there.
     */
    public <E> E copyToRealmOrUpdate(E object) {
        JsonObject tables = writeTables();
        String table = object.getClass().getSimpleName();
        JsonObject rows = tables.getAsJsonObject(table);
        if (rows == null) {
            rows = new JsonObject();
            tables.add(table, rows);
        }
        rows.add(primaryKeyOf(object), gson.toJsonTree(object));
        // The caller's own unmanaged object comes back, unlike Realm, which returns a managed copy
        // backed by the Realm.
        return object;
    }

    public <E> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    static String primaryKeyField(Class<?> clazz) {
        for (Field f : clazz.getDeclaredFields()) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f.getName();
            }
        }
        throw new IllegalArgumentException(clazz.getSimpleName() + " has no primary key.");
    }

    private String primaryKeyOf(Object object) {
        JsonElement key = gson.toJsonTree(object).getAsJsonObject().get(primaryKeyField(object.getClass()));
        if (key == null || key.isJsonNull()) {
            throw new IllegalArgumentException("Primary key value must not be null");
        }
        return key.getAsString();
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        if (writeTables != null) {
            cancelTransaction();
        }
        closed = true;
    }
}
