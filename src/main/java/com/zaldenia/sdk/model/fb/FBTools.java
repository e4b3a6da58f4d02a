package com.zaldenia.sdk.model.fb;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.http.HttpConfig;

import org.json.JSONObject;

import java.io.File;
import java.util.Arrays;

import sdkbase.core.logic.SpGameSdkLogic;

/**
 * The Facebook activities of the role: the list and awards come from the backend, share, like,
 * invite and home open Facebook through plain intents. Results go to the IFBReslut set by the game.
 */
public enum FBTools {
    FB_TOOLS;

    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    // 171-173 are taken by the album, camera and crop of GYActivity.
    private static final int REQUEST_SHARE = 181;
    private static final int REQUEST_INVITE = 182;

    private IFBReslut ifbReslut;
    private RoleBean roleBean;
    // The role id of the last list asked for, null before the first.
    private String listRoleId;

    public void setIfbReslut(IFBReslut ifbReslut) {
        this.ifbReslut = ifbReslut;
    }

    public void setRoleBean(RoleBean roleBean) {
        this.roleBean = roleBean;
    }

    /**
     * roleId "0" stands for the role set by setRoleBean.
     */
    public void getActivityList(String roleId, Activity activity) {
        listRoleId = roleId;
        JSONObject answer = SPGameSdk.GAME_SDK.getSpGameSdkLogic().post("fb/activities",
                SpGameSdkLogic.params("role_id", "0".equals(roleId) ? currentRoleId() : roleId));
        if (answer != null) {
            String data = answer.optJSONArray("data").toString();
            ifbReslut.reslutActivityList(Arrays.asList(HttpConfig.HttpConfig.getGson().fromJson(data, ActivityBean[].class)));
        }
    }

    public void getAward(int activityId, Activity activity) {
        if (SPGameSdk.GAME_SDK.getSpGameSdkLogic().post("fb/award",
                SpGameSdkLogic.params("role_id", currentRoleId(), "activity_id", String.valueOf(activityId))) == null) {
            ifbReslut.reslutAwardFail();
        }
    }

    public void shareContent(String url, Activity activity, int activityId) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(FACEBOOK_PACKAGE)
                .putExtra(Intent.EXTRA_TEXT, url);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            ifbReslut.reslutFacebookShareFail();
            return;
        }
        activity.startActivityForResult(intent, REQUEST_SHARE);
    }

    public void openLike(Activity activity, String activityId, String url, int likeId) {
        if (!view(activity, url)) {
            ifbReslut.relutFacebookLikeFail();
        }
    }

    public void openInvitableFriends(Activity activity, String imagePath, int activityId) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*").setPackage(FACEBOOK_PACKAGE)
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            ifbReslut.reslutFacebookInviteFail();
            return;
        }
        activity.startActivityForResult(intent, REQUEST_INVITE);
    }

    public void openHome(Activity activity, String id, String activityId) {
        if (!view(activity, "https://www.facebook.com/" + id)) {
            ifbReslut.relutFacebookLikeFail();
        }
    }

    /**
     * Asks again for the last list, so the game sees the states after a visit to Facebook.
     */
    public void onRestart() {
        if (listRoleId != null) {
            getActivityList(listRoleId, null);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_CANCELED) {
            return;
        }
        if (requestCode == REQUEST_SHARE) {
            ifbReslut.reslutFacebookShareFail();
        } else if (requestCode == REQUEST_INVITE) {
            ifbReslut.reslutFacebookInviteFail();
        }
    }

    private boolean view(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }

    private String currentRoleId() {
        return roleBean == null ? "" : roleBean.getRole_id();
    }
}
