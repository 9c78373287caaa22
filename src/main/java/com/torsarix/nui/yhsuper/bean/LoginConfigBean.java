/*
 * Read-only holder for the sign-in settings reply. Accounts.encrypt reads data.public_key from it
 * before every register or sign-in call.
 */
package com.torsarix.nui.yhsuper.bean;

/** Sign-in settings: {data:{public_key}}, the RSA key passwords are sent under. */
public class LoginConfigBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String public_key;

        public String getPublic_key() { return public_key; }
    }
}
