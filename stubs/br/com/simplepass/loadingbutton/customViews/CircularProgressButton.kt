// Stand-in for the loading button library behind the login screen's `btn_login` (no registry serves it):
// a plain button with only the members the app calls.
package br.com.simplepass.loadingbutton.customViews

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

class CircularProgressButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs) {
    private var idleText: CharSequence? = null

    /** Shows the button as busy: no text, not clickable. */
    fun startAnimation() {
        if (idleText == null) idleText = text
        text = "…"
        isEnabled = false
    }

    /** Shows the finished state: the fill colour and the given icon in place of the text. */
    fun doneLoadingAnimation(fillColor: Int, bitmap: Bitmap?) {
        background = ColorDrawable(fillColor)
        text = ""
        val icon = bitmap?.let { BitmapDrawable(resources, it) }
        setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null)
    }

    /** Back to the idle button with its text. */
    fun revertAnimation() {
        idleText?.let { text = it }
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        isEnabled = true
    }
}
