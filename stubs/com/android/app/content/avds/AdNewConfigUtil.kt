// Stand-in for the ad layer's server A/B config: there is no config server, so a waiting callback runs at once (posted to the main thread).
package com.android.app.content.avds

import android.os.Handler
import android.os.Looper

object AdNewConfigUtil {
    var hasPullServerAB = false
    var discountHintRunnable: Runnable? = null
        set(value) {
            field = value
            if (value != null) {
                hasPullServerAB = true
                field = null
                Handler(Looper.getMainLooper()).post(value)
            }
        }
}
