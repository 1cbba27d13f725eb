/*
 * Hides a TimePickerDialog's negative button when the dialog is shown. The dialog is read from the
 * Ref only at show time, so it must be set by then or the !! throws.
 */
package com.pelromex.starry

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.view.View
import kotlin.jvm.internal.Ref

class TimePickerHideNegativeButtonListener(private val timeDialog: Ref.ObjectRef<TimePickerDialog?>) : DialogInterface.OnShowListener {
 override fun onShow(dialogInterface: DialogInterface) {
  timeDialog.element!!.getButton(TimePickerDialog.BUTTON_NEGATIVE)
   .visibility = View.GONE
 }

}
