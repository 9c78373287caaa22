/*
 * Runs the screen that makes and installs an app mirror, handing the actual work to
 * MirrorProducerCore and keeping only views, reporting and saved state here. The companion
 * launchers put the package name, uid and flags into an Intent, and onCreate copies those extras
 * and any saved counters into the core before the base class setup runs. initViews then picks one
 * of three layouts: an empty frame for plain launches, a merged-icon progress view for real
 * packages, or an editor where a name and an icon are chosen before making a package that is not
 * installed. The install button has two roles, told apart by its current text: first it starts the
 * build through install(finishCallback), then it opens the install page through
 * openInstallPage(closeCallback). Lifecycle, permission and activity-result events are forwarded
 * to the core, and onSaveInstanceState writes the same keys that onCreate reads back.
 */
package com.android.app.mirror.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.app.alone.AloneManager
import com.android.app.alone.producer.util.IconMergeUtility
import com.android.app.mirror.MirrorProducerCore
import com.android.app.resource.R
import com.android.helper.PackageHelper
import com.cw.super_.GameUtil
import com.cw.super_.core.common.BaseActivity
import com.cw.super_.core.base.IconViewHolder
import com.cw.super_.core.base.ListAdapter
import com.cw.super_.app.common.LoginState
import com.cw.super_.core.common.AppListStore as SkInfoStore
import com.cw.super_.util.LogUtil
import com.example.bytedancebi.BiReport
import com.example.bytedancebi.PageReportable
import com.mibelor.glide.ImageLoader
import com.torsarix.nui.yhsuper.bean.SkNativeInfoBean2
import com.galtenor.kxqp.util.ThreadHelper
import com.zero.support.common.ContextProvider

/**
 * Acts as the click listener for tv_install only, and as PageReportable it supplies pageTitle,
 * which is used for report keys and passed to the core.
 */
class MirrorProducerActivity : BaseActivity(), View.OnClickListener, PageReportable {

    companion object {
        private const val TAG = "MirrorProducerActivity"

        /**
         * 启动应用分身
         *
         * @param pkgName 应用包名
         */
        fun startActivity(activity: Context, pkgName: String, replace: Boolean) {
            // Uses uid 0 and otherwise behaves exactly like the four-argument overload.
            startActivity(activity, pkgName, replace, 0)
        }

        /**
         * 启动应用分身
         *
         * @param pkgName 应用包名
         */
        fun startActivity(
            activity: Context,
            pkgName: String,
            replace: Boolean,
            uid: Int
        ) {
            // forResult is only logged further on; the intent is started with request code 1000 in
            // either case.
            startActivityForResult(activity, pkgName, replace, uid, false)
        }

        /**
         * 启动应用分身
         *
         * @param pkgName 应用包名
         */
        fun startActivityForResult(
            activity: Context,
            pkgName: String,
            replace: Boolean,
            uid: Int,
            forResult: Boolean
        ) {
            // isFake ends up true only when the package is not installed and the fallback alone
            // info exists. Installed gives false, and neither source found gives false followed by
            // an early return.
            var isFake = true
            // The third argument here is true, while initViews passes isToInstallPermission in the
            // same position.
            var packageInfo: PackageInfo? = PackageHelper.getPackageInfo(activity, pkgName, true)
            Log.d(
                TAG, "startActivityForResult: " +
                        "$packageInfo, $replace, $uid, $forResult, $activity"
            )
            // 未安装时使用独立分身的包信息
            if (packageInfo == null) {
                // Stands in the fixed package's alone info for a package that is not installed, so
                // the screen still has a PackageInfo to build from.
                packageInfo = AloneManager.getAloneInfo(activity, "com.tencent.mm", "微信")
                if (packageInfo == null) {
                    isFake = false
                }
            } else {
                isFake = false
            }
            // Without any PackageInfo nothing is started and the caller gets no result.
            if (packageInfo == null) {
                Log.e(TAG, "startActivity: packageInfo is null")
                return
            }
            // These keys must match the getXxxExtra reads in onCreate, and handleIntent receives
            // the whole intent. The context is cast to Activity, so a non-Activity context throws
            // ClassCastException here.
            Intent(activity, MirrorProducerActivity::class.java).run {
                putExtra("mirror", packageInfo)
                putExtra("replace", replace)
                putExtra("pkgName", pkgName)
                putExtra("uid", uid)
                putExtra("is_fake", isFake)
                (activity as Activity).startActivityForResult(this, 1000)
            }
        }

        /**
         * 启动应用
         *
         * @param pkgName 应用包名
         * @param userId 用户id
         */
        fun startLaunchApp(
            activity: Context,
            pkgName: String,
            userId: Int
        ) {
            Log.d(TAG, "startActivityForLaunchApp: $pkgName, $userId")
            // Sends no "mirror" or "is_fake" extras, so isFake defaults to false. for_launch makes
            // createView return an empty frame, and initViews and onResume return early.
            Intent(activity, MirrorProducerActivity::class.java).run {
                putExtra("pkgName", pkgName)
                putExtra("uid", userId)
                putExtra("for_launch", true)
                activity.startActivity(this)
            }
        }
    }

