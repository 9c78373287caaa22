/*
 * Builds one Retrofit client for the account server on first use and hands it out after that.
 * Answers are parsed by Gson into the bean types, POST bodies are form-encoded, and asynchronous
 * callbacks run on the main thread.
 */
package com.cw.super_.common.base;

import android.os.Handler;
import android.os.Looper;

import com.galtenor.kxqp.util.CommonData;
import com.torsarix.nui.yhsuper.bean.LoginConfigBean;
import com.torsarix.nui.yhsuper.bean.PhoneMsgBean;
import com.torsarix.nui.yhsuper.bean.PwdLoginBean;
import com.torsarix.nui.yhsuper.bean.RegisterNumberBean;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/** The account server's calls (SMS code, sign-in key, register, reset password, sign-in); answers arrive on the main thread. */
public class ApiClient {
    private static Service service;

    public interface Service {
        /** sign: SignUtil.buildSmsSign(phone, type, context). */
        @FormUrlEncoded
        @POST("account/sms")
        Call<PhoneMsgBean> getPhoneMsg(@Field("sign") String sign);

        @GET("account/login_config")
        Call<LoginConfigBean> gainConfigToLogin();

        @FormUrlEncoded
        @POST("account/register")
        Call<RegisterNumberBean> registerNumber(@Field("account") String account, @Field("password") String rsaPwd, @Field("type") int type);

        @FormUrlEncoded
        @POST("account/forget_pwd")
        Call<RegisterNumberBean> forgetPwd(@Field("account") String account, @Field("password") String rsaPwd, @Field("type") int type);

        @FormUrlEncoded
        @POST("account/login")
        Call<PwdLoginBean> pwdLogin(@Field("account") String account, @Field("password") String rsaPwd, @Field("type") int type);
    }

    /**
     * synchronized makes the null check and creation atomic, so concurrent first callers all get
     * one Service.
     */
    public static synchronized Service getService() {
        if (service == null) {
            // Retrofit requires the base URL to end in a slash. The executor posts every enqueue
            // callback through a new main-looper Handler, while execute still blocks the calling
            // thread.
            service = new Retrofit.Builder()
                    .baseUrl(CommonData.multiOpenServerHostUrlSsl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build()
                    .create(Service.class);
        }
        return service;
    }
}
