/*
 * A singleton that sends game events to AppsFlyer. Each af* helper puts its content under an
 * event-specific key and hands it to one of the two commitEventData overloads. These add the role
 * id and uuid, and the string overload also adds the user name and sets the AppsFlyer customer
 * user id before calling trackEvent. When isLog is true, the same map is also sent through
 * EventLogic, which is created lazily with this enum as its view, so server replies come back to
 * onSuccueesData. afPurchase checks its required fields itself and calls AppsFlyer directly.
 */
package com.zaldenia.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import sdkbase.core.logic.EventLogic;
import sdkbase.core.logic.common.util.LogUtil;

import com.appsflyer.AppsFlyerLib;
import com.zaldenia.sdk.bean.RoleInfo;
import com.zaldenia.sdk.common.mvp.view.IView;

import java.util.HashMap;
import java.util.Map;

public enum SPGameEvent implements IView {
    SPEVENT;

    /**
     * When true, every tracked event is also sent through getSpGameEventLogic().reportEvent. It
     * can be changed through setLog or written directly because the field is public.
     */
    public boolean isLog =false;




    SPGameEvent() {

    }

    /**
     * Uses the map overload, so unlike most helpers this event carries no af_userName and does not
     * set the customer user id.
     */
    public void afFirstpay(String content) {
        Map<String, Object> map = new HashMap<>();
        map.put("af_level",content);
        commitEventData("af_first", map);
    }

    public void afDailycheck(String content) {
        commitEventData("af_dailycheck", "af_content_id", content);
    }



    public void afCreaterole(String content) {
        commitEventData("af_createrole", "af_content_id", content);
    }


    /**
     * Same path as afFirstpay: the content goes under af_level and the map overload is used.
     */
    public  void afSubscribe(String content){
        Map<String, Object> map = new HashMap<>();
        map.put("af_level",content);
        commitEventData("af_subscribe", map);
    }
    public void afLevelAchieved(String content) {
        commitEventData("af_level_achieved", "af_level", content);
    }

    public void afAchievementUnlocked(String content) {
        commitEventData("af_achievement_unlocked", "af_description", content);
    }

    public void afCompleteRegistration(String content) {
        commitEventData("af_complete_registration", "af_registration_method", content);
    }

    public void afLogin(String content) {
        commitEventData("af_login", "af_content", content);


    }

    public void afTurorialCompletion(String content) {
        commitEventData("af_tutorial_completion", "af_content_id", content);
    }

