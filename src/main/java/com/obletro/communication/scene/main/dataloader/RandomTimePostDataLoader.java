/*
 * Loads the most-liked posts of a randomly chosen recent month for the device's country, and shows
 * them in random order.
 */
package com.obletro.communication.scene.main.dataloader;

import android.content.Context;

import app.feed.PostItem;
import app.util.CommonUtils;
import app.util.DeviceUtil;

import com.obletro.communication.base.database.firebase.FbDBTable;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Fetching posts of a random recent month ordered by likes
 */
public class RandomTimePostDataLoader extends LikeSortedPostDataLoader {

    public RandomTimePostDataLoader(Context context) {
        super(context);
    }

    @Override
    Query getFirstQuery(DatabaseReference ref) {
            mBeforeTimeFormat = DeviceUtil.getYearMonthNow();
            // nextInt(3) + 1 is 1 to 3, so the month key steps back one to three months. With 2,
            // the current month key passes through getPreviousMonthKey twice.
            int random = new Random().nextInt(3) + 1;
            for (int i = random; i > 0; i--) {
                mBeforeTimeFormat = CommonUtils.getPreviousMonthKey(mBeforeTimeFormat);
            }

            // The expected count is set on the superclass before the query is built, and the same
            // value limits the query.
            super.mExpectedReqPostCount = 6;

            // limitToLast on lc ordering keeps the six entries with the highest lc values.
            return ref.child(FbDBTable.T_POSTS)
                    .child(DeviceUtil.getSystemCountryCode(mContext))
                    .child(mBeforeTimeFormat)
                    .orderByChild("lc")
                    .limitToLast(mExpectedReqPostCount);
    }

    /**
     * Shuffles the cards instead of sorting them
     * @param cardList
     */
    @Override
    protected void sortPostCard(List<PostItem> cardList) {
        Collections.shuffle(cardList);
    }
}
