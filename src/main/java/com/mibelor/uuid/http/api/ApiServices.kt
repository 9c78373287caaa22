/*
 * Declares two Retrofit POST calls that both send a UUIDRequest body: one returns a ResponseData
 * wrapping a UUIDBean, the other an untyped payload.
 */
package com.mibelor.uuid.http.api

import com.cw.super_.uuid.http.request.UUIDRequest
import com.mibelor.uuid.bean.ResponseData
import com.mibelor.uuid.bean.UUIDBean
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ApiServices {

    @POST("get-userid-by-product")
     fun getUUID(@Body request: UUIDRequest): Call<ResponseData<UUIDBean>>

    @POST("update-info-by-userid")
    fun updateUUIDInfo(@Body request: UUIDRequest): Call<ResponseData<Any?>>
}
