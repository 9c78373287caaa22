// Stand-in for the ad impression report: log only, there is no ad server.
package com.cw.super_.common.banner

import android.content.Context
import android.util.Log

object AdReporter {
    @JvmStatic
    fun report(context: Context, element: BannerElement) {
        Log.d("AdReporter", "impression: " + element.texts.firstOrNull())
    }
}
