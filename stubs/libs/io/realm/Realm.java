// Stand-in for Realm Java (its native library and bytecode transformer can't run on a JVM): a process-wide in-memory store.
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm implements Closeable {

    private static final Object LOCK = new Object();
    private static final Map<Class<?>, List<RealmObject>> STORE = new HashMap<>();

    private volatile boolean mClosed;

    private Realm() {
    }

    public static void init(Context context) {
        // The store lives in memory, so there is no database file to open.
    }

    /**
     * Hands out a new instance on each call, all sharing the one static store, where Realm gives a
     * cached, reference-counted instance per thread.
     */
    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(clazz);
    }

    /**
     * Works with no write transaction open, whereas Realm throws IllegalStateException when
     * copyToRealm is called outside one.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        checkOpen();
        E managed = copy(object);
        synchronized (LOCK) {
            List<RealmObject> rows = STORE.get(object.getClass());
            if (rows == null) {
                rows = new ArrayList<>();
                STORE.put(object.getClass(), rows);
            }
            rows.add(managed);
        }
        return managed;
    }

    public <E extends RealmObject> E copyFromRealm(E object) {
        checkOpen();
        return copy(object);
    }

    public void executeTransaction(Transaction transaction) {
        checkOpen();
        synchronized (LOCK) {
            transaction.execute(this);
        }
    }

    @Override
    public void close() {
        mClosed = true;
    }

    static List<RealmObject> snapshot(Class<?> clazz) {
        synchronized (LOCK) {
            List<RealmObject> rows = STORE.get(clazz);
            return rows == null ? new ArrayList<>() : new ArrayList<>(rows);
        }
    }

    static void delete(RealmObject object) {
        synchronized (LOCK) {
            List<RealmObject> rows = STORE.get(object.getClass());
            if (rows != null) {
                for (int i = 0; i < rows.size(); i++) {
                    if (rows.get(i) == object) {
                        rows.remove(i);
                        return;
                    }
                }
            }
        }
        throw new IllegalStateException("Object is not stored in Realm");
    }

    static Field findField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getSimpleName());
    }

    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> E copy(E object) {
        try {
            Constructor<E> constructor = (Constructor<E>) object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            E copy = constructor.newInstance();
            for (Class<?> c = object.getClass(); c != RealmObject.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    field.setAccessible(true);
                    field.set(copy, field.get(object));
                }
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not copy " + object.getClass().getName(), e);
        }
    }

    private void checkOpen() {
        if (mClosed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
    }

    public interface Transaction {
        void execute(Realm realm);
    }
}
