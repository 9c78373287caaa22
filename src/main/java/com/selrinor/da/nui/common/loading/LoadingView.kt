/*
 * Builds a full-size overlay with a spinner and one line of text. show adds it to the given parent
 * and remove takes it out again.
 */
package com.selrinor.da.nui.common.loading

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * 半透明遮罩：转圈和一行文字，盖在 parent 上
 */
class LoadingView(activity: Activity, private val parent: ViewGroup) {
    private val textView = TextView(activity).apply { setTextColor(Color.WHITE) }

    val view: FrameLayout = FrameLayout(activity).apply {
        // The literal is beyond Int range and so is a Long in Kotlin; toInt keeps the same ARGB
        // bits.
        setBackgroundColor(0x80000000.toInt())
        // A clickable view consumes touches, so taps do not reach the views under the overlay.
        isClickable = true
        addView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            addView(ProgressBar(activity))
            addView(textView)
        }, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.CENTER
        ))
    }

    fun show(textRes: Int) {
        textView.setText(textRes)
        // Calling show again only changes the text. Adding a view that already has a parent would
        // throw.
        if (view.parent == null) {
            parent.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    fun remove() {
        parent.removeView(view)
    }
}