    /**
     * startTime and startInstall are only read by the log in onStart.
     */
    private var startTime = 0L
    private var startInstall = false
    private lateinit var big_icon: ImageView
    private lateinit var tvMakeStatus: TextView
    private lateinit var tvMakeTips: TextView
    private lateinit var tvInstall: TextView
    /**
     * Created in onCreate before super.onCreate, so it exists before any base-class callback or
     * view setup touches it.
     */
    private lateinit var mirrorProducerCore: MirrorProducerCore

    /**
     * 是否启动应用
     */
    private var forLaunch = false

    /**
     * 编辑应用相关部分
     */
    private lateinit var cl_edit_app: View
    private lateinit var et_app_name: EditText
    /**
     * Set by buildIconList and by taps in IconAdapter. Its path is what the start button writes
     * into the stored app list.
     */
    private var selectedIcon: EditAppIconBean? = null

    /**
     * Given to handleIntent and install; it shows the install button and switches the status text
     * to finished.
     */
    private val finishCallback = Runnable {
        tvInstall.visibility = View.VISIBLE
        tvMakeStatus.text = getString(R.string.mirror_producer_finish)
    }

    /**
     * Given to resume and openInstallPage so the core can close this screen.
     */
    private val closeCallback = Runnable {
        finish()
    }

    /**
     * Every core field is filled before super.onCreate. On a first start savedInstanceState is
     * null, so each counter falls back to 0 and the permission flag to false.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(TAG, "onCreate: ")
        BiReport.launchFromOther = false
        mirrorProducerCore = MirrorProducerCore(application, this, pageTitle)
        forLaunch = intent.getBooleanExtra("for_launch", false)
        mirrorProducerCore.isToInstallPermission =
            savedInstanceState?.getBoolean("toInstallPermission", false) ?: false
        LogUtil.log(TAG, "onCreate: producerComplete = $savedInstanceState, $mirrorProducerCore")
        mirrorProducerCore.requestDialogCount =
            savedInstanceState?.getInt("requestDialogCount", 0) ?: 0
        mirrorProducerCore.requestPermissionCount =
            savedInstanceState?.getInt("requestPermissionCount", 0) ?: 0
        mirrorProducerCore.gifInstallDialogCount =
            savedInstanceState?.getInt("gifInstallDialogCount", 0) ?: 0
        mirrorProducerCore.gifPermissionDialogCount =
            savedInstanceState?.getInt("gifPermissionDialogCount", 0) ?: 0
        mirrorProducerCore.installCount = savedInstanceState?.getInt("installCount", 0) ?: 0
        // mirrorIconRes is only overwritten when restoring; on a first start it keeps whatever
        // value the core holds.
        savedInstanceState?.run {
            mirrorProducerCore.mirrorIconRes = getInt("mirrorIconRes", 0)
        }
        mirrorProducerCore.pkgName = intent.getStringExtra("pkgName")
        mirrorProducerCore.uid = intent.getIntExtra("uid", 0)
        mirrorProducerCore.isFake = intent.getBooleanExtra("is_fake", false)
        Log.d(TAG, "onCreate: pkgName = ${mirrorProducerCore.pkgName}, uid = ${mirrorProducerCore.uid}")
        // Compares against the same fixed package name used as the fallback in
        // startActivityForResult.
        mirrorProducerCore.isWechat = TextUtils.equals(mirrorProducerCore.pkgName, "com.tencent.mm")
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, so the intent is handled once base-class setup has finished.
        mirrorProducerCore.handleIntent(intent, finishCallback)
    }

    override fun onPostInit() {}

    /**
     * Plain launches get an empty container, so none of the producer views exist in that mode.
     */
    override fun createView(): View {
        return if (forLaunch) {
            FrameLayout(mContext)
        } else {
            LayoutInflater.from(mContext).inflate(R.layout.activity_producer, null)
        }
    }

