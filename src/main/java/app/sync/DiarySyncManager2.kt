/*
 * Runs one diary sync round: it reads the server's latest revision, pulls any newer server events,
 * then uploads the events queued in the local SyncEventStore. SyncManager does the transfers, and
 * this class, as its listener, moves on in onServerSyncDone and onLocalSyncDone. A round goes
 * requestLastRevision, then syncFromRevision, then reconcileEvents to SyncManager, then
 * onServerSyncDone, then uploadEvents, then onLocalSyncDone. The syncing flag and the callback are
 * shared across these steps, and createSyncEvent turns post changes into the events that get
 * queued. Progress is reported through a broadcast and a notification.
 */
package app.sync

import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.content.edit
import com.obletro.communication.R
import com.obletro.communication.base.AppDailyLife
import com.obletro.communication.base.database.firebase.datamodels.Post
import com.obletro.communication.base.database.firebase.datamodels.SyncEvent
import com.obletro.communication.base.database.firebase.datamodels.SyncFile
import com.obletro.communication.base.database.firebase.datamodels.SyncInfo
import com.obletro.communication.base.database.firebase.operator.SyncEventDBOperator
import com.obletro.communication.base.database.firebase.operator.SyncInfoDBOperator
import com.obletro.communication.base.database.firebase.operator.SyncPostListDBOperator
import com.obletro.communication.scene.send.AttachmentData.AttachmentType
import app.database.DiaryDatabase
import app.notification.NotificationHelper
import database.SyncEventStore
import app.util.DeviceUtil
import app.util.Logger
import app.util.PrefUtils
import app.util.StorageUtils

class DiarySyncManager2(private val syncEventLocalDB: SyncEventStore): SyncManager.SyncListener {
    /**
     * Set before a round starts and cleared in onLocalSyncDone or in a failed onServerSyncDone, so
     * syncMissedPosts does not start a second round on top of a running one.
     */
    private var syncing = false
    private var callback: ((success: Boolean) -> Unit)? = null
    private val syncWorker: SyncManager = SyncManager(AppDailyLife.mAppContext, syncEventLocalDB)

    init {
        // Without this registration the round would never get past SyncManager, since both
        // completion steps arrive through these listener callbacks.
        syncWorker.listener = this
    }

    /**
     * Queues a FILE_ADDED event for each local post whose key is missing from the server's synced
     * list, at most once every three days.
     */
    private fun syncMissedPosts() {
        val lastCheckTime = PrefUtils.getLong(AppDailyLife.mAppContext, "DIARY_SYNC_PREF", "LAST_CHECK_TIME_MISSED_POST",
            0L
        )
        val now = System.currentTimeMillis()
        // 3 * 24 * 3600 * 1000L is 259,200,000 ms, so a check at day 0 makes every call before day
        // 3 return here; the stored default of 0 lets the first call through.
        if (now - lastCheckTime < 3 * 24 * 3600 * 1000L) {
            return
        }

        SyncPostListDBOperator.getSyncedPostList { syncedPostKeyList ->
            val allPosts = DiaryDatabase.getInstance().allPostsDesc
            // Returning here skips the timestamp update at the end, so a device with no posts
            // checks again on the next call.
            if (allPosts == null || allPosts.size == 0) return@getSyncedPostList
            val missedPostList = mutableListOf<Post>()
            // The map serves only as a key lookup set, and duplicate synced keys collapse into one
            // entry.
            val syncedPostMap = syncedPostKeyList.map { Pair(it, it) }.toMap()
            for (post in allPosts) {
                val matchPost = syncedPostMap[post.key]
                if (matchPost == null) {
                    missedPostList.add(post)
                }
            }

            // createSyncEvent stamps in whole seconds, so adding plus spreads events made in the
            // same second: three missed posts at second t get t, t+1 and t+2.
            var plus = 0
            for (missedPost in missedPostList) {
                val syncEvent = createSyncEvent(PostChangeType.ADDED, missedPost) ?: continue
                syncEvent.timeStamp += plus
                Logger.logInfo("DIARY_SYNC", "△△△△△△ addSyncMissingPostList() post ADDED title - ${missedPost.title} time stamp - ${syncEvent.timeStamp}")
                syncEventLocalDB.insert(syncEvent)
                plus += 1
            }
            if (missedPostList.size > 0) {
                Logger.logInfo("DIARY_SYNC", "△△△△△△ missedPostList count- ${missedPostList.size} ")
                // If a round is already running, the new events are only stored and are sent
                // whenever a later queryEvents reads them.
                if (!syncing) {
                    syncing = true
                    requestLastRevision()
                }
            }
            // The check time is saved only after the server list has arrived, so a lookup that
            // never answers leaves the next call free to retry.
            PrefUtils.putLong(AppDailyLife.mAppContext, "DIARY_SYNC_PREF", "LAST_CHECK_TIME_MISSED_POST", System.currentTimeMillis())
        }
    }

