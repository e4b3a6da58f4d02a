/*
 * A SQLite helper at version 1 for the file sdk_message.db. It creates one table of received push
 * messages, which MessageDao fills.
 */
package sdkbase.core.logic.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import sdkbase.core.logic.common.db.dao.MessageDao;

/**
 * The SDK's database: the push messages it received.
 */
public class AppDatabase extends SQLiteOpenHelper {

    public AppDatabase(Context context) {
        super(context, "sdk_message.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created. The column names must match the keys
        // that MessageDao.insert puts.
        db.execSQL("CREATE TABLE message_record (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, body TEXT, time INTEGER, app_id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Each call returns a new DAO wrapping this same helper.
     */
    public MessageDao messageDao() {
        return new MessageDao(this);
    }
}
