/*
 * Loads one user's posts a page at a time, taking at most limit entries whose ts is strictly
 * before a given cursor.
 */
package com.obletro.communication.scene.main.dataloader;

import android.content.Context;

import com.obletro.communication.base.database.firebase.FbDBTable;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

/**
 * User posts data loader by pagination
 */
public class PagedUserPostDataLoader extends UserPostDataLoader {

    private int endAt;
    private int limit;

    public PagedUserPostDataLoader(Context context, String userId, int endAt, int limit) {
        super(context, userId);
        this.endAt = endAt;
        this.limit = limit;
    }


    @Override
    Query getFirstQuery(DatabaseReference ref) {
        // A limit of zero or less yields no query.
        if (limit <= 0) {
            return null;
        }
        // --this.endAt lowers the stored cursor before it is used. With endAt 500 the query reads
        // ts up to 499 and 499 stays stored, and each later call lowers it by one more.
        return ref.child(FbDBTable.T_USER_POSTS)
                .child(userId).orderByChild("ts")
                .endAt(--this.endAt).limitToLast(limit);
    }
}
