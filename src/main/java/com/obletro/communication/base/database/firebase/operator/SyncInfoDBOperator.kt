package com.obletro.communication.base.database.firebase.operator

import com.google.firebase.database.DatabaseReference
import com.obletro.communication.base.database.firebase.FbDBTable
import com.obletro.communication.base.database.firebase.datamodels.SyncInfo
import login2.FirebaseAuthHelper

/**
 * The signed-in user's last real-time sync (time, device, post count), sync-info/{uid}.
 */
class SyncInfoDBOperator {
    companion object {
        private fun infoRef(): DatabaseReference? {
            val uid = FirebaseAuthHelper.getUserId() ?: return null
            return DbReader.root().child(FbDBTable.T_SYNC_INFO).child(uid)
        }

        fun updateSyncInfo(syncInfo: SyncInfo) {
            infoRef()?.setValue(syncInfo)
        }

        /** The stored record, or null when there is none. */
        fun getSyncInfo(callback: (SyncInfo?) -> Unit) {
            val ref = infoRef() ?: return
            DbReader.read(ref, { snapshot -> callback(snapshot.getValue(SyncInfo::class.java)) }, null)
        }
    }
}
