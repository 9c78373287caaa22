/*
 * A bottom dialog for buying membership directly: it shows rights, priced orders and pay types,
 * and pays for the selected order. checkNetwork decides whether to refetch config on a background
 * thread. onPriceDataReady then builds the pay-type list once and rebuilds the order list on every
 * call. Choosing an order in VipPriceView refreshes the pay button, protocol text and pay types,
 * and reports the choice. The pay button leads to pay(), which builds a PayBean and flag, reports,
 * and hands off to PayManager with a callback that classifies the result on the main thread. Login
 * is followed through continueReceiver, the rid comparison in onResume and LoginGate.
 */
package com.selrinor.da.nui.module.member.ui

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.ai.model.PangolinDiscountBean
import com.android.app.resource.R
import com.selrinor.da.nui.module.login.LoginGate
import com.selrinor.da.nui.module.member.ui.view.DrawableUtil
import com.selrinor.da.nui.module.member.ui.view.VipPriceView
import com.cw.super_.GameUtil
import com.cw.super_.VersionManager
import com.cw.super_.common.SpManager
import com.cw.super_.common.pay.CommonPayState
import com.cw.super_.core.AccountPrefs
import com.selrinor.da.nui.common.util.DensityHelper as DensityUtil
import com.cw.super_.core.LoginActivity
import com.cw.super_.core.MembershipUtil
import com.cw.super_.core.OrderItemBean
import com.cw.super_.core.PayInitializer
import com.cw.super_.core.PayManager
import com.cw.super_.core.PayRefresher
import com.cw.super_.core.TicketBean
import com.cw.super_.common.ToastUtil
import com.torsarix.nui.yhsuper.ui.activity.ArticleActivity
import com.cw.super_.app.common.LoginState
import com.cw.super_.core.base.PayBean
import com.cw.super_.core.base.TriangleDrawable
import com.cw.super_.ppp.ali.PayUtil
import com.cw.super_.ppp.ali.PayTypeItem
import com.cw.super_.ui.MainActivity
import com.cw.super_.ui.MainFragment
import com.cw.super_.util.LogUtil
import com.example.bytedancebi.BiReport
import com.example.bytedancebi.PageReportable
import com.galtenor.kxqp.info.AppInfo
import com.galtenor.kxqp.network.NetworkClient
import com.galtenor.kxqp.pay.PayConfig
import com.galtenor.kxqp.pay.PayConfigHelper
import com.galtenor.kxqp.pay.PayType
import com.galtenor.kxqp.pay.ali.GoodsPayType
import com.galtenor.kxqp.util.CommonData
import com.galtenor.kxqp.util.ThreadHelper
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.text.DecimalFormat
import kotlin.math.abs
import android.graphics.Color
import android.widget.ImageView
import android.widget.RelativeLayout
import com.android.app.pay.RightsItem
import com.cw.super_.core.base.ListAdapter
import com.cw.super_.core.base.IconViewHolder as ListHolder
import java.util.ArrayList

class PayOrderDirectDialog : DialogFragment(), View.OnClickListener, PageReportable {

