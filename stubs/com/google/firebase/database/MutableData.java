// Stand-in for the Firebase Realtime Database client: the value a transaction reads and replaces.
package com.google.firebase.database;

public class MutableData {

    /** Tree form, null for an absent node. */
    Object value;

    MutableData(Object value) {
        this.value = value;
    }

    public <T> T getValue(Class<T> valueType) {
        return Node.toJava(value, valueType);
    }

    public void setValue(Object value) {
        this.value = Node.fromJava(value);
    }
}
