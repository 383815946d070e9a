/*
 * Syncs diary attachments and the diary database between local app storage and Google Drive,
 * reporting each outcome through a SyncListener. Each public entry point takes a SyncEvent. Batch
 * downloads, uploads and deletes load its file list into the shared pendingFiles queue and handle
 * one file at a time. Each success callback pulls the next file until the queue is empty and then
 * fires one listener result. Before any transfer or delete, a file without a stored Drive id is
 * looked up on Drive by name and MIME type. The first match supplies the id.
 */
package app.backup

import android.content.Context
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import app.drive.DriveFileManager
import app.report.ErrorReporter
import app.util.Logger
import app.util.StorageUtils
import com.obletro.communication.base.database.firebase.datamodels.SyncEvent
import com.obletro.communication.base.database.firebase.datamodels.SyncFile
import com.obletro.communication.scene.send.AttachmentData.AttachmentType
import java.io.File
import java.io.FileNotFoundException
import java.util.concurrent.TimeUnit
import com.google.api.client.http.HttpResponseException
import com.google.api.services.drive.Drive
import com.google.api.services.drive.model.FileList

/**
 * The context is used only to resolve local file paths. All Drive access goes through the wrapper
 * built below.
 */
class DriveSyncManager(private val context: Context, private val drive: Drive) {

    /**
     * Every query, upload, download and delete in this class is a call on this wrapper, whose
     * success and failure listeners drive the next step.
     */
    private val driveHelper = DriveFileManager(drive)

    /**
     * This queue is shared by all three batch kinds. Starting a download or upload batch clears
     * it, and starting a delete batch replaces it. So a new batch discards whatever an earlier
     * batch left queued.
     */
    private var pendingFiles = ArrayList<SyncFile>()
    /**
     * When this is null, results are silently dropped and the chain stops at its last step.
     */
    var listener: SyncListener? = null

    /**
     * Each callback carries the event that started the operation. For a batch, the flag reflects
     * the end of the whole batch rather than any single file.
     */
    interface SyncListener {
        fun onDatabaseDownloaded(success: Boolean, syncEvent: SyncEvent)
        fun onDatabaseUploaded(success: Boolean, syncEvent: SyncEvent)
        fun onDeleteResult(success: Boolean, syncEvent: SyncEvent)
        fun onDownloadResult(success: Boolean, syncEvent: SyncEvent)
        fun onUploadSuccess(success: Boolean, syncEvent: SyncEvent)
    }

    // ── Drive filename mapping ──────────────────────────────────────────

    private fun resolveDriveName(file: SyncFile): String {
        // The database always maps to the same Drive name, so repeated uploads and searches hit
        // one Drive entry. Every other type keeps its own fileNameUrl.
        return when (file.fileType) {
            AttachmentType.VIDEO -> file.fileNameUrl
            AttachmentType.GIF -> file.fileNameUrl
            AttachmentType.DATABASE -> "Diary.db"
            else -> file.fileNameUrl
        }
    }

    /**
     * The result is also the MIME filter for searchFile, so a file with any other type is searched
     * with a null MIME type.
     */
    private fun resolveMimeType(file: SyncFile): String? {
        return when (file.fileType) {
            AttachmentType.IMAGE -> "image/webp"
            AttachmentType.VIDEO -> "video/mp4"
            AttachmentType.VOICE -> "audio/3gpp"
            AttachmentType.GIF -> "image/gif"
            AttachmentType.DATABASE -> "application/octet-stream"
            else -> null
        }
    }

    /**
     * The database path comes from the app's database directory, while media paths come from
     * StorageUtils. Any other type yields null.
     */
    private fun resolveLocalPath(file: SyncFile): String? {
        return when (file.fileType) {
            AttachmentType.GIF -> StorageUtils.getGifFile(context, file.fileNameUrl).absolutePath
            AttachmentType.VIDEO -> StorageUtils.getMovieFile(context, file.fileNameUrl).absolutePath
            AttachmentType.DATABASE -> context.getDatabasePath("Diary.db").absolutePath
            AttachmentType.IMAGE -> StorageUtils.getImageFile(context, file.fileNameUrl).absolutePath
            AttachmentType.VOICE -> StorageUtils.getVoiceFile(context, file.fileNameUrl).absolutePath
            else -> null
        }
    }

    // ── Helpers ──────────────────────────────────────────────────────────

    private fun continueSyncWithEvent(file: SyncFile, event: SyncEvent) {
        // Once the queue is empty, the type of the last file handled picks the callback. Example:
        // downloading [IMAGE, DATABASE] ends with onDatabaseDownloaded(true).
        if (pendingFiles.isNotEmpty()) {
            // The next queued file is downloaded on the main thread
            Completable.timer(1L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val next = pendingFiles.removeAt(0)
                    downloadFile(next, event)
                }
        } else if (file.fileType === AttachmentType.DATABASE) {
            // Reached when a database download succeeds or is skipped, including a single
            // downloadDB call whose queue is empty.
            listener?.onDatabaseDownloaded(true, event)
        } else {
            listener?.onDownloadResult(true, event)
        }
    }

