package sdkbase.core.logic.common.util.startup;

import android.content.Context;

import sdkbase.core.logic.common.db.AppDatabase;

/**
 * Sets up the SDK's shared parts at start-up: the message database.
 */
public class SdkInitializer {

    private static final SdkInitializer INSTANCE = new SdkInitializer();

    private AppDatabase db;

    public static SdkInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        db = new AppDatabase(context.getApplicationContext());
    }

    public AppDatabase getDb() {
        return db;
    }
}
