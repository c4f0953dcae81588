// Stand-in for Realm Java's RealmObject: base class of stored models (no instance fields, so Gson sees only the model's own).
package io.realm;

public abstract class RealmObject {

    public final void deleteFromRealm() {
        Realm.delete(this);
    }
}