    /**
     * The caller's map is changed in place: af_role_id and af_uuid are added to it, so reusing a
     * map between calls carries these keys over.
     */
    public void commitEventData(String eventName, Map<String, Object> eventData) {
        RoleInfo roleInfo = SPGameSdk.GAME_SDK.getRoleInfo();
        // With no role set yet, an empty RoleInfo stands in, so the event is still tracked with
        // whatever role values a fresh RoleInfo returns.
        if (roleInfo == null) {
            roleInfo = new RoleInfo();
        }
        if (roleInfo != null) {
            eventData.put("af_role_id",roleInfo.getRole_id());
            eventData.put("af_uuid",SPGameSdk.GAME_SDK.getTokenLogic().getUuid(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            AppsFlyerLib.getInstance().trackEvent(SPGameSdk.GAME_SDK.getApplication().getApplicationContext(), eventName, eventData);
        } else {
            LogUtil.info("commitEventData=请先初始化角色数据");
        }

        if(isLog){
            // reportEvent gets the same map, including the added role id and uuid, plus the server
            // and role fields.
            getSpGameEventLogic().reportEvent(eventName,eventData,roleInfo.getServer_id(),roleInfo.getServer_name(),roleInfo.getRole_name(),roleInfo.getRole_level(),roleInfo.getRole_id());
        }
    }

    /**
     * Unlike commitEventData, this method drops the event entirely when no role info is set. The
     * fields are checked in the order revenue, orderId, currency, contentId, type, and only the
     * first empty one is shown in a toast.
     */
    public  void afPurchase (Context context,String revenue,String orderId,String type,String contentId,String currency){
        if (SPGameSdk.GAME_SDK.getRoleInfo() == null) {
            LogUtil.info("commitEventData=请先初始化角色数据");
            return;
        }
        if (TextUtils.isEmpty(revenue)) {
            Toast.makeText(context, "价格不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(orderId)) {
            Toast.makeText(context, "订单id不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(currency)) {
            Toast.makeText(context, "货币类型不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(contentId)) {
            Toast.makeText(context, "商品id不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(type)) {
            Toast.makeText(context, "商品内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_revenue", revenue);
        eventValue.put("af_content_type",type);
        eventValue.put("af_content_id",contentId);
        eventValue.put("af_currency", currency);
        eventValue.put("af_order_id", orderId);
        eventValue.put("af_role_id",SPGameSdk.GAME_SDK.getRoleInfo().getRole_id());
        eventValue.put("af_userName",SPGameSdk.GAME_SDK.getTokenLogic().getUserName(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        eventValue.put("af_uuid",SPGameSdk.GAME_SDK.getTokenLogic().getUuid(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        // The customer user id is the prefix, "_" and the uuid; for example, prefix "gp" and uuid
        // "abc" give "gp_abc". It is set before trackEvent is called.
        AppsFlyerLib.getInstance().setCustomerUserId(SPGameSdk.GAME_SDK.getTokenLogic().getCustomerIdPrefix(SPGameSdk.GAME_SDK.getApplication().getApplicationContext())+"_"+SPGameSdk.GAME_SDK.getTokenLogic().getUuid(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        // This call uses the caller's context, while the commitEventData overloads use the
        // application context.
        AppsFlyerLib.getInstance().trackEvent(context, "af_purchase", eventValue);
        if(isLog){
            getSpGameEventLogic().reportEvent("af_purchase",eventValue,SPGameSdk.GAME_SDK.getRoleInfo().getServer_id(),SPGameSdk.GAME_SDK.getRoleInfo().getServer_name(),SPGameSdk.GAME_SDK.getRoleInfo().getRole_name(),SPGameSdk.GAME_SDK.getRoleInfo().getRole_level(),SPGameSdk.GAME_SDK.getRoleInfo().getRole_id());
        }

    }
    /**
     * Builds a one-entry map from event and content, for example afLogin("x") gives {af_content:
     * x}, and then adds af_role_id, af_userName and af_uuid.
     */
    public void commitEventData(String eventName, String event, String content) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put(event, content);

        RoleInfo roleInfo = SPGameSdk.GAME_SDK.getRoleInfo();
        if (roleInfo == null) {
            roleInfo = new RoleInfo();
        }
        if (roleInfo != null) {
            eventValue.put("af_role_id",roleInfo.getRole_id());
            eventValue.put("af_userName",SPGameSdk.GAME_SDK.getTokenLogic().getUserName(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            eventValue.put("af_uuid",SPGameSdk.GAME_SDK.getTokenLogic().getUuid(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            AppsFlyerLib.getInstance().setCustomerUserId(SPGameSdk.GAME_SDK.getTokenLogic().getCustomerIdPrefix(SPGameSdk.GAME_SDK.getApplication().getApplicationContext())+"_"+SPGameSdk.GAME_SDK.getTokenLogic().getUuid(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            AppsFlyerLib.getInstance().trackEvent(SPGameSdk.GAME_SDK.getApplication().getApplicationContext(), eventName, eventValue);
        } else {
            LogUtil.info("commitEventData=请先初始化角色数据");
        }

        if(isLog){
            getSpGameEventLogic().reportEvent(eventName,eventValue,roleInfo.getServer_id(),roleInfo.getServer_name(),roleInfo.getRole_name(),roleInfo.getRole_level(),roleInfo.getRole_id());
        }

    }

    public void setLog(boolean log) {
        this.isLog = log;
    }

    @Override
    public void onCompleted(String message) {

    }

    @Override
    public void dismissDialog() {

    }

    @Override
    public void failData(int code, String type, String message) {

    }

    @Override
    public void onSuccueesData(int code, String type, Object data, String message) {
        // A code of 200 is ignored. Any other code is logged through the message that
        // CodeType.COMMON_TYPE maps it to.
        switch (code) {
            case 200:
                break;
            default:
                LogUtil.error(CodeType.COMMON_TYPE.getCodeType(code));
                break;
        }
    }


    public EventLogic spGameEventLogic;

    /**
     * The EventLogic is created on first use, so nothing is built unless isLog reporting actually
     * happens.
     */
    public EventLogic getSpGameEventLogic() {
        if (spGameEventLogic == null) {
            spGameEventLogic = new EventLogic(this);
        }
        return spGameEventLogic;
    }
}
