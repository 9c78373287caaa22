/*
 * Shows the user's purchase records. initViews sets up the title bar, empty view and RecyclerView.
 * initData then gets a MemberViewModel, asks it to load, and observes its records and requesting
 * LiveData. Record updates toggle the empty view and feed the adapter. Requesting updates show or
 * hide a LoadingView that is built on demand over a mask layer and discarded when hidden. The
 * observers write through emptyView and adapter with safe calls, so updates do nothing visible
 * unless initViews assigned those fields first.
 */
package com.selrinor.da.nui.module.member.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.app.resource.R
import com.android.app.util.resource.ResourceUtil
import com.selrinor.da.nui.common.loading.LoadingView
import com.selrinor.da.nui.module.member.viewmodel.MemberViewModel
import com.cw.super_.core.support.TitleBarView as TitleView
import com.cw.super_.core.common.BaseActivity
import com.example.bytedancebi.BiReport

class BuyRecorderActivity : BaseActivity() {

    private var viewModel: MemberViewModel? = null
    private var emptyView: View? = null
    private var adapter: RecorderAdapter? = null
    private var loadingView: LoadingView? = null

    override fun getLayoutId(): Int {
        return R.layout.layout_member_recorder
    }

    override fun createView(): View? {
        return null
    }

    override fun initViews() {
        BiReport.getInstance()
            .putKey("da_activity", getPageName())
            .putKey("da_ui_event_name", "onCreate")
            .apply("da_ui_activity_event")

        // Top padding equal to the status bar height pushes the title area below the status bar.
        findViewById<View>(R.id.fl_recorder_title_area).setPadding(
            0,
            ResourceUtil.getStatusBarHeight(this),
            0,
            0
        )
        (findViewById<TitleView>(R.id.recorder_title_view)).run {
            setTitleText("购买记录")
            setIvBackClickListener { finish() }
        }

        emptyView = findViewById(R.id.ll_mem_recorder_default)

        (findViewById<RecyclerView>(R.id.recycler_recorder_content)).run {
            this.layoutManager = LinearLayoutManager(this@BuyRecorderActivity, LinearLayoutManager.VERTICAL, false)
            // Inside run, the bare name adapter means the RecyclerView's property, so also is what
            // copies the same instance into the activity's field for bindList.
            adapter = RecorderAdapter().also { this@BuyRecorderActivity.adapter = it }
        }
    }

    override fun initData() {
        viewModel = ViewModelProviders.of(this)[MemberViewModel::class.java]
        viewModel?.load(this)
        // Registered after load is called. LiveData still delivers its latest value to a newly
        // active observer, so a result set before observe is not lost.
        viewModel?.records?.observe(this) { bindList(this, it) }
        viewModel?.requesting?.observe(this) { bindRequesting(this, it) }
    }

    private fun bindRequesting(
        activity: BuyRecorderActivity,
        requesting: Boolean
    ) {
        if (requesting) activity.showLoading()
        else activity.hideLoading()
    }

    private fun bindList(activity: BuyRecorderActivity, list: List<VipInfoEntity>?) {
        // A null or empty list shows the empty view, and the adapter is given an empty list
        // instead of null.
        activity.emptyView?.visibility = if (list.isNullOrEmpty()) View.VISIBLE else View.GONE
        activity.adapter?.setData(list ?: listOf())
    }

    override fun onEvent(context: Context, i: Int) {

    }

    override fun onDestroy() {
        super.onDestroy()
        hideLoading()
    }

    private fun showLoading() {
        // Reuses the held LoadingView if there is one; otherwise it creates one on the
        // fl_mask_layer container and keeps it until hideLoading.
        val loadingView = this.loadingView
            ?: LoadingView(
                this,
                findViewById<ViewGroup>(R.id.fl_mask_layer)
            ).also {
                this.loadingView = it
            }
        loadingView.view.visibility = View.VISIBLE
        loadingView.show(R.string.loading)
    }

    private fun hideLoading() {
        // Removes and hides the view, then clears the field, so the next showLoading builds a
        // fresh LoadingView. With no view held, every step is a no-op.
        loadingView?.remove()
        loadingView?.view?.visibility = View.GONE
        loadingView = null
    }

    override fun getPageName(): String {
        return "购买记录界面"
    }
}
