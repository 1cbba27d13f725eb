/*
 * On every layout change of its view, if the chat's message adapter has any items, smooth-scrolls
 * the options RecyclerView back to position 0 after 1000 ms.
 */
package com.pelromex.starry

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class OptionsScrollToFirstLayoutListener (private val activity: ChatViewActivity) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
      view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int,
      oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
      // The check uses the message adapter's count, not the options list's own.
      if (activity.messageAdapter.itemCount > 0) {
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
