// Stand-in for Realm Java's RealmQuery: equality filters on named fields and one ascending sort, run on a snapshot of the store.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {

    private final Class<E> mClass;
    private final List<Field> mFilterFields = new ArrayList<>();
    private final List<Object> mFilterValues = new ArrayList<>();
    private Field mSortField;

    RealmQuery(Class<E> clazz) {
        mClass = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        mFilterFields.add(Realm.findField(mClass, fieldName));
        mFilterValues.add(value);
        return this;
    }

    public RealmQuery<E> sort(String fieldName) {
        mSortField = Realm.findField(mClass, fieldName);
        return this;
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        List<E> rows = new ArrayList<>();
        for (RealmObject row : Realm.snapshot(mClass)) {
            if (matches(row)) {
                rows.add((E) row);
            }
        }
        if (mSortField != null) {
            Collections.sort(rows, (a, b) -> compare(read(mSortField, a), read(mSortField, b)));
        }
        return new RealmResults<>(rows);
    }

    private boolean matches(RealmObject row) {
        for (int i = 0; i < mFilterFields.size(); i++) {
            if (!Objects.equals(read(mFilterFields.get(i), row), mFilterValues.get(i))) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return ((Comparable) a).compareTo(b);
    }

    private static Object read(Field field, Object row) {
        try {
            return field.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
