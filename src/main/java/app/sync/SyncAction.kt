package app.sync

/**
 * NONE and POST_UPDATE finish without any Drive transfer.
 */
enum class SyncAction {
    NONE,
    FILE_ADDED, //Drive file uploaded
    FILE_DELETED, //Drive file deleted
    POST_DELETED, //Post deleted
    DB_DOWNLOAD,  //Drive db file download
    DB_UPLOAD,  //Drive db file upload
    POST_UPDATE, //Post db update (add, remove)
}
