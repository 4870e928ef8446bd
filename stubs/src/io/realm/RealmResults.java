// Stand-in for Realm's io.realm.RealmResults; not the real library. Holds detached copies of the
// rows a query found.
package io.realm;

import com.google.gson.JsonObject;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<E> items;
    private final List<String> keys;

    RealmResults(Realm realm, Class<E> clazz, List<E> items, List<String> keys) {
        this.realm = realm;
        this.clazz = clazz;
        this.items = items;
        this.keys = keys;
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    /**
     * Deletes the found rows from the Realm; needs a write transaction.
     */
    public boolean deleteAllFromRealm() {
        JsonObject rows = realm.writeTables().getAsJsonObject(clazz.getSimpleName());
        if (rows == null || keys.isEmpty()) {
            return false;
        }
        for (String key : keys) {
            rows.remove(key);
        }
        items.clear();
        keys.clear();
        return true;
    }
}