    /**
     * A successful delete advances the queue. Any failure ends the whole batch with
     * onDeleteResult(false), so files still queued are not attempted.
     */
    private fun deleteFileFromDrive(fileId: String?, file: SyncFile, event: SyncEvent) {
        if (fileId != null) {
            driveHelper.deleteFile(fileId)
                .addOnSuccessListener {
                    if (pendingFiles.isNotEmpty()) {
                        deleteFile(pendingFiles.removeAt(0), event)
                    } else {
                        listener?.onDeleteResult(true, event)
                    }
                }
                .addOnFailureListener { error ->
                    if (error.javaClass == HttpResponseException::class.java) {
                        listener?.onDeleteResult(false, event)
                    } else {
                        listener?.onDeleteResult(false, event)
                    }
                }
        } else {
            // A null id means the search found no match. The file counts as already gone and the
            // batch continues.
            Logger.logNoop("DIARY_SYNC", "complete deleteFileToGoogleDrive empty - ")
            if (pendingFiles.isNotEmpty()) {
                deleteFile(pendingFiles.removeAt(0), event)
            } else {
                listener?.onDeleteResult(true, event)
            }
        }
    }

    /**
     * Called with the id either stored on the file or found by searchFile. It moves on through
     * continueSyncWithEvent, so the queue advances the same way for fetched, missing and skipped
     * files.
     */
    private fun downloadFileFromDrive(fileId: String?, localPath: String?, file: SyncFile, event: SyncEvent) {
        if (fileId != null) {
            driveHelper.downloadFile(fileId, 1L, localPath, null)
                .addOnSuccessListener {
                    Logger.logNoop("DIARY_SYNC", "▽▽▽▽▽▽ complete downloadFileFromGoogleDrive syncFile - ${file.fileNameUrl} type - ${file.fileType} ▽▽▽▽▽▽")
                    // The resolved id is stored back on the SyncFile, so later operations on this
                    // object skip the search.
                    file.driveFileId = fileId
                    continueSyncWithEvent(file, event)
                }
                .addOnFailureListener { error ->
                    Logger.logNoop("DIARY_SYNC", "▽▽▽▽▽▽ downloadFileFromGoogleDrive downloadFail - ${error.localizedMessage} ▽▽▽▽▽▽")
                    ErrorReporter.report(error)
                    // An exact class match is used: an HTTP error status of a media file
                    // (HttpResponseException itself, e.g. a file gone from Drive) skips that file and the
                    // batch goes on; every other error, subclasses included, and any database error report
                    // failure. The error is reported either way.
                    if (file.fileType === AttachmentType.DATABASE) listener?.onDatabaseDownloaded(false, event)
                    else if (error.javaClass == HttpResponseException::class.java) continueSyncWithEvent(file, event)
                    else listener?.onDownloadResult(false, event)
                }
        } else {
            // No Drive match means there is nothing to fetch, so the file is skipped rather than
            // failed.
            Logger.logNoop("DIARY_SYNC", "▽▽▽▽▽▽ downloadFileFromGoogleDrive isEmpty -  ▽▽▽▽▽▽")
            continueSyncWithEvent(file, event)
        }
    }

    private fun updateFileToDrive(fileId: String?, file: SyncFile, event: SyncEvent) {
        // With a known id, the existing Drive file is overwritten in place and a single result is
        // reported. This path does not read the queue. A null id means no Drive copy exists, so
        // control falls through to uploadFileToDrive below.
        val observable = if (fileId != null) {
            driveHelper.uploadFileAsync(fileId, resolveDriveName(file), resolveMimeType(file), resolveLocalPath(file), null)
                .addOnSuccessListener {
                    file.driveFileId = fileId
                    Logger.logNoop("DIARY_SYNC", "△△△△△△ complete updateFileToGoogleDrive syncFile - ${file.fileNameUrl} △△△△△△")
                    // The database reports through its own callback on success, while failures
                    // below all go through onUploadSuccess.
                    if (file.fileType === AttachmentType.DATABASE) {
                        listener?.onDatabaseUploaded(true, event)
                    } else {
                        listener?.onUploadSuccess(true, event)
                    }
                }
                .addOnFailureListener { error ->
                    ErrorReporter.report(error)
                    if (error.javaClass == HttpResponseException::class.java) {
                        listener?.onUploadSuccess(true, event)
                    } else if (error.javaClass == FileNotFoundException::class.java) {
                        listener?.onUploadSuccess(true, event)
                    } else {
                        listener?.onUploadSuccess(false, event)
                    }
                }
        } else null

        // No existing Drive file: upload it as a new one
        if (observable == null) {
            Logger.logNoop("DIARY_SYNC", "△△△△△△ complete updateFileToGoogleDrive file not found △△△△△△")
            uploadFileToDrive(file, event)
        }
    }

