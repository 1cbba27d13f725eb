/*
 * Click listener that dismisses the AlertDialog it was built with, whatever view is clicked.
 */
package com.pelromex.starry

import android.view.View
import androidx.appcompat.app.AlertDialog

class DismissDialogClickListener (private val mAlertDialog: AlertDialog) : View.OnClickListener {
    override fun onClick(view: View) {
      mAlertDialog.dismiss()
    }
}
