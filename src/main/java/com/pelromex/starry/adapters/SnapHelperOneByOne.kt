/*
 * Changes where a fling settles: a velocityX above 400 snaps to the last visible item, and any
 * lower velocityX snaps to the first. Unlike LinearSnapHelper's own choice, the fling distance is
 * not used.
 */
package com.pelromex.starry.adapters

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

class SnapHelperOneByOne : LinearSnapHelper() {
    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
        if (layoutManager !is RecyclerView.SmoothScroller.ScrollVectorProvider) {
            return RecyclerView.NO_POSITION
        }
        val currentView = findSnapView(layoutManager)
                ?: return RecyclerView.NO_POSITION

        val linearlayoutManager = layoutManager as LinearLayoutManager

        val firstItem = linearlayoutManager.findFirstVisibleItemPosition()
        val lastItem = linearlayoutManager.findLastVisibleItemPosition()

        var targetPosition = layoutManager.getPosition(currentView)
        // Only velocityX is read. Exactly 400 matches neither branch and keeps the snap view's own
        // position; 1200 gives lastItem, while 0 or -900 gives firstItem.
        if (velocityX > 400) {
            targetPosition = lastItem
        }
        if (velocityX < 400) {
            targetPosition = firstItem
        }

        return if (targetPosition == RecyclerView.NO_POSITION) RecyclerView.NO_POSITION else targetPosition
    }
}
