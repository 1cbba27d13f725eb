/*
 * Handles navigation drawer selections for ChatViewActivity, where only the logout item does
 * anything beyond closing the drawer. Logout shows a confirmation dialog. No just dismisses it.
 * Yes unsubscribes from the messaging topics, resets the intro flag, stores LOGINSTATUS as false,
 * opens LoginActivity and finishes the chat activity. Every item, logout included, closes the
 * drawer and reports the selection as handled.
 */
package com.pelromex.starry

import android.content.Intent
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.MenuItem
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.pelromex.starry.login.LoginActivity
import com.pelromex.starry.utils.MySingleton
import com.google.android.material.navigation.NavigationView
import com.google.firebase.messaging.FirebaseMessaging

class DrawerItemSelectedListener (private val activity: ChatViewActivity) : NavigationView.OnNavigationItemSelectedListener {
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
      if (menuItem.itemId == R.id.logout) {
        val addDialogView = LayoutInflater.from(activity.context)
          .inflate(R.layout.logout_alert_dialog, null)
        val mAlertDialog =
          AlertDialog.Builder(activity.context).setView(addDialogView).show()
        val NoButton =
          addDialogView.findViewById<Button>(R.id.dialogNoBtn)
        NoButton.setOnClickListener { mAlertDialog.dismiss() }
        val YesBtn = addDialogView.findViewById<Button>(R.id.dialogYesBtn)
        YesBtn.setOnClickListener {
          // Four topics are dropped: two general ones and two per employee, each with and without
          // the "android" suffix.
          FirebaseMessaging.getInstance()
            .unsubscribeFromTopic("allindia")
          FirebaseMessaging.getInstance()
            .unsubscribeFromTopic(activity.userEmpID)
          FirebaseMessaging.getInstance()
            .unsubscribeFromTopic("allindiaandroid")
          FirebaseMessaging.getInstance()
            .unsubscribeFromTopic(activity.userEmpID + "android")
          val i = Intent(activity, LoginActivity::class.java)
          // The safe call skips this reset if the singleton lookup returns null.
          MySingleton.getInstance(activity.context)
            ?.isInitialIntroduction = false
          val editor: SharedPreferences.Editor = activity.sharedPref.edit()
          editor.putBoolean("LOGINSTATUS", false)
          // apply writes the preference asynchronously, so LoginActivity may start before it
          // reaches disk.
          editor.apply()
          activity.startActivity(i)
          activity.finish()
          mAlertDialog.dismiss()

        }
      }
      // This runs straight after the dialog is shown, so the drawer closes while the confirmation
      // is still open.
      activity.findViewById<DrawerLayout>(R.id.drawer).closeDrawer(GravityCompat.START)
      return true
    }
}
