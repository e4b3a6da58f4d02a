/*
 * The init result, then one pay callback for each held purchase that init redelivers.
 */
package com.zaldenia.sdk.model.listener;

public interface ISPGameListener {

    void successInit();

    void failInit();

    void paySuccess();

    void payFail();
}
