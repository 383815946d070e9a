/*
 * Runs a Drive sync pass from two queues, server events and local events, always acting on the
 * head of a queue and moving on only when that event is finished. Transfers go to a
 * DriveSyncManager client, whose callbacks (implemented here) call finishServerEvent or
 * finishLocalEvent. Those bump progress, broadcast it with total, show a notification, then start
 * the next event or report the phase to listener. Events with nothing to transfer finish inline,
 * so a queue can drain in one call. Before a database download the current posts are snapshotted,
 * then merged back into the reopened database on an IO thread.
 */
package app.sync

import android.accounts.Account
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import app.backup.DriveSyncManager
import com.google.api.client.extensions.android.http.AndroidHttp
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.drive.Drive
import app.database.DiaryDatabase
import app.notification.NotificationHelper
import app.post.media.PostMediaCache
import app.post.media.PostSenderBase
import database.SyncEventStore
import app.user.UserManager
import app.util.Logger
import app.util.PrefUtils
import com.obletro.communication.base.AppDailyLife
import com.obletro.communication.base.database.firebase.datamodels.Post
import com.obletro.communication.base.database.firebase.datamodels.SyncEvent
import com.obletro.communication.base.database.firebase.operator.SyncEventDBOperator
import com.obletro.communication.base.database.firebase.operator.SyncPostListDBOperator
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers
import login2.FirebaseAuthHelper
import java.util.concurrent.TimeUnit

/**
 * 서버와 클라이언트의 동기화 이벤트를 처리한다.
 */

class SyncManager(private val context: Context, private val syncEventLocalDB: SyncEventStore) : DriveSyncManager.SyncListener {
    /**
     * Reports the end of each phase; listener is lateinit, so it must be set before
     * processSyncEvents or any callback runs, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    interface SyncListener {
        fun onLocalSyncDone(isSlowSync: Boolean, forceSync: Boolean)
        fun onServerSyncDone(success: Boolean)
    }

    /**
     * Stays null when no Firebase user email exists at construction; every client?. call below is
     * then skipped, and no Drive callback comes back for that event.
     */
    private var client: DriveSyncManager? = null
    lateinit var listener: SyncListener

    /**
     * total is only read here and must be set by the caller; progress is raised by each finish
     * call and sent with total in every progress broadcast.
     */
    var total: Int = 0
    var progress: Int = 0

    /**
     * 로컬에서만 발생한 이벤트(사진과 DB 업로드)를 처리한다.
     *
     */
    private val localEvents = ArrayList<SyncEvent>()

    /**
     * 서버에서 받은 이벤트(사진과 DB 다운로드)를 처리한다.
     */
    private val serverEvents = ArrayList<SyncEvent>()

    private val postDatabase = DiaryDatabase.getInstance()

    /**
     * Snapshot of the posts in the database taken just before a DB download, merged back
     * afterwards and then cleared.
     */
    private val downloadedPosts = ArrayList<Post>()

    /**
     * Built on first use, which is the first FILE_DELETED or POST_DELETED server event.
     */
    private val driveHelper: PostSenderBase by lazy { PostMediaCache(context) }

    /**
     * The client is built only here, so an account that signs in later needs a new SyncManager.
     */
    init {
        initClient()
    }

    /**
     * Runs on an IO thread after a DB download: tables are reopened to read the new file, and the
     * pre-download snapshot is merged into it.
     */
    private fun updateLocalDB2() {
        Logger.logNoop("DIARY_SYNC", "▽▽▽▽▽▽ updateLocalDB() ▽▽▽▽▽▽")
        postDatabase.reopenTables()
        val localPosts = postDatabase.allPostsDesc as List<Post>
        mergePosts(postDatabase, downloadedPosts, localPosts)

        // Cleared so the next download starts from a fresh snapshot.
        downloadedPosts.clear()
    }

