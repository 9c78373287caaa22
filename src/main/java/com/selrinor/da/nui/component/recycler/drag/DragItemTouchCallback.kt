/*
 * ItemTouchHelper callback for reordering by drag. Only a DraggableViewHolder that reports
 * isDraggable may move or be dropped onto, swiping is off, and a drag begins only when code calls
 * startDrag. Each phase is reported through the setters: the start when the holder is selected,
 * every swap as adapter positions, every frame with a cached snapshot bitmap, the hover overlay,
 * and the end when the view is cleared. setTouchPoint has to be called before the drag starts for
 * the start listener to receive that point.
 */
package com.selrinor.da.nui.component.recycler.drag

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PointF
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.selrinor.da.nui.component.recycler.drag.api.DraggableViewHolder

/** 拖动换位：只拖可拖的 DraggableViewHolder，由代码开始（不用长按），不支持滑动删除 */
class DragItemTouchCallback(private val context: Context) : ItemTouchHelper.Callback() {
    private var onItemMove: ((Int, Int) -> Unit)? = null
    private var onDragStart: ((RecyclerView.ViewHolder, Float, Float) -> Unit)? = null
    private var onDragDraw: ((Canvas, Bitmap, RecyclerView.ViewHolder, Float, Float) -> Unit)? = null
    private var onDragHover: ((Canvas, RecyclerView.ViewHolder) -> Boolean)? = null
    private var onDragEnd: ((RecyclerView.ViewHolder) -> Unit)? = null
    /**
     * Not cleared after a drag, so it keeps its value until setTouchPoint replaces it.
     */
    private var touchPoint: PointF? = null
    /**
     * One snapshot per drag, reused on every frame and dropped in clearView.
     */
    private var dragBitmap: Bitmap? = null

    fun setOnItemMoveListener(listener: (Int, Int) -> Unit) { onItemMove = listener }
    fun setOnDragStartListener(listener: (RecyclerView.ViewHolder, Float, Float) -> Unit) { onDragStart = listener }
    fun setOnDragDrawListener(listener: (Canvas, Bitmap, RecyclerView.ViewHolder, Float, Float) -> Unit) { onDragDraw = listener }
    fun setOnDragHoverListener(listener: (Canvas, RecyclerView.ViewHolder) -> Boolean) { onDragHover = listener }
    fun setOnDragEndListener(listener: (RecyclerView.ViewHolder) -> Unit) { onDragEnd = listener }
    fun setTouchPoint(point: PointF?) { touchPoint = point }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val draggable = viewHolder is DraggableViewHolder && viewHolder.isDraggable()
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        // A holder with no drag flags cannot be dragged by the helper, and swipe flags are always
        // zero.
        return makeMovementFlags(if (draggable) dragFlags else 0, 0)
    }

    /** 只换到可拖的条目上 */
    override fun canDropOver(recyclerView: RecyclerView, current: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) =
        target is DraggableViewHolder && target.isDraggable()

    /**
     * With long press off, only an explicit startDrag call begins a drag.
     */
    override fun isLongPressDragEnabled() = false

    override fun isItemViewSwipeEnabled() = false

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // Only reports the two adapter positions. Moving the data and notifying the adapter is up
        // to the listener.
        onItemMove?.invoke(viewHolder.adapterPosition, target.adapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        // This method also runs with a null holder in the idle state when a drag ends, so only the
        // start of a drag is reported here.
        if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            val point = touchPoint
            // Without a touch point, the start falls back to the row's own x and y. For example, a
            // row at (120, 300) reports (120, 300).
            onDragStart?.invoke(viewHolder, point?.x ?: viewHolder.itemView.x, point?.y ?: viewHolder.itemView.y)
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // Dropping the snapshot makes the next drag capture the row as it looks then.
        dragBitmap = null
        onDragEnd?.invoke(viewHolder)
    }

    /** 有绘制监听时由它画被拖条目的快照，否则照常平移条目 */
    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                             dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        val draw = onDragDraw
        // isCurrentlyActive is false during the settle animation after release, so that animation
        // uses the default translation.
        if (draw != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG && isCurrentlyActive) {
            // The row is drawn to a bitmap only on the first frame of a drag.
            val bitmap = dragBitmap ?: snapshot(viewHolder.itemView).also { dragBitmap = it }
            // left plus dX is the dragged position in RecyclerView coordinates. For example, left
            // 120 with dX 35 gives 155. The row itself is not translated on this path.
            draw(c, bitmap, viewHolder, viewHolder.itemView.left + dX, viewHolder.itemView.top + dY)
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }
    }

    override fun onChildDrawOver(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder?,
                                 dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        // When the hover listener returns true, the default overlay drawing is skipped.
        if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG
            && onDragHover?.invoke(c, viewHolder) == true) return
        super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }

    private fun snapshot(view: View): Bitmap {
        // createBitmap rejects a zero width or height, so a row not yet laid out gets a 1×1
        // bitmap.
        val bitmap = Bitmap.createBitmap(maxOf(1, view.width), maxOf(1, view.height), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
