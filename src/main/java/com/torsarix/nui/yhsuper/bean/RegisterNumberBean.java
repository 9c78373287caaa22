/*
 * Holds the reply to a register or password-reset request: an int code and an error text, and
 * toString prints both.
 */
package com.torsarix.nui.yhsuper.bean;

/** Answer to register and reset password: {code, error}. */
public class RegisterNumberBean {
    private int code;
    private String error;

    public int getCode() { return code; }

    public String getError() { return error; }

    @Override
    public String toString() {
        return "RegisterNumberBean{code=" + code + ", error=" + error + "}";
    }
}
