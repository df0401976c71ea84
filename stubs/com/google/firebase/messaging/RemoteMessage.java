// Stand-in for Firebase com.google.firebase.messaging.RemoteMessage: a push message (data map, optional notification).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Built from the message's Bundle as FCM delivers it: keys starting "google." or "gcm." and "from",
 * "message_type", "collapse_key" are transport keys; every other string entry is data. The
 * notification part is read from "gcm.n.title" / "gcm.n.body" (older: "gcm.notification.title" /
 * "gcm.notification.body"); a message without either has no notification.
 */
public final class RemoteMessage {

    private final Bundle bundle;
    private Map<String, String> data;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Map<String, String> getData() {
        if (data == null) {
            Map<String, String> map = new HashMap<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                        && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                    map.put(key, (String) value);
                }
            }
            data = Collections.unmodifiableMap(map);
        }
        return data;
    }

    public Notification getNotification() {
        if (field("title") == null && field("body") == null) {
            return null;
        }
        return new Notification();
    }

    private String field(String name) {
        String value = bundle.getString("gcm.n." + name);
        return value != null ? value : bundle.getString("gcm.notification." + name);
    }

    /** The notification part (its title and body are in the message's Bundle). */
    public static class Notification {
        Notification() {
        }
    }

    /** A data message (no notification part). */
    public static class Builder {
        private final Bundle bundle = new Bundle();

        public Builder(String to) {
            bundle.putString("google.to", to);
        }

        public Builder addData(String key, String value) {
            bundle.putString(key, value);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(new Bundle(bundle));
        }
    }
}
