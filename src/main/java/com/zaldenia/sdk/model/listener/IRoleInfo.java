/*
 * SPGameSdk.reportRoleData calls exactly one of these per call.
 */
package com.zaldenia.sdk.model.listener;

public interface IRoleInfo {

    void roleInfoSuccessResult();

    void roleinfoFailResult();
}