    /**
     * Only events[0] is handled; the rest wait until finishServerEvent removes it and calls back
     * here. Callers pass a non-empty list.
     */
    private fun handleEventFromServer(events: List<SyncEvent>) {
        val event = events[0]
        Logger.logNoop("DIARY_SYNC", "▽▽▽▽▽▽ handleEventFromServer syncAction -" + event.syncAction + " revision - " + event.revision + " ▽▽▽▽▽▽")
        when (event.syncAction) {
            // Finished later in onDownloadResult.
            SyncAction.FILE_ADDED -> client?.downloadFiles(event)
            SyncAction.FILE_DELETED -> {
                // Handled synchronously, so the event is finished right away.
                driveHelper.syncFiles(event.syncFileArray)
                finishServerEvent(event, false)
            }
            SyncAction.POST_DELETED -> {
                // Without a post id, only the listed files are synced; with one, the post and its
                // media are deleted if it exists locally, and a missing post is skipped but still
                // finished.
                if (event.postId.isEmpty()) {
                    driveHelper.syncFiles(event.syncFileArray)
                } else {
                    val post = DiaryDatabase.getInstance().getPostByKey(event.postId)
                    post?.let {
                        driveHelper.deletePostAndMedia(post)
                    }
                }

                finishServerEvent(event, false)
            }
            SyncAction.DB_DOWNLOAD -> {
                // Snapshot taken before the download replaces the database; finishing happens in
                // onDatabaseDownloaded.
                val remotePosts = postDatabase.allPostsDesc
                remotePosts?.let {
                    downloadedPosts.addAll(it)
                }
                client?.downloadDB(event)
            }
            else -> {
                // Nothing to transfer; finishing still saves this event's revision and advances.
                finishServerEvent(event, false)
            }
        }
    }

    /**
     * Handles the head of localEvents: transfers go to the client and finish in its callbacks,
     * while other actions are completed inline without touching progress or broadcasting.
     */
    private fun handleEventInClient(events: List<SyncEvent>) {
        val event = events[0]
        Logger.logNoop("DIARY_SYNC", "△△△△△△ handleEventInClient syncAction - " + event.syncAction + " △△△△△△ ")
        when (event.syncAction) {
            SyncAction.FILE_ADDED -> client?.uploadFiles(event)
            SyncAction.FILE_DELETED, SyncAction.POST_DELETED -> client?.deleteFiles(event)
            SyncAction.DB_UPLOAD -> client?.uploadDB(event)
            else -> {
                //Post 업데이트 (추가 / 삭제) 등
                SyncEventDBOperator.addSyncEvent(event)
                // The event is recorded on the remote store before its local copy is deleted.
                syncEventLocalDB.delete(event)
                //DB에 sync event 기록하고, 추가로 없으면  삭제
                localEvents.remove(event)
                if (localEvents.isNotEmpty()) {
                    // Recursion depth equals the number of consecutive inline events.
                    handleEventInClient(localEvents)
                }
            }
        }
    }

    private fun initClient() {
        // Returns with client left null.
        if (TextUtils.isEmpty(FirebaseAuthHelper.getUserEmail())) {
            return
        }

        // The drive.appdata scope limits access to the app's own data folder on Drive.
        val credential = GoogleAccountCredential.usingOAuth2(context, listOf("https://www.googleapis.com/auth/drive.appdata"))

        // Prefers the UserManager email and falls back to the Firebase email; the package name is
        // used as the account type.
        if (!TextUtils.isEmpty(UserManager.getInstance().email)) {
            credential.setSelectedAccount(Account(UserManager.getInstance().email, AppDailyLife.getInstance().packageName))
        } else {
            credential.setSelectedAccount(Account(FirebaseAuthHelper.getUserEmail(), AppDailyLife.getInstance().packageName))
        }

        val transport = AndroidHttp.newCompatibleTransport()
        val jsonFactory = GsonFactory()

        val config =
            Drive.Builder(transport, jsonFactory, credential)
                .setRootUrl(System.getProperty("drive.root.url", Drive.DEFAULT_ROOT_URL))
                .setApplicationName("Daily Life")
                .build()

        client = DriveSyncManager(context, config)
        // Routes DriveSyncManager callbacks to the overrides below.
        client!!.listener = this
    }

    /**
     * Keys all posts by post key, with localPostList entries put last so they win on duplicate
     * keys, then inserts only posts whose key is absent from the database. Example: snapshot
     * {A,B}, reopened database {B,C}: B and C are skipped as present and only A is inserted.
     * HashMap order is unspecified, so new posts are not inserted in list order.
     */
    private fun mergePosts(database: DiaryDatabase, onlinePostList: List<Post>, localPostList: List<Post>) {
        val map = HashMap<String, Post>()
        for (post in onlinePostList) {
            map[post.key] = post
        }
        for (post in localPostList) {
            map[post.key] = post
        }
        val posts = ArrayList<Post>()
        for (key in map.keys) {
            val p = map[key]
            if (p != null) {
                posts.add(p)
            }
        }
        for (post in posts) {
            if (!database.hasFbKey(post.key)) {
                // lastDbIndex is read again for each inserted post.
                post.dbIndex = database.lastDbIndex + 1
                database.insertPost(post)
            }
        }
    }

