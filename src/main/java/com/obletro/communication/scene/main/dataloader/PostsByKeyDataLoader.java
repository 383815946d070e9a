/*
 * Loads the top limit posts stored under the post table at the given userId and timeFormat,
 * ordered by the iu child. The inherited before-time cursor starts at the same timeFormat.
 */
package com.obletro.communication.scene.main.dataloader;

import android.content.Context;

import com.obletro.communication.base.database.firebase.FbDBTable;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

public class PostsByKeyDataLoader extends RecentPostDataLoader {

    private String userId;
    private String timeFormat;
    private int limit;


    public PostsByKeyDataLoader(Context context, String userId, String timeFormat, int limit) {
        super(context);
        this.mBeforeTimeFormat = timeFormat;
        this.limit = limit;
        this.timeFormat = timeFormat;
        this.userId = userId;
    }

    @Override
    Query getFirstQuery(DatabaseReference ref) {
        // limitToLast on an ascending order returns the limit entries with the highest iu values.
        return  ref.child(FbDBTable.T_POSTS)
                .child(userId)
                .child(timeFormat)
                .orderByChild("iu")
                .limitToLast(limit);
    }


}
