/*
 * Wraps one SQLite database handle, supplied once through the constructor.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseHolder {

    private SQLiteDatabase database;

    public DatabaseHolder(SQLiteDatabase database) {
        this.database = database;
    }
}
