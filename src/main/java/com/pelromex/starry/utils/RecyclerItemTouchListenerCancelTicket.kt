package com.pelromex.starry.utils

/**
 * Swipe for a service ticket row: its foreground slides over the cancel background.
 */
class RecyclerItemTouchListenerCancelTicket(dragDirs: Int, swipeDirs: Int, listener: RecyclerItemTouchHelper.RecyclerItemTouchHelperListener) :
        RecyclerItemTouchHelper(dragDirs, swipeDirs, listener)
