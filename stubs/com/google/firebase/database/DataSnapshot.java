// Stand-in for Firebase Realtime Database com.google.firebase.database.DataSnapshot: a node's value as read (parsed JSON).
package com.google.firebase.database;

import org.json.JSONObject;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value == JSONObject.NULL ? null : value;
    }

    /** The child node; a snapshot whose value is null when there is none. */
    public DataSnapshot child(String key) {
        return new DataSnapshot(value instanceof JSONObject ? ((JSONObject) value).opt(key) : null);
    }

    /**
     * The value as the given type, or null when the node is absent. A string reads as String, a
     * number as its Number type, true/false as Boolean; another pairing throws DatabaseException.
     */
    public <T> T getValue(Class<T> valueType) {
        if (value == null) {
            return null;
        }
        if (valueType.isInstance(value) && !(value instanceof JSONObject)) {
            return valueType.cast(value);
        }
        throw new DatabaseException("Failed to convert value of type " + value.getClass().getName()
                + " to " + valueType.getName());
    }
}
