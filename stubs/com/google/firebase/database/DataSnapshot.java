// Stand-in for Firebase Realtime Database com.google.firebase.database.DataSnapshot: a node's value as read (parsed JSON).
package com.google.firebase.database;

import org.json.JSONObject;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value == JSONObject.NULL ? null : value;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    /** The child node; a snapshot whose value is null when there is none. */
    public DataSnapshot child(String path) {
        Object node = value;
        for (String part : path.split("/")) {
            node = node instanceof JSONObject ? ((JSONObject) node).opt(part) : null;
        }
        return new DataSnapshot(path.substring(path.lastIndexOf('/') + 1), node);
    }

    /**
     * The value as the given type, or null when the node is absent. A string reads as String, a
     * number as Long/Integer/Double, true/false as Boolean; another pairing throws DatabaseException.
     */
    public <T> T getValue(Class<T> valueType) {
        if (value == null) {
            return null;
        }
        if (valueType.isInstance(value) && !(value instanceof JSONObject)) {
            return valueType.cast(value);
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (valueType == Long.class) {
                return valueType.cast(number.longValue());
            }
            if (valueType == Integer.class) {
                return valueType.cast(number.intValue());
            }
            if (valueType == Double.class) {
                return valueType.cast(number.doubleValue());
            }
        }
        throw new DatabaseException("Failed to convert value of type " + value.getClass().getName()
                + " to " + valueType.getName());
    }
}
