/*
 * Immutable record of the signed-in user. The uid, name and access token are set once in the
 * constructor and can only be read afterwards.
 */
package com.torsarix.nui.yhsuper.bean;

/**
 * The signed-in user.
 */
public class NativeUserInfoBean {
    private final String uid;
    private final String userName;
    private final String accessToken;

    public NativeUserInfoBean(String uid, String userName, String accessToken) {
        this.uid = uid;
        this.userName = userName;
        this.accessToken = accessToken;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
