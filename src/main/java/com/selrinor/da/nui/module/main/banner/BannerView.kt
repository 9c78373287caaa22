/*
 * Shows an AdBanner pager with an overlay of title, description and action text that follows the
 * element currently shown. The two inflated layouts are added to this view, and their child views
 * are looked up once in init. When a page is selected, the element for that position is passed to
 * updateContent, which notifies contentChangeCallback and then restyles the overlay and the
 * element's own ad button in resetView. The banner's refreshCallback sends the current item back
 * through the same path. An ad is shown and reported only when the selected element differs from
 * the one selected before it.
 */
package com.selrinor.da.nui.module.main.banner

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.android.app.resource.R
import com.selrinor.da.nui.common.util.DensityHelper as DensityUtil
import com.cw.super_.common.banner.AdBanner
import com.cw.super_.common.banner.AdReporter
import com.cw.super_.common.banner.BannerElement
import com.cw.super_.util.LogUtil

class BannerView @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        style: Int = 0): RelativeLayout(context, attributeSet, style) {

    /**
     * Assigned once in init from the inflated layout; outside code can read it but not replace it.
     */
    var banner: AdBanner
        private set
    /**
     * Set only when a selected page yields a non-null element, so getRealElement keeps returning
     * the last such position.
     */
    private var selectedPosition = 0

    private var advTitle: TextView
    private var rlLittleContent: View
    private var advTitleLittle: TextView
    private var advDecLittle: TextView
    private var tvButton: TextView
    private var ivAdLogo: ImageView
    private var flAdvTitle: View

    /**
     * Called on every updateContent, even when the element is null and the overlay is left as it
     * is.
     */
    var contentChangeCallback: ContentChangeCallback? = null

    init {
        // Both layouts are attached to this view in this order, so the findViewById calls below
        // can find views from either of them.
        LayoutInflater.from(context).inflate(R.layout.layout_banner_ad, this, true)
        LayoutInflater.from(context).inflate(R.layout.layout_banner_shake, this, true)
        banner = findViewById(R.id.cb)
        advTitle = findViewById(R.id.adv_title)
        tvButton = findViewById(R.id.tv_button)
        rlLittleContent = findViewById(R.id.rl_little_content)
        advTitleLittle = findViewById(R.id.adv_title_little)
        advDecLittle = findViewById(R.id.adv_dec_little)
        ivAdLogo = findViewById(R.id.iv_ad_logo)
        flAdvTitle = findViewById(R.id.adv_title_fl)

        initAdv()
    }

    private fun initAdv() {
        Log.d("BannerView", "initAdvNew")
        banner.refreshCallback = Runnable { refreshCurrentItem() }

        banner.setPagerChangeListener(object : ViewPager.OnPageChangeListener {
            // Compared with equality, so selecting pages A, A, B, A reports A twice and B once.
            private var lastElement: BannerElement? = null

            override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int) {/* do nothing */

            }

            // The callback is notified even when no element exists for the position, but showing,
            // reporting and selectedPosition only follow a non-null element.
            override fun onPageSelected(realPosition: Int) {
                val e = banner.getElementAt(realPosition, true)
                updateContent(e)
                if (e != null) {
                    if (lastElement != e) {
                        lastElement = e
                        if (e.ad != null) {
                            e.ad?.whenShow()
                            AdReporter.report(context, e)
                        }
                    }
                    selectedPosition = realPosition
                }
            }

            override fun onPageScrollStateChanged(state: Int) {/* do nothing */}
        })
    }

    /**
     * Reads banner.currentItem with false as the second argument, whereas page selection passes
     * true. This path never reports an ad and never changes selectedPosition.
     */
    private fun refreshCurrentItem() {
        updateContent(banner.getElementAt(banner.currentItem, false))
    }

    fun updateContent(element: BannerElement?) {
        LogUtil.b("BannerView", "updateContent: " + banner.currentItem)
        contentChangeCallback?.onContentChanged(element)
        if (element == null) {
            return
        }
        resetView(element)
    }

    /**
     * The ad button is looked up inside the element's own adView. Only a real Button is restyled,
     * but any view with that id is pinned to its parent's bottom with a 46 dp margin. Its layout
     * params must be RelativeLayout.LayoutParams, or the cast throws.
     */
    private fun resetView(element: BannerElement) {
        val button = element.adView.findViewById<View>(R.id.ad_but)
        Log.d("BannerView", "resetView: $button")

        if (button is Button) {
            button.setBackgroundResource(R.drawable.dr_adv)
            button.minHeight = 0
            button.minWidth = 0
            button.minimumWidth = 0
            button.minimumHeight = 0
        }

        if (button != null) {
            (button.layoutParams as RelativeLayout.LayoutParams)
                    .addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)

            (button.layoutParams as RelativeLayout.LayoutParams)
                    .bottomMargin = DensityUtil.dp2px(context, 46f)
        }

        // A title bar hidden by the ad skips all text and button updates, so the views keep
        // whatever the previous element set.
        if (element.ad != null && element.ad?.isHideTitleBar == true) {
            flAdvTitle.visibility = GONE
        } else {
            flAdvTitle.visibility = VISIBLE
            // With an ad, the action text reads download for apps and see for anything else. The
            // logo stays hidden in both branches.
            if (element.ad != null) {
                ivAdLogo.visibility = GONE
                tvButton.visibility = VISIBLE
                tvButton.setText(if (element.ad?.isApp == true) R.string.ad_click_download else R.string.ad_click_see)
            } else {
                tvButton.visibility = GONE
                ivAdLogo.visibility = GONE
            }

            // With more than two texts, texts[0] is the small title and texts[2] the description.
            // texts[1] is unused. texts must hold at least one entry. Either the title or the
            // small title with the description is shown, never both.
            if (element.texts.size > 2) {
                advTitle.visibility = GONE
                rlLittleContent.visibility = VISIBLE
                advTitleLittle.text = element.texts[0]
                advDecLittle.text = element.texts[2]
            } else {
                advTitle.visibility = VISIBLE
                rlLittleContent.visibility = GONE
                advTitle.text = element.texts[0]
            }
        }
    }

    /**
     * Uses the position of the last selected non-null element rather than banner.currentItem, and
     * passes true like page selection does.
     */
    fun getRealElement(): BannerElement? {
        return banner.getElementAt(selectedPosition, true)
    }

    interface ContentChangeCallback {
        fun onContentChanged(element: BannerElement?)
    }

}
