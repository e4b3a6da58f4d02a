/*
 * Connects the game-facing hooks of the base activity to the login, payment and event SDK. Each
 * hook turns the game's JSON arguments into SDK calls. Each SDK listener packs its outcome into a
 * JSON object with a code and SDKName and passes it to callbackToGame. doPackageVarsInit reads ids
 * and the devkey from manifest meta-data, and doSDKInitReal passes that devkey to the SDK.
 * _isInitSuccess gates the exit callback, and _isLogin is set when the game confirms login and
 * cleared on SDK logout. Activity lifecycle, permission and activity-result events are forwarded
 * to the SDK and FBTools singletons.
 */
package com.quasanix.twgp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.pelvero.base.GYActivity;
import com.pelvero.base.GYSDKCodes;
import com.pelvero.utils.LogUtil;
import com.zaldenia.sdk.SPGameEvent;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.bean.PurchasingParam;
import com.zaldenia.sdk.bean.RoleInfo;
import com.zaldenia.sdk.common.http.HttpConfig;
import com.zaldenia.sdk.common.util.SystemUtil;
import com.zaldenia.sdk.model.fb.ActivityBean;
import com.zaldenia.sdk.model.fb.FBTools;
import com.zaldenia.sdk.model.fb.IFBReslut;
import com.zaldenia.sdk.model.fb.RoleBean;
import com.zaldenia.sdk.model.listener.ILoginListener;
import com.zaldenia.sdk.model.listener.IPurchasingListener;
import com.zaldenia.sdk.model.listener.IRoleInfo;
import com.zaldenia.sdk.model.listener.ISPGameListener;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class MainActivity extends GYActivity {

    /**
     * Holds "0" until doPackageVarsInit reads the AppsflyerDevkey meta-data. doSDKInitReal passes
     * whatever value it has at that moment.
     */
    protected String _appsflyerDevkey = "0";

    @Override
    protected void doPackageVarsInit() {
        try {
            PackageManager pm = getPackageManager();
            // GET_META_DATA is needed for metaData to be filled. If the manifest declares no
            // meta-data it is null, the next line throws, and the catch leaves all three fields
            // unchanged.
            ApplicationInfo appInfo = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaInfo = appInfo.metaData;
            // GameID is read as an int and turned into text, so 1024 gives "1024" and a missing
            // key gives "0".
            _packageId = String.valueOf(metaInfo.getInt("GameID", 0));
            _gameId = metaInfo.getString("AppID", "0");
            _appsflyerDevkey = metaInfo.getString("AppsflyerDevkey", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void doSDKInit(Bundle savedInstanceState) {
        // Field initializers run during construction, so ifbReslut already exists when it is
        // registered here.
        doSDKInitReal(savedInstanceState);
        FBTools.FB_TOOLS.setIfbReslut(ifbReslut);
    }

    /**
     * Kept apart from doSDKInit because failInit calls this method directly, which retries init
     * without registering the FB listener again.
     */
    protected void doSDKInitReal(Bundle savedInstanceState) {
        SPGameSdk.GAME_SDK.init(_mContext, R.drawable.app_icon, _appsflyerDevkey, new ISPGameListener() {
            @Override
            public void successInit() {
                try {
                    LogUtil.d("初始化成功");
                    // Set before the game is called back, so an exit requested from that callback
                    // already sees a successful init.
                    _isInitSuccess = true;
                    JSONObject dataJson = new JSONObject();
                    dataJson.put("code", GYSDKCodes.INIT_SUCCESS);
                    dataJson.put("SDKName", getSdkName());
                    callbackToGame(dataJson);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failInit() {
                // 3秒后重新初始化
                final Timer timer = new Timer();
                // Each failure schedules exactly one new attempt 3000 ms later on the timer's own
                // thread, and the game is told INIT_FAILED at once. A run of failures therefore
                // keeps retrying and reporting with no limit.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The timer runs this once; cancelling it ends its thread.
                        timer.cancel();
                        // Runs on the Timer thread, not the UI thread, with the same
                        // savedInstanceState as the first attempt.
                        doSDKInitReal(savedInstanceState);
                    }
                },3000);
                try {
                    LogUtil.d("初始化失败");
                    JSONObject dataJson = new JSONObject();
                    dataJson.put("code", GYSDKCodes.INIT_FAILED);
                    dataJson.put("SDKName", getSdkName());
                    callbackToGame(dataJson);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Make-up order results that come through init are only logged; the game gets no
            // callback for them.
            @Override
            public void paySuccess() {
                LogUtil.d("补单成功");
            }

            @Override
            public void payFail() {
                LogUtil.d("补单失败");
            }
        });
    }

    @Override
    protected void doSDKLogin() {
        // The login, logout and pay hooks all hand their SDK call to the UI thread through
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SPGameSdk.GAME_SDK.login(_mContext, new ILoginListener() {
                    @Override
                    public void loginSuccess(String userId, String sessionId) {
                        LogUtil.d("登录成功");
                        try {
                            JSONObject dataJson = new JSONObject();
                            dataJson.put("code", GYSDKCodes.LOGIN_SUCCESS);
                            dataJson.put("SDKName", getSdkName());
                            // The user id is sent twice: at the top level as userid, and inside
                            // loginParams together with the session id and getPackageId().
                            dataJson.put("userid", userId);
                            JSONObject loginParams = new JSONObject();
                            loginParams.put("session_id", sessionId);
                            loginParams.put("user_id", userId);
                            loginParams.put("game_id", getPackageId());
                            dataJson.putOpt("loginParams", loginParams);
                            callbackToGame(dataJson);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void loginFail() {
                        LogUtil.d("登录失败");
                        try {
                            JSONObject dataJson = new JSONObject();
                            dataJson.put("code", GYSDKCodes.LOGIN_FAILED);
                            dataJson.put("SDKName", getSdkName());
                            callbackToGame(dataJson);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void loginClose() {
                        LogUtil.d("登录关闭");
                    }

                    @Override
                    public void logOut() {
                        LogUtil.d("登出成功");
                        try {
                            // Cleared on the SDK's logout event; only doSDKLoginRsp sets it again.
                            _isLogin = false;
                            JSONObject dataJson = new JSONObject();
                            dataJson.put("code", GYSDKCodes.LOGOUT_SUCCESS);
                            dataJson.put("SDKName", getSdkName());
                            callbackToGame(dataJson);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void doSDKLoginRsp(JSONObject info) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.d("doSDKLoginRsp:" + info);
                    // _isLogin becomes true only once the game reports its login response.
                    // loginSuccess on its own does not set it.
                    _isLogin = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void doSDKLogout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only asks the SDK to log out. LOGOUT_SUCCESS is sent from the logOut method of
                // the listener registered in doSDKLogin, if the SDK calls it.
                SPGameSdk.GAME_SDK.logOut(_mContext);
            }
        });
    }

    @Override
    protected void doSDKPay(JSONObject orderInfo) {
        // optString gives "" for a missing key, so any absent field reaches the SDK as an empty
        // string.
        final String outTradeNo = orderInfo.optString("bill");
        // optDouble gives NaN when price is missing or not numeric, making the amount "NaN". A
        // price of 6 becomes "6.0", and 6.5 stays "6.5".
        final String totalCharge = String.valueOf(orderInfo.optDouble("price"));
        final String productId = orderInfo.optString("pId");
        final String productName = orderInfo.optString("pName");
        final String roleId = orderInfo.optString("roleId");
        final String roleName = orderInfo.optString("roleName");
        final String serverId = orderInfo.optString("serverId");
        final String serverName = orderInfo.optString("serverName");
        final String roleLevel = orderInfo.optString("roleLv");

        // Captured because inside the Runnable and the listener, this is not the activity.
        final Activity activity = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PurchasingParam param = new PurchasingParam();
                param.setAmount(totalCharge);
                param.setGame_order_id(outTradeNo);
                param.setGame_role_id(roleId);
                param.setGame_role_name(roleName);
                param.setGame_role_level(roleLevel);
                param.setGoods_id(productId);
                param.setGoods_name(productName);
                param.setServer_id(serverId);
                param.setServer_name(serverName);
                // The game order id is sent both as the order id and as the extension.
                param.setExtension(outTradeNo);

                LogUtil.d("orderId:%s, productId:%s, amount:%s, roleName:%s", outTradeNo, productId, totalCharge, roleName);
                SPGameSdk.GAME_SDK.purchasing(activity, param, new IPurchasingListener() {
                    @Override
                    public void success() {
                        LogUtil.d("支付成功");
                        try {
                            JSONObject dataJson = new JSONObject();
                            dataJson.put("code", GYSDKCodes.PAY_SUCCESS);
                            // Only the success callback echoes the order and product values
                            // captured above, so the game can match it to the order it started.
                            dataJson.put("orderId", outTradeNo);
                            dataJson.put("totalCharge", totalCharge);
                            dataJson.put("productName", productName);
                            dataJson.put("productId", productId);
                            dataJson.put("SDKName", getSdkName());
                            callbackToGame(dataJson);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void fail() {
                        LogUtil.d("支付失败");
                        try {
                            JSONObject dataJson = new JSONObject();
                            dataJson.put("code", GYSDKCodes.PAY_FAILED);
                            dataJson.put("SDKName", getSdkName());
                            callbackToGame(dataJson);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void makeUpsuccess() {
                        // A make-up order reports PAY_SUCCESS like a normal payment, but without
                        // orderId, totalCharge or product fields. The game cannot tell from this
                        // callback which order it was.
                        LogUtil.d("补单成功");
                        try {
                            JSONObject dataJson = new JSONObject();
                            dataJson.put("code", GYSDKCodes.PAY_SUCCESS);
                            dataJson.put("SDKName", getSdkName());
                            callbackToGame(dataJson);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void makeUpFail() {
                        LogUtil.d("补单失败");
                        try {
                            JSONObject dataJson = new JSONObject();
                            dataJson.put("code", GYSDKCodes.PAY_FAILED);
                            dataJson.put("SDKName", getSdkName());
                            callbackToGame(dataJson);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void doSDKUploadUserInfo(String type, JSONObject info) {
        // Any exception in the branches below, such as malformed ext JSON or a non-numeric ext
        // level, is caught here and only printed, so that call's event is lost.
        try {
            LogUtil.d("uploadUserInfo - type:%s, info:%s", type, info.toString());
            // type picks the branch; an unknown type does nothing.
            if ("createRole".equals(type)) {
                RoleInfo item = new RoleInfo();
                item.setServer_id(info.optString("serverId"));
                item.setServer_name(info.optString("serverName"));
                // optInt gives 0 for a missing or non-numeric roleLv, so the level sent is then
                // "0".
                item.setRole_level(String.valueOf(info.optInt("roleLv")));
                item.setRole_name(info.optString("roleName"));
                item.setRole_id(info.optString("roleId"));
                // Role creation uses type 2 here; the loginRole branch uses type 1 for the same
                // RoleInfo.
                item.setType(2);

                // reportRoleData receives no role argument, so setRoleInfo must run first to
                // supply the role it reports.
                SPGameSdk.GAME_SDK.setRoleInfo(item);
                SPGameSdk.GAME_SDK.reportRoleData(new IRoleInfo() {
                    @Override
                    public void roleInfoSuccessResult() {
                        LogUtil.d("创号上报成功");
                    }

                    @Override
                    public void roleinfoFailResult() {
                        LogUtil.d("创号上报失败");
                    }
                });
                SPGameEvent.SPEVENT.afCreaterole("SUCCESS");
            } else if ("loginRole".equals(type)) {
                RoleInfo vo = new RoleInfo();
                vo.setServer_id(info.optString("serverId"));
                vo.setServer_name(info.optString("serverName"));
                vo.setRole_level(String.valueOf(info.optInt("roleLv")));
                vo.setRole_name(info.optString("roleName"));
                vo.setRole_id(info.optString("roleId"));
                vo.setType(1);

                SPGameSdk.GAME_SDK.setRoleInfo(vo);
                SPGameSdk.GAME_SDK.reportRoleData(new IRoleInfo() {
                    @Override
                    public void roleInfoSuccessResult() {
                        LogUtil.d("登录上报成功");
                    }

                    @Override
                    public void roleinfoFailResult() {
                        LogUtil.d("登录上报失败");
                    }
                });

                // The role is stored in FBTools before the activity list is requested; the list
                // comes back through ifbReslut.reslutActivityList.
                RoleBean roleBean = new RoleBean();
                roleBean.setRole_id(info.optString("roleId"));
                roleBean.setServer_id(info.optString("serverId"));
                roleBean.setRole_name(info.optString("roleName"));
                FBTools.FB_TOOLS.setRoleBean(roleBean);

                // Requests the list with "0" as the role argument; getFacebookActivityList lets
                // the game pass its own id instead.
                FBTools.FB_TOOLS.getActivityList("0",this);
            } else if ("upgradeRole".equals(type)) {
                int roleLv = info.optInt("roleLv");
                // ext must hold the previous level as plain digits, or parseInt throws and no
                // level event fires. Example: ext "54" with roleLv 56 crosses only 55 and fires
                // one event; ext "50" with roleLv 100 crosses 55, 70 and 100 and fires all three.
                int roleLvOld = Integer.parseInt(info.optString("ext"));
                // Each threshold fires only when this update crosses it, so reporting the same
                // level again fires nothing.
                if(roleLvOld < 55 && roleLv >= 55){
                    SPGameEvent.SPEVENT.afTurorialCompletion("SUCCESS");
                }
                if(roleLvOld < 70 && roleLv >= 70){
                    SPGameEvent.SPEVENT.afAchievementUnlocked("SUCCESS");
                }
                if(roleLvOld < 100 && roleLv >= 100){
                    SPGameEvent.SPEVENT.afLevelAchieved(String.valueOf(roleLv));
                }
            } else if ("firstRecharge".equals(type)) {
                // The value sent is the roleLv field of info, as text.
                SPGameEvent.SPEVENT.afFirstpay(String.valueOf(info.optInt("roleLv")));

            } else if ("accumulateSign".equals(type)) {
                // Fires only when roleLv is exactly 2; any other value sends nothing.
                if(info.optInt("roleLv")==2){
                    SPGameEvent.SPEVENT.afDailycheck("SUCCESS");
                }
            } else if ("buyMonthCard".equals(type)) {
                SPGameEvent.SPEVENT.afSubscribe(String.valueOf(info.optInt("roleLv")));
            } else if ("completeOrder".equals(type)) {
                // ext carries a JSON object as text, and the purchase fields are read from it.
                // Each absent field becomes "", and non-JSON text throws and is caught below.
                JSONObject tmp = new JSONObject(info.optString("ext"));

                SPGameEvent.SPEVENT.afPurchase(this,
                        tmp.optString("money"),//payout
                        tmp.optString("orderId"),
                        tmp.optString("productName"),
                        tmp.optString("productId"),//productid
                        tmp.optString("currencyType"));//货币类型
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openUser() {
        SPGameSdk.GAME_SDK.openUser(this);
    }

    public String getCountryZipCode() {
        return SystemUtil.getCountryZipCode(_mContext);
    }

    public void openFacebookActivity() {
        SPGameSdk.GAME_SDK.openFacebookActivity(this);
    }

    public void getFacebookActivityList(String roleId) {
        // Unlike the loginRole branch, passes the caller's role id instead of "0".
        FBTools.FB_TOOLS.getActivityList(roleId,this);
    }

    public void fbShareContent(String url,int activityId) {
        FBTools.FB_TOOLS.shareContent(url, this,activityId);
    }

    public void fbOpenLike(String activityId, String url,int likeId) {
        FBTools.FB_TOOLS.openLike(this, activityId, url,likeId);
    }

    public void fbOpenInvitableFriends(String imagePath,int activityId) {
        FBTools.FB_TOOLS.openInvitableFriends(this, imagePath,activityId);
    }

    public void fbGetAward(int activityId) {
        FBTools.FB_TOOLS.getAward(activityId,this);
    }

    public void fbOpenHome(String id,String activityId) {
        FBTools.FB_TOOLS.openHome(this, id,activityId);
    }

    @Override
    protected void doSDKExit() {
        // If init never succeeded, the game gets no exit callback at all.
        if (_isInitSuccess) {
            try {
                JSONObject dataJson = new JSONObject();
                dataJson.put("code", GYSDKCodes.EXIT_SUCCESS);
                dataJson.put("SDKName", getSdkName());
                callbackToGame(dataJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected String getSdkName() {
        // Sent as SDKName in every callback to the game.
        return "ZkhdSDK";
    }

    @Override
    public String getSDKInfo() {
        return "{'name':'cqtwGoogle'}";
    }

    //*****************************************以下为生命周期******************************************************

    @Override
    protected void onStart() {
        // Each lifecycle override calls super first and then forwards to the SDK. onRestart and
        // onActivityResult also forward to FBTools.
        super.onStart();
        SPGameSdk.GAME_SDK.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SPGameSdk.GAME_SDK.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SPGameSdk.GAME_SDK.onRestart(this);
        FBTools.FB_TOOLS.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SPGameSdk.GAME_SDK.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SPGameSdk.GAME_SDK.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SPGameSdk.GAME_SDK.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SPGameSdk.GAME_SDK.onActivityResult(requestCode, resultCode, data);
        // Both singletons receive every result, whatever its request code.
        FBTools.FB_TOOLS.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results here go only to the SDK; the storage permission is handled earlier in
        // LaunchActivity.
        SPGameSdk.GAME_SDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SPGameSdk.GAME_SDK.onConfigurationChanged(this);
    }

    //******************************以下为FB分享接口**********************************************
    IFBReslut ifbReslut = new IFBReslut() {
        // Share, like, invite and award failures are only logged; of this listener's events, the
        // game hears only about activity lists.
        @Override
        public void reslutFacebookShareFail() {
            LogUtil.d("FB分享失败");
        }

        @Override
        public void relutFacebookLikeFail() {
            LogUtil.d("FB点赞失败");
        }

        @Override
        public void reslutFacebookInviteFail() {
            LogUtil.d("FB邀请失败");
        }

        @Override
        public void reslutActivityList(List<ActivityBean> list) {
            try {
                // The list is serialized with the SDK's Gson into one JSON string and sent as the
                // string value of jsonArray, so the game has to parse it again.
                String jsonArray = HttpConfig.HttpConfig.getGson().toJson(list);
                LogUtil.d("FB活动数据:%s",jsonArray);
                //回调参数
                JSONObject dataJson = new JSONObject();
                dataJson.put("code", GYSDKCodes.FACEBOOK_ACTIVITY_LIST);
                dataJson.put("SDKName", getSdkName());
                dataJson.put("jsonArray", jsonArray);
                callbackToGame(dataJson);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void reslutAwardFail() {
            LogUtil.d("FB领取奖励失败");
        }
    };

}
