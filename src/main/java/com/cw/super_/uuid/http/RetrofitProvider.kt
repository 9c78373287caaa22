/*
 * Creates a Retrofit implementation of a service interface, using Gson for bodies and a base URL
 * that falls back to the app's server when null. Each call builds a new Retrofit, but all of them
 * share the one OkHttpClient below.
 */
package com.cw.super_.uuid.http

import com.galtenor.kxqp.util.CommonData
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Retrofit services with a Gson converter, for a base URL (the app's server when none). */
object RetrofitProvider {
    private val client = OkHttpClient()

    @JvmStatic
    fun <T> getCailingService(service: Class<T>, baseUrl: String?): T =
        Retrofit.Builder()
            .baseUrl(baseUrl ?: CommonData.multiOpenServerHostUrlSsl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(service)
}
