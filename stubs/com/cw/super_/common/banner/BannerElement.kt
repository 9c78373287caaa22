// Stand-in for one item of the ad SDK's banner: a view, its caption texts and an optional ad.
package com.cw.super_.common.banner

import android.view.View

class BannerElement(val adView: View, val texts: List<String>, val ad: BannerAd? = null)

/** The ad behind an element; there is no ad network, so an impression is only logged. */
class BannerAd(val isApp: Boolean = false, val isHideTitleBar: Boolean = false) {
    fun whenShow() {
        android.util.Log.d("BannerAd", "whenShow")
    }
}
