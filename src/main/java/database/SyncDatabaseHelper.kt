/*
 * Creates and opens the local SQLite file Sync.db at schema version 1, which holds a single EVENT
 * table. Each row stores a sync action name, three semicolon-joined file fields, a revision, a
 * timestamp and a post id. The helper keeps the context it is given so that a downgrade can show a
 * toast.
 */
package database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.widget.Toast

class SyncDatabaseHelper : SQLiteOpenHelper {

    private val context : Context

    constructor(context: Context) : super(context, "Sync.db", null, 1){
        this.context = context
    }


    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE EVENT("
                + "DB_INDEX" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "EVENT" + " TEXT ,"
                + "FILE_ARRAY" + " TEXT ,"
                + "FILE_TYPE_ARRAY" + " TEXT ,"
                + "DRIVE_FILE_ID_ARRAY" + " TEXT ,"
                + "REVISION" + " INTEGER ,"
                + "TIME_STAMP" + " INTEGER ,"
                + "POST_ID" + " TEXT " + ")")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Android calls this when the existing file reports a version above 1; only a long toast
        // is shown, and the schema is left as it is.
        Toast.makeText(context,"DataBase Error! Update to the latest version!", Toast.LENGTH_LONG).show()
    }
}