    /**
     * Lists the attachment files of a post from each paragraph, reading the attachment type from
     * url and the file name from label; paragraphs of any other type add nothing. With
     * onlyRemoveEvent set, the file-existence checks are skipped, so files already gone from disk
     * are still listed for deletion.
     */
    private fun buildSyncFiles(post: Post, onlyRemoveEvent: Boolean = false): ArrayList<SyncFile> {
        var fileList = ArrayList<SyncFile>()
        for (p in post.paragraphInfoList) {
            when (p.url) {
                AttachmentType.VOICE.name -> {
                    if (onlyRemoveEvent || StorageUtils.getVoiceFile(AppDailyLife.mAppContext, p.label).exists()) {
                        fileList.add(SyncFile(p.label, AttachmentType.VOICE, ""))
                    }
                }
                AttachmentType.IMAGE.name -> {
                    if (onlyRemoveEvent || StorageUtils.getImageFile(AppDailyLife.mAppContext, p.label).exists()) {
                        fileList.add(SyncFile(p.label, AttachmentType.IMAGE, ""))
                    }
                }
                // A video paragraph can give two entries under one label: an IMAGE entry, checked
                // against the image file, and then the VIDEO entry. GIF below does the same.
                AttachmentType.VIDEO.name -> {
                    if (onlyRemoveEvent || StorageUtils.getImageFile(AppDailyLife.mAppContext, p.label).exists()) {
                        fileList.add(SyncFile(p.label, AttachmentType.IMAGE, ""))
                    }
                    if (onlyRemoveEvent || StorageUtils.getMovieFile(AppDailyLife.mAppContext, p.label).exists()) {
                        fileList.add(SyncFile(p.label, AttachmentType.VIDEO, ""))
                    }
                }
                AttachmentType.GIF.name -> {
                    if (onlyRemoveEvent || StorageUtils.getImageFile(AppDailyLife.mAppContext, p.label).exists()) {
                        fileList.add(SyncFile(p.label, AttachmentType.IMAGE, ""))
                    }
                    if (onlyRemoveEvent || StorageUtils.getGifFile(AppDailyLife.mAppContext, p.label).exists()) {
                        fileList.add(SyncFile(p.label, AttachmentType.GIF, ""))
                    }
                }
            }
        }
        return fileList
    }

    /**
     * The server revision is saved first. LAST_SYNC_REVISION defaults to -1, so a device that has
     * never synced takes the pull branch whenever the server revision is 0 or more.
     */
    private fun syncFromRevision(serverRevision: Int) {
        PrefUtils.putInt(AppDailyLife.mAppContext, "DIARY_SYNC_PREF", "LAST_SERVER_REVISION", serverRevision)
        val lastRevision = PrefUtils.getInt(AppDailyLife.mAppContext, "DIARY_SYNC_PREF", "LAST_SYNC_REVISION", -1)

        if (serverRevision > lastRevision) {
            // For example, with server revision 12 and last revision 9, up to 3000 server events
            // are asked for from revision 9. The progress total counts those events plus every
            // queued local event.
            SyncEventDBOperator.getSyncEvent(lastRevision, 3000) { serverSyncEventList ->
                Logger.logInfo("DIARY_SYNC", "getServerSyncEvent serverSyncEventList size - ${serverSyncEventList.size}")
                val totalCount = serverSyncEventList.size + syncEventLocalDB.count()
                syncWorker.total = totalCount
                syncWorker.progress = 0
                val broadcastIntent = Intent("android.intent.action.ACTION_PROGRESS_SYNC")
                broadcastIntent.putExtra("EXTRA_SYNC_PROGRESS", 0)
                broadcastIntent.putExtra("EXTRA_SYNC_TOTAL_COUNT", totalCount)
                AppDailyLife.mAppContext.sendBroadcast(broadcastIntent)
                NotificationHelper.showSyncProgressNotification(AppDailyLife.mAppContext, 0, totalCount)
                reconcileEvents(serverRevision, serverSyncEventList)
            }
        } else {
            // When the server has nothing newer, the round skips the pull and goes straight to
            // uploading local events.
            val totalCount = syncEventLocalDB.count()
            syncWorker.total = totalCount
            syncWorker.progress = 0
            val broadcastIntent = Intent("android.intent.action.ACTION_PROGRESS_SYNC")
            broadcastIntent.putExtra("EXTRA_SYNC_PROGRESS", 0)
            broadcastIntent.putExtra("EXTRA_SYNC_TOTAL_COUNT", totalCount)
            AppDailyLife.mAppContext.sendBroadcast(broadcastIntent)
            NotificationHelper.showSyncProgressNotification(AppDailyLife.mAppContext, 0, totalCount)
            uploadEvents(syncEventLocalDB.queryEvents(3000))
        }
    }

