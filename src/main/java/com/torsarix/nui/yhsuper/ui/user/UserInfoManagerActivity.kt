/*
 * Shows the signed-in user's name, phone number and registration time, and lets the user save them
 * to a text file and then open that file in another app. initData reads the stored user bean and
 * closes the screen when its uid is empty. Otherwise it posts a Base64-encoded JSON request, and
 * on a code-200 reply it decodes the Base64 data field into JSON whose fields fill the views and
 * the userName, phoneNumber and registerTime fields. writeUserInfoToLocal writes those same
 * fields, and phoneNumber also names the file. A title equal to the review string hides both
 * export controls and sets reviewMode.
 */
package com.torsarix.nui.yhsuper.ui.user

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.android.app.resource.R
import com.cw.super_.GameUtil
import com.cw.super_.common.ToastUtil
import com.cw.super_.core.common.BaseActivity
import com.cw.super_.core.support.ServiceRegistry
import com.cw.super_.core.support.AgreementType as UrlConfig
import com.cw.super_.core.support.UserInfoKeys
import com.cw.super_.util.LogUtil
import com.example.bytedancebi.BiReport
import com.torsarix.nui.yhsuper.bean.NativeUserInfoBean
import com.galtenor.kxqp.info.DualaidApkInfoUser
import com.galtenor.kxqp.util.OkNetUtil
import java.io.File
import kotlin.jvm.JvmStatic
import org.json.JSONObject

