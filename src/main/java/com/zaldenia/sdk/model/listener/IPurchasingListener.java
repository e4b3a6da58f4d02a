/*
 * success and fail report the new purchase; the makeUp callbacks report each redelivered held
 * purchase.
 */
package com.zaldenia.sdk.model.listener;

public interface IPurchasingListener {

    void success();

    void fail();

    void makeUpsuccess();

    void makeUpFail();
}
