/*
 * One row of message_record. MessageDao stores appId in the app_id column and time in the INTEGER
 * column time.
 */
package sdkbase.core.logic.common.db.entity;

/**
 * One push message as it was received.
 */
public class MessageRecord {

    private String title;
    private String body;
    /**
     * Stored as a SQLite INTEGER. Nothing in the code shown here fixes its unit.
     */
    private long time;
    private String appId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
