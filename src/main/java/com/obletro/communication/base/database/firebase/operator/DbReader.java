/*
 * Gives the operator classes one place to reach the database root, run a one-time read and take
 * the current time. read registers a single-value listener and turns its two outcomes into the
 * OnData and OnError callbacks.
 */
package com.obletro.communication.base.database.firebase.operator;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

/**
 * One-time reads for the operators: the data arrives on onData, a cancelled read on onError (which
 * may be null).
 */
final class DbReader {
    interface OnData {
        void onData(DataSnapshot snapshot);
    }

    interface OnError {
        void onError(DatabaseError error);
    }

    /**
     * Private, so the class is used only through its static members.
     */
    private DbReader() {
    }

    static DatabaseReference root() {
        return FirebaseDatabase.getInstance().getReference();
    }

    static void read(Query query, OnData onData, OnError onError) {
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                onData.onData(snapshot);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // A null onError lets callers ignore cancellation; the read then ends with no
                // callback at all.
                if (onError != null) {
                    onError.onError(error);
                }
            }
        });
    }

    /**
     * Whole seconds since the epoch: 1,700,000,000,999 millis becomes 1,700,000,000. The int cast
     * holds while the seconds stay at or below 2,147,483,647.
     */
    static int nowSeconds() {
        return (int) (System.currentTimeMillis() / 1000);
    }
}
