// Stand-in for the independent-clone producer (not rebuilt): "producing" records the clone (name, icon) in AppListStore; it builds, signs and installs no APK.
package com.android.app.mirror

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.android.app.alone.AloneManager
import com.android.app.alone.producer.util.IconMergeUtility
import com.android.app.resource.R
import com.cw.super_.GameUtil
import com.cw.super_.VirtualAppHelper
import com.cw.super_.app.common.LoginState
import com.cw.super_.core.common.AppListStore
import com.torsarix.nui.yhsuper.bean.SkNativeInfoBean2
import java.io.File

class MirrorProducerCore(
    private val application: Application,
    private val activity: Activity,
    private val title: String
) {
    var isToInstallPermission = false
    var requestDialogCount = 0
    var requestPermissionCount = 0
    var gifInstallDialogCount = 0
    var gifPermissionDialogCount = 0
    var installCount = 0
    var mirrorIconRes = 0
    var pkgName: String? = null
    var uid = 0
    var isWechat = false
    var iconFile: File? = null
    var appName = ""
    var isCustomIcon = false
    var isFake = false
    val icon: Int? get() = if (mirrorIconRes != 0) mirrorIconRes else null
    val isKeepAlive = false
    val reportPkgName: String? get() = pkgName
    val reportUid: Int get() = uid

    /** 启动模式：经引擎打开已做好的分身并关闭页面；为设备上已装的应用制作时（不选图标）直接制作 */
    fun handleIntent(intent: Intent, finish: Runnable) {
        if (intent.getBooleanExtra("for_launch", false)) {
            AloneManager.instance.startApp(activity, pkgName, uid, 0)
            activity.finish()
        } else if (!isFake) {
            appName = GameUtil.getAppName(activity, pkgName)
            install(finish)
        }
    }

    /**
     * 记下分身（名称、所选图标存成文件），完成后在主线程回调 finish。记下的图标路径与页面所存的一致：
     * 微信图标是分身自己的图标（路径 ""，文件存在引擎的分身图标处），其余为 getCustomIconPath
     */
    fun install(finish: Runnable) {
        val res = mirrorIconRes.takeIf { it != 0 } ?: R.drawable.icon
        val bitmap = if (isCustomIcon) BitmapFactory.decodeResource(application.resources, res)
        else IconMergeUtility.merge(application, res, R.drawable.icon_front_mirror, uid, -1)
        val ownIcon = res == R.drawable.com_tencent_mm
        val iconPath = if (ownIcon) VirtualAppHelper.iconPath(application, pkgName, uid)
        else LoginState.getCustomIconPath(application, res)
        if (bitmap != null) GameUtil.saveBitmap(bitmap, iconPath)
        val list = AppListStore.loadAppList()
        val bean = AppListStore.find(list, pkgName, uid) ?: SkNativeInfoBean2().also {
            it.appPackageName = pkgName
            it.uid = uid
            list.add(it)
        }
        bean.appName = appName
        bean.iconPath = if (ownIcon) "" else iconPath
        bean.apkPath = GameUtil.getApkPath(application, pkgName)
        bean.appInstallType = 1
        AppListStore.saveAppList(list, true)
        installCount++
        Log.d(title, "install: $bean")
        Handler(Looper.getMainLooper()).post(finish)
    }

    /** 没有安装包可装：交回 pkgName/uid（主界面据此打开分身）并关闭页面 */
    fun openInstallPage(close: Runnable) {
        activity.setResult(Activity.RESULT_CANCELED, Intent().putExtra("pkgName", pkgName).putExtra("uid", uid))
        close.run()
    }

    fun resume(close: Runnable) {}
    fun pause() {}
    fun stop() {}
    fun release() {}
    fun handlePermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {}
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
}