    //监听登录后继续的广播
    private val continueReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Reacts only to the continue action that carries this package name, and only while the
        // account is logged in and LoginState reports a continue-login. It then runs the success
        // navigation, which also dismisses the dialog.
        override fun onReceive(context: Context?, intent: Intent?) {
            context ?: return
            intent?.let {
                val action = intent.action
                Log.d(TAG, "onReceive: action = $action")
                if (TextUtils.equals(action, context.packageName + ".action.startup.continue")) {
                    if (AccountPrefs.getInstance().isLoggedIn(context) && LoginState.isContinueLogin()) {
                        //登录成功
                        onPaySuccessNavigate()
                    }
                }
            }
        }
    }

    private lateinit var dialog: Dialog
    private lateinit var vipPriceView: VipPriceView
    private lateinit var tvPayBtn: TextView
    private lateinit var tvLeftBtn: TextView
    private lateinit var userProtocolView: TextView
    private lateinit var mCyclePayRule: TextView
    private lateinit var tvDiscount: TextView
    private lateinit var tvTriangle: View
    /**
     * Read once in initViews. It gates the discount label in updatePaySureBtn and the discounted
     * real price and tid in buildPayBean and buildBatchJson.
     */
    private var hasNoneTicketDiscount = false
    /**
     * Time of the last successful background config fetch. It starts at 0, so the first
     * checkNetwork call sees a gap far beyond two minutes.
     */
    private var lastFetchTime: Long = 0
    /**
     * The host's page name if the host implements PageReportable, otherwise a fixed default. Every
     * report in this dialog sends it as da_activity.
     */
    private lateinit var mActivityName: String
    /**
     * Master pay-type list, filled once by initPayTypeView. onOrderSelected may give the adapter a
     * filtered subset but never removes items from this list.
     */
    private val payTypeItems: ArrayList<PayTypeItem> = ArrayList()
    private var payTypeAdapter: ListAdapter<PayTypeItem>? = null
    private val mNumberFormat: DecimalFormat = DecimalFormat("#.##")
    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Last report time for each pay type and, in the next map, for each order. Both are used to
     * drop a repeat report within one second.
     */
    private var payTimeMap: MutableMap<PayTypeItem, Long> = HashMap()
    private var orderTimeMap: MutableMap<OrderItemBean, Long> = HashMap()
    private lateinit var mPayTypeRecycler: RecyclerView
    private var checkedPayType: PayTypeItem? = null
    /**
     * Set when pay() sends the user to log in. On the next rid change, onResume skips the
     * already-a-member dismissal once and then clears this flag.
     */
    private var loginPending = false
    /**
     * rid captured when the dialog is created and after each detected change. A different rid in
     * onResume is treated as a login.
     */
    private lateinit var currentRid: String
    /**
     * Login-state label sent as da_multi_dialog_btn. updateLeftBtn writes it, so it has to run
     * before any report reads this lateinit field, as it does in initViews.
     */
    private lateinit var mStateValue: String
    private lateinit var mContext: Context

    /**
     * Runnable supplied through create(). onPaySuccessNavigate runs it before dismissing; it stays
     * null if the dialog is built with the plain constructor.
     */
    private var onPaySuccess: Runnable? = null
    private var ticketBean: TicketBean? = null
    /**
     * Cleared and possibly set by buildBatchJson, so it describes the most recently built PayBean.
     * pay() and the result report read it.
     */
    private var useDiscount = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        // A PageReportable host supplies its own page name for the reports.
        mActivityName = if (context is PageReportable) {
            context.getPageName()
        } else {
            "主界面"
        }
        // Runs on every attach, so pay setup precedes onCreateDialog and any pay() call.
        PayInitializer.init(context)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        dialog = Dialog(mContext, R.style.remove_ad_dialog_theme)
        dialog.setContentView(R.layout.dialog_pay_order_direct)
        dialog.setCanceledOnTouchOutside(true)
        // A back key event with repeatCount 0 closes the dialog; the repeats of a held key are
        // returned as unhandled.
        dialog.setOnKeyListener { _: DialogInterface?, keyCode: Int, event: KeyEvent ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
                dismissAllowingStateLoss()
                true
            } else {
                false
            }
        }
        val window = dialog.window
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent)
            // Full width, content height, pinned to the bottom, with a transparent window
            // background so the layout's own shape shows.
            window.setGravity(Gravity.BOTTOM)
            val attributes = window.attributes
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            attributes.gravity = Gravity.BOTTOM
            window.attributes = attributes
        }
        // Paired with the unregister in onDestroyView; Android throws if a receiver is
        // unregistered without being registered.
        mContext.registerReceiver(continueReceiver, IntentFilter(mContext.packageName + ".action.startup.continue"))
        initViews()
        // Set after initViews, which reads login state directly rather than through this field.
        currentRid = AccountPrefs.getInstance().getRid(mContext)
        return dialog
    }

    override fun onResume() {
        super.onResume()
        val payAction = SpManager.getBoolean(mContext, "alipay", "pay_aciton_with_no_login", false)
        Log.d(TAG, "onResume: payAction=$payAction")
        // Runs only when the stored no-login pay flag is on and PayManager reports a started pay.
        // sNeedRetry and sPayStarted are both cleared here, so each started pay is handled once.
        if (payAction && PayManager.sPayStarted) {
            if (PayManager.sNeedRetry) {
                PayManager.sRetrying = false
                // The retry needs both a pending pay and a checked pay type. Without either it is
                // dropped, and sNeedRetry is still cleared.
                if (PayManager.sPendingPay != null && checkedPayType != null) {
                    PayManager.getInstance().retryPay(
                        mContext,
                        checkedPayType?.getPayType() ?: 21,
                        PayManager.sPendingPay.getPayBean()
                    )
                }
                PayManager.sNeedRetry = false
            }
            CommonPayState.setPaying(mContext, false).also {
                //重置标识位
                PayManager.sPayStarted = false
            }
        }

        //检查 loginState
        val rid = AccountPrefs.getInstance().getRid(mContext)
        // A changed rid counts as a login. The left button and state label refresh, and unless the
        // login came from pay(), a user who is already a member has the dialog closed.
        if (!TextUtils.equals(currentRid, rid)) {
            //更新按钮
            updateLeftBtn()

            //rid 有变化，说明用户登录了
            currentRid = rid
            if (!loginPending) {
                val isMember = MembershipUtil.isVip(mContext, false)
                if (isMember) {
                    //弹窗关闭
                    dismissAllowingStateLoss()
                }
            }
            // Cleared on every rid change, so the skip covers only the login that pay() started.
            loginPending = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mContext.unregisterReceiver(continueReceiver)
    }

    private fun initViews() {
        mCyclePayRule = dialog.findViewById(R.id.cycle_pay_rule)
        hasNoneTicketDiscount = PayConfigHelper.hasNoneTicketDiscount(mContext)
        vipPriceView = dialog.findViewById(R.id.mem_vip_price)
        // On each selection change, the pay button is refreshed first. Then protocol text and pay
        // types follow the order read back from the view, and the order is reported.
        vipPriceView.itemListener = object : VipPriceView.ItemListener {
            override fun onItemSelected(info: OrderItemBean, position: Int) {
                //每当价格变化后，需要更新支付按钮
                updatePaySureBtn()
                val selectedData = vipPriceView.getSelectedData()
                onOrderSelected(selectedData)
                trackOrderBI(selectedData)
            }

        }
        tvDiscount = dialog.findViewById(R.id.tv_discount)
        tvTriangle = dialog.findViewById(R.id.view_triangle)
        val triangleDrawable =
            TriangleDrawable(mContext.resources.getColor(R.color.color_ff5b64), Gravity.BOTTOM)
        tvTriangle.background = triangleDrawable
        tvPayBtn = dialog.findViewById(R.id.tv_pay_btn)
        tvPayBtn.setBackground(
            DrawableUtil.createPayBtnBg(mContext, 6f)
        )
        tvPayBtn.setOnClickListener(this)
        tvLeftBtn = dialog.findViewById(R.id.tv_left_btn)
        tvLeftBtn.setOnClickListener(this)
        dialog.findViewById<TextView>(R.id.tv_get_more).setOnClickListener(this)
        mPayTypeRecycler = dialog.findViewById(R.id.pay_type_recycler)
        //权益
        val rightView = dialog.findViewById<RecyclerView>(R.id.vip_rights_recycler)
        // Four columns, one for each of the four rights that buildRights creates.
        rightView.layoutManager = GridLayoutManager(mContext, 4)
        val rights: List<RightsItem> = buildRights()
        rightView.setHasFixedSize(true)
        rightView.adapter = RightsAdapter(rights, mContext)

        //用户协议
        initProtocolView()

        //等待网络加载数据
        checkNetwork {
            //网络请求完成后回调
            onPriceDataReady()
        }

        //更新左侧按钮状态
        updateLeftBtn()

        //上报 BI
        val isLogin = AccountPrefs.getInstance().isLoggedIn(mContext)
        // Exposure report. It reads mStateValue, which updateLeftBtn has just set, so that call
        // has to stay above this one.
        BiReport.create()
            .putKey("da_activity", mActivityName)
            .putKey("da_dialog", getPageName())
            .putKey("da_is_login", if (isLogin) "1" else "0")
            .putKey("da_multi_dialog_btn", mStateValue)
            .apply("da_dialog_exposure")
    }

    /**
     * Reached directly from checkNetwork when cached data is fresh, or through the main handler
     * after a refetch. Either way it rereads the price data from PayUtil instead of using the
     * fetch result.
     */
    private fun onPriceDataReady() {
        val vipPrice = PayUtil.getVipPriceData(mContext)
        initPayTypeView(vipPrice)
    }

    /**
     * 会员权益构造
     */
    private fun buildRights(): ArrayList<RightsItem> {
        val rights: ArrayList<RightsItem> = ArrayList()
        val appMulti = mContext.getString(R.string.app_multi)
        rights.add(RightsItem(R.drawable.vip_right_unlimited_multi, appMulti))
        val noAd = mContext.getString(R.string.remove_ad)
        rights.add(RightsItem(R.drawable.vip_right_no_ad, noAd))
        val changeApp = mContext.getString(R.string.member_change_app)
        rights.add(RightsItem(R.drawable.vip_right_app_change, changeApp))
        val privateSpace = mContext.getString(R.string.member_private_space)
        rights.add(RightsItem(R.drawable.vip_right_app_lock, privateSpace))
        return rights
    }

    /**
     * 加载价格数据：
     * 1. 当弹窗中数据超过2分钟、为空或处于 AB 测试时，需要重新请求数据
     * 2. 无网络不请求，同时弹出提示
     */
    private fun checkNetwork(run: Runnable) {
        // With no network, only a toast is shown and run is never called, so initPayTypeView is
        // not reached from this path.
        if (!AppInfo.isNetworkAvailable(mContext)) {
            //无网络连接
            ToastUtil.showToastRes(mContext, R.string.umcsdk_network_error)
            return
        }
        val vipPrice = PayUtil.getVipPriceData(mContext)
        // abs keeps the gap positive even if the system clock has moved backwards.
        val diff =
            abs(System.currentTimeMillis() - lastFetchTime)
        val hasAbTest = PayConfigHelper.hasAbTest()
        Log.d(TAG, "vipPrice = $vipPrice,$diff, $hasAbTest")
        // Refetches when an AB test is active, the gap exceeds 120 000 ms, or the cached price
        // data is empty or "[]". Example: a lastFetchTime of 0 gives a gap equal to the current
        // time in milliseconds, so the first call always takes this branch.
        if (hasAbTest || diff > REFRESH_INTERVAL || TextUtils.isEmpty(vipPrice) || vipPrice.equals(
                "[]",
                ignoreCase = true
            )
        ) {
            //需要重新请求数据
            ThreadHelper.runOnBackground {
                // Runs off the main thread: fetchConfig is followed by getConfigData(1), whose
                // result decides whether run is posted.
                NetworkClient
                    .fetchConfig(mContext)
                val result = VersionManager.getInstance().getConfigData(1)
                // run is posted only for a non-empty result that differs from the fixed marker
                // string. Otherwise nothing is shown and lastFetchTime keeps its old value.
                if (!TextUtils.isEmpty(result) && !result.equals("YWc=", ignoreCase = true)) {
                    lastFetchTime = System.currentTimeMillis()
                    //更新 UI
                    val desString = PayUtil.decrypt(result, CommonData.AESKey, "utf-8")
                    Log.d(TAG, "result = $desString")
                    // Posted to the main handler because run builds views.
                    handler.post(run)
                }
            }
        } else {
            // With fresh cached data, the UI is built at once on the calling thread. A background
            // fetch still runs for later calls, but run is not called again.
            run.run()
            ThreadHelper.runOnBackground {
                NetworkClient
                    .fetchConfig(mContext)
                VersionManager.getInstance().getConfigData(1)
            }
        }
    }

    private fun onOrderSelected(orderItemNewBean: OrderItemBean?) {
        if (orderItemNewBean == null) {
            return
        }
        setupProtocolText()

        // Goods type "107" switches to the cycle layout: its rule text is shown, and the pay-type
        // list narrows to items of type 1.
        val cycle = TextUtils.equals(orderItemNewBean.getGoodsType(), "107")
        if (cycle) {
            mCyclePayRule.visibility = View.VISIBLE
            mCyclePayRule.text = orderItemNewBean.getCyclePayRule()

            //只用选中支付宝支付
            var lastPayType = -1
            // Remembers the first checked type before the flags are cleared, so a report is sent
            // only when the selection actually moves to type 1.
            for (payType in payTypeItems) {
                if (payType.isChecked()) {
                    //之前有选过
                    lastPayType = payType.getPayType()
                    break
                }
            }
            LogUtil.debug(TAG, "orderItemSelected: lastPayType = $lastPayType")
            // Every master item is unchecked, and each type-1 item is checked and kept. If there
            // are several type-1 items, the last one becomes checkedPayType.
            val newItems: MutableList<PayTypeItem> = ArrayList()
            for (payType in payTypeItems) {
                payType.setChecked(false)
                if (payType.getPayType() == 1) {
                    payType.setChecked(true)
                    checkedPayType = payType
                    newItems.add(payType)
                    if (lastPayType != 1) {
                        trackPayType(payType)
                    }
                }
            }
            // With no type-1 item, newItems is empty and checkedPayType keeps its previous value.
            payTypeAdapter?.upDateData(newItems)
        } else {
            mCyclePayRule.visibility = View.GONE
            // Non-cycle orders show the whole master list again; the checks made during a cycle
            // selection are left as they are.
            payTypeAdapter?.upDateData(payTypeItems)
        }
    }


    /**
     * 更新左侧按钮
     */
    private fun updateLeftBtn() {
        // Logged-in users get no left button. Others see it with the login label, and mStateValue
        // records which case was shown.
        if (AccountPrefs.getInstance().isLoggedIn(mContext)) {
            tvLeftBtn.visibility = View.GONE
            mStateValue = "立即购买状态"
        } else {
            tvLeftBtn.visibility = View.VISIBLE
            tvLeftBtn.text = mContext.getString(R.string.user_login_vip)
            mStateValue = "未登录状态"
        }
    }


    private fun initProtocolView() {
        userProtocolView = dialog.findViewById(R.id.user_protocol)
        // LinkMovementMethod is what lets the ClickableSpans added in setupProtocolText respond to
        // taps.
        userProtocolView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * 用户协议根据所选订单是否为自动续费有所区别
     */
    private fun setupProtocolText() {
        // With no selected order, the previously set protocol text stays.
        val orderItem = getSelectedOrder() ?: return
        val isCycle = TextUtils.equals(orderItem.getGoodsType(), "107")
        val resId =
            if (isCycle) R.string.vip_and_auto_renewal_protocol else R.string.vip_user_protocol
        val protocolText = mContext.getString(resId)
        val spannable = SpannableString(protocolText)
        //用户协议和自动续费协议可以点击
        val userProtocol = mContext.getString(R.string.user_protocol)
        // Both phrases are found with a plain indexOf. A phrase missing from the chosen string
        // gives -1 and gets no span.
        val index1 = protocolText.indexOf(userProtocol)
        val autoRenewalProtocol = mContext.getString(R.string.auto_renewal_protocol)
        val index2 = protocolText.indexOf(autoRenewalProtocol)
        if (index1 != -1) {
            val userClick: ClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    startActivity(Intent(mContext, ArticleActivity::class.java).apply {
                        putExtra("url", CommonData.URL_MEMBERSHIP_MAJIA)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    })
                    // Clearing the highlight color after a tap stops the tapped link area from
                    // staying tinted.
                    if (widget is TextView) {
                        widget.highlightColor = mContext.resources.getColor(android.R.color.transparent)
                    }
                }

                // Only the color is set and super is not called, so the link draws without the
                // default underline.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = mContext.resources.getColor(R.color.color_333333)
                }
            }
            spannable.setSpan(
                userClick,
                index1,
                index1 + userProtocol.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        //自动续费协议
        if (isCycle && index2 != -1) {
            // The renewal link is attached only for cycle orders, even if the non-cycle text
            // contains the same phrase.
            val autoClick: ClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    startActivity(Intent(mContext, ArticleActivity::class.java).apply {
                        putExtra("url", CommonData.URL_AUTO_RENEWAL)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    })
                    if (widget is TextView) {
                        widget.highlightColor = mContext.resources.getColor(android.R.color.transparent)
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = mContext.resources.getColor(R.color.color_333333)
                }
            }
            spannable.setSpan(
                autoClick,
                index2,
                index2 + autoRenewalProtocol.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        userProtocolView.text = spannable
    }


    /**
     * 初始化支付方式和订单列表
     */
    private fun initPayTypeView(vipPriceData: String) {
        // Pay types are built only on the first call. Later calls, such as after a refetch,
        // rebuild only the orders.
        if (payTypeItems.isEmpty()) {
            LogUtil.info(TAG, "initAbTestPayTypeView = $vipPriceData")
            // Each returned pay type becomes a PayTypeItem whose icon follows its id; ids other
            // than ALIPAY and 2 get icon 0. The last item flagged checked becomes checkedPayType.
            val type: GoodsPayType? = NetworkClient.getGoodsPayType(mContext)
            Log.d(TAG, "initJdData: orderInfo=$type")
            payTypeItems.clear()
            if (type?.getPayTypes() != null) {
                for (payType in type.getPayTypes()!!) {
                    val typeId = payType.getPayType()
                    var icon = 0
                    if (typeId == PayType.ALIPAY) {
                        icon = R.drawable.item_alipay
                    } else if (typeId == 2) {
                        icon = R.drawable.item_wechat_pay
                    }
                    val abPay = PayTypeItem(
                        payType.getName(),
                        icon,
                        payType.getRecommend() == 1,
                        payType.getTip(),
                        payType.getChannel()
                    )
                    abPay.setChecked(payType.isChecked())
                    if (abPay.isChecked()) {
                        checkedPayType = abPay
                    }
                    payTypeItems.add(abPay)
                }
            }
            // Fallback when the service returns no types: a single recommended item with the
            // alipay icon is added and made checkedPayType.
            if (payTypeItems.isEmpty()) {
                val payTypeName = mContext.getString(R.string.pay_type_alipay_1001)
                payTypeItems.add(PayTypeItem(payTypeName, R.drawable.item_alipay, true, "", 1))
                checkedPayType = payTypeItems[0]
            }
            LogUtil.debug(TAG, "initAbTestPayTypeView: $payTypeItems")
            // One grid column per pay type puts them all in one row. The fallback guarantees at
            // least one column, which GridLayoutManager requires. Example: two types give two
            // equal columns.
            val spanCount = payTypeItems.size
            mPayTypeRecycler.layoutManager = GridLayoutManager(mContext, spanCount)
            payTypeAdapter = PayTypeAdapter(mContext, payTypeItems)
            mPayTypeRecycler.adapter = payTypeAdapter
            //默认选中的支付方式进行上报
            trackPayType(checkedPayType)
        }
        // Orders are rebuilt on every call. An empty result returns early, leaving the price view,
        // pay button and selection as they were.
        val orderItems = getOrderItemBeans(vipPriceData)
        if (orderItems.isEmpty()) {
            return
        }

        val params = vipPriceView.layoutParams as ConstraintLayout.LayoutParams
        val orderCount = orderItems.size
        // Example: four orders give a right margin of 0, while three or fewer give 8dp.
        val margin = if (orderCount > 3) 0 else DensityUtil.dp2px(mContext, 8f)
        params.rightMargin = margin
        vipPriceView.updateData(orderItems)
        // The selection is read back from the view after updateData, so the order that
        // getOrderItemBeans checked is the one used below.
        val orderItem = getSelectedOrder()
        onOrderSelected(orderItem)
        updatePaySureBtn()
        trackOrderBI(orderItem)
    }

    /**
     * 点击选择支付方式
     */
    private fun selectPayType(payType: PayTypeItem) {
        trackPayType(payType)
    }

    /**
     * 支付方式选择上报，1 秒内重复选择不上报
     */
    private fun trackPayType(payType: PayTypeItem?) {
        LogUtil.debug(TAG, "payForBI: $payType")
        payType ?: return
        // Example: selecting a type at 5 000 ms and again at 5 800 ms gives 800 < 1000, so the
        // second report is dropped and 5 000 stays stored. A third selection at 6 100 ms is 1 100
        // ms later and is reported.
        if (payTimeMap.containsKey(payType)) {
            val time = payTimeMap[payType]!!
            if (abs(System.currentTimeMillis() - time) < 1000) {
                //点击太快不上报
                Log.d(TAG, "payForBI: too fast in 1000ms")
                return
            }
        }
        payTimeMap[payType] = System.currentTimeMillis()
        BiReport.create()
            .putKey("da_activity", mActivityName)
            .putKey("da_dialog", getPageName())
            .putKey("da_pay_type_id", payType.getPayType())
            .putKey("da_pay_type_name", payType.getName())
            .putKey("da_view", "${getPageName()}-支付方式选择")
            .apply("da_click")
    }

    private fun trackOrderBI(orderItem: OrderItemBean?) {
        LogUtil.debug(TAG, "orderForBI: $orderItem")
        orderItem ?: return
        // Same one-second rule as trackPayType, kept per order object.
        if (orderTimeMap.containsKey(orderItem)) {
            val time = orderTimeMap[orderItem]!!
            if (abs(System.currentTimeMillis() - time) < 1000) {
                //点击太快不上报
                Log.d(TAG, "orderForBI: too fast in 1000ms")
                return
            }
        }
        orderTimeMap[orderItem] = System.currentTimeMillis()
        BiReport.create()
            .putKey("da_activity", mActivityName)
            .putKey("da_dialog", getPageName())
            .putKey("da_order_name", orderItem.getOrderName())
            .putKey("da_order_id", orderItem.getOrderId())
            .putKey("da_vip_type", PayUtil.getVipTypeName(orderItem.getGoodsType()))
            .putKey("da_order_price", orderItem.getOrderCurrentPrice().toFloat())
            .putKey("da_view", orderItem.getOrderName())
            .apply("da_click")
    }

    private fun getOrderItemBeans(vipPriceData: String): ArrayList<OrderItemBean> {
        // A null parse result shows a server-error toast and returns an empty list, which makes
        // initPayTypeView stop early.
        val parsedItems = PayUtil.parseOrderItems(vipPriceData)
        val orderItems: ArrayList<OrderItemBean> = ArrayList()
        if (parsedItems == null) {
            ToastUtil.show(mContext, mContext.getString(R.string.server_exception))
            return orderItems
        }

        // With no sub-group, no order is added and the list stays empty.
        val userGroup = PayConfig.getSubGroup(mContext)
        var hasSelect = false
        if (userGroup != null) {
            val orderTypes = userGroup.getOrderTypes()
            Log.d(TAG, "getOrderItemNewBeans: newUi=$orderTypes")
            // With no configured order types, every parsed order is kept except one whose goods
            // type is "103" and whose ty is "5". Each kept order is passed its parse index j.
            if (orderTypes == null || orderTypes.isEmpty()) {
                for (j in parsedItems.indices) {
                    val orderItem = parsedItems[j]
                    val sku = orderItem.getGoodsType()
                    val price = orderItem.getOrderCurrentPrice()
                    if (!(TextUtils.equals(sku, "103") && TextUtils.equals(
                            orderItem.getTy(),
                            "5"
                        ))
                    ) {
                        // Passing j means the order at parse index 0, if it is kept, is
                        // force-checked by addOrderItem.
                        hasSelect = addOrderItem(orderItem, price, j, orderItems, hasSelect)
                    }
                }
            } else {
                // With configured types, the output follows the configured order, taking for each
                // type the first parsed order with equal goods type and ty. Types with no match
                // are skipped. Example: types [A, B] and parsed [B1, A1] give [A1, B1], and A1 is
                // checked.
                for ((i, orderType) in orderTypes.withIndex()) {
                    for (j in parsedItems.indices) {
                        val orderItem = parsedItems[j]
                        val sku = orderItem.getGoodsType()
                        val price = orderItem.getOrderCurrentPrice()
                        if (TextUtils.equals(sku, orderType.getGoodsType())
                            && TextUtils.equals(orderItem.getTy(), orderType.getTy())
                        ) {
                            // Passing i rather than j means the match for the first configured
                            // type is the one force-checked.
                            hasSelect = addOrderItem(orderItem, price, i, orderItems, hasSelect)
                            break
                        }
                    }
                }
            }
        }

        //如果没有选中项，就默认选中第一个
        if (!hasSelect && orderItems.isNotEmpty()) {
            // Reached when no added order was checked, either from the data or by index 0. The
            // first output order becomes the selection.
            orderItems[0].setChecked(true)
        }
        return orderItems
    }

    private fun addOrderItem(
        orderItem: OrderItemBean,
        price: String,
        i: Int,
        orderItems: ArrayList<OrderItemBean>,
        hasSelect: Boolean
    ): Boolean {
        var hasSelect = hasSelect
        // Both prices are parsed as floats and reformatted with "#.##"; a non-numeric string
        // throws NumberFormatException out of this method. Example: "30.00" becomes "30", and
        // "19.9" stays "19.9".
        val priceNum = price.toFloat()
        val priceStr = mNumberFormat.format(priceNum.toDouble())
        val originPriceStr = orderItem.getOrderOldPrice()
        val originPriceNum = originPriceStr.toFloat()
        val originPrice = mNumberFormat.format(originPriceNum.toDouble())
        // Index 0 forces the check, and an order that arrived checked also sets hasSelect, so more
        // than one order can end up checked.
        if (i == 0) {
            orderItem.setChecked(true)
        }
        if (orderItem.isChecked()) {
            hasSelect = true
        }
        // The order's price strings are overwritten in place, so every later read sees the
        // formatted values.
        orderItem.setOrderCurrentPrice(priceStr)
        orderItem.setOrderOldPrice(originPrice)
        Log.d(TAG, "getOrderItemNewBeans: $orderItem")
        orderItems.add(orderItem)
        return hasSelect
    }

    private fun updatePaySureBtn() {
        // Nothing changes while no order is selected.
        val orderItem = getSelectedOrder() ?: return
        val payBean: PayBean = buildPayBean(orderItem)
        val realPrice = payBean.getRealPrice()
        LogUtil.debug(TAG, "updatePaySureBtn: orderCurrentPrice =$realPrice")
        val discount: PangolinDiscountBean? = PayConfig.getDiscountInfo(mContext)
        Log.d(TAG, "updatePaySureBtn: $discount")
        val hasDiscount = discount != null

        //隐藏相关控件
        tvDiscount.visibility = View.GONE
        // The label and triangle are hidden on each call and shown again only for a positive
        // saving, so no label from a previous order remains.
        tvTriangle.visibility = View.GONE
        // Needs a discount record and the no-ticket discount flag, and then isDiscountValid must
        // accept the order's ty.
        if (hasDiscount && hasNoneTicketDiscount) {
            //有折扣
            val orderType = orderItem.getTy()
            if (PayConfig.isDiscountValid(mContext, orderType)) {
                //折扣可用，展示优惠金额
                realPrice?.let {
                    // The saving is the current price minus the real price, shown only when
                    // positive. For example, 30 and 25.5 give "4.5".
                    val discountNum = orderItem.getOrderCurrentPrice().toFloat() - it.toFloat()
                    if (discountNum > 0) {
                        val discountStr = mContext.getString(R.string.has_discounted)
                        val discountValue = String.format(discountStr, mNumberFormat.format(discountNum))
                        tvDiscount.text = discountValue
                        tvDiscount.visibility = View.VISIBLE
                        tvTriangle.visibility = View.VISIBLE
                    }
                }
            }
        }
        var openNow = mContext.getString(R.string.open_right_now)
        val unit = mContext.getString(R.string.monetary_unit_yuan)
        // Example: an open text "X", a unit "U" and a real price "25.5" give "X  U25.5", and the
        // bold span covers " U25.5".
        val priceString = " $unit$realPrice"
        openNow = "$openNow $priceString"
        val payBtnText = SpannableString(openNow)
        // indexOf returns the first match, which is the price part unless the open text already
        // contains it.
        val index = openNow.indexOf(priceString)
        if (index != -1) {
            payBtnText.setSpan(
                StyleSpan(Typeface.BOLD),
                index,
                index + priceString.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        tvPayBtn.text = payBtnText
    }

    private fun buildPayBean(orderItem: OrderItemBean): PayBean {
        // The current price is reformatted with "#.##" and used as both the amount and the real
        // price, so "30.00" becomes "30". The branches below may replace the real price.
        val priceStr = orderItem.getOrderCurrentPrice()?.toFloat()
        val orderPrice = mNumberFormat.format(priceStr)
        val payBean = PayBean(orderPrice, "", orderPrice)
        // buildBatchJson also resets and sets useDiscount, so each PayBean built refreshes that
        // flag.
        payBean.setBatchJson(buildBatchJson(orderItem))
        Log.d(TAG, "getPayBean: hasNoneTicketDiscount = $hasNoneTicketDiscount")
        try {
            // For goods type "107", the cycle price replaces the real price only when the stored
            // has_cycle_payment value is non-zero and the cycle price is non-empty. Other orders
            // take PayConfigHelper's real price while the no-ticket discount flag is on.
            val accountType = TextUtils.equals(orderItem.getGoodsType(), "107")
            if (accountType) {
                val hasCyclePay = SpManager
                    .getInt(mContext, "USERINFO", "has_cycle_payment", 0)
                LogUtil.debug(TAG, "getOrderItemNewBeans: hasCyclePay=$hasCyclePay")
                val realPrice = orderItem.getCyclePrice()
                if (hasCyclePay != 0 && !TextUtils.isEmpty(realPrice)) {
                    payBean.setRealPrice(realPrice)
                }
            } else if (hasNoneTicketDiscount) {
                //计算实际的支付价格
                val realPrice = PayConfigHelper.getRealPrice(mContext, orderItem)
                payBean.setRealPrice(realPrice)
            }
        } catch (e2: Exception) {
            e2.printStackTrace()
        }
        return payBean
    }

    /**
     * 构造订单的参数
     */
    private fun buildBatchJson(orderItem: OrderItemBean): String {
        val array = JSONArray()
        val jsonObject = JSONObject()
        useDiscount = false
        try {
            // Builds a one-element array: id and num 1 always, plus tid when the discount applies.
            // A cycle order therefore gives just the order id with num 1.
            jsonObject.put("id", orderItem.getOrderId())
            jsonObject.put("num", 1)
            val accountType = TextUtils.equals(orderItem.getGoodsType(), "107")
            if (!accountType) {
                if (hasNoneTicketDiscount) {
                    val discount = PayConfigHelper.getDiscountBean(mContext)
                    if (discount != null) {
                        val orderType = orderItem.getTy()
                        // toInt throws NumberFormatException for a non-numeric ty, which the
                        // JSONException catch does not cover.
                        val result = PayConfigHelper.isDiscountAvailable(mContext, orderType.toInt())
                        if (result) {
                            useDiscount = true
                            jsonObject.put("tid", discount.getTid())
                        }
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The object is added even if a JSONException stopped it part-way, so the array always
        // holds one element.
        array.put(jsonObject)
        return array.toString()
    }

    /**
     * 获取选择的会员类型
     *
     */
    private fun getSelectedOrder(): OrderItemBean? {
        return vipPriceView.getSelectedData()
    }

    private fun getPayFlag(): String? {
        LogUtil.debug(TAG, "getPayFlag")
        val orderItem = getSelectedOrder()
        val orderId = orderItem?.getOrderId()
        LogUtil.debug(TAG, "orderId = $orderId")
        // With no selected order or an empty id, an error toast is shown and null is returned.
        if (TextUtils.isEmpty(orderId)) {
            //订单 ID 为空，提示异常
            ToastUtil.show(mContext, mContext.getString(R.string.pay_over_exception2))
            return null
        }
        var payFlag: String? = orderId
        // Without a ticket, the flag is the order id. With a ticket, its id is appended when the
        // order is in the ticket's list, otherwise the flag becomes empty. Example: order "A1" and
        // ticket "T9" give "A1T9".
        if (ticketBean != null) {
            val orderIdList = ticketBean!!.getOrderIdList()
            Log.d(TAG, "getPayFlag: orderIdList=$orderIdList")
            if (orderIdList.contains(orderId)) {
                val ticketId = ticketBean!!.getTicketId()
                LogUtil.debug(TAG, "length = " + ticketId.length)
                LogUtil.debug(TAG, "ticketId = $ticketId")
                payFlag += ticketId
            } else {
                payFlag = ""
            }
        }
        LogUtil.debug(TAG, "flag = $payFlag")
        return payFlag
    }

    override fun onClick(view: View?) {
        val isLogin = AccountPrefs.getInstance().isLoggedIn(mContext)
        when (view?.id) {
            R.id.tv_get_more -> {
                BiReport.create()
                    .putKey("da_activity", mActivityName)
                    .putKey("da_dialog", getPageName())
                    .putKey("da_is_login", if (isLogin) "1" else "0")
                    .putKey("da_multi_dialog_btn", mStateValue)
                    .putKey("da_view", "${getPageName()}-查看更多")
                    .putKey("da_button_text", tvLeftBtn.text.toString())
                    .apply("da_click")
                // Opens the full member page and closes this dialog.
                mContext.startActivity(Intent(mContext, BuyMemberActivity::class.java))
                dismissAllowingStateLoss()
            }

            R.id.tv_left_btn -> {
                // The dialog stays open while login runs; continueReceiver and the rid check in
                // onResume handle what follows.
                val intent = Intent(mContext, LoginActivity::class.java)
                intent.putExtra("action", "to_startup_continue")
                mContext.startActivity(intent)
                BiReport.create()
                    .putKey("da_activity", mActivityName)
                    .putKey("da_dialog", getPageName())
                    .putKey("da_is_login", if (isLogin) "1" else "0")
                    .putKey("da_multi_dialog_btn", mStateValue)
                    .putKey("da_view", "${getPageName()}-左侧按钮")
                    .putKey("da_button_text", tvLeftBtn.text.toString())
                    .apply("da_click")
            }

            R.id.tv_pay_btn -> {
                // A tap within one second of the last accepted tap, as judged by
                // GameUtil.isFastClick(1000), is ignored.
                if (GameUtil.isFastClick(1000)) {
                    return
                }
                pay()
            }
        }
    }


    /**
     * 去支付的入口
     */
    fun pay() {
        //登录状态判断
        val isLogin = AccountPrefs.getInstance().isLoggedIn(mContext)
        // Nothing happens while no order is selected.
        val orderItem = getSelectedOrder() ?: return
        // When logged out, loginPending stops onResume from closing the dialog for this login, and
        // LoginGate calls pay() again on success, re-entering from the top.
        if (!isLogin) {
            loginPending = true
            LoginGate.login(mContext as Activity, onSuccess = { pay() })
            return
        }
        val payBean: PayBean = buildPayBean(orderItem)
        var payFlag: String? = getPayFlag()
        // An empty or null flag, including the one for an order outside the ticket's list, falls
        // back to the plain order id.
        if (TextUtils.isEmpty(payFlag)) {
            payFlag = orderItem.getOrderId()
        }
        payBean.setPayFlag(payFlag)
        payBean.setOrderName(orderItem.getOrderName())
        payBean.setGoodsType(orderItem.getGoodsType())
        Log.d(TAG, "goPay: mCheckedPayType = $checkedPayType, $payBean")

        //支付结果回调
        val payManager: PayManager = PayManager.getInstance()
        payManager.setPayCallback(createPayCallback(orderItem, payBean))
        // With no checked pay type, the method ends here: the callback is already installed, but
        // nothing is reported or paid.
        checkedPayType ?: return
        try {
            // A pay count of 0 is reported as a first purchase and any other value as a renewal.
            val accountType = MembershipUtil.getVipPayCount(mContext, true)
            val discountGroup = PayConfigHelper.getDiscountGroup(context)
            //支付的 BI
            val report = BiReport.create()
                .putKey("da_activity", mActivityName)
                .putKey("da_dialog", getPageName())
                .putKey("da_order_name", orderItem.getOrderName())
                .putKey("da_order_id", orderItem.getOrderId())
                .putKey("da_vip_type", PayUtil.getVipTypeName(orderItem.getGoodsType()))
                .putKey("da_order_price", orderItem.getOrderCurrentPrice().toFloat())
                .putKey("da_order_pay_price", payBean.getRealPrice()?.toFloat() ?: 0f)
                .putKey("da_pay_type_id", checkedPayType!!.getPayType())
                .putKey("da_pay_type_name", checkedPayType!!.getName())
                .putKey("da_pay_renew", if (accountType == 0) "首次" else "续费")
                .putKey(
                    "da_use_discount_strategy",
                    if (useDiscount) "是" else "否"
                )
                .putKey("da_discount_strategy_group", discountGroup)
                .putKey("da_view", getPageName() + "-确认购买点击")
                .putKey(
                    "da_multi_dialog_btn",
                    mStateValue
                )
            // The report JSON is copied into the PayBean before the install key for pay type 21 is
            // added, so that key appears only in the sent click event.
            payBean.setBiJson(report.jsonObject.toString())
            //是否安装了微信
            if (checkedPayType!!.getPayType() == 21) {
                report.putKey(
                    "da_pay_wechat_is_install", if (!PayManager.isWechatInstalled(mContext)) "否" else "是"
                )
            }
            report.apply("da_click")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Channel 6 goes through payWithFlag with the flag; every other channel uses pay with the
        // context cast to Activity.
        if (checkedPayType!!.getChannel() == 6) {
            payManager.payWithFlag(mContext, payFlag, checkedPayType!!.getPayType(), payBean)
        } else {
            payManager.pay(mContext as Activity, checkedPayType!!.getPayType(), payBean)
        }
    }

    private fun createPayCallback(
        orderItem: OrderItemBean,
        payBean: PayBean
    ): PayManager.PayCallback {
        return object : PayManager.PayCallback {
            override fun onPayStart() {
            }

            override fun onPayStatus(status: Int) {
            }

            override fun onPayFinish(result: Map<String, Any>?) {
                // Handling is posted to the main handler because it shows toasts, starts
                // activities and may dismiss the dialog.
                handler.post {
                    try {
                        // Paying state is cleared before the null check, so a null result resets
                        // it too.
                        CommonPayState.setPaying(mContext, false)
                        result ?: return@post
                        //1：支付宝  微信支付  3：京东支付
                        val type = result["type"] as Int
                        //支付结果： 支付宝：9000  微信：0
                        val payResult = result["result"].toString()
                        val sceneId = result["sceneId"]
                        Log.d(TAG, "payFinish: type = $type, result = $payResult")
                        // success is 1 for paid, 2 for cancelled and 0 otherwise. Type 1 maps
                        // "9000" to 1 and "6001" to 2. WeChat-type pays, or any other type with
                        // sceneId 6, map "0" to 1 and "1" to 2. Type 3 reads payStatus from a JSON
                        // result. Because type 1 is tested first, it keeps its own rule even with
                        // sceneId 6. Example: type 1 with "4000" gives 0.
                        val success = when {
                            type == 1 -> {
                                if (TextUtils.equals(payResult, "9000")) {
                                    1
                                } else if (TextUtils.equals(payResult, "6001")) {
                                    2
                                } else {
                                    0
                                }
                            }
                            // A non-Int type or sceneId makes its cast throw, and the outer catch
                            // then only logs and drops the whole result.
                            PayType.isWxPay(type) || (sceneId != null && sceneId as Int == 6) -> {
                                if (TextUtils.equals(payResult, "0")) {
                                    1
                                } else if (TextUtils.equals(payResult, "1")) {
                                    2
                                } else {
                                    0
                                }
                            }
                            type == 3 -> {
                                try {
                                    // A result that is not valid JSON counts as failure (0).
                                    val jsonObject = JSONObject(payResult)
                                    val payStatus = jsonObject.optString("payStatus")
                                    when (payStatus) {
                                        "JDP_PAY_SUCCESS" -> {
                                            1
                                        }
                                        "JDP_PAY_CANCEL", "JDP_PAY_NOTHING" -> {
                                            2
                                        }
                                        else -> {
                                            0
                                        }
                                    }
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                    0
                                }
                            }
                            else -> 0
                        }
                        try {
                            // Result report. A failure here is printed and does not stop the toast
                            // or success handling below.
                            val config = PayConfigHelper.getDiscountGroup(context)
                            BiReport.create()
                                .putKey("da_activity", mActivityName)
                                .putKey("da_dialog", getPageName())
                                .putKey("da_order_name", orderItem.getOrderName())
                                .putKey("da_order_id", orderItem.getOrderId())
                                .putKey("da_vip_type", "vip")
                                .putKey("da_order_price", orderItem.getOrderCurrentPrice().toFloat())
                                .putKey("da_order_pay_price", payBean.getRealPrice()?.toFloat() ?: 0f)
                                .putKey("da_pay_type_id", checkedPayType?.getPayType() ?: 0)
                                .putKey("da_pay_type_name", checkedPayType?.getName())
                                .putKey(
                                    "da_is_success",
                                    if (success == 1) "da_success" else "da_fail"
                                )
                                .putKey("da_result_status_value", payResult)
                                .putKey("da_use_discount_strategy", if (useDiscount) "是" else "否")
                                .putKey("da_discount_strategy_group", config)
                                .apply("da_pay_result")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        when (success) {
                            0 -> {
                                ToastUtil.show(
                                    mContext,
                                    R.string.pay_over_exception1,
                                    ToastUtil.DEFAULT_TYPE
                                )
                            }
                            1 -> {
                                // On success, the discount cache is refreshed and the account is
                                // marked paid before login state is checked.
                                PayUtil.reportPaySuccess(orderItem, mContext)
                                PayConfig.refreshDiscount(mContext, null)
                                AccountPrefs.getInstance().setPaid(context, true)
                                //支付成功，且处于未登录状态，会跳转到登录页面进行登录
                                if (!AccountPrefs.getInstance().isLoggedIn(mContext)) {
                                    //支付完成，需要登录
                                    SpManager.putBoolean(mContext, "pay_pre_use_file", "user_pay_success", true)
                                    // A logged-out payer gets a stored success flag and time, then
                                    // LoginActivity with payPreToLogin; the dialog is not
                                    // dismissed here.
                                    SpManager.putLong(
                                        mContext,
                                        "pay_pre_use_file",
                                        "user_pay_success_time",
                                        System.currentTimeMillis()
                                    )
                                    val intent = Intent(mContext, LoginActivity::class.java)
                                    intent.putExtra("payPreToLogin", true)
                                    intent.putExtra("action", "to_startup_continue")
                                    mContext.startActivity(intent)
                                } else {
                                    // A logged-in payer runs the caller's Runnable and closes the
                                    // dialog, and pay-related state is then refreshed.
                                    onPaySuccessNavigate()
                                    //完成时的刷新操作
                                    PayRefresher.refresh(mContext)
                                }
                            }
                            2 -> {
                                ToastUtil.show(
                                    mContext,
                                    R.string.pay_cancel,
                                    ToastUtil.DEFAULT_TYPE
                                )
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Log.d(TAG, "payFinish: e = ${e.message}")
                    }
                }
            }
        }
    }

    /**
     * 支付成功或登录后继续时回调并关闭弹窗
     */
    private fun onPaySuccessNavigate() {
        // The callback runs before dismissal. On a MainActivity host, its main fragment switches to
        // the multi-open tab.
        onPaySuccess?.run()
        dismissAllowingStateLoss()
        if (mContext is MainActivity) {
            // The cast throws if the host's main fragment is not a MainFragment.
            val fragment = (mContext as MainActivity).getMainFragment() as MainFragment
            fragment.switchToMultiTab()
        }
    }

    /**
     * 获取页面名称。
     *
     * @return 页面名称
     */
    override fun getPageName(): String {
        // Fixed name, sent as da_dialog in every report from this dialog.
        return "多开直接购买弹窗"
    }

    /**
     * Nested, not inner, so it holds no reference to the dialog. Each row shows one right's
     * description in grey with an 8dp top margin, plus its icon.
     */
    class RightsAdapter(list: List<RightsItem>, context: Context) : ListAdapter<RightsItem>(
        context,
        R.layout.item_new_vip_rights,
        list
    ) {
        override fun onBindViewHolder(
            holder: ListHolder,
            position: Int
        ) {
            val textView = (holder.getView(R.id.item_describe) as TextView)
            textView.text = mDatas[position].description
            //文字颜色
            textView.setTextColor(Color.parseColor("#666666"))
            // The margin is written into the existing params on every bind; the cast requires
            // item_describe to sit inside a RelativeLayout.
            val layoutParams = textView.layoutParams as RelativeLayout.LayoutParams
            layoutParams.topMargin = DensityUtil.dp2px(mContext, 8f) //设置上外边距为8dp
            (holder.getView(R.id.item_img) as ImageView).setImageResource(
                mDatas[position].iconRes
            )
        }


    }

    /**
     * 支付方式适配器
     *
     */
    internal inner class PayTypeAdapter(context: Context?, list: ArrayList<PayTypeItem>) :
        ListAdapter<PayTypeItem>(context, R.layout.layout_vip_order_pay_type, list) {
        /**
         * Inner so that taps can write the dialog's checkedPayType. This adapter reads and writes
         * isSelected, while initPayTypeView and onOrderSelected set isChecked.
         */
        override fun onBindViewHolder(
            holder: ListHolder,
            position: Int
        ) {
            val payTypeBean = mDatas[position]!!
            holder.itemView.isSelected = payTypeBean.isSelected
            // A tap clears isSelected on every shown item, selects this one and rebinds all rows.
            // It then reports the item and makes it checkedPayType.
            holder.itemView.setOnClickListener {
                for (data in mDatas) {
                    data.isSelected = false
                }
                payTypeBean.isSelected = true
                notifyDataSetChanged()
                selectPayType(payTypeBean)
                checkedPayType = payTypeBean

                Log.d(TAG, "onClick: checkedPayType = $checkedPayType")
            }
            (holder.getView(R.id.item_pay) as ImageView).setImageResource(
                payTypeBean.iconRes
            )
            (holder.getView(R.id.pay_type_name) as TextView).text = payTypeBean.name
        }

    }

    companion object Factory {
        private const val TAG = "PayOrderDirectDialog"
        /**
         * 2 × 60 × 1000 = 120 000 ms, the age after which checkNetwork refetches.
         */
        private const val REFRESH_INTERVAL: Long = 2 * 60 * 1000

        /**
         * Stores the Runnable that onPaySuccessNavigate runs, in a plain field rather than in
         * fragment arguments.
         */
        fun create(runnable: Runnable): PayOrderDirectDialog {
            val payOrderDialog = PayOrderDirectDialog()
            payOrderDialog.onPaySuccess = runnable
            return payOrderDialog
        }
    }
}
