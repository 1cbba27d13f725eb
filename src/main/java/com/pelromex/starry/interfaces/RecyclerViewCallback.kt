/*
 * Callback that reports the position of a clicked list item.
 */
package com.pelromex.starry.interfaces

interface RecyclerViewCallback {
    fun onRecycleViewItemClick(position: Int)
}
