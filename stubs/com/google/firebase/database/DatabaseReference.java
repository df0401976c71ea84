// Stand-in for Firebase Realtime Database com.google.firebase.database.DatabaseReference: a node path, read once over HTTP.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONTokener;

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
        // No key check here; the SDK throws DatabaseException for a path holding '.', '#', '$',
        // '[' or ']'.
        return new DatabaseReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /** Reads the node once; the listener hears onDataChange or onCancelled on the main looper. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        final String base = FirebaseDatabase.baseUrl();
        new Thread(new Runnable() {
            @Override
            public void run() {
                DataSnapshot snapshot = null;
                if (base != null) {
                    try {
                        snapshot = new DataSnapshot(new JSONTokener(get(base + "/" + path + ".json")).nextValue());
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
                final DataSnapshot answer = snapshot;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Every failed read here (no address, HTTP error, bad JSON) ends in
                        // onCancelled with an empty error; the SDK's DatabaseError carries a code
                        // and message.
                        if (answer == null) {
                            listener.onCancelled(new DatabaseError());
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
                throw new IOException("HTTP " + code + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}
