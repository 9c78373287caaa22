// Stand-in for the server signature check: it checks on the device that the package is installed and signed.
package com.android.app.sign;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class SignVerifier {
    public interface Callback {
        void onResult(SVS.Result result);
    }

    /** Answers on the main thread. */
    public static void verify(Context context, String pkg, Callback callback) {
        boolean signed;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
            signed = info.signatures != null && info.signatures.length > 0;
        } catch (PackageManager.NameNotFoundException e) {
            signed = false;
        }
        SVS.Result result = new SVS.Result(signed, signed ? 1 : 0);
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }
}