    /**
     * A DB_UPLOAD of Diary.db, using the stored drive file id, is put at the front of a non-empty
     * list so the database goes before the queued file events. An empty list is still passed to
     * SyncManager rather than ending the round here.
     */
    private fun uploadEvents(localSyncEventList: ArrayList<SyncEvent>) {
        if (localSyncEventList.isNotEmpty()) {
            val syncEvent = SyncEvent()
            val dbFileId = PrefUtils.getString(AppDailyLife.mAppContext, "DIARY_SYNC_PREF", "DB_DRIVE_FILE_ID")
            val syncFile = SyncFile("Diary.db", AttachmentType.DATABASE, dbFileId)

            syncEvent.syncFileArray.add(syncFile)
            syncEvent.syncAction = SyncAction.DB_UPLOAD
            localSyncEventList.add(0, syncEvent)
        }
        syncWorker.processSyncEvents(emptyList(), localSyncEventList)
    }

    /**
     * Chooses how to apply the pulled events. An empty batch goes straight to upload.
     */
    private fun reconcileEvents(serverRevision: Int, serverSyncEventList: ArrayList<SyncEvent>) {
        if (serverSyncEventList.isEmpty()) {
            uploadEvents(syncEventLocalDB.queryEvents(3000))
        } else if (serverRevision != serverSyncEventList[serverSyncEventList.size - 1].revision && serverSyncEventList[0].revision != 0) {
            syncWorker.processSyncEvents(serverSyncEventList)
        } else {
            // Prepend a full database download when the batch ends at the server revision or starts at revision 0
            val syncEvent = SyncEvent()
            val dbFileId = PrefUtils.getString(AppDailyLife.mAppContext, "DIARY_SYNC_PREF", "DB_DRIVE_FILE_ID")
            val syncFile = SyncFile("Diary.db", AttachmentType.DATABASE, dbFileId)
            syncEvent.syncFileArray.add(syncFile)
            syncEvent.syncAction = SyncAction.DB_DOWNLOAD
            serverSyncEventList.add(0, syncEvent)
            syncWorker.processSyncEvents(serverSyncEventList)
        }
    }

    /**
     * Stores the sync time, device model and post count both in the local preferences and in the
     * server's SyncInfo, then shows a completion notification.
     */
    private fun recordSyncComplete() {
        val context = AppDailyLife.getAppContext()
        val lastSyncDateMillis = System.currentTimeMillis()
        val lastSyncDevice = Build.MODEL
        val totalPostCount = DiaryDatabase.getInstance().getPostCount()
        val pref = AppDailyLife.getAppContext().getSharedPreferences("DIARY_SYNC_PREF", Context.MODE_PRIVATE)
        pref.edit {
            putLong("LAST_SYNC_DATE", lastSyncDateMillis)
            putString("LAST_SYNC_DEVICE", lastSyncDevice)
            putInt("LAST_SYNC_POST_COUNT", totalPostCount)
        }

        val syncInfo = SyncInfo()
        syncInfo.syncTime = lastSyncDateMillis
        syncInfo.lastSyncDevice = lastSyncDevice
        syncInfo.syncPostCount = totalPostCount
        SyncInfoDBOperator.updateSyncInfo(syncInfo)

        NotificationHelper.showAutoBackupNotification(context, DeviceUtil.getLocalizedString(context, R.string.realtimeDataSync), DeviceUtil.getLocalizedString(context, R.string.doneRealtimeDataSync))
    }

