// Stand-in for the signature-verification service's result type.
package com.android.app.sign;

public class SVS {
    public static class Result {
        public boolean success;
        /** 0 = bad signature, -1 = network error. */
        public int code;

        public Result(boolean success, int code) {
            this.success = success;
            this.code = code;
        }
    }
}
