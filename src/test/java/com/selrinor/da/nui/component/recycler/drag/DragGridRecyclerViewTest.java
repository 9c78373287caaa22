/*
 * Robolectric tests that DragGridRecyclerView reorders items under a dragging finger only after
 * setInDraggedModel(true). setUp places a three-column grid in a 300 by 300 content view with 100
 * by 100 cells, so items a, b and c fill the first row at x 0-100, 100-200 and 200-300. drag sends
 * a down, a run of moves and an up through dispatchTouchEvent. The adapter's onItemMoved swaps the
 * backing list, which the tests read to see the result.
 */
package com.selrinor.da.nui.component.recycler.drag;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrinor.da.nui.component.recycler.drag.api.DraggableViewHolder;
import com.selrinor.da.nui.component.recycler.grid.GridRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DragGridRecyclerViewTest {
    /**
     * A mutable copy, because onItemMoved swaps entries in place and List.of alone is immutable.
     */
    private final List<String> items = new ArrayList<>(List.of("a", "b", "c", "d"));
    private DragGridRecyclerView grid;

    static class Holder extends RecyclerView.ViewHolder implements DraggableViewHolder {
        Holder(View v) { super(v); }
        /**
         * Every holder reports itself draggable, so only the grid's drag mode decides whether a
         * touch moves it.
         */
        @Override public boolean isDraggable() { return true; }
    }

    class Adapter extends RecyclerView.Adapter<Holder> implements GridRecyclerView.MovableAdapter {
        @NonNull @Override public Holder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
            View v = new View(parent.getContext());
            v.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
            return new Holder(v);
        }
        @Override public void onBindViewHolder(@NonNull Holder h, int position) { }
        @Override public int getItemCount() { return items.size(); }
        /**
         * notifyItemMoved keeps the RecyclerView's positions in step with the swapped list; a
         * one-step move and a swap give the same order.
         */
        @Override public void onItemMoved(int from, int to) {
            Collections.swap(items, from, to);
            notifyItemMoved(from, to);
        }
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        grid = new DragGridRecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 3));
        grid.setAdapter(new Adapter());
        activity.setContentView(grid, new ViewGroup.LayoutParams(300, 300));
        // Runs the pending layout pass, so the children sit at their positions before any touch
        // arrives.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void drag(float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        // Steps of 30 pixels: from 50 to 200 this sends 80, 110, 140, 170 and 200, crossing into
        // b's cell at 100. The looper runs after each move, so layout and any item move finish
        // before the next event.
        for (float x = fromX + 30; x <= toX; x += 30) {
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, 50, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 50, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dragMode_touchStartsDragAndMoveReorders() {
        grid.setInDraggedModel(true);
        // Starts in a's cell at x 50 and ends in b's cell at x 200, so the two swap.
        drag(50, 200);
        assertEquals(List.of("b", "a", "c", "d"), items);
    }

    @Test
    public void outOfDragMode_nothingMoves() {
        // Same gesture as above, but without drag mode the order stays unchanged.
        drag(50, 200);
        assertEquals(List.of("a", "b", "c", "d"), items);
    }
}
