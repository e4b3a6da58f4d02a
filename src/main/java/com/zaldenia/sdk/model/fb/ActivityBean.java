package com.zaldenia.sdk.model.fb;

/**
 * One Facebook activity as the backend lists it; Gson writes it to the game as is.
 */
public class ActivityBean {

    private int id;
    // share, like, invite 或 home
    private String type;
    private String url;
    // 该角色是否已领取奖励
    private boolean received;
}