    /**
     * Completes one local event: DB_UPLOAD is not recorded remotely, every other action is. After
     * broadcasting progress, the event leaves the queue and the next one starts, or the local
     * phase is reported.
     */
    private fun finishLocalEvent(event: SyncEvent) {
        progress++
        if (event.syncAction != SyncAction.DB_UPLOAD) {
            SyncEventDBOperator.addSyncEvent(event)
            syncEventLocalDB.delete(event)
        }

        val intent = Intent("android.intent.action.ACTION_PROGRESS_SYNC").apply {
            putExtra("EXTRA_SYNC_PROGRESS", progress)
            putExtra("EXTRA_SYNC_TOTAL_COUNT", total)
        }
        AppDailyLife.getAppContext().sendBroadcast(intent)
        NotificationHelper.showSyncProgressNotification(context, progress, total)

        //DB에 sync event 기록하고, 추가로 없으면  삭제
        val gotValue = localEvents.remove(event);

        if (localEvents.isNotEmpty()) {
            handleEventInClient(localEvents)
            // The next events may all have been inline ones, draining the queue inside that call.
            if (localEvents.isEmpty()) {
                Logger.logNoop("DIARY_SYNC", "△△△△△△ onLocal sync complete △△△△△△ ")
                listener.onLocalSyncDone(true, gotValue)
            }
        } else {
            Logger.logNoop("DIARY_SYNC", "△△△△△△ onLocal sync complete △△△△△△ ")
            listener.onLocalSyncDone(true, gotValue)
        }
    }


    /**
     * Completes one server event; its revision is saved before moving on, so a later failure keeps
     * the last finished revision.
     */
    private fun finishServerEvent(event: SyncEvent, force: Boolean) {
        progress++
        PrefUtils.putInt(context, "DIARY_SYNC_PREF", "LAST_SYNC_REVISION", event.revision)

        serverEvents.remove(event)

        val intent = Intent("android.intent.action.ACTION_PROGRESS_SYNC").apply {
            putExtra("EXTRA_SYNC_PROGRESS", progress)
            putExtra("EXTRA_SYNC_TOTAL_COUNT", total)
        }
        context.sendBroadcast(intent)

        NotificationHelper.showSyncProgressNotification(context, progress, total)

        if (serverEvents.isNotEmpty()) {
            handleEventFromServer(serverEvents)
            // With force, a refresh is sent even while more events follow; the last event always
            // sends one.
            if (force) {
                context.sendBroadcast(Intent("android.intent.action.ACTION_ACTIVITY_REFRESH"))
            }
        } else { // 더 이상
            context.sendBroadcast(Intent("android.intent.action.ACTION_ACTIVITY_REFRESH"))
            listener.onServerSyncDone(true)

        }
    }

    /**
     * Success marks the post as synced and finishes the event; failure ends the local phase,
     * leaving the rest queued until processSyncEvents clears them.
     */
    override fun onUploadSuccess(isSuccess: Boolean, event: SyncEvent) {

        if (isSuccess) {
            if (event != null) {
                SyncPostListDBOperator.addSyncedPost(event.postId)
                finishLocalEvent(event)
                Logger.logNoop("DIARY_SYNC", "△△△△△△ onUploadFileResult event - " + event + " △△△△△△")
            }
        } else {
            if (event != null && event.syncAction == SyncAction.DB_UPLOAD) {
                // A failed DB upload resets the stored Drive file id to an empty string.
                PrefUtils.putString(context, "DIARY_SYNC_PREF", "DB_DRIVE_FILE_ID", "")
            }
            listener.onLocalSyncDone(false, false)

        }
    }