    /**
     * Only the result list is passed on. Callers treat an empty list as no match and use the first
     * entry's id otherwise, so duplicate names resolve to whichever file Drive lists first.
     */
    private fun searchFile(syncFile: SyncFile, onSuccess: (FileList) -> Unit, onFail: (Exception) -> Unit) {
        Logger.logNoop("DIARY_SYNC", "▽▽▽▽▽▽ start searchFile request fileUrl - ${syncFile.fileNameUrl} ▽▽▽▽▽▽")
        driveHelper.queryFileAsync(resolveDriveName(syncFile), resolveMimeType(syncFile))
            .addOnSuccessListener { fileList ->
                Logger.logNoop("DIARY_SYNC", "▽▽▽▽▽▽ complete searchFile fildId - ${if (fileList.files.size == 0) null else fileList.files[0].id} ▽▽▽▽▽▽")
                onSuccess(fileList)
            }
            .addOnFailureListener { onFail(it) }
    }

    /**
     * This is used only by uploadDB. A stored id skips the search, and a failed search reports
     * onUploadSuccess(false) without trying a fresh upload.
     */
    private fun uploadOrSearchFile(file: SyncFile, event: SyncEvent) {
        val driveFileId = file.driveFileId
        if (driveFileId.length > 0) {
            updateFileToDrive(driveFileId, file, event)
        } else {
            searchFile(file, { fileList ->
                val fileId = if (fileList.files.size == 0) null else fileList.files[0].id
                // A null id here routes to a fresh upload inside updateFileToDrive.
                updateFileToDrive(fileId, file, event)
            }, {
                listener?.onUploadSuccess(false, event)
            })
        }
    }

    /**
     * This always creates a new Drive file and stores the returned id on the SyncFile. On success
     * it pulls the next queued file, so one call uploads the rest of the batch in order.
     */
    private fun uploadFileToDrive(file: SyncFile, event: SyncEvent) {
        resolveLocalPath(file)?.let { uploadPath ->
            resolveMimeType(file)?.let { mimeType ->
                driveHelper.uploadFileForIdAsync("", resolveDriveName(file), mimeType, uploadPath, null)
                    .addOnSuccessListener { driveFileId ->
                        file.driveFileId = driveFileId
                        Logger.logNoop("DIARY_SYNC", "△△△△△△ complete uploadFileToGoogleDrive syncFile - ${file.fileNameUrl} type - ${file.fileType} driveId - ${file.driveFileId} △△△△△△")
                        // Each queued file chains another call from inside this success listener.
                        // Only the last file's type picks the final callback.
                        if (pendingFiles.isNotEmpty()) {
                            uploadFileToDrive(pendingFiles.removeAt(0), event)
                        } else if (file.fileType === AttachmentType.DATABASE) {
                            listener?.onDatabaseUploaded(true, event)
                        } else {
                            listener?.onUploadSuccess(true, event)
                        }
                    }
                    .addOnFailureListener { error ->
                        ErrorReporter.report(error)
                        Logger.logNoop("DIARY_SYNC", "△△△△△△ uploadFileFromGoogleDrive upload fail - ${error.localizedMessage} △△△△△△ ")
                        if (error.javaClass == HttpResponseException::class.java) {
                            listener?.onUploadSuccess(false, event)
                        } else if (error.javaClass == FileNotFoundException::class.java) {
                            listener?.onUploadSuccess(true, event)
                        } else {
                            listener?.onUploadSuccess(false, event)
                        }
                    }
            }
        }
    }

    // ── Sync operations ──────────────────────────────────────────────────

    private fun deleteFile(file: SyncFile, event: SyncEvent) {
        // This mirrors the id-or-search pattern of the other operations. A failed search ends the
        // batch with onDeleteResult(false), while an empty search result is treated as already
        // deleted.
        val driveFileId = file.driveFileId
        if (driveFileId.length > 0) {
            deleteFileFromDrive(driveFileId, file, event)
        } else {
            searchFile(file, { fileList ->
                Logger.logNoop("DIARY_SYNC", "complete deleteFileToGoogleDrive syncFile - ${file.fileNameUrl}")
                deleteFileFromDrive(if (fileList.files.size == 0) null else fileList.files[0].id, file, event)
            }, { error ->
                Logger.logNoop("DIARY_SYNC", "complete deleteFileToGoogleDrive queryFail - ${error.localizedMessage}")
                listener?.onDeleteResult(false, event)
            })
        }
    }

