/*
 * Lets code start a drag and steer the dragged item by writing ItemTouchHelper's package-level
 * touch fields. startDrag fixes the start point. move does nothing until an item is selected, then
 * turns an absolute position into the offset that moveIfNecessary reads to swap items.
 */
package androidx.recyclerview.widget;

/*可由代码开始拖动、移动被拖条目的 ItemTouchHelper（放在此包内以使用它的包内成员）*/
public class AutoMoveItemTouchHelper extends ItemTouchHelper {

    public AutoMoveItemTouchHelper(Callback callback) {
        super(callback);
    }

    /*fromTouch 为 true 时起点取随后的按下事件，否则取条目中心*/
    public void startDrag(RecyclerView.ViewHolder viewHolder, boolean fromTouch) {
        if (!fromTouch) {
            mInitialTouchX = viewHolder.itemView.getLeft() + viewHolder.itemView.getWidth() / 2f;
            mInitialTouchY = viewHolder.itemView.getTop() + viewHolder.itemView.getHeight() / 2f;
        }
        startDrag(viewHolder);
    }

    /*把被拖条目挪到 (x, y)（RecyclerView 坐标），越过别的条目时换位*/
    public void move(float x, float y) {
        if (mSelected == null || mRecyclerView == null) return;
        mDx = x - mInitialTouchX;
        mDy = y - mInitialTouchY;
        moveIfNecessary(mSelected);
        mRecyclerView.invalidate();
    }
}
