/*
 * Writes MessageRecords into the message_record table through the helper it is given.
 */
package sdkbase.core.logic.common.db.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteOpenHelper;

import sdkbase.core.logic.common.db.entity.MessageRecord;

public class MessageDao {

    private final SQLiteOpenHelper helper;

    public MessageDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public void insert(MessageRecord... records) {
        for (MessageRecord record : records) {
            ContentValues values = new ContentValues();
            values.put("title", record.getTitle());
            values.put("body", record.getBody());
            values.put("time", record.getTime());
            values.put("app_id", record.getAppId());
            // Each record is inserted on its own, outside any transaction. The id is left out so
            // AUTOINCREMENT assigns it. An empty argument list inserts nothing.
            helper.getWritableDatabase().insert("message_record", null, values);
        }
    }
}
