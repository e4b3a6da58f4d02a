/*
 * Results of SPGameSdk.login; logOut is called by SPGameSdk.logOut.
 */
package com.zaldenia.sdk.model.listener;

public interface ILoginListener {

    void loginSuccess(String userId, String sessionId);

    void loginFail();

    void loginClose();

    void logOut();
}
