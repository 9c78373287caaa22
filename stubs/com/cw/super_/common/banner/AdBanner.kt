// Stand-in for the ad SDK's banner carousel: a plain ViewPager over the elements it is given (no ads are fetched).
package com.cw.super_.common.banner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

class AdBanner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {
    var refreshCallback: Runnable? = null
    private var pagerListener: OnPageChangeListener? = null
    private var elements: List<BannerElement> = emptyList()

    fun setPagerChangeListener(listener: OnPageChangeListener) {
        pagerListener = listener
        addOnPageChangeListener(listener)
    }

    /** No looping here, so a real and an adapter position are the same index. */
    fun getElementAt(position: Int, isRealPosition: Boolean): BannerElement? = elements.getOrNull(position)

    /** The feed: shows these elements and selects the first one. */
    fun setElements(list: List<BannerElement>) {
        elements = list
        adapter = object : PagerAdapter() {
            override fun getCount() = elements.size
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val v = elements[position].adView
                container.addView(v)
                return v
            }
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        refreshCallback?.run()
        pagerListener?.onPageSelected(currentItem)
    }
}