class UserInfoManagerActivity : BaseActivity(), View.OnClickListener {
    override fun createView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_user_info_manager, null)
    }

    override fun initViews() {
        val applyBtn = findViewById<TextView>(R.id.tv_apply_download)
        applyBtn.setOnClickListener(this)
        // tvDownloadInfo is lateinit and is read by the network callback and by onClick, so it
        // must be assigned before either of them runs.
        tvDownloadInfo = findViewById<TextView>(R.id.tv_download_info)
        tvDownloadInfo.setOnClickListener(this)

        val title = intent.getStringExtra("title")
        if (title != null) {
            findViewById<TextView>(R.id.title).text = title
            // Review mode is chosen only by matching the title against the review string; any
            // other title keeps the export controls visible.
            if (title == getString(R.string.persional_info_review)) {
                applyBtn.visibility = View.GONE
                tvDownloadInfo.visibility = View.GONE
                reviewMode = true
            }
            // The page-open event is reported only when a title extra was passed.
            BiReport.getInstance().putKey("da_activity", getPageName())
                .putKey("da_ui_event_name", "onCreate")
                .apply("da_ui_activity_event")
        }
        findViewById<ImageView>(R.id.ib_back).setOnClickListener(this)
        val tvTitle = findViewById<TextView>(R.id.title)
    }

    override fun initData() {
        loadUserInfo(this)

    }

    /**
     * Stays empty unless the stored bean or the server supplies a name; a non-empty stored name
     * takes precedence.
     */
    private var userName: String = ""
    /**
     * Shown and exported when the server sends no number, and also used as the export file name,
     * which gives 未绑定.txt.
     */
    private var phoneNumber: String = "未绑定"
    private var registerTime: String = ""
    private var reviewMode = false

    private fun loadUserInfo(context: Context) {
        val userBean = ServiceRegistry.getInstance().get(
            UserInfoKeys.USER_INFO,
            NativeUserInfoBean::class.java
        ) as NativeUserInfoBean
        LogUtil.debug(TAG, "getUserInfo: ${userBean}")
        // Without a uid no request can be built, so the screen closes before any network call is
        // made.
        if (TextUtils.isEmpty(userBean.uid)) {
            finish()
            Log.e(TAG, "getUserInfo: uid is empty")
            return
        }
        if (!TextUtils.isEmpty(userBean.userName)) {
            userName = userBean.userName
        }
        Log.d(TAG, "getUserInfo: userName = $userName")
        // The request is a JSON object of uid, channel ids and package name, UTF-8 encoded and
        // then Base64-encoded; Base64.DEFAULT inserts line breaks, so the sent text ends with a
        // newline.
        val params = JSONObject()
        params.put("uid", userBean.uid)
        params.put("chid", DualaidApkInfoUser.getMainChId(context))
        params.put("subChid", DualaidApkInfoUser.getSubChId(context))
        params.put("pkgName", context.packageName)
        val requestBytes: ByteArray =
            params.toString().toByteArray(Charsets.UTF_8)
        val requestBase64 = Base64.encodeToString(requestBytes, Base64.DEFAULT)
        Log.d(TAG, "getUserInfo: $requestBase64")
        val requestUrl = UrlConfig.USER_INFO_URL
        LogUtil.debug(TAG, "getUserInfo: $requestUrl, $params")
        OkNetUtil.getInstance().request(
            requestUrl,
            requestBase64,
            object : OkNetUtil.Callback {
                override fun onSuccess(response: String) {
                    LogUtil.debug(TAG, "success $response")
                    // An empty body is treated as a server error: show a toast and close.
                    if (TextUtils.isEmpty(response)) {
                        LogUtil.debug(TAG, "server return empty")
                        ToastUtil.showToast(context, "server exception")
                        finish()
                        return
                    }
                    val json = JSONObject(response)
                    // Only code 200 counts as success; any other code, or a missing one, since
                    // optInt then gives 0, closes the screen.
                    if (json.optInt("code") == 200) {
                        // The data field carries Base64 of UTF-8 JSON, mirroring how the request
                        // was encoded.
                        val responseBase64DecodeBytes: ByteArray =
                            Base64.decode(json.optString("data"), Base64.DEFAULT)
                        val decodedResponse =
                            String(responseBase64DecodeBytes, Charsets.UTF_8)
                        LogUtil.debug(TAG, "onSuccess: decodedResponse = $decodedResponse")
                        try {
                            val responseJson = JSONObject(decodedResponse)
                            // optString gives "" rather than null for a missing key, so this block
                            // runs on every parsed reply; the server name only replaces userName
                            // while userName is still empty.
                            val tempName = responseJson.optString("user_name")
                            if (tempName != null) {
                                Log.d(TAG, "onSuccess: user_name = $tempName, $userName")
                                if (TextUtils.isEmpty(userName)) {
                                    userName = tempName
                                }
                                findViewById<TextView>(R.id.tv_user_name_value).text = userName
                            }
                            val tempPhoneNumber = responseJson.optString("phone_num")
                            if (tempPhoneNumber != null) {
                                // An empty phone_num keeps the previous value, which is 未绑定 at
                                // first.
                                if (!TextUtils.isEmpty(tempPhoneNumber)) {
                                    phoneNumber = tempPhoneNumber
                                }
                                findViewById<TextView>(R.id.tv_user_phone_value).text = phoneNumber
                                // The file path depends on phoneNumber, so the existence check has
                                // to come after phoneNumber is updated; in review mode the link
                                // stays hidden.
                                if (!reviewMode) {
                                    val file = File(getUserInfoFilePath(context))
                                    if (file.exists()) {
                                        tvDownloadInfo.visibility = View.VISIBLE
                                        tvDownloadInfo.text = file.absolutePath
                                    } else {
                                        tvDownloadInfo.visibility = View.GONE
                                    }
                                }
                            }
                            val registerTime = responseJson.optString("reg_time")
                            if (registerTime != null) {
                                findViewById<TextView>(R.id.tv_user_register_time_value).text =
                                    registerTime
                                // The qualifier is needed because the local registerTime shadows
                                // the field that the export reads.
                                this@UserInfoManagerActivity.registerTime = registerTime
                            }
                        } catch (e: Exception) {
                            // Malformed decoded JSON is only logged; views set before the failure
                            // keep their new values.
                            e.printStackTrace()
                            LogUtil.debug(TAG, "json exception")
                        }
                    } else {
                        ToastUtil.showToastRes(context, R.string.server_exception)
                        finish()
                    }
                }

                override fun onFailed(info: String) {
                    LogUtil.debug(TAG, "failed = $info")
                    ToastUtil.showToast(context, info)
                    // A network failure shows the reported info and closes the screen.
                    finish()
                }
            }
        )
    }

    private lateinit var tvDownloadInfo: TextView

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_apply_download -> {
                writeUserInfoToLocal(v.context)
            }

            R.id.tv_download_info -> {
                // Opens the exported file as plain text in another app; NEW_TASK is added to the
                // flags.
                val intent = Intent(Intent.ACTION_VIEW)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                val file = File(getUserInfoFilePath(v.context))
                LogUtil.debug(TAG, "onClick: file exist = ${file.exists()}, ${file.absolutePath}")
                // 使用getUriForFile获取Uri之前需要对intent赋予读取权限
                val url: Uri
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    url = GameUtil.getUriForFile(v.context.applicationContext, file)
                } else {
                    url = Uri.fromFile(file)
                }
                intent.setDataAndType(url, "text/plain")
                LogUtil.debug(TAG, "onClick: url = $url, intent = $intent")
                // Failures such as no app being able to view text/plain are caught and only
                // logged.
                try {
                    startActivity(intent)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }

            R.id.ib_back -> finish()
        }
    }

    /**
     * Writes three labeled lines, name, phone and registration time, with no trailing newline,
     * using whatever the last response left in the fields.
     */
    private fun writeUserInfoToLocal(context: Context) {
        val sb = StringBuilder()
        sb.append("用户名称：").append(userName).append("\n")
            .append("手机号：").append(phoneNumber).append("\n")
            .append("注册时间：").append(registerTime)
        val userInfo: String = sb.toString()
        val file = File(getUserInfoFilePath(context))
        // Any earlier export at the same path is removed first.
        if (file.exists()) {
            file.delete()
        }
        // Creates the cache Download folder on the first export.
        if (!file.parentFile.exists()) {
            file.parentFile.mkdirs()
        }
        file.writeText(userInfo)
        LogUtil.debug(TAG, "writeUserInfoToLocal: ${file.readText()}")
        val doneTip = String.format(context.getString(R.string.download_done), file.absolutePath)
        ToastUtil.showToast(context, doneTip)
        // Showing the path gives the user a tap target that opens the file through onClick.
        val downloadInfo = findViewById<TextView>(R.id.tv_download_info)

        downloadInfo.text = file.absolutePath
        downloadInfo.visibility = View.VISIBLE
    }

    /**
     * The path is <cacheDir>/Download/<phoneNumber>.txt, so a different phone number points to a
     * different file and an earlier export is no longer found.
     */
    private fun getUserInfoFilePath(context: Context): String {
        val sb = StringBuilder()
        val filePath = sb.append(context.getCacheDir().absolutePath)
            .append(File.separator).append("Download")
            .append(File.separator).append("$phoneNumber.txt").toString()
        LogUtil.debug(
            TAG,
            "getUserInfoFileName: $filePath"
        )
        return filePath
    }

    override fun getPageName(): String {
        // The page name is the displayed title, which is also what the analytics event in
        // initViews records.
        return findViewById<TextView>(R.id.title).text.toString()
    }

    companion object {
        private const val TAG = "UserInfoManagerActivity"
        @JvmStatic
        fun startActivity(context: Context, title: String) {
            Log.d(TAG, "startActivity: $title")
            val intent = Intent(context, UserInfoManagerActivity::class.java)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }
}