    /**
     * syncing is cleared first so that syncMissedPosts below can start a new round. The
     * notification id 2353 is the same one cancelled when the server step fails.
     */
    override fun onLocalSyncDone(success: Boolean, allEventSynced: Boolean) {
        syncing = false
        NotificationHelper.cancelNotification(AppDailyLife.mAppContext, 2353)

        if (success) {
            Logger.logInfo("DIARY_SYNC", "△△△△△△ Synchronize All complete hasClientEvent - $allEventSynced △△△△△△ ")
            // Both outcomes report success to the callback, but only a round that synced every
            // event records completion.
            if (allEventSynced) {
                recordSyncComplete()
                callback?.invoke(true)
            } else {
                callback?.invoke(true)
            }
            // This may queue events and call requestLastRevision, which starts another sync round
            // after setting the syncing flag, unless a round is already running.
            syncMissedPosts()
        } else {
            callback?.invoke(false)
        }

        // The zero progress broadcast is sent after success and after failure alike.
        val broadcastIntent = Intent("android.intent.action.ACTION_PROGRESS_SYNC")
        broadcastIntent.putExtra("EXTRA_SYNC_PROGRESS", 0)
        broadcastIntent.putExtra("EXTRA_SYNC_TOTAL_COUNT", 0)
        AppDailyLife.mAppContext.sendBroadcast(broadcastIntent)
    }

    /**
     * A successful server step moves on to the upload step, and a failure ends the round here.
     */
    override fun onServerSyncDone(success: Boolean) {
        if (success) {
            uploadEvents(syncEventLocalDB.queryEvents(3000))
        } else {
            syncing = false
            callback?.invoke(false)
            NotificationHelper.cancelNotification(AppDailyLife.mAppContext, 2353)
        }
    }

    /**
     * Maps a post change to a sync event, or returns null when a change that needs files has no
     * post, or when PRE_EDIT_POST finds no attachments. For example, ADDED for a post with one
     * voice paragraph whose file exists gives FILE_ADDED with a single VOICE file. UPDATED needs
     * no post; postId is set only when a post is given; the timestamp is epoch seconds cut to Int.
     */
    fun createSyncEvent(postAction: PostChangeType, post: Post?): SyncEvent? {
        val syncEvent = SyncEvent()
        when (postAction) {
            PostChangeType.ADDED -> {
                syncEvent.syncAction = SyncAction.FILE_ADDED
                if (post == null) return null
                syncEvent.syncFileArray = buildSyncFiles(post)
            }
            PostChangeType.PRE_EDIT_POST -> {
                syncEvent.syncAction = SyncAction.FILE_DELETED
                if (post == null) return null
                val fileList = buildSyncFiles(post, true)
                if (fileList.size == 0) return null
                syncEvent.syncFileArray = fileList
            }
            PostChangeType.EDITED -> {
                syncEvent.syncAction = SyncAction.FILE_ADDED
                if (post == null) return null
                syncEvent.syncFileArray = buildSyncFiles(post)
            }
            PostChangeType.UPDATED -> syncEvent.syncAction = SyncAction.POST_UPDATE
            PostChangeType.DELETED -> {
                syncEvent.syncAction = SyncAction.POST_DELETED
                if (post == null) return null
                syncEvent.syncFileArray = buildSyncFiles(post, true)
            }
            else -> {}
        }

        if (post != null) {
            syncEvent.postId = post.key
        }
        syncEvent.timeStamp = (System.currentTimeMillis() / 1000).toInt()
        return syncEvent
    }

    /**
     * Starts a round without checking or setting syncing, so callers set the flag themselves, as
     * syncMissedPosts does.
     */
    fun requestLastRevision() {
        SyncEventDBOperator.lastEventRevision { serverRevision ->
            syncFromRevision(serverRevision)
        }
    }

    fun isSyncing(): Boolean = syncing

    fun setCallback(block: ((success: Boolean) -> Unit)?) {
        callback = block
    }

    /**
     * Lets outside callers mark a round as running before they call requestLastRevision.
     */
    fun setSyncing(isSyncing: Boolean) {
        syncing = isSyncing
    }
}
