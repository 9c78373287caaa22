/*
 * Holds the SMS-code reply. The top-level code is an int status, while data.code is a separate
 * string field inside data.
 */
package com.torsarix.nui.yhsuper.bean;

/** Answer to the SMS code request: {code, error, data:{code}}. */
public class PhoneMsgBean {
    private int code;
    private String error;
    private DataBean data;

    public int getCode() { return code; }

    public String getError() { return error; }

    public DataBean getData() { return data; }

    public static class DataBean {
        private String code;

        public String getCode() { return code; }
    }

    /**
     * data is left out, so the SMS code inside it never appears in this text.
     */
    @Override
    public String toString() {
        return "PhoneMsgBean{code=" + code + ", error=" + error + "}";
    }
}
