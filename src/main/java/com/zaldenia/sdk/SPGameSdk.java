/*
 * The SDK's single shared state and its public calls for the game. init keeps the activity, starts
 * AppsFlyer and checks the app id that ConfigManager read. login signs the device in as a guest
 * and saves the account through the shared TokenLogic. purchasing and init both redeliver held
 * store purchases through deliver, which consumes a purchase only after the backend accepts it.
 * Other classes reach the same TokenLogic and SpGameSdkLogic through the getters. Delivery and
 * role reports pass the Application from setApplication as their context.
 */
package com.zaldenia.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import sdkbase.billing.PlayBilling;
import sdkbase.core.logic.SpGameSdkLogic;
import sdkbase.core.logic.TokenLogic;
import sdkbase.core.logic.common.db.AppDatabase;
import sdkbase.core.logic.common.util.LogUtil;
import sdkbase.core.logic.common.util.startup.SdkInitializer;

import com.appsflyer.AppsFlyerLib;
import com.zaldenia.sdk.bean.PurchasingParam;
import com.zaldenia.sdk.bean.RoleInfo;
import com.zaldenia.sdk.common.manager.ConfigManager;
import com.zaldenia.sdk.model.fb.FBActivity;
import com.zaldenia.sdk.model.listener.ILoginListener;
import com.zaldenia.sdk.model.listener.IPurchasingListener;
import com.zaldenia.sdk.model.listener.IRoleInfo;
import com.zaldenia.sdk.model.listener.ISPGameListener;
import com.zaldenia.sdk.model.user.UserActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The SDK's entry point: init, guest login, Google Play purchases delivered to the backend, and
 * role reports.
 */
public enum SPGameSdk {
    /**
     * The only constant, so every caller shares this one instance and its fields.
     */
    GAME_SDK;

    /**
     * The activity handed to init, kept current by the lifecycle calls that take one.
     */
    public Activity activity;

    /**
     * Set by setApplication. deliver and reportRoleData hand it to the backend calls as their
     * context.
     */
    private Application application;
    private int appIcon;
    /**
     * Stays null until setRoleInfo is called. While it is null, reportRoleData reports failure
     * without sending anything.
     */
    private RoleInfo roleInfo;
    /**
     * The listener from the most recent login call. logOut notifies it.
     */
    private ILoginListener loginListener;
    /**
     * Shared through getTokenLogic with EventLogic, SpGameSdkLogic and StartupUtil, so all of them
     * read and write the same stored ids.
     */
    private final TokenLogic tokenLogic = new TokenLogic();
    private final SpGameSdkLogic spGameSdkLogic = new SpGameSdkLogic();

