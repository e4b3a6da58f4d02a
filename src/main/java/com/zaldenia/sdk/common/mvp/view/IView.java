/*
 * Callbacks through which logic classes such as EventLogic hand backend results, tagged with a
 * type string, to a view.
 */
package com.zaldenia.sdk.common.mvp.view;

public interface IView {

    void onCompleted(String message);

    void dismissDialog();

    void failData(int code, String type, String message);

    void onSuccueesData(int code, String type, Object data, String message);
}
