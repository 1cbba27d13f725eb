/*
 * Lays items out horizontally and, each time scrolling stops, reports to callback the layout
 * position of the visible child whose center lies nearest the RecyclerView's center;
 * onAttachedToWindow must run first to capture the view.
 */
package com.pelromex.starry.utils

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SliderLayoutManager(context: Context?) : LinearLayoutManager(context) {

    init {
        orientation = LinearLayoutManager.HORIZONTAL
    }

    var callback: SliderLayoutManager.OnItemSelectedListener? = null
    private lateinit var recyclerView: RecyclerView

    override fun onAttachedToWindow(view: RecyclerView?) {
        super.onAttachedToWindow(view)
        recyclerView = view!!
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            val recyclerViewCenterX = recyclerViewCenterX
            // Starting at the full width caps the search, so with no children position stays
            // NO_POSITION and that value is still reported.
            var minDistance = recyclerView.width
            var position = RecyclerView.NO_POSITION
            for (i in 0 until recyclerView.childCount) {
                val child = recyclerView.getChildAt(i)
                // Midpoint of the decorated bounds: left 100 and right 300 give 200.
                val childCenterX = getDecoratedLeft(child) + (getDecoratedRight(child) - getDecoratedLeft(child)) / 2
                val newDistance = Math.abs(childCenterX - recyclerViewCenterX)
                if (newDistance < minDistance) {
                    minDistance = newDistance
                    position = recyclerView.getChildLayoutPosition(child)
                }
            }
            if (callback != null) callback!!.onItemSelected(position)
        }
    }

    /**
     * Half the width, in the same parent-relative coordinates as the decorated child edges.
     */
    private val recyclerViewCenterX: Int
        get() = (recyclerView.right - recyclerView.left) / 2

    interface OnItemSelectedListener {
        fun onItemSelected(layoutPosition: Int)
    }
}
