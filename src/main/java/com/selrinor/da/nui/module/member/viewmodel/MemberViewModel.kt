/*
 * Fetches the signed-in user's purchase records into records, with requesting true while a request
 * is in flight. Observers always get a list, empty on logout, failure or unreadable data.
 */
package com.selrinor.da.nui.module.member.viewmodel

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cw.super_.core.AccountPrefs
import com.galtenor.kxqp.util.CommonData
import com.galtenor.kxqp.util.OkNetUtil
import com.google.gson.Gson
import com.selrinor.da.nui.module.member.ui.VipInfoEntity
import org.json.JSONObject

/**
 * 购买记录：向服务端取当前登录用户的记录
 */
class MemberViewModel : ViewModel() {
    val records = MutableLiveData<List<VipInfoEntity>?>()
    val requesting = MutableLiveData<Boolean>()

    fun load(activity: Activity) {
        val account = AccountPrefs.getInstance()
        if (!account.isLoggedIn(activity)) {
            // Logged out sets an empty list without a request and leaves requesting unchanged.
            records.value = emptyList()
            return
        }
        // Both callbacks set requesting back to false.
        requesting.value = true
        val body = JSONObject()
            .put("uid", account.getUid(activity))
            .put("access_token", account.getAccessToken(activity))
            .toString()
        OkNetUtil.getInstance().request(
            CommonData.multiOpenServerHostUrlSsl + "pay/records", body,
            object : OkNetUtil.Callback {
                override fun onSuccess(result: String) {
                    // value is set directly, and LiveData allows that only on the main thread.
                    records.value = try {
                        // Expects a JSON array of records; malformed data becomes an empty list.
                        Gson().fromJson(result, Array<VipInfoEntity>::class.java).toList()
                    } catch (e: Exception) {
                        emptyList()
                    }
                    requesting.value = false
                }

                override fun onFailed(error: String) {
                    records.value = emptyList()
                    requesting.value = false
                }
            })
    }
}
