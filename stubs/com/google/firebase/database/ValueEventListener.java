// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database is not served here):
// the listener that value reads and continuous value listeners report to.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
