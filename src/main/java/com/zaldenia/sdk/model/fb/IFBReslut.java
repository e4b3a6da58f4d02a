/*
 * Callbacks through which FBTools reports share, like, invite and award failures, and the parsed
 * activity list, to the game.
 */
package com.zaldenia.sdk.model.fb;

import java.util.List;

/**
 * FBTools' results for the game.
 */
public interface IFBReslut {

    void reslutFacebookShareFail();

    void relutFacebookLikeFail();

    void reslutFacebookInviteFail();

    void reslutActivityList(List<ActivityBean> list);

    void reslutAwardFail();
}
