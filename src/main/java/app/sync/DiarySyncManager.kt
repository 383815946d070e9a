/*
 * Turns post additions, deletions, edits and plain updates into sync events, stores them in
 * SyncEventStore and then tries to start a sync through DiarySyncManager2. A single lazily created
 * instance owns both the store and the queue. Each on* method returns at once unless sync is
 * enabled. startSyncIfNeeded then checks the user setting, the network and whether a sync is
 * already running before it marks the queue as syncing and asks for the last revision.
 */
package app.sync

import database.SyncEventStore
import app.user.UserManager
import app.util.DeviceUtil
import app.util.Logger
import app.util.PrefUtils
import com.obletro.communication.base.AppDailyLife
import com.obletro.communication.base.database.firebase.datamodels.Post

/**
 * 다이어리 동기화의 진입점. 동기화 로직은 syncQueue(DiarySyncManager2)에 위임.
 */
class DiarySyncManager private constructor() {
    companion object {
        /**
         * Created on the first getInstance call and reused by every later call.
         */
        private var instance: DiarySyncManager? = null

        @JvmStatic
        fun getInstance(): DiarySyncManager {
            if (instance == null) { instance = DiarySyncManager() }
            return instance!!
        }
    }
    /**
     * Only written by setOnSyncStateListener, which also passes the same listener to the queue.
     */
    private var onSyncStateChanged: ((Boolean) -> Unit)? = null
    private val syncRepository = SyncEventStore.getInstance()
    private val syncQueue = DiarySyncManager2(syncRepository)

    // 1. isSyncEnabled - check lastSyncRevision
    private fun isSyncEnabled(): Boolean {
        // True when a revision has ever been stored (-1 means none) or when the user setting is
        // on. Once a revision exists, events are still recorded after the setting is turned off,
        // but startSyncIfNeeded will not start a sync.
        return PrefUtils.getInt(AppDailyLife.getAppContext(), "DIARY_SYNC_PREF", "LAST_SYNC_REVISION", -1) > -1 ||  UserManager.getInstance().isSyncEnabled()
    }

    fun onPostAdded(post: Post) {
        if (!isSyncEnabled()) { return }
        Logger.logNoop("DIARY_SYNC", "didAddedPost")
        // createSyncEvent may return null; then nothing is stored, but a sync is still attempted.
        syncQueue.createSyncEvent(PostChangeType.ADDED, post)?.also {
            syncRepository.insert(it)
        }
        startSyncIfNeeded()
    }

    fun onPostDeleted(post: Post) {
        if (!isSyncEnabled()) { return }
        Logger.logNoop("DIARY_SYNC", "didDeletePost")
        syncQueue.createSyncEvent(PostChangeType.DELETED, post)?.also {
            syncRepository.insert(it)
        }
        startSyncIfNeeded()
    }

    fun onPostEdited(prePost: Post, post: Post) {
        if (!isSyncEnabled()) {return}
        Logger.logNoop("DIARY_SYNC", "didEditPost")
        // Both the old and the new snapshot are stored, so the queue receives the post before and
        // after the edit.
        syncQueue.createSyncEvent(PostChangeType.PRE_EDIT_POST, prePost)?.also {
            syncRepository.insert(it)
        }
        syncQueue.createSyncEvent(PostChangeType.EDITED, post)?.also {
            it.timeStamp += 1 // place the edited event after the pre-edit event
            syncRepository.insert(it)
        }
        startSyncIfNeeded()
    }

    fun onPostUpdated() {
        if (!isSyncEnabled()) { return }
        syncQueue.createSyncEvent(PostChangeType.UPDATED, null)?.also {
            syncRepository.insert(it)
        }
        startSyncIfNeeded()
        Logger.logNoop("DIARY_SYNC", "didUpdatePost")
    }

    fun isSyncing(): Boolean = syncQueue.isSyncing()

    fun setOnSyncStateListener(listener: ((Boolean) -> Unit)?) {
        syncQueue.setCallback(listener)
        onSyncStateChanged = listener
    }
    
    /**
     * Returns true only when this call starts a sync. setSyncing(true) comes before
     * requestLastRevision so that a later call sees isSyncing and returns false.
     */
    fun startSyncIfNeeded(): Boolean {
        if (!UserManager.getInstance().isSyncEnabled()) { return false }
        if (!DeviceUtil.isNetworkConnected(AppDailyLife.getAppContext())) { return false }
        if (syncQueue.isSyncing()) { return false }
        Logger.logNoop(
            "DIARY_SYNC",
            "start sync current lastSyncRevision - ${
                PrefUtils.getInt(AppDailyLife.getAppContext(), "DIARY_SYNC_PREF", "LAST_SYNC_REVISION", -1)
            }"
        )
        syncQueue.setSyncing(true)
        syncQueue.requestLastRevision()
        return true
    }
   
}
