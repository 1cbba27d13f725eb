/*
 * Wraps its own listener type into the parent's through an anonymous forwarding object, so the
 * parent's swipe handling is reused unchanged. Each drawing frame first shows the background
 * matching the swipe direction. It then lets the parent slide the foreground over that background.
 */
package com.pelromex.starry.utils

import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.pelromex.starry.R

/**
 * Swipe both ways for an approval row: a left swipe uncovers the approve background, a right
 * swipe the reject background.
 */
class RecyclerItemTouchHelperLR(dragDirs: Int, swipeDirs: Int, listener: RecyclerItemTouchHelperListener) :
        RecyclerItemTouchHelper(dragDirs, swipeDirs, object : RecyclerItemTouchHelper.RecyclerItemTouchHelperListener {
            /**
             * Forwards the viewHolder, direction and position unchanged.
             */
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int) {
                listener.onSwiped(viewHolder, direction, position)
            }
        }) {

    // Callers implement this nested interface, not the parent's, even though the two signatures
    // match.
    interface RecyclerItemTouchHelperListener {
        fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int)
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        // For example, dX -30 shows approved and hides reject, and dX 0 hides both.
        viewHolder.itemView.findViewById<View>(R.id.view_background_approved).visibility = if (dX < 0) View.VISIBLE else View.INVISIBLE
        viewHolder.itemView.findViewById<View>(R.id.view_background_reject).visibility = if (dX > 0) View.VISIBLE else View.INVISIBLE
        // The backgrounds are set before the parent moves the foreground, so the uncovered layer
        // is already correct in that frame.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