    /**
     * The local path is resolved before any network call, and the same path is the download
     * target.
     */
    private fun downloadFile(file: SyncFile, event: SyncEvent) {
        val downloadPath = resolveLocalPath(file)
        // The database is always fetched again. A media file is fetched only when its local copy
        // is missing, and a file whose path resolves to null also takes the Drive branch. Example:
        // an IMAGE already on disk skips the network and the queue advances.
        if (file.fileType === AttachmentType.DATABASE || downloadPath == null || !File(downloadPath).exists()) {
            val driveFileId = file.driveFileId
            if (driveFileId.length > 0) {
                downloadFileFromDrive(driveFileId, downloadPath, file, event)
            } else {
                searchFile(file, { fileList ->
                    downloadFileFromDrive(if (fileList.files.size == 0) null else fileList.files[0].id, downloadPath, file, event)
                }, {
                    if (file.fileType === AttachmentType.DATABASE) listener?.onDatabaseDownloaded(false, event)
                    else listener?.onDownloadResult(false, event)
                })
            }
        } else {
            Logger.logNoop("DIARY_SYNC", "▽▽▽▽▽▽ isExist downloadFileFromGoogleDrive syncFile - ${file.fileNameUrl} ▽▽▽▽▽▽")
            continueSyncWithEvent(file, event)
        }
    }

    /**
     * This needs a non-empty list and uses only its first entry, without loading pendingFiles. A
     * list with no entries throws IndexOutOfBoundsException.
     */
    fun downloadDB(syncEvent: SyncEvent) {
        Logger.logNoop("DIARY_SYNC", "▽▽▽▽▽▽ downloadDB ▽▽▽▽▽▽")
        downloadFile(syncEvent.syncFileArray[0], syncEvent)
    }

    /**
     * The event's list is copied into the queue, so the event's own array is left intact.
     */
    fun downloadFiles(syncEvent: SyncEvent) {
        if (!syncEvent.syncFileArray.isEmpty()) {
            pendingFiles.clear()
            pendingFiles.addAll(syncEvent.syncFileArray)
            // The first file is removed before it is handled, so the queue holds only the rest.
            // Example: [A, B, C] starts A with [B, C] queued. After C, the empty queue ends the
            // batch with one listener call.
            val file = pendingFiles.removeAt(0)
            Logger.logNoop("DIARY_SYNC", "▽▽▽▽▽▽ downloadFiles ${file.fileNameUrl} ▽▽▽▽▽▽")
            downloadFile(file, syncEvent)
        } else {
            Logger.logNoop("DIARY_SYNC", "▽▽▽▽▽▽ downloadFiles syncFile is empty ▽▽▽▽▽▽")
            // Even an empty batch reports success asynchronously on the main thread rather than
            // before this call returns.
            Completable.timer(700L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { listener?.onDownloadResult(true, syncEvent) }
        }
    }

    /**
     * This takes the id-or-search path, so an existing Drive copy of the database is overwritten
     * instead of duplicated.
     */
    fun uploadDB(syncEvent: SyncEvent) {
        Logger.logNoop("DIARY_SYNC", "△△△△△△ uploadDB △△△△△△")
        uploadOrSearchFile(syncEvent.syncFileArray[0], syncEvent)
    }

    /**
     * Unlike uploadDB, batch uploads skip the id lookup and go straight to uploadFileToDrive, so
     * every file is created anew on Drive.
     */
    fun uploadFiles(syncEvent: SyncEvent) {
        if (!syncEvent.syncFileArray.isEmpty()) {
            pendingFiles.clear()
            pendingFiles.addAll(syncEvent.syncFileArray)
            val file = pendingFiles.removeAt(0)
            Logger.logNoop("DIARY_SYNC", "△△△△△△ uploadFiles ${file.fileNameUrl} △△△△△△")
            uploadFileToDrive(file, syncEvent)
        } else {
            Logger.logNoop("DIARY_SYNC", "△△△△△△ uploadFiles syncFile is empty △△△△△")
            Completable.timer(700L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { listener?.onUploadSuccess(true, syncEvent) }
        }
    }

    /**
     * Because the event's list becomes the queue itself, its entries are removed from the caller's
     * SyncEvent as each delete starts.
     */
    fun deleteFiles(syncEvent: SyncEvent) {
        if (!syncEvent.syncFileArray.isEmpty()) {
            // The event's own list serves as the queue
            pendingFiles = syncEvent.syncFileArray
            deleteFile(pendingFiles.removeAt(0), syncEvent)
        } else {
            Logger.logNoop("DIARY_SYNC", "deleteFile syncFile is empty")
            // The empty case is deferred and delivered on the main thread, like the other empty
            // batches but with a longer delay.
            Completable.timer(1000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { listener?.onDeleteResult(true, syncEvent) }
        }
    }
}
