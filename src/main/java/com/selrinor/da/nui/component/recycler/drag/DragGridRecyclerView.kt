/*
 * Turns a grid RecyclerView into one where a touch can start dragging an item while drag mode is
 * on. DragItemTouchCallback and AutoMoveItemTouchHelper do the drag work, and each of the
 * callback's listeners is forwarded to dragCallback. Drag mode is switched through
 * isInDraggedModel. While it is on, dispatchTouchEvent starts a drag on each down event through
 * startDragAt and clears the callback's touch point on up or cancel. Every event still goes on to
 * the normal RecyclerView handling.
 */
package com.selrinor.da.nui.component.recycler.drag

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PointF
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.AutoMoveItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.selrinor.da.nui.component.recycler.drag.api.DragCallback
import com.selrinor.da.nui.component.recycler.drag.api.DraggableViewHolder
import com.selrinor.da.nui.component.recycler.grid.GridRecyclerView
import com.cw.super_.util.LogUtil

class DragGridRecyclerView @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        style: Int = 0): GridRecyclerView(context, attributeSet, style) {

    /**
     * Its listeners are set in init, and the helper below is built around it, so both share the
     * same drag state.
     */
    private val itemTouchCallback = DragItemTouchCallback(context)
    private val itemTouchHelper = AutoMoveItemTouchHelper(itemTouchCallback)
    private var inDragMode = false
    private val vibrator: Vibrator? = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?

    private var downX = 0f
    private var downY = 0f

    var dragCallback: DragCallback? = null

    /**
     * The setter fires onDragModeOn or onDragModeOff only when the value really changes, so
     * setting true twice gives a single onDragModeOn call.
     */
    var isInDraggedModel: Boolean
    get() = inDragMode
    set(value) {
        if (inDragMode == value)
            return
        inDragMode = value
        if (value) {
            dragCallback?.onDragModeOn()
        } else {
            dragCallback?.onDragModeOff()
        }
    }

    init {
        itemTouchHelper.attachToRecyclerView(this)

        // Reported moves go to the adapter by their from and to positions; with no adapter the
        // safe call does nothing.
        itemTouchCallback.setOnItemMoveListener { fromPosition, toPosition ->
            mAdapter?.onItemMoved(fromPosition, toPosition)
        }

        itemTouchCallback.setOnDragStartListener { selectVH, x, y ->
            LogUtil.b("dragGridRV", "drag start")

            // 震动反馈
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 50 ms one-shot pulse at the default amplitude. With no vibrator
                // service there is no feedback, but the drag still starts.
                vibrator?.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                // Before API 26 the duration-only overload gives the same 50 ms pulse.
                vibrator?.vibrate(50)
            }
            dragCallback?.onDragStarted(selectVH, x, y)
        }

        itemTouchCallback.setOnDragDrawListener { canvas, bitmap, selectedVH, x, y ->
            dragCallback?.onDragDrawn(
                    canvas, bitmap, selectedVH, x, y
            )
        }

        // With no dragCallback the hover listener answers false.
        itemTouchCallback.setOnDragHoverListener { canvas, selectedVH ->
            dragCallback?.onDragHover(canvas, selectedVH) ?: false
        }

        itemTouchCallback.setOnDragEndListener {
            LogUtil.b("dragGridRV", "drag end")

            dragCallback?.onDragEnded(it)
        }
    }

    fun moveDragView(x: Float, y: Float) {
        itemTouchHelper.move(x, y)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (inDragMode) {
            // ANDing action with actionMasked gives actionMasked, so the pointer index bits are
            // dropped; a second finger gives ACTION_POINTER_DOWN, which matches no branch and
            // starts no drag.
            when ((ev.action and ev.actionMasked)) {
                MotionEvent.ACTION_DOWN -> {
                    if (inDragMode) {
                        startDragAt(ev)
                    }
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    itemTouchCallback.setTouchPoint(null)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * The touch point is stored even when no draggable item is under the finger. A drag starts
     * only if the child's holder implements DraggableViewHolder and isDraggable() returns true.
     */
    private fun startDragAt(event: MotionEvent) {
        downX = event.x
        downY = event.y
        itemTouchCallback.setTouchPoint(PointF(event.x, event.y))

        findChildViewUnder(event.x, event.y)?.let {
            findContainingViewHolder(it)?.let { vh ->
                if (vh is DraggableViewHolder && vh.isDraggable()) {
                    itemTouchHelper.startDrag(vh, true)
                }
            }
        }
    }
}
