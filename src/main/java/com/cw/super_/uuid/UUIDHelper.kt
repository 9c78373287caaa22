/*
 * Returns a uuid for the caller's request, served from SharedPreferences when one is cached and
 * otherwise fetched with a blocking Retrofit call whose successful result is then cached. Before
 * either path, prepareRequest fills a blank or all-zero oaid with a locally generated value that
 * is persisted. While no uuid is cached, it also records in an int flag which of imei, androidId
 * and oaid were missing. When a uuid is cached, each flagged identifier the caller now supplies is
 * sent in an asynchronous update, and a successful update clears those bits from the flag.
 * getUUID2 is synchronized, so concurrent calls to it run one after another.
 */
package com.cw.super_.uuid

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.cw.super_.uuid.http.RetrofitProvider
import com.cw.super_.uuid.http.request.UUIDRequest
import com.cw.super_.uuid.interfaces.IUUIDRequestBuilder
import com.mibelor.uuid.bean.ResponseData
import com.mibelor.uuid.bean.UUIDBean
import com.mibelor.uuid.http.api.ApiServices
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.random.Random

class UUIDHelper {
    companion object {

        /**
         * 获取当前业务下的用户uuid
         */
        @JvmStatic
        @Synchronized
        fun getUUID2(context: Context, builderIml: IUUIDRequestBuilder): UUIDBean {
            // Read once at the start; an empty value sends the call down the network fetch below,
            // anything else takes the cached path and returns it.
            val cacheUUID = readCachedUUID(context)
            // The caller's builder configures a fresh UUIDRequest.Builder and produces the request
            // whose identifier fields are checked here and in prepareRequest.
            val request = builderIml.build(UUIDRequest.Builder())
            prepareRequest(context, request)
            // Must come after prepareRequest. With no cached uuid that call saves the flag with
            // apply(), which updates the in-memory preferences at once, so this reads the value just
            // computed rather than the default of 7.
            val flag = readFlag(context)
            // A blank base url falls back to a fixed default endpoint used by both the update and
            // the fetch.
            if (TextUtils.isEmpty(request.baseUrl))
                request.baseUrl = "https://api.uuid-service.example/gw/user/"

            //读缓存&更新用户信息
            if (!TextUtils.isEmpty(cacheUUID)) {
                // 位标志：1 = imei，2 = androidId，4 = oaid
                var field = 0
                // A bit is sent only if it was recorded as missing and the caller now supplies
                // that identifier. Because prepareRequest always fills oaid, bit 4 is included
                // whenever the flag still holds it; e.g. flag 5 with a blank imei gives field 4.
                if (flag and 1 == 1 && request.imei.isNotBlank())
                    field = field or 1
                if (flag and 2 == 2 && request.androidId.isNotBlank())
                    field = field or 2
                if (flag and 4 == 4 && request.oaid.isNotBlank())
                    field = field or 4
                try {
                    Log.d(
                        "UUID",
                        "UUID/getUUID,final need update field = 【$field】,thread = 【${Thread.currentThread().name}|${Thread.currentThread().id}】"
                    )
                    // Zero means there is nothing new to report, and the cached uuid is returned
                    // without any request.
                    if (field != 0)
                        RetrofitProvider.getCailingService(ApiServices::class.java, request.baseUrl)
                            .updateUUIDInfo(request)
                            .enqueue(object : Callback<ResponseData<*>> {
                                override fun onResponse(
                                    call: Call<ResponseData<*>>,
                                    response: Response<ResponseData<*>>
                                ) {
                                    // Only a successful HTTP status with body code 1 counts; a
                                    // null body or any other code leaves the flag unchanged, so
                                    // the same bits are sent again on a later call.
                                    if (response.isSuccessful && (response.body()?.code ?: 0) == 1) {
                                        // Clears just the reported bits; e.g. flag 7 and field 6
                                        // saves 7 and not 6, which is 1, so imei stays pending.
                                        saveFlag(context, flag and field.inv())
                                    }
                                }

                                // On failure the flag keeps its bits, and the next getUUID2 call
                                // sends the update again.
                                override fun onFailure(call: Call<ResponseData<*>>, t: Throwable) {

                                }
                            })
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Returns before the update's callback runs, so the flag change may land after
                // this call has finished.
                return UUIDBean(cacheUUID)
            }
            try {
                // execute() blocks the calling thread until the response arrives; any exception
                // from the call or from reading the body is caught below and yields an empty
                // UUIDBean.
                val httpResponse =
                    RetrofitProvider.getCailingService(ApiServices::class.java, request.baseUrl).getUUID(request)
                        .execute()
                val wholeRequest = request.toString()
                val originResponse = httpResponse.toString()
                val serverResponse = httpResponse.body().toString()
                Log.d(
                    "UUID",
                    "UUID/getUUID(),request = 【$wholeRequest】,httpResponse = 【$originResponse】,serverResponse = 【$serverResponse】,thread = 【${Thread.currentThread().name}|${Thread.currentThread().id}】"
                )
                if (httpResponse.isSuccessful && httpResponse.body() != null) {
                    // The server signals success with code 1; any other code, an unsuccessful
                    // status or a null body falls through to the empty result.
                    if (httpResponse.body()!!.code == 1) {
                        // A missing uuid becomes an empty string, which cacheUUID does not store,
                        // so the next call fetches again.
                        val saveUUid = httpResponse.body()?.data?.uuid ?: ""
                        cacheUUID(context, saveUUid)
                        return httpResponse.body()?.data ?: UUIDBean("")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Nothing has been cached on this path, so the next call repeats the fetch.
            return UUIDBean("")
        }


        @JvmStatic
        private fun cacheUUID(context: Context, saveUUid: String) {
            // Skipping empty values keeps readCachedUUID returning empty, which keeps getUUID2 on
            // the fetch path.
            if (!TextUtils.isEmpty(saveUUid)) {
                Log.d(
                    "UUID",
                    "UUID/getUUID,saveUUid=【${saveUUid}】 to cache,thread = 【${Thread.currentThread().name}|${Thread.currentThread().id}】"
                )
                context.getSharedPreferences(
                    "uuid_cache_file",
                    Context.MODE_PRIVATE
                )
                    .edit()
                    .putString("uuid_cache_key", saveUUid)
                    .apply()
            }
        }

        @JvmStatic
        private fun prepareRequest(context: Context, request: UUIDRequest) {
            // Builds the missing-identifier bits; e.g. a blank imei, a present androidId and an
            // oaid of all zeros give 1 or 4, which is 5.
            var field = 0
            if (request.imei.trim().isEmpty()) {
                field = field or 1
            }
            if (request.androidId.trim().isEmpty()) {
                field = field or 2
            }
            // An oaid made only of zeros counts as missing, the same as a blank one.
            if (request.oaid.trim().isEmpty() || request.oaid.trim().replace("0", "").isEmpty()) {
                    field = field or 4
                val cache =
                    context.getSharedPreferences(
                        "uuid_cache_file",
                        Context.MODE_PRIVATE
                    )
                val aid =
                    cache.getString("uuid_cache_aid_key", "") ?: ""
                if (TextUtils.isEmpty(aid)) {
                    // The generated value is the current time in milliseconds. If that has fewer
                    // than 16 digits, a random number below (16 minus its length) times 10 is
                    // appended; e.g. a 13-digit time gets 0 to 29 appended, giving 14 or 15
                    // digits.
                    var timeStamp = "${System.currentTimeMillis()}"
                    if (16 - timeStamp.length > 0)
                        timeStamp += Random.nextInt((16 - timeStamp.length) * 10).toString()
                    // Persisted so later calls reuse the same generated oaid instead of creating a
                    // new one each time.
                    cache.edit().putString("uuid_cache_aid_key", timeStamp).apply()
                    request.oaid = timeStamp
                } else
                    request.oaid = aid
            }
            // The flag records the identifiers missing when the uuid is fetched; once a uuid is
            // cached only a successful update changes it.
            if (TextUtils.isEmpty(readCachedUUID(context)))
                saveFlag(context, field)
        }

        @JvmStatic
        private fun readCachedUUID(context: Context): String {
            val savedUUID =
                context.getSharedPreferences(
                    "uuid_cache_file",
                    Context.MODE_PRIVATE
                )
                    .getString("uuid_cache_key", "") ?: ""
            Log.d(
                "UUID",
                "UUID/getUUID,read uuid=【${savedUUID}】 from cache,thread = 【${Thread.currentThread().name}|${Thread.currentThread().id}】"
            )
            return savedUUID
        }

        @JvmStatic
        private fun readFlag(context: Context): Int {
            // The default of 7 treats all three identifiers as pending when no flag has ever been
            // saved.
            val flag =
                context.getSharedPreferences(
                    "uuid_cache_file",
                    Context.MODE_PRIVATE
                )
                    .getInt("uuid_cache_flag", 7)
            Log.d(
                "UUID",
                "UUID/getFlag, flag=【${flag}】,thread = 【${Thread.currentThread().name}|${Thread.currentThread().id}】"
            )
            return flag
        }

        @JvmStatic
        private fun saveFlag(context: Context, flag: Int) {
            // Overwrites the whole flag, so callers pass the complete new bit set, not bits to
            // add.
            context.getSharedPreferences(
                "uuid_cache_file",
                Context.MODE_PRIVATE
            )
                .edit()
                .putInt(
                    "uuid_cache_flag",
                    flag
                )
                .apply()
            Log.d(
                "UUID",
                "UUID/saveFlag, flag=【${flag}】,thread = 【${Thread.currentThread().name}|${Thread.currentThread().id}】"
            )
        }
    }
}
