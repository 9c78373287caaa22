/*
 * Lets each view holder decide whether its item may be dragged right now.
 */
package com.selrinor.da.nui.component.recycler.drag.api

/** 拖动模式下按下即可拖动的条目 */
interface DraggableViewHolder {
    fun isDraggable(): Boolean
}
