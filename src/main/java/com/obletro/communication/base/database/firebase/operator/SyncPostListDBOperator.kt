/*
 * Stores the set of synced post keys as child names under the signed-in user's node, each with the
 * value true. Every call does nothing when no user is signed in. Reads take only the keys, so the
 * stored values never matter.
 */
package com.obletro.communication.base.database.firebase.operator

import com.google.firebase.database.DatabaseReference
import com.obletro.communication.base.database.firebase.FbDBTable
import login2.FirebaseAuthHelper

/**
 * The keys of the signed-in user's posts whose files are synced, sync-post-list/{uid}/{postKey}.
 */
class SyncPostListDBOperator {
    companion object {
        private fun listRef(): DatabaseReference? {
            val uid = FirebaseAuthHelper.getUserId() ?: return null
            return DbReader.root().child(FbDBTable.T_SYNC_POST_LIST).child(uid)
        }

        /**
         * Without a signed-in user the callback is never called. An empty list means no key is
         * stored.
         */
        fun getSyncedPostList(callback: (List<String>) -> Unit) {
            val ref = listRef() ?: return
            DbReader.read(ref, { snapshot ->
                callback(snapshot.children.mapNotNull { it.key })
            }, null)
        }

        /**
         * Null or empty keys are skipped. Adding a key twice still leaves a single entry.
         */
        fun addSyncedPost(postKey: String?) {
            if (postKey.isNullOrEmpty()) return
            listRef()?.child(postKey)?.setValue(true)
        }

        fun removeSyncedPost(postKey: String?) {
            if (postKey.isNullOrEmpty()) return
            listRef()?.child(postKey)?.removeValue()
        }
    }
}
