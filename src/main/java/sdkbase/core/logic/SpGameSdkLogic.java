package sdkbase.core.logic;

import android.content.Context;

import sdkbase.core.logic.common.util.LogUtil;
import sdkbase.server.SdkServer;

import com.zaldenia.sdk.CodeType;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.bean.RoleInfo;
import com.zaldenia.sdk.common.manager.ConfigManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The SDK's calls to its backend. Each gives true, or the answer's data, when the backend
 * answered 200, and logs the refusal otherwise.
 */
public class SpGameSdkLogic {

    public static JSONObject params(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return new JSONObject(map);
    }

    /**
     * The backend's answer, or null, logged, when it refused.
     */
    public JSONObject post(String api, JSONObject params) {
        JSONObject answer = SdkServer.request(api, params);
        if (answer.optInt("code") != 200) {
            LogUtil.error(api + " 失败: " + CodeType.COMMON_TYPE.getCodeType(answer.optInt("code")));
            return null;
        }
        return answer;
    }

    private String uuid(Context context) {
        return SPGameSdk.GAME_SDK.getTokenLogic().getUuid(context);
    }

    public void reportStart(Context context, String deviceId) {
        post("start", params("device_id", deviceId, "app_id", ConfigManager.CONFIG_MANAGER.getSdkParam().getmAppID()));
    }

    /**
     * Signs the saved device in as a guest: uuid, user_name, session_token and is_new, or null.
     */
    public JSONObject guestLogin(Context context) {
        String deviceId = SPGameSdk.GAME_SDK.getTokenLogic().getDeviceId(context);
        if (deviceId.isEmpty()) {
            LogUtil.error("登录失败: 设备id尚未取得");
            return null;
        }
        JSONObject answer = post("login/guest", params("device_id", deviceId,
                "app_id", ConfigManager.CONFIG_MANAGER.getSdkParam().getmAppID()));
        return answer == null ? null : answer.optJSONObject("data");
    }

    public boolean reportRole(Context context, RoleInfo role) {
        return post("role/report", params("uuid", uuid(context), "role_id", role.getRole_id(),
                "role_name", role.getRole_name(), "role_level", role.getRole_level(), "server_id", role.getServer_id(),
                "server_name", role.getServer_name(), "type", String.valueOf(role.getType()))) != null;
    }

    /**
     * Delivers a paid purchase; the order is the JSON that purchasing kept with it.
     */
    public boolean deliverOrder(Context context, String order, String purchaseToken) {
        try {
            return post("order/deliver", new JSONObject(order).put("purchase_token", purchaseToken)
                    .put("uuid", uuid(context))) != null;
        } catch (Exception e) {
            LogUtil.error("发货失败:" + e);
            return false;
        }
    }

    public void uploadPushToken(Context context) {
        if (post("push/token", params("uuid", uuid(context),
                "token", SPGameSdk.GAME_SDK.getTokenLogic().getFcmToken(context))) != null) {
            LogUtil.info("推送token上传成功");
        }
    }
}
