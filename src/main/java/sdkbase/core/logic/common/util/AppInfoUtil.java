package sdkbase.core.logic.common.util;

import android.content.Context;
import android.provider.Settings;

public class AppInfoUtil {

    /**
     * The device's Android id; null or empty where the device gives none.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
