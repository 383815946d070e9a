/*
 * Maps SyncEvent objects to and from EVENT rows and runs insert, delete, count and oldest-first
 * queries on a database the caller hands in. On write, each event's file list is flattened into
 * three parallel semicolon-separated strings, and on read they are split back, so names, types and
 * Drive ids must stay aligned by index. Every public method catches its own failures: insert
 * reports them as false, count as 0, queryEvents as a possibly shorter list, and delete as
 * nothing.
 */
package database

import android.annotation.SuppressLint
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.sync.SyncAction
import com.obletro.communication.base.database.firebase.datamodels.SyncEvent
import com.obletro.communication.base.database.firebase.datamodels.SyncFile
import com.obletro.communication.scene.send.AttachmentData

class SyncEventDao(private val database : SQLiteDatabase) {

    private fun toContentValues(event : SyncEvent) : ContentValues {
        val values = ContentValues()
        values.put("EVENT", event.syncAction.name)

        val fileBuilder = StringBuilder()
        val typeBuilder = StringBuilder()
        val idBuilder = StringBuilder()
        // A separator follows every element, including the last, but only when there are two or
        // more files: files a and b give "a;b;", one file gives "a", and no files give an empty
        // string.
        for(SyncFile in event.syncFileArray){
            fileBuilder.append(SyncFile.fileNameUrl)
            if(event!!.syncFileArray!!.size > 1)
                fileBuilder.append(";")
            typeBuilder.append(SyncFile.fileType)
            if(event!!.syncFileArray!!.size > 1)
                typeBuilder.append(";")
            idBuilder.append(SyncFile.driveFileId)
            if(event!!.syncFileArray!!.size > 1)
                idBuilder.append(";")
        }
        values.put("FILE_ARRAY", fileBuilder.toString())
        values.put("FILE_TYPE_ARRAY",typeBuilder.toString())
        values.put("DRIVE_FILE_ID_ARRAY",idBuilder.toString())
        values.put("FILE_TYPE_ARRAY", typeBuilder.toString())
        values.put("REVISION",event.revision)
        values.put("TIME_STAMP",event.timeStamp)
        values.put("POST_ID",event.postId)
        return values
    }

    /**
     * Rebuilds one event from the cursor's current row; an unknown action name leaves syncAction
     * at whatever SyncEvent() set, and each file entry that fails to parse is dropped on its own.
     */
    @SuppressLint("Range")
    private fun toSyncEvent(cursor: Cursor) : SyncEvent {
        val event = SyncEvent()
        event.dbIndex = cursor.getInt(cursor.getColumnIndex("DB_INDEX"))
        val actionNameFromDb = cursor.getString(cursor.getColumnIndex("EVENT"))
        try {
            event.syncAction = SyncAction.valueOf(actionNameFromDb!!)
        }catch (ve : IllegalArgumentException){
            ve.printStackTrace()
        }

        val fileNameString = cursor.getString(cursor.getColumnIndex("FILE_ARRAY"))
        val fileTypeString = cursor.getString(cursor.getColumnIndex("FILE_TYPE_ARRAY"))
        val fileIdString = cursor.getString(cursor.getColumnIndex("DRIVE_FILE_ID_ARRAY"))
        // Splitting "a;b;" yields "a", "b" and a trailing empty piece that the isNotEmpty check
        // skips; a null column throws out of this method, and queryEvents then stops, keeping the
        // rows already read.
        val fileNameList = fileNameString!!.split(";")
        val fileTypeList = fileTypeString!!.split(";")
        val fileIdList = fileIdString!!.split(";")
        for(i in fileNameList.indices){
            if(fileNameList[i].isNotEmpty()){
                try {
                    // Drive ids are used only when their count matches the name count; otherwise
                    // every file in the row gets an empty id.
                    val driveId = if (fileNameList.size == fileIdList.size) fileIdList[i] else ""
                    // A type that is not an AttachmentType constant, or a missing type at index i,
                    // throws, and only that file is skipped.
                    val syncFile = SyncFile(fileNameList[i], AttachmentData.AttachmentType.valueOf(fileTypeList[i]),driveId)
                    event!!.syncFileArray!!.add(syncFile)
                }catch (e : Exception){
                    e.printStackTrace()
                }
            }
        }
        event.timeStamp = cursor.getInt(cursor.getColumnIndex("TIME_STAMP"))
        event.revision = cursor.getInt(cursor.getColumnIndex("REVISION"))
        val postId = cursor.getString(cursor.getColumnIndex("POST_ID"))
        event.postId = postId

        return event
    }

    fun delete(syncEvent: SyncEvent){
        try {
            // Matches on the dbIndex that toSyncEvent fills from the row.
            database.execSQL("DELETE  " + " FROM EVENT WHERE DB_INDEX=" + syncEvent.dbIndex)
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    fun count() : Int{
        var cursor : Cursor? = null
        try {
            cursor = database.rawQuery("SELECT COUNT (*) FROM EVENT",null)
            // COUNT(*) returns one row, so the zero-row branch is a fallback; any error also
            // yields 0.
            return if(cursor == null || cursor.count == 0){
                0
            }else {
                cursor.moveToNext()
                val count = cursor.getInt(0)
                count
            }
        }catch (e : Exception){
            e.printStackTrace()
            return 0
        }finally {
            if(cursor!= null && !cursor.isClosed)
                cursor.close()
        }
    }

    fun queryEvents(size : Int) : ArrayList<SyncEvent>{
        val events = ArrayList<SyncEvent>()
        var cursor: Cursor? = null
        try {
            // Returns at most size events, smallest TIME_STAMP first.
            cursor = database.rawQuery("SELECT * FROM EVENT ORDER BY TIME_STAMP ASC LIMIT " + size,null)
            if(cursor.moveToFirst()) {
                do {
                    events.add(toSyncEvent(cursor))
                }while (cursor.moveToNext())
            }
        }catch (e : Exception){
            e.printStackTrace()
        }finally {
            if(cursor!= null && !cursor.isClosed)
                cursor.close()
        }
        return events
    }

    fun insert(notificationItem: SyncEvent) : Boolean {
        try {
            val values = toContentValues(notificationItem)
            // insertOrThrow raises an exception on an SQL or constraint error instead of returning
            // -1, and the catch turns that into false.
            database.insertOrThrow("EVENT",null,values)
            return true
        }catch (e : Exception){
            return false
        }
    }

}