    /**
     * The merge runs on an IO thread whatever the result; the outcome is handled on the main
     * thread.
     */
    override fun onDatabaseDownloaded(isSuccess: Boolean, event: SyncEvent) {
        Logger.logNoop("DIARY_SYNC", "▽▽▽▽▽▽ onDownloadDB ▽▽▽▽▽▽ ")
        //background thread
        Completable.create { emitter ->
            updateLocalDB2()
            emitter.onComplete()
        }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe {
                // A failed download may have emptied Diary.db, so the local posts are merged back
                // either way; only a success stores the revision.
                if (!isSuccess) {
                    listener.onServerSyncDone(false)
                } else if (event != null) {
                    // Guards against an empty file list or an empty Drive file id.
                    if (!event.syncFileArray.isEmpty() && event.syncFileArray[0].driveFileId.isNotEmpty()) {
                        PrefUtils.putString(context, "DIARY_SYNC_PREF", "DB_DRIVE_FILE_ID", event.syncFileArray[0].driveFileId)
                    }

                    // Offsets the increment in finishServerEvent, so the DB download leaves
                    // progress unchanged; force=true sends a refresh after the database changed.
                    progress-- //special case
                    finishServerEvent(event, true)
                }
            }

    }

    /**
     * The success flag is not consulted: the file id is saved when present and the event is
     * finished.
     */
    override fun onDatabaseUploaded(isSuccess: Boolean, event: SyncEvent) {
        Logger.logNoop("DIARY_SYNC", "△△△△△△  onUploadDB △△△△△△")
        if (event != null) {
            if (!event.syncFileArray.isEmpty() && event.syncFileArray[0].driveFileId.isNotEmpty()) {
                PrefUtils.putString(context, "DIARY_SYNC_PREF", "DB_DRIVE_FILE_ID", event.syncFileArray[0].driveFileId)
            }

            // Offsets finishLocalEvent's increment, so DB uploads leave progress unchanged.
            progress-- //special case
            finishLocalEvent(event)
        }
    }

    override fun onDeleteResult(isSuccess: Boolean, event: SyncEvent) {
        if (isSuccess) {
            if (event != null) {
                // Unmarks the post as synced before the delayed finish.
                SyncPostListDBOperator.removeSyncedPost(event.postId)

                // 1초 뒤 메인 스레드에서 로컬 이벤트를 마무리한다.
                Completable.timer(1000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        finishLocalEvent(event)
                    }
            }
        } else {
            // A failed delete ends the local phase with the remaining events still queued.
            listener.onLocalSyncDone(false, false)
        }
    }

    override fun onDownloadResult(isSuccess: Boolean, event: SyncEvent) {
        if (isSuccess) {
            if (event != null) {
                Logger.logNoop("DIARY_SYNC", "△△△△△△ onDownloadFileResult event - $event △△△△△△")
                // This call already starts the next event or reports the phase done, so the check
                // below is empty only after the last event.
                finishServerEvent(event, false)
                if (serverEvents.isEmpty()) {
                    Logger.logNoop("DIARY_SYNC", "▽▽▽▽▽▽ onServer sync all complete (last sync revision ${event.revision} ) ▽▽▽▽▽▽")
                }
            }
        } else {
            // A failed download ends the server phase with the remaining events still queued.
            listener.onServerSyncDone(false)
        }

    }

    /**
     * Replaces both queues and starts one phase. When server events exist, only they start; local
     * events are queued but not started by this call.
     */
    fun processSyncEvents(
        serverSyncEventList: List<SyncEvent>,
        localSyncEventList: List<SyncEvent> = emptyList()
    ) {
        // Drops events left over from an earlier pass that ended on a failure.
        serverEvents.clear()
        localEvents.clear()

        serverEvents.addAll(serverSyncEventList)
        localEvents.addAll(localSyncEventList)

        Logger.logNoop(
            "DIARY_SYNC",
            "processSyncEvent serverSyncEventList - " + serverSyncEventList.size + " localSyncEventList - " + localSyncEventList.size
        )

        if (serverSyncEventList.isNotEmpty()) {
            handleEventFromServer(serverEvents)
        } else if (localSyncEventList.isNotEmpty()) {
            handleEventInClient(localEvents)
            // Only inline events ran and drained the queue; if a transfer is pending, its callback
            // reports completion instead.
            if (localEvents.isEmpty()) {
                listener.onLocalSyncDone(true, false)
            }
        } else {
            // Nothing to sync, reported as a successful local phase.
            listener.onLocalSyncDone(true, false)
        }
    }
}