    /**
     * The lateinit views are bound only past the forLaunch check, so any later code that touches
     * them assumes the producer layout.
     */
    override fun initViews() {
        if (forLaunch) return
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            reportBackClick()
            finish()
        }
        big_icon = findViewById(R.id.icon)
        tvInstall = findViewById(R.id.tv_install)
        tvInstall.setOnClickListener(this)
        tvMakeStatus = findViewById(R.id.tv_make_status)
        tvMakeTips = findViewById(R.id.tv_make_tips)
        tvMakeStatus.text = getString(R.string.mirror_producer_running)
        tvMakeStatus.visibility = View.VISIBLE
        cl_edit_app = findViewById(R.id.cl_edit_app)
        et_app_name = findViewById(R.id.et_app_name)

        findViewById<View>(R.id.iv_close).setOnClickListener {
            et_app_name.setText("")
        }
        // Serves as the image source for the background icon load below.
        val packageInfo: PackageInfo? = PackageHelper.getPackageInfo(
            ContextProvider.getContext(),
            mirrorProducerCore.pkgName,
            mirrorProducerCore.isToInstallPermission
        )
        // Real package: shows the merged mirror icon and hides the name/icon editor.
        if (!mirrorProducerCore.isFake) {
            val packageManager = mContext.packageManager
            var iconDrawable: Drawable? = null
            // Any failure leaves iconDrawable null, and the main-thread fallback then shows the
            // default_icon placeholder.
            try {
                LogUtil.log(TAG, "initView: pkgName = ${mirrorProducerCore.pkgName}")
                val applicationInfo = PackageHelper.getApplicationInfo(mContext, mirrorProducerCore.pkgName)
                LogUtil.log(TAG, "initView: applicationInfo = $applicationInfo")
                if (applicationInfo != null) {
                    iconDrawable = GameUtil.loadIcon(applicationInfo, packageManager)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            LogUtil.log(TAG, "initView packageInfo = $packageInfo, iconDrawable = $iconDrawable")
            //更换图标成功再显示大图标，否则显示应用图标
            ThreadHelper.runOnBackground {
                mirrorProducerCore.iconFile =
                    ImageLoader.with(mContext).asFile().load(packageInfo)
                        .submit().get()
                LogUtil.log(
                    TAG,
                    "initView: icon = ${mirrorProducerCore.icon}, ${mirrorProducerCore.mirrorIconRes}"
                )
                val bitmap = IconMergeUtility.merge(
                    application, mirrorProducerCore.icon ?: R.drawable.icon,
                    R.drawable.icon_front_mirror, mirrorProducerCore.uid, Color.WHITE
                )
                Log.d(TAG, "produceApk: bitmap = $bitmap")
                // Views may only be touched on the main thread. A null merge result falls back to
                // loading the app's own drawable.
                ThreadHelper.runOnMain {
                    if (bitmap != null) {
                        big_icon.setImageBitmap(bitmap)
                    } else {
                        ImageLoader.with(mContext).asDrawable().load(
                            iconDrawable
                        ).placeholder(R.drawable.default_icon).into(big_icon)
                    }
                }
            }
            // Places the install button below the tips text instead of below the editor.
            cl_edit_app.visibility = View.GONE
            tvMakeTips.visibility = View.VISIBLE
            (tvInstall.layoutParams as ConstraintLayout.LayoutParams).run {
                topToBottom = R.id.tv_make_tips
            }
        }

        // Only a not-installed package outside the install-permission state reaches the editor,
        // and that path returns early so the common tail below is skipped.
        if (!mirrorProducerCore.isToInstallPermission) {
            if (mirrorProducerCore.isFake) {
                // Takes the first stored entry whose uid and package name both match this
                // screen's.
                val list = SkInfoStore.loadAppList()
                var skInfoBean: SkNativeInfoBean2? = null
                for (i in list.indices) {
                    if (list[i].uid == mirrorProducerCore.uid && TextUtils.equals(
                            list[i].appPackageName,
                            mirrorProducerCore.pkgName
                        )
                    ) {
                        skInfoBean = list[i]
                        break
                    }
                }
                val applicationInfo = PackageHelper.getApplicationInfo(mContext, mirrorProducerCore.pkgName)
                // Without an installed ApplicationInfo, the label falls back to the R.string.wx
                // resource.
                val appName = if (applicationInfo == null) {
                    getString(R.string.wx)
                } else {
                    GameUtil.loadLabel(applicationInfo, mContext.packageManager)
                }
                // Displayed numbers start at 1: uid 0 gives "1" and uid 2 gives 3, so the default
                // name reads appName + number + the app_independent text.
                val uid = if (mirrorProducerCore.uid > 0) mirrorProducerCore.uid + 1 else "1"
                var name = appName + uid + mContext.getString(R.string.app_independent)
                // Keeps a stored name only if it differs from appName plus (stored uid + 1). For
                // example, stored uid 1 with name "X2" for appName "X" counts as default and is
                // replaced, while a stored "Work" is kept.
                if (skInfoBean != null && !TextUtils.equals(
                        appName + (skInfoBean.uid + 1),
                        skInfoBean.appName
                    )
                ) {
                    name = skInfoBean.appName
                }
                mirrorProducerCore.appName = name
                // Set as the hint, not the text. An empty field at click time therefore keeps this
                // name, as onClick checks.
                et_app_name.hint = name
                val rv = findViewById<RecyclerView>(R.id.rv_app_icon)
                // The stored icon path, or "" when there is no entry, decides which icon starts
                // selected.
                val iconList = buildIconList(if (skInfoBean == null) "" else skInfoBean.iconPath)
                rv.adapter = IconAdapter(iconList, this@MirrorProducerActivity, mContext)
                rv.setHasFixedSize(true)
                rv.layoutManager = GridLayoutManager(mContext, 5)
                tvMakeTips.visibility = View.GONE
                tvInstall.visibility = View.VISIBLE
                // onClick compares the button text against this same string to choose the build
                // step.
                tvInstall.text = getString(R.string.start_to_make)
                tvMakeStatus.text = getString(R.string.please_select_wechat_icon)
                return
            }
        }
        // Common tail for real packages and for the install-permission state: the button shows the
        // formatted install text with the app name.
        cl_edit_app.visibility = View.GONE
        tvMakeTips.visibility = View.VISIBLE
        val installAppMirror = getString(R.string.install_app_mirror)
        val tips =
            String.format(installAppMirror, GameUtil.getAppName(mContext, mirrorProducerCore.pkgName))
        tvInstall.text = tips
        (tvInstall.layoutParams as ConstraintLayout.LayoutParams).run {
            topToBottom = R.id.tv_make_tips
        }
    }

    /**
     * Builds five choices: two base icons merged with the mirror badge and uid, then three custom
     * images decoded as they are. Index 0 is the fallback selection.
     */
    private fun buildIconList(path: String): List<EditAppIconBean> {
        val list = ArrayList<EditAppIconBean>()
        val uid = mirrorProducerCore.uid
        val wechatIcon = IconMergeUtility.merge(
            application, R.drawable.com_tencent_mm,
            R.drawable.icon_front_mirror, uid, Color.WHITE
        )
        val defaultIcon = IconMergeUtility.merge(
            application, R.drawable.icon,
            R.drawable.icon_front_mirror, uid, Color.WHITE
        )
        // The first entry has an empty path and starts selected. A stored path of "" therefore
        // matches it, making its resource the mirror icon.
        list.add(EditAppIconBean(R.drawable.com_tencent_mm, wechatIcon, "", true, false))
        list.add(
            EditAppIconBean(
                R.drawable.icon,
                defaultIcon,
                LoginState.getCustomIconPath(mContext, R.drawable.icon),
                false,
                false
            )
        )
        //闹钟图标
        list.add(
            EditAppIconBean(
                R.drawable.custom_img_clock,
                BitmapFactory.decodeResource(mContext.resources, R.drawable.custom_img_clock),
                LoginState.getCustomIconPath(mContext, R.drawable.custom_img_clock),
                false,
                true
            )
        )
        //天气图标
        list.add(
            EditAppIconBean(
                R.drawable.custom_img_weather,
                BitmapFactory.decodeResource(mContext.resources, R.drawable.custom_img_weather),
                LoginState.getCustomIconPath(mContext, R.drawable.custom_img_weather),
                false,
                true
            )
        )
        //相册图标
        list.add(
            EditAppIconBean(
                R.drawable.custom_img_photo,
                BitmapFactory.decodeResource(mContext.resources, R.drawable.custom_img_photo),
                LoginState.getCustomIconPath(mContext, R.drawable.custom_img_photo),
                false,
                true
            )
        )
        // Matches entries by exact path equality.
        val selected = list.filter {
            TextUtils.equals(path, it.path)
        }
        // With no match, entry 0 (already flagged selected) becomes the choice. isCustomIcon is
        // not changed on this branch.
        if (selected.isEmpty()) {
            list[0].run {
                mirrorProducerCore.mirrorIconRes = resId
                selectedIcon = list[0]
            }
        } else {
            selected[0].run {
                mirrorProducerCore.mirrorIconRes = resId
                mirrorProducerCore.isCustomIcon = isCustomIcon
            }
            // Clears every flag and then marks each entry whose path matches. If several match,
            // selectedIcon ends on the last one, while mirrorIconRes came from the first.
            list.forEach {
                it.isSelected = TextUtils.equals(path, it.path)
                if (it.isSelected) {
                    selectedIcon = it
                }
            }
        }
        return list
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The core receives the results after the base class has handled them.
        mirrorProducerCore.handlePermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mirrorProducerCore.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onStart() {
        super.onStart()
        Log.d(TAG, "onStart: startInstall = $startInstall, $startTime")
    }

    override fun onResume() {
        super.onResume()
        if (forLaunch) return
        // Plain launches skip the core's resume logic, so closeCallback is never registered for
        // them.
        mirrorProducerCore.resume(closeCallback)
    }

    override fun onPause() {
        super.onPause()
        mirrorProducerCore.pause()
    }

    override fun onStop() {
        super.onStop()
        Log.d(TAG, "onStop: ")
        mirrorProducerCore.stop()
    }

    override fun finish() {
        super.finish()
        Log.d(TAG, "finish: ")
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        Log.d(TAG, "onRestoreInstanceState: ")
    }

    /**
     * Each key mirrors a read in onCreate. Together they keep the dialog and install counters, the
     * permission flag and the chosen icon across recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("toInstallPermission", mirrorProducerCore.isToInstallPermission)
        outState.putInt("requestDialogCount", mirrorProducerCore.requestDialogCount)
        outState.putInt("requestPermissionCount", mirrorProducerCore.requestPermissionCount)
        outState.putInt("gifInstallDialogCount", mirrorProducerCore.gifInstallDialogCount)
        outState.putInt("gifPermissionDialogCount", mirrorProducerCore.gifPermissionDialogCount)
        outState.putInt("installCount", mirrorProducerCore.installCount)
        outState.putInt("mirrorIconRes", mirrorProducerCore.mirrorIconRes)
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy: ")
        // launchFromOther is reset here only when the core is not kept alive.
        if (!mirrorProducerCore.isKeepAlive) {
            BiReport.launchFromOther = false
        }
        mirrorProducerCore.release()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_install -> {
                // The label decides the step. It is set to start_to_make in the editor branch and
                // changed to install below, so a second tap opens the install page.
                if (TextUtils.equals(tvInstall.text, getString(R.string.start_to_make))) {
                    // The icon type is reported as 3 for the first base icon, 4 for
                    // R.drawable.icon, and 0 for any custom image.
                    BiReport.create()
                        .putKey("da_activity", pageTitle)
                        .putKey("da_view", "$pageTitle-开始制作按钮")
                        .putKey("da_pkg", mirrorProducerCore.reportPkgName)
                        .putKey("da_uid", mirrorProducerCore.reportUid)
                        .putKey(
                            "da_icon_type",
                            when (mirrorProducerCore.mirrorIconRes) {
                                R.drawable.com_tencent_mm -> 3
                                R.drawable.icon -> 4
                                else -> 0
                            }
                        )
                        .apply("da_click")
                    // Read on the main thread before the background work. An empty field keeps the
                    // name already set from the hint.
                    val appName: String = et_app_name.text.toString()
                    if (!TextUtils.isEmpty(appName)) {
                        mirrorProducerCore.appName = appName
                    }
                    cl_edit_app.visibility = View.GONE
                    big_icon.visibility = View.VISIBLE
                    // Updates the matching stored entry's name and icon path and then saves. If no
                    // entry matches, nothing is written.
                    ThreadHelper.runOnBackground {
                        val list = SkInfoStore.loadAppList()
                        for (i in list.indices) {
                            if (list[i].uid == mirrorProducerCore.uid && TextUtils.equals(
                                    list[i].appPackageName, mirrorProducerCore.pkgName
                                )
                            ) {
                                val path = selectedIcon?.path ?: ""
                                if (!TextUtils.isEmpty(appName)) {
                                    list[i].appName = appName
                                }
                                list[i].iconPath = path
                                SkInfoStore.saveAppList(list, false)
                                break
                            }
                        }
                    }
                    (tvInstall.layoutParams as ConstraintLayout.LayoutParams).run {
                        topToBottom = R.id.tv_make_tips
                    }
                    tvMakeStatus.text = getString(R.string.mirror_producer_running)
                    tvInstall.visibility = View.GONE
                    tvMakeTips.visibility = View.VISIBLE
                    big_icon.visibility = View.VISIBLE
                    // Switching the label here is what sends the next tap to the else branch.
                    tvInstall.text = getString(R.string.install)
                    // finishCallback later shows the hidden install button again with the finished
                    // status.
                    mirrorProducerCore.install(
                        finishCallback
                    )
                } else {
                    BiReport.launchFromOther = false
                    BiReport.create().putKey(
                        "da_pkg",
                        mirrorProducerCore.reportPkgName
                    ).putKey(
                        "da_uid",
                        mirrorProducerCore.reportUid
                    ).putKey(
                        "da_launch_status", "制作分身页面-点击安装"
                    ).putKey(
                        "da_launch_position", "主界面ICON"
                    ).putKey(
                        "da_app_type", "独立分身"
                    ).apply("da_launch_app")
                    // closeCallback lets the core finish this screen once the install page is
                    // opened.
                    mirrorProducerCore.openInstallPage(closeCallback)
                }
            }
        }
    }

    /**
     * Reports the back action the same way the toolbar back arrow does, before normal back
     * handling.
     */
    override fun onBackPressed() {
        reportBackClick()
        super.onBackPressed()
    }

    private fun reportBackClick() {
        BiReport.create()
            .putKey("da_activity", pageTitle)
            .putKey("da_view", "$pageTitle-Back")
            .putKey("da_pkg", mirrorProducerCore.reportPkgName)
            .putKey("da_uid", mirrorProducerCore.reportUid)
            .apply("da_click")
    }

    /**
     * Also passed into the MirrorProducerCore constructor and used as the da_activity value.
     */
    override fun getPageTitle(): String = "制作分身界面"

    /**
     * isSelected is mutable and shared. The adapter and buildIconList both change it in place on
     * the same instances.
     */
    data class EditAppIconBean(
        val resId: Int,
        val icon: Bitmap,
        val path: String,
        var isSelected: Boolean,
        val isCustomIcon: Boolean,
    )

    /**
     * Holds the activity so item taps can write the choice straight into its core and
     * selectedIcon.
     */
    class IconAdapter(
        list: List<EditAppIconBean>, private val activity: MirrorProducerActivity, context: Context
    ) : ListAdapter<EditAppIconBean>(context, R.layout.item_edit_mirror_icon, list) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconViewHolder {
            return super.onCreateViewHolder(parent, viewType).also { holder ->
                holder.itemView.setOnClickListener {
                    // Read at tap time rather than bind time. If it is -1, no bean matches and
                    // every entry is cleared.
                    val position = holder.adapterPosition
                    mDatas.forEachIndexed { index, bean ->
                        bean.isSelected = index == position
                        if (bean.isSelected) {
                            activity.mirrorProducerCore.mirrorIconRes = bean.resId
                            activity.selectedIcon = bean
                            activity.mirrorProducerCore.isCustomIcon = bean.isCustomIcon
                        }
                    }
                    // A full refresh is needed because both the old and the new selection change
                    // appearance.
                    notifyDataSetChanged()
                }
            }
        }

        /**
         * Both the icon and the check view take their selected state from the bean, so drawables
         * keyed to the selected state show the choice.
         */
        override fun onBindViewHolder(holder: IconViewHolder, position: Int) {
            (holder.getView(R.id.iv_mirror_icon) as ImageView).run {
                setImageBitmap(mDatas[position].icon)
                isSelected = mDatas[position].isSelected
            }
            holder.getView(R.id.iv_select).run {
                isSelected = mDatas[position].isSelected
            }
        }

    }


}
