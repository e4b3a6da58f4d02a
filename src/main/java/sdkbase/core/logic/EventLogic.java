/*
 * Sends one game event to the backend's event/report endpoint. The event carries the role fields,
 * the saved uuid and the event data as a nested JSON object. The raw answer goes to the IView
 * passed to the constructor. Unlike SpGameSdkLogic.post, this code does not filter out refusals.
 */
package sdkbase.core.logic;

import android.content.Context;

import sdkbase.server.SdkServer;

import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.mvp.view.IView;

import java.util.Map;

import org.json.JSONObject;

/**
 * Reports game events to the SDK's backend and hands its answer to the view.
 */
public class EventLogic {

    private final IView view;

    public EventLogic(IView view) {
        this.view = view;
    }

    public void reportEvent(String eventName, Map<String, Object> eventData, String serverId, String serverName,
                            String roleName, String roleLevel, String roleId) {
        try {
            // The Application from setApplication, used here only to look up the saved uuid. The
            // uuid is "" when no account is saved.
            Context context = SPGameSdk.GAME_SDK.getApplication();
            JSONObject params = SpGameSdkLogic.params("event_name", eventName, "server_id", serverId,
                    "server_name", serverName, "role_name", roleName, "role_level", roleLevel, "role_id", roleId,
                    "uuid", SPGameSdk.GAME_SDK.getTokenLogic().getUuid(context))
                    .put("event_data", new JSONObject(eventData));
            JSONObject answer = SdkServer.request("event/report", params);
            // Every answer code, including refusals, arrives through onSuccueesData with the
            // backend's own code and message. The view must check the code itself.
            view.onSuccueesData(answer.optInt("code"), "reportEvent", answer.opt("data"), answer.optString("message"));
        } catch (Exception e) {
            // Any exception while building or sending the request is reported as code -1, with the
            // exception's text as the message.
            view.failData(-1, "reportEvent", String.valueOf(e));
        }
    }
}
