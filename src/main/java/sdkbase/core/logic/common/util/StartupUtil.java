package sdkbase.core.logic.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zaldenia.sdk.SPGameSdk;

import java.util.UUID;

public class StartupUtil {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("sdk_startup", Context.MODE_PRIVATE);
    }

    /**
     * Makes a random id for a device that gives none, once, and keeps it.
     */
    public static void prepare(Context context) {
        if (!preferences(context).contains("prepared_id")) {
            preferences(context).edit().putString("prepared_id", UUID.randomUUID().toString()).commit();
        }
    }

    /**
     * Saves the device id, or the prepared one when the given id is empty, and reports the start.
     */
    public static void start(String uuid, Context context) {
        String deviceId = TextUtils.isEmpty(uuid) ? preferences(context).getString("prepared_id", "") : uuid;
        SPGameSdk.GAME_SDK.getTokenLogic().saveDeviceId(context, deviceId);
        SPGameSdk.GAME_SDK.getSpGameSdkLogic().reportStart(context, deviceId);
    }
}
