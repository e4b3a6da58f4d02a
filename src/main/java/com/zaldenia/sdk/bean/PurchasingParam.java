/*
 * Holds the strings for one purchase request. SPGameSdk.purchasing copies the amount, goods id and
 * name, game order id, role id, server id and extension into the order JSON. It renames
 * game_order_id to order_id and game_role_id to role_id. goods_id also picks the store product.
 */
package com.zaldenia.sdk.bean;

/**
 * What the game asks to buy, and for which order and role.
 */
public class PurchasingParam {

    /**
     * Kept and sent as a string. Nothing here parses it as a number.
     */
    private String amount;
    private String game_order_id;
    private String game_role_id;
    private String game_role_name;
    private String game_role_level;
    private String goods_id;
    private String goods_name;
    private String server_id;
    private String server_name;
    /**
     * Copied untouched into the order JSON, so the backend receives it again with the delivery.
     */
    private String extension;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getGame_order_id() {
        return game_order_id;
    }

    public void setGame_order_id(String game_order_id) {
        this.game_order_id = game_order_id;
    }

    public String getGame_role_id() {
        return game_role_id;
    }

    public void setGame_role_id(String game_role_id) {
        this.game_role_id = game_role_id;
    }

    public void setGame_role_name(String game_role_name) {
        this.game_role_name = game_role_name;
    }

    public void setGame_role_level(String game_role_level) {
        this.game_role_level = game_role_level;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
