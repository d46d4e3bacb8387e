/*
 * Immutable user record. Constants holds the current user, with every field an empty string while
 * nobody is signed in.
 */
package com.dorvaza.item;

public class ItemUser {

    private final String id, name, email, phone, authID, loginType;

    public ItemUser(String id, String name, String email, String phone, String authID, String loginType) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.authID = authID;
        this.loginType = loginType;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAuthID() {
        return authID;
    }

    public String getLoginType() {
        return loginType;
    }
}
