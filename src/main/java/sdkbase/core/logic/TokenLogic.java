/*
 * Stores the device id, the signed-in account and the FCM token as strings in one private
 * preferences file. StartupUtil saves the device id, SPGameSdk.login saves the account, and
 * SpGameSdkLogic and EventLogic read them for their requests. Each getter returns "" for a missing
 * value.
 */
package sdkbase.core.logic;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaldenia.sdk.common.manager.ConfigManager;

/**
 * Keeps the device id, the signed-in account and the FCM token in the app's preferences.
 */
public class TokenLogic {

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("sdk_token", Context.MODE_PRIVATE);
    }

    public void saveDeviceId(Context context, String deviceId) {
        // commit writes synchronously, so the value is stored before the next read, for example by
        // guestLogin.
        preferences(context).edit().putString("device_id", deviceId).commit();
    }

    public String getDeviceId(Context context) {
        // guestLogin refuses to sign in while this returns "".
        return preferences(context).getString("device_id", "");
    }

    public void saveAccount(Context context, String uuid, String userName, String sessionToken) {
        preferences(context).edit().putString("uuid", uuid).putString("user_name", userName)
                .putString("session_token", sessionToken).commit();
    }

    public void clearAccount(Context context) {
        // Only the account keys are removed; the device id and FCM token stay.
        preferences(context).edit().remove("uuid").remove("user_name").remove("session_token").commit();
    }

    public String getUuid(Context context) {
        // Returns "" after logOut, and that empty uuid is sent as is in later requests.
        return preferences(context).getString("uuid", "");
    }

    public String getUserName(Context context) {
        return preferences(context).getString("user_name", "");
    }

    public void saveFcmToken(Context context, String token) {
        preferences(context).edit().putString("fcm_token", token).commit();
    }

    public String getFcmToken(Context context) {
        return preferences(context).getString("fcm_token", "");
    }

    public String getCustomerIdPrefix(Context context) {
        // Returns the configured app id, which is null before ConfigManager.readConfig. The
        // context is not read.
        return ConfigManager.CONFIG_MANAGER.getSdkParam().getmAppID();
    }
}
