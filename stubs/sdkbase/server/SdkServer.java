/*
 * Answers each call synchronously from static state that lasts only as long as the process, so
 * accounts and claimed awards are lost on restart. The first new device gets uuid 100001 and the
 * next 100002. An award is keyed role_id:activity_id, so a second claim gives 409. A field that is
 * missing, empty or the text "null" gives 400, and so does a JSONException.
 */
package sdkbase.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the publisher's SDK backend, answered in process with no network. Every call
 * answers {"code":..., "message":..., "data":...}: 200 when done, 400 when a required field is
 * empty, 404 for an unknown activity, 409 for an award already claimed. It keeps one account per
 * device, a fresh session token per sign-in, and the awards claimed per role.
 */
public final class SdkServer {

    private static final String[][] FB_ACTIVITIES = {
            {"1", "share", "https://www.facebook.com/sharer/sharer.php"},
            {"2", "like", "https://www.facebook.com/twgp"},
            {"3", "invite", "https://www.facebook.com/twgp/invite"},
            {"4", "home", "https://www.facebook.com/twgp"}};

    private static final Map<String, String> uuidByDevice = new HashMap<>();
    private static final Set<String> claimedAwards = new HashSet<>();

    private SdkServer() {
    }

    public static synchronized JSONObject request(String api, JSONObject params) {
        try {
            switch (api) {
                case "start":
                    return required(params, "device_id") ? answer(200, null) : answer(400, null);
                case "login/guest":
                    return guestLogin(params);
                case "role/report":
                    return answer(required(params, "uuid", "role_id", "server_id") ? 200 : 400, null);
                case "event/report":
                    return answer(required(params, "event_name", "role_id") ? 200 : 400, null);
                case "push/token":
                    return answer(required(params, "uuid", "token") ? 200 : 400, null);
                case "order/deliver":
                    return answer(required(params, "order_id", "role_id", "purchase_token") ? 200 : 400, null);
                case "fb/activities":
                    return fbActivities(params);
                case "fb/award":
                    return fbAward(params);
                default:
                    return answer(404, null);
            }
        } catch (JSONException e) {
            return answer(400, null);
        }
    }

    private static JSONObject guestLogin(JSONObject params) throws JSONException {
        if (!required(params, "device_id")) {
            return answer(400, null);
        }
        String deviceId = params.getString("device_id");
        boolean created = !uuidByDevice.containsKey(deviceId);
        if (created) {
            uuidByDevice.put(deviceId, String.valueOf(100000 + uuidByDevice.size() + 1));
        }
        String uuid = uuidByDevice.get(deviceId);
        return answer(200, new JSONObject()
                .put("uuid", uuid)
                .put("user_name", "guest" + uuid)
                .put("session_token", UUID.randomUUID().toString())
                .put("is_new", created));
    }

    private static JSONObject fbActivities(JSONObject params) throws JSONException {
        if (!required(params, "role_id")) {
            return answer(400, null);
        }
        JSONArray list = new JSONArray();
        for (String[] activity : FB_ACTIVITIES) {
            list.put(new JSONObject()
                    .put("id", Integer.parseInt(activity[0]))
                    .put("type", activity[1])
                    .put("url", activity[2])
                    .put("received", claimedAwards.contains(params.getString("role_id") + ":" + activity[0])));
        }
        return answer(200, list);
    }

    private static JSONObject fbAward(JSONObject params) throws JSONException {
        if (!required(params, "role_id", "activity_id")) {
            return answer(400, null);
        }
        String id = params.getString("activity_id");
        boolean known = false;
        for (String[] activity : FB_ACTIVITIES) {
            known |= activity[0].equals(id);
        }
        if (!known) {
            return answer(404, null);
        }
        return answer(claimedAwards.add(params.getString("role_id") + ":" + id) ? 200 : 409, null);
    }

    private static boolean required(JSONObject params, String... keys) {
        for (String key : keys) {
            if (params.optString(key).isEmpty() || "null".equals(params.optString(key))) {
                return false;
            }
        }
        return true;
    }

    private static JSONObject answer(int code, Object data) {
        try {
            return new JSONObject().put("code", code).put("message", code == 200 ? "ok" : "refused").put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
