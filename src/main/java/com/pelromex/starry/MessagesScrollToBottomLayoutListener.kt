/*
 * After any layout change of its view, waits 150 ms and then decides whether to smooth-scroll the
 * chat's NestedScrollView to the new bottom edge. It shares state with other code through two
 * channels: a Ref flag marking that the keyboard opened, and MessageViewNewAdapter's static
 * expanded and collapsed flags. At the end of every run it clears all three, so each flag affects
 * only the next layout pass. A shrink is ignored while the activity's approvalSwipeScrollHandling
 * is set.
 */
package com.pelromex.starry

import android.view.View
import androidx.core.widget.NestedScrollView
import com.pelromex.starry.adapters.MessageViewNewAdapter
import kotlin.jvm.internal.Ref

class MessagesScrollToBottomLayoutListener(private val activity: ChatViewActivity, private val isKeyboardOpen: Ref.BooleanRef) :
  View.OnLayoutChangeListener {
    override fun onLayoutChange(
      v: View?,
      left: Int,
      top: Int,
      right: Int,
      bottom: Int,
      oldLeft: Int,
      oldTop: Int,
      oldRight: Int,
      oldBottom: Int
    ) {
        activity.findViewById<View>(R.id.nestedScrollView).postDelayed(
            {

                // scroll to the new layout bottom
                val scrollView: NestedScrollView =
                    activity.findViewById<NestedScrollView>(R.id.nestedScrollView)
                scrollView.isSmoothScrollingEnabled = true
                // Example: bottom 1200 and oldBottom 900 give yDiff 300, so it scrolls unless a
                // message was just expanded or collapsed. Changes of 40 pixels or less either way
                // are ignored.
                val yDiff = bottom - oldBottom
                if (yDiff != 0 && yDiff > 40) {
                    if (!MessageViewNewAdapter.isExpanded && !MessageViewNewAdapter.isCollapsed) {
                        activity.findViewById<NestedScrollView>(R.id.nestedScrollView).smoothScrollTo(
                            0,
                            bottom
                        )
                    }
                } else if (yDiff != 0 && yDiff < -40) {
                    if (!activity.approvalSwipeScrollHandling  && !MessageViewNewAdapter.isExpanded && !MessageViewNewAdapter.isCollapsed) {
                        activity.findViewById<NestedScrollView>(R.id.nestedScrollView).smoothScrollTo(
                            0,
                            bottom
                        )
                    }
                }

                // With no size change, it scrolls only if the keyboard flag was set.
                if (yDiff == 0 && isKeyboardOpen.element) {
                    activity.findViewById<NestedScrollView>(R.id.nestedScrollView).smoothScrollTo(
                        0,
                        bottom
                    )
                }
                isKeyboardOpen.element = false
                MessageViewNewAdapter.updateIsExpanded(false)
                MessageViewNewAdapter.updateIsCollapsed(false)
            },
            150
        )
    }

}
