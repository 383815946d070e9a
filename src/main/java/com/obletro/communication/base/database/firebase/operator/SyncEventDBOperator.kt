package com.obletro.communication.base.database.firebase.operator

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.MutableData
import com.google.firebase.database.Transaction
import com.obletro.communication.base.database.firebase.FbDBTable
import com.obletro.communication.base.database.firebase.datamodels.SyncEvent
import login2.FirebaseAuthHelper

/**
 * The signed-in user's sync event log, sync-event/{uid}/{revision}. Revisions count up from 0 in
 * the order events are added; other devices replay the events after the last revision they synced.
 */
class SyncEventDBOperator {
    companion object {
        // The highest revision handed out by this process, so two adds before the first write lands
        // still get different revisions.
        private var lastAssignedRevision = -1

        private fun eventsRef(): DatabaseReference? {
            val uid = FirebaseAuthHelper.getUserId() ?: return null
            return DbReader.root().child(FbDBTable.T_SYNC_EVENT).child(uid)
        }

        /** Gives the event the next revision and stores it. */
        fun addSyncEvent(event: SyncEvent) {
            val ref = eventsRef() ?: return
            DbReader.read(ref.orderByKey().limitToLast(1), { snapshot ->
                var last = -1
                for (child in snapshot.children) {
                    last = child.key!!.toInt()
                }
                synchronized(this) {
                    lastAssignedRevision = maxOf(last, lastAssignedRevision) + 1
                    event.revision = lastAssignedRevision
                }
                ref.child(event.revision.toString()).runTransaction(object : Transaction.Handler {
                    override fun doTransaction(currentData: MutableData): Transaction.Result {
                        if (currentData.value != null) return Transaction.abort()
                        currentData.value = event
                        return Transaction.success(currentData)
                    }

                    override fun onComplete(error: DatabaseError?, committed: Boolean, currentData: DataSnapshot?) {
                        if (error == null && !committed) addSyncEvent(event)
                    }
                })
            }, null)
        }

        /** Up to limit events after fromRevision, oldest first. */
        fun getSyncEvent(fromRevision: Int, limit: Int, callback: (ArrayList<SyncEvent>) -> Unit) {
            val ref = eventsRef() ?: return
            DbReader.read(ref.orderByKey().startAt((fromRevision + 1).toString()).limitToFirst(limit), { snapshot ->
                val events = ArrayList<SyncEvent>()
                for (child in snapshot.children) {
                    val event = child.getValue(SyncEvent::class.java) ?: continue
                    event.revision = child.key!!.toInt()
                    events.add(event)
                }
                callback(events)
            }, null)
        }

        /** The newest revision, or -1 when the log is empty. */
        fun lastEventRevision(callback: (Int) -> Unit) {
            val ref = eventsRef() ?: return
            DbReader.read(ref.orderByKey().limitToLast(1), { snapshot ->
                var last = -1
                for (child in snapshot.children) {
                    last = child.key!!.toInt()
                }
                callback(last)
            }, null)
        }
    }
}
