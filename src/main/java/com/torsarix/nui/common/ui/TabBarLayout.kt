/*
 * Builds a horizontal bar of equal-width tabs from a list of TabSelectEvent items and keeps
 * exactly one tab selected. updateData rebuilds every tab view and then selects the given index.
 * User clicks and setSelected both go through onTabClick, which ignores the tab that is already
 * selected and asks the optional listener whether the change may happen. Only when the listener
 * approves does it clear every tab and mark the chosen one. Each tab restyles itself whenever its
 * selected state changes, taking its icon, text color and dot from its event.
 */
package com.torsarix.nui.common.ui

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.app.resource.R
import com.selrinor.da.nui.common.util.DensityHelper as DensityUtil
import com.cw.super_.util.LogUtil
import com.torsarix.nui.common.bean.TabSelectEvent

class TabBarLayout @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    style: Int = -1
) : LinearLayout(context, attr, style) {
    private val tag: String = "TabBarLayout"
    /**
     * Consulted before each selection change, and a false result from onSelected vetoes it; when
     * null, every selection is accepted.
     */
    var onTabSelectedCallback: TabBarLayout.OnTabSelectedListener? = null
    /**
     * Kept in the same order as dataList and as the child views, so an index used by setSelected
     * or passed to the listener matches a position in the data list.
     */
    private val tabViews = ArrayList<TabBarLayout.TabItemView>()

    init {
        this.orientation = HORIZONTAL
    }

    fun updateData(dataList: List<TabSelectEvent>, current: Int) {
        Log.d(tag, "updateData: ${dataList.size}")
        // Both lists are cleared together so tabViews and the child views stay in step; tabs from
        // an earlier call are dropped along with their click handlers.
        tabViews.clear()
        removeAllViews()
        var index = 0

        for (tabSelectEvent in dataList) {
            val tab = TabItemView(context, tabSelectEvent)
            tabViews.add(tab)
            // A per-iteration copy of index; capturing the var itself would give every handler the
            // loop's final value.
            val realIndex = index
            tab.setOnClickListener {
                fun handleTabClick(item: TabItemView, index: Int) {
                    onTabClick(item, index, true)
                }
                handleTabClick(tab, realIndex)
            }
            // Width 0 with weight 1 and MATCH_PARENT height splits the bar evenly; with five
            // tabs each gets a fifth.
            this.addView(tab, (LayoutParams(0, LayoutParams.MATCH_PARENT)).apply {
                weight = 1.0F
            })
            index += 1
        }
        // Selection runs only after all tabs exist; an out-of-range current such as -1 leaves
        // every new tab unselected.
        setSelected(current)
    }


    fun setSelected(currentIndex: Int) {
        // Out-of-range indexes are ignored without error; with three tabs, both 3 and -1 do
        // nothing.
        if (currentIndex < 0 || currentIndex >= this.tabViews.size) return
        this.onTabClick(this.tabViews[currentIndex], currentIndex, false)
    }

    /**
     * @param isClick 是否用户点击
     */
    private fun onTabClick(tab: TabItemView, clickIndex: Int, isClick: Boolean) {
        // Tapping the current tab again neither notifies the listener nor changes any state.
        if (tab.isSelected) {
            return
        }
        LogUtil.debug(tag, "onTabClick: isClick：${isClick}")
        var selected = true
        // The listener sees the target index and bean before any state changes, so a false return
        // leaves the old selection untouched.
        this.onTabSelectedCallback?.apply {
            if (!onSelected(clickIndex, tab.getBean())) {
                selected = false
            }
        }
        if (!selected) {
            return
        }
        // Every tab is cleared first, including the target, and then the target is set, so exactly
        // one tab ends up selected.
        for (tabView in tabViews) {
            tabView.isSelected = false
        }
        tab.isSelected = true
    }


    /**
     * One tab cell: an icon, a 10sp title below it and an 8dp dot to the icon's right, all styled
     * from the bound event.
     */
    private class TabItemView(context: Context, private val bean: TabSelectEvent) :
        RelativeLayout(context) {

        private val imgIcon: ImageView
        private val tvName: TextView
        private val imgDot: ImageView
        fun getBean(): TabSelectEvent {
            return this.bean
        }

        /**
         * Overridden so any change of selected state, including the ones made by the bar,
         * refreshes the dot and style at once.
         */
        override fun setSelected(selected: Boolean) {
            super.setSelected(selected)
            this.refreshState()
        }

        private fun refreshState() {
            // The dot flag is read again on every refresh, so it follows the event's current value
            // at each selection change.
            if (bean.isShowDot()) {
                this.imgDot.visibility = VISIBLE
            } else {
                this.imgDot.visibility = GONE
            }
            if (this.isSelected) {
                applySelectedStyle()
            } else {
                applyUnselectedStyle()
            }
        }

        fun applySelectedStyle() {
            // The icon is replaced only for a positive resource id and the color only when
            // nonzero; otherwise the unselected icon or color stays in place.
            if (this.bean.getSelectedIcon() > 0) {
                this.imgIcon.setImageResource(this.bean.getSelectedIcon())
            }
            if (this.bean.getSelectedColor() != 0) {
                this.tvName.setTextColor(this.bean.getSelectedColor())
            }
        }
        fun applyUnselectedStyle() {
            if (this.bean.getNormalIcon() > 0) {
                this.imgIcon.setImageResource(this.bean.getNormalIcon())
            } else {
                this.imgIcon.setImageDrawable(null)
            }
            // The normal color is applied without a check, unlike the selected color.
            this.tvName.setTextColor(this.bean.getNormalColor())
        }

        init {
            setPadding(0, DensityUtil.dp2px(context, 3.0F), 0, DensityUtil.dp2px(context, 3.0F))
            this.imgIcon = ImageView(context)
            // A generated id lets the title and the dot be positioned relative to the icon.
            this.imgIcon.id = generateViewId()
            val iconLayoutParams = RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            iconLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            this.addView(this.imgIcon, iconLayoutParams)
            this.tvName = TextView(context)
            this.tvName.textSize = 10.0F
            this.tvName.text = bean.getTitle()
            val textLayoutParams = RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            textLayoutParams.topMargin = DensityUtil.dp2px(context, 2.0F)
            textLayoutParams.addRule(RelativeLayout.BELOW, this.imgIcon.id)
            textLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            this.addView(this.tvName, textLayoutParams)


            this.imgDot = ImageView(context)
            val dotLayoutParams = RelativeLayout.LayoutParams(
                DensityUtil.dp2px(context, 8.0F),
                DensityUtil.dp2px(context, 8.0F)
            )
            dotLayoutParams.addRule(RelativeLayout.RIGHT_OF, this.imgIcon.id)
            this.imgDot.setImageResource(R.drawable.item_round_dot)
            // The dot stays hidden until refreshState runs on the first setSelected call; the
            // constructor applies only the unselected style.
            this.imgDot.visibility = View.GONE
            this.addView(this.imgDot, dotLayoutParams)
            applyUnselectedStyle()
        }
    }

    interface OnTabSelectedListener {
        /**
         * Return true to let the tab at index become selected, or false to keep the current
         * selection.
         */
        fun onSelected(index: Int, event: TabSelectEvent?): Boolean
    }
}
