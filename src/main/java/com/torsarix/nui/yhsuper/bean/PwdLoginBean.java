/*
 * Holds the password sign-in reply, and its getters keep the JSON names with underscores.
 * Accounts.signIn treats code 200 as success and returns data; any other code gives null.
 */
package com.torsarix.nui.yhsuper.bean;

/** Answer to the password sign-in: {code, error, data:{uid, access_token, phone, user_name}}. */
public class PwdLoginBean {
    private int code;
    private String error;
    private DataBean data;

    public int getCode() { return code; }

    public String getError() { return error; }

    public DataBean getData() { return data; }

    public static class DataBean {
        private String uid;
        private String access_token;
        private String phone;
        private String user_name;

        public String getUid() { return uid; }

        public String getAccess_token() { return access_token; }

        public String getPhone() { return phone; }

        public String getUser_name() { return user_name; }
    }
}
