// Stand-in for Firebase Realtime Database com.google.firebase.database.DatabaseReference: a node path, read once over HTTP.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class DatabaseReference {

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** Reads the node once; the listener hears onDataChange or onCancelled on the main looper. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        read(listener);
    }

    /** Reads the node once (no live updates here); the listener hears it on the main looper. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        read(listener);
        return listener;
    }

    private void read(final ValueEventListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        final String base = FirebaseDatabase.baseUrl();
        if (base == null) {
            final DatabaseError error = new DatabaseError(DatabaseError.UNAVAILABLE,
                    "No database address: set " + FirebaseDatabase.URL_PROPERTY + " or " + FirebaseDatabase.URL_ENV);
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancelled(error);
                }
            });
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                DataSnapshot snapshot = null;
                DatabaseError error = null;
                try {
                    Object value = new JSONTokener(get(base + "/" + path + ".json")).nextValue();
                    snapshot = new DataSnapshot(getKey(), value);
                } catch (JSONException e) {
                    error = new DatabaseError(DatabaseError.UNKNOWN_ERROR, "Bad JSON: " + e.getMessage());
                } catch (HttpStatusException e) {
                    error = new DatabaseError(e.code == 401 || e.code == 403
                            ? DatabaseError.PERMISSION_DENIED : DatabaseError.UNAVAILABLE, e.getMessage());
                } catch (IOException e) {
                    error = new DatabaseError(DatabaseError.NETWORK_ERROR, String.valueOf(e));
                }
                final DataSnapshot answer = snapshot;
                final DatabaseError failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            listener.onCancelled(failure);
                        } else {
                            listener.onDataChange(answer);
                        }
                    }
                });
            }
        }, "firebase-database-read").start();
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new HttpStatusException(code, "HTTP " + code + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static final class HttpStatusException extends IOException {
        final int code;

        HttpStatusException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
