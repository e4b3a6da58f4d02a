/*
 * Returns the current wall-clock time in milliseconds since the epoch.
 */
package sdkbase.core.logic.common.util;

public class TimeUtil {

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
