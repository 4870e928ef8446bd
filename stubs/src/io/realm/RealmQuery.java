// Stand-in for Realm's io.realm.RealmQuery; not the real library.
package io.realm;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Rows of one class whose named fields equal the given values.
 */
public class RealmQuery<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<String[]> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /**
     * Any field name is accepted, and a missing field reads as null, unlike Realm, which throws
     * IllegalArgumentException for an unknown or non-string field.
     */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        conditions.add(new String[]{fieldName, value});
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        JsonObject rows = realm.tables().getAsJsonObject(clazz.getSimpleName());
        if (rows != null) {
            for (Map.Entry<String, JsonElement> row : rows.entrySet()) {
                if (matches(row.getValue().getAsJsonObject())) {
                    found.add(realm.gson.fromJson(row.getValue(), clazz));
                    keys.add(row.getKey());
                }
            }
        }
        return new RealmResults<>(realm, clazz, found, keys);
    }

    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }

    private boolean matches(JsonObject row) {
        for (String[] c : conditions) {
            JsonElement v = row.get(c[0]);
            String s = v == null || v.isJsonNull() ? null : v.getAsString();
            if (s == null ? c[1] != null : !s.equals(c[1])) {
                return false;
            }
        }
        return true;
    }
}
