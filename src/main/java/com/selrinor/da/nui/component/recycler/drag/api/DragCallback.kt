/*
 * Callbacks for a reorderable list: drag mode switching on and off, then the start, per-frame
 * drawing, hover and end of each drag.
 */
package com.selrinor.da.nui.component.recycler.drag.api

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.recyclerview.widget.RecyclerView

/** 拖动模式与拖动过程的回调 */
interface DragCallback {
    fun onDragModeOn()
    fun onDragModeOff()
    fun onDragStarted(vh: RecyclerView.ViewHolder, x: Float, y: Float)
    fun onDragDrawn(canvas: Canvas, bitmap: Bitmap, vh: RecyclerView.ViewHolder, x: Float, y: Float)
    /** 返回 true 表示已自行绘制悬停效果 */
    fun onDragHover(canvas: Canvas, vh: RecyclerView.ViewHolder): Boolean
    fun onDragEnded(vh: RecyclerView.ViewHolder)
}
