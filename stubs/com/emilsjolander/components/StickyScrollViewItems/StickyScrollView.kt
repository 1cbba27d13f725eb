// Stand-in for StickyScrollViewItems (no registry serves it): a plain ScrollView, which is all the app
// calls on it (setSmoothScrollingEnabled, fullScroll).
package com.emilsjolander.components.StickyScrollViewItems

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

class StickyScrollView(context: Context, attrs: AttributeSet?) : ScrollView(context, attrs)
