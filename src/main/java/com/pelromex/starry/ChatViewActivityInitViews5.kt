package com.pelromex.starry

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ChatViewActivityInitViews5 (private val activity: ChatViewActivity) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
      view: View, i: Int, i1: Int, i2: Int, i3: Int, i4: Int,
      i5: Int, i6: Int, i7: Int
    ) {
      // Only scroll when there are messages. The 1000 ms delay lets the options list lay out
      // before it scrolls to its first item.
      if (activity.messageAdapter!!.itemCount > 0) {
        activity.findViewById<RecyclerView>(R.id.select_options_recycler_view).postDelayed(
          object : Runnable {
            override fun run() {
              activity.findViewById<RecyclerView>(R.id.select_options_recycler_view)
                .smoothScrollToPosition(0)
            }
          },
          1000
        )
      }
    }

}
