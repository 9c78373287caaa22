// Billing stand-in (the Alipay/WeChat/JD SDKs are not rebuilt): every payment answers unpaid; only a test's own call to answerPaidForTest() makes the next one answer paid.
package com.cw.super_.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.cw.super_.common.pay.CommonPayState;
import com.cw.super_.core.base.PayBean;
import com.galtenor.kxqp.pay.PayType;

import java.util.HashMap;
import java.util.Map;

public class PayManager {
    public static boolean sPayStarted;
    public static boolean sNeedRetry;
    public static boolean sRetrying;
    public static PendingPay sPendingPay;

    private static final PayManager INSTANCE = new PayManager();
    private static boolean sAnswerPaid;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private PayCallback callback;

    public static PayManager getInstance() {
        return INSTANCE;
    }

    /** Test hook: the next payment answers paid. */
    public static void answerPaidForTest() {
        sAnswerPaid = true;
    }

    public static boolean isWechatInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void init(Context context) {
        this.context = context;
    }

    public void setPayCallback(PayCallback callback) {
        this.callback = callback;
    }

    public void pay(Activity activity, int payType, PayBean payBean) {
        start(activity, payType, payBean, null);
    }

    public void payWithFlag(Context context, String payFlag, int payType, PayBean payBean) {
        start(context, payType, payBean, 6);
    }

    public void retryPay(Context context, int payType, PayBean payBean) {
        sRetrying = true;
        start(context, payType, payBean, null);
    }

    private void start(Context ctx, int payType, PayBean payBean, Integer sceneId) {
        boolean paid = sAnswerPaid;
        sAnswerPaid = false;
        sPayStarted = true;
        sPendingPay = new PendingPay(payBean);
        CommonPayState.setPaying(context != null ? context : ctx, true);
        PayCallback cb = callback;
        if (cb == null) {
            return;
        }
        cb.onPayStart();
        Map<String, Object> result = new HashMap<>();
        result.put("type", payType);
        result.put("result", answer(payType, sceneId, paid));
        result.put("sceneId", sceneId);
        handler.post(() -> cb.onPayFinish(result));
    }

    private static String answer(int payType, Integer sceneId, boolean paid) {
        if (payType == PayType.ALIPAY) {
            return paid ? "9000" : "4000";
        }
        if (payType == PayType.JD && sceneId == null) {
            return paid ? "{\"payStatus\":\"JDP_PAY_SUCCESS\"}" : "{\"payStatus\":\"JDP_PAY_FAIL\"}";
        }
        return paid ? "0" : "-1";
    }

    public interface PayCallback {
        void onPayStart();

        void onPayStatus(int status);

        void onPayFinish(Map<String, Object> result);
    }

    public static class PendingPay {
        private final PayBean payBean;

        PendingPay(PayBean payBean) {
            this.payBean = payBean;
        }

        public PayBean getPayBean() {
            return payBean;
        }
    }
}
