// Stand-in for Firebase Realtime Database com.google.firebase.database.FirebaseDatabase: reads nodes over the database's REST interface.
package com.google.firebase.database;

/**
 * The database address is the system property {@value #URL_PROPERTY} (e.g. http://localhost:8080
 * for the backend stand-in). A node at path P is read with GET &lt;address&gt;/P.json. With none
 * set, every read is cancelled.
 */
public class FirebaseDatabase {

    private static final String URL_PROPERTY = "firebase.database.url";

    private static FirebaseDatabase instance;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    /** The configured address without a trailing '/', or null when none is set. */
    static String baseUrl() {
        String url = System.getProperty(URL_PROPERTY);
        if (url == null || url.trim().isEmpty()) {
            return null;
        }
        url = url.trim();
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }
}
