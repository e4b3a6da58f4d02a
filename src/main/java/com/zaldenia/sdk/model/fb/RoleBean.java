/*
 * FBTools reads role_id from the bean given to setRoleBean for list and award requests. It sends
 * "" while no bean is set, and sends a null role_id on as it is.
 */
package com.zaldenia.sdk.model.fb;

/**
 * The role whose Facebook activities and awards FBTools asks for.
 */
public class RoleBean {

    private String role_id;
    private String server_id;
    private String role_name;

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }
}
