package com.zaldenia.sdk;

/**
 * The message for each code the SDK's backend answers.
 */
public enum CodeType {
    COMMON_TYPE;

    public String getCodeType(int code) {
        switch (code) {
            case 200:
                return "成功";
            case 400:
                return "參數錯誤，必填字段為空";
            case 404:
                return "請求的內容不存在";
            case 409:
                return "已經領取過";
            default:
                return "未知錯誤碼:" + code;
        }
    }
}
