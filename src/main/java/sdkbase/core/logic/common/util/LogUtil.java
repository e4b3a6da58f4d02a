package sdkbase.core.logic.common.util;

import android.util.Log;

/**
 * The SDK's log, one tag for all of it.
 */
public class LogUtil {

    private static final String TAG = "SPGameSdk";

    public static void info(String content) {
        Log.i(TAG, content);
    }

    public static void error(String content) {
        Log.e(TAG, content);
    }
}
