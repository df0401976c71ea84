// Stand-in for Firebase Realtime Database com.google.firebase.database.DatabaseError: a read was cancelled.
package com.google.firebase.database;

public class DatabaseError {

    DatabaseError() {
    }
}
