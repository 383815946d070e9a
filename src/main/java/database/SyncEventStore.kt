/*
 * Single process-wide entry point to the sync event table. The first getInstance call opens
 * Sync.db for writing with the application context, and every later call reuses that connection
 * and DAO. Its methods forward to SyncEventDao, and insert discards the DAO's success flag.
 */
package database

import android.database.sqlite.SQLiteDatabase
import com.obletro.communication.base.AppDailyLife
import com.obletro.communication.base.database.firebase.datamodels.SyncEvent

class SyncEventStore private constructor() {

    private val helper : SyncDatabaseHelper
    private val database : SQLiteDatabase
    private var dao : SyncEventDao

    companion object {
        private var instance: SyncEventStore? = null

        @Synchronized
        fun getInstance(): SyncEventStore {
            if (instance == null)
                instance = SyncEventStore()
            return instance!!
        }
    }



    fun delete(syncEvent: SyncEvent) {
        dao.delete(syncEvent)
    }

    fun count() = dao.count()

    fun queryEvents(size: Int) = dao.queryEvents(size)

    fun insert(syncEvent: SyncEvent) {
        dao.insert(syncEvent)
    }

    init {
        val context = AppDailyLife.getAppContext()!!
        helper = SyncDatabaseHelper(context)
        database = helper.writableDatabase
        dao = SyncEventDao(database)
    }
}