    public void setApplication(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public int getAppIcon() {
        return appIcon;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public TokenLogic getTokenLogic() {
        return tokenLogic;
    }

    public SpGameSdkLogic getSpGameSdkLogic() {
        return spGameSdkLogic;
    }

    public AppDatabase getDb() {
        return SdkInitializer.getInstance().getDb();
    }

    /**
     * Fails while the config has no app id. After a success, purchases the store holds paid but
     * not yet delivered are delivered again.
     */
    public void init(Context context, int icon, String appsflyerDevkey, ISPGameListener listener) {
        // The context must be an Activity, or this cast throws.
        activity = (Activity) context;
        appIcon = icon;
        // AppsFlyer is started before the app id check, so it runs even when init then fails.
        AppsFlyerLib.getInstance().init(appsflyerDevkey, null, context.getApplicationContext());
        // The id is null before ConfigManager.readConfig and "" when the meta-data lacks it. Both
        // fail init here.
        if (TextUtils.isEmpty(ConfigManager.CONFIG_MANAGER.getSdkParam().getmAppID())) {
            LogUtil.error("初始化失败: 配置缺少AppID");
            listener.failInit();
            return;
        }
        listener.successInit();
        // Each held purchase gets its own callback. For example, with two held purchases where the
        // backend accepts one and refuses one, the listener gets one paySuccess and one payFail.
        // The refused purchase is not consumed, so it is listed again next time.
        for (PlayBilling.Purchase purchase : PlayBilling.queryPurchases()) {
            if (deliver(purchase)) {
                listener.paySuccess();
            } else {
                listener.payFail();
            }
        }
    }

    public void login(Context context, ILoginListener listener) {
        // The listener is stored before the login is tried, so a later logOut reaches it even when
        // this login fails.
        loginListener = listener;
        JSONObject account = spGameSdkLogic.guestLogin(context);
        if (account == null) {
            listener.loginFail();
            return;
        }
        // optString gives "" for a missing key, so a partial answer saves empty values instead of
        // failing.
        String uuid = account.optString("uuid");
        String sessionToken = account.optString("session_token");
        tokenLogic.saveAccount(context, uuid, account.optString("user_name"), sessionToken);
        // The registration event fires only for a new account. The login event fires on every
        // success.
        if (account.optBoolean("is_new")) {
            SPGameEvent.SPEVENT.afCompleteRegistration("guest");
        }
        SPGameEvent.SPEVENT.afLogin("SUCCESS");
        listener.loginSuccess(uuid, sessionToken);
    }

    public void logOut(Context context) {
        // clearAccount removes only the uuid, user name and session token. The device id and FCM
        // token survive, so the next guest login reuses the same device id.
        tokenLogic.clearAccount(context);
        if (loginListener != null) {
            loginListener.logOut();
        }
    }

    /**
     * Delivers held purchases first, then asks the store to pay. A paid purchase that the backend
     * refuses stays held for the next delivery.
     */
    public void purchasing(Activity activity, PurchasingParam param, IPurchasingListener listener) {
        this.activity = activity;
        for (PlayBilling.Purchase purchase : PlayBilling.queryPurchases()) {
            if (deliver(purchase)) {
                listener.makeUpsuccess();
            } else {
                listener.makeUpFail();
            }
        }
        // This JSON goes to the store along with the goods id. deliver later sends a purchase's
        // payload to deliverOrder as the order, which adds purchase_token and uuid.
        Map<String, String> order = new HashMap<>();
        order.put("order_id", param.getGame_order_id());
        order.put("goods_id", param.getGoods_id());
        order.put("goods_name", param.getGoods_name());
        order.put("amount", param.getAmount());
        order.put("role_id", param.getGame_role_id());
        order.put("server_id", param.getServer_id());
        order.put("extension", param.getExtension());
        PlayBilling.Purchase purchase = PlayBilling.purchase(param.getGoods_id(), new JSONObject(order).toString());
        // A null purchase means the store did not complete payment, so nothing is delivered.
        if (purchase == null) {
            LogUtil.info("商店未完成支付");
            listener.fail();
        } else if (deliver(purchase)) {
            listener.success();
        } else {
            listener.fail();
        }
    }

    private boolean deliver(PlayBilling.Purchase purchase) {
        // The purchase is consumed only after the backend accepts it. A refused purchase stays
        // held, so queryPurchases returns it and the next init or purchasing call retries it.
        if (!spGameSdkLogic.deliverOrder(application, purchase.payload, purchase.purchaseToken)) {
            return false;
        }
        PlayBilling.consume(purchase.purchaseToken);
        return true;
    }

    public void reportRoleData(IRoleInfo listener) {
        // The null check short-circuits, so without a role no request is sent.
        if (roleInfo != null && spGameSdkLogic.reportRole(application, roleInfo)) {
            listener.roleInfoSuccessResult();
        } else {
            listener.roleinfoFailResult();
        }
    }

    public void openUser(Activity activity) {
        activity.startActivity(new Intent(activity, UserActivity.class));
    }

    public void openFacebookActivity(Activity activity) {
        activity.startActivity(new Intent(activity, FBActivity.class));
    }

    public void onStart() {
    }

    public void onStop() {
    }

    /**
     * Only the lifecycle calls that take an activity update the shared activity field.
     */
    public void onRestart(Activity activity) {
        this.activity = activity;
    }

    public void onResume(Activity activity) {
        this.activity = activity;
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChanged(Activity activity) {
        this.activity = activity;
    }
}
