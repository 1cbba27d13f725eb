/*
 * Passes ItemTouchHelper's default selecting, drawing and clearing to the row's view_foreground
 * child instead of the whole itemView, so the layers behind it stay in place. Every row using this
 * callback needs a view_foreground child. onMove always returns false, so rows are never
 * reordered. Only the swipe result leaves this class, forwarded with the row's adapter position.
 */
package com.pelromex.starry.utils

import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.pelromex.starry.R

/**
 * Swipe for a card row: only the row's foreground (view_foreground) slides, uncovering the
 * background behind it, and a finished swipe is handed to the listener with the row's position.
 */
open class RecyclerItemTouchHelper(dragDirs: Int, swipeDirs: Int, private val listener: RecyclerItemTouchHelperListener) :
        ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

    interface RecyclerItemTouchHelperListener {
        fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int)
    }

    /**
     * The foreground is looked up again on every call rather than cached.
     */
    private fun foreground(viewHolder: RecyclerView.ViewHolder): View =
            viewHolder.itemView.findViewById(R.id.view_foreground)

    /**
     * Returning false refuses every move, even when dragDirs is nonzero.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return false
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // ItemTouchHelper passes null when the row goes idle, and nothing is done then.
        if (viewHolder != null) getDefaultUIUtil().onSelected(foreground(viewHolder))
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        getDefaultUIUtil().onDraw(c, recyclerView, foreground(viewHolder), dX, dY, actionState, isCurrentlyActive)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        getDefaultUIUtil().clearView(foreground(viewHolder))
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // adapterPosition is -1 if the row has already left the adapter, so the listener must
        // handle that value.
        listener.onSwiped(viewHolder, direction, viewHolder.adapterPosition)
    }
}
