/*
 * Shows a notification's title and body, taken from intent extras, in a dialog-style activity
 * whose single button routes by notificationType. A "newsletter" type marks the newsletter's
 * status through UpdateNewsLetterStatus and opens NativeExpressoActivity; any other type,
 * including a missing one, opens NotificationWebViewActivity. Either way the dialog then finishes.
 * The four nullable fields are shared state: onCreate and onNewIntent both overwrite them, and the
 * click handler reads them only when pressed, so it follows the latest intent delivered.
 */
package com.pelromex.starry

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.pelromex.starry.NativeExpresso.NativeExpressoActivity
import com.pelromex.starry.database.db_operation.UpdateNewsLetterStatus
import com.pelromex.starry.utils.AppUtils

class DialogActivity : Activity() {
    lateinit var noti_titleText : TextView
    lateinit var noti_bodyText : TextView
    var notificationType : String?= null
      var noti_title : String?= null
      var noti_body : String?= null
      var ComingMsgTime : String?= null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dialog)
        noti_title = intent.getStringExtra("NOTI_TITLE")
        noti_body = intent.getStringExtra("NOTI_MESSAGE")
        notificationType = intent.getStringExtra("notificationType")
        ComingMsgTime = intent.getStringExtra("coming_msg_time")

        noti_titleText = findViewById(R.id.noti_title)
        noti_bodyText = findViewById(R.id.noti_description)

        findViewById<Button>(R.id.view_btn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Kotlin's equals on a nullable String returns false for null, so a missing type
                // takes the web-view branch.
                if (notificationType.equals("newsletter")){
                    // A null message time is passed as the text "null", because toString is called
                    // on the nullable value.
                    UpdateNewsLetterStatus(this@DialogActivity, "0", ComingMsgTime.toString()).execute()
                    val intent = Intent(this@DialogActivity, NativeExpressoActivity::class.java)
                    intent.putExtra("empid", AppUtils.userEmpID(this@DialogActivity))
                    intent.putExtra("coming_source", "messaging_service")
                    // The same message time extra is forwarded as the newsletter id.
                    intent.putExtra("newsletterid", ComingMsgTime)
                    startActivity(intent)
                    finish()
                }else{
                    val intent = Intent(this@DialogActivity, NotificationWebViewActivity::class.java)
                    intent.putExtra("coming_source", "messaging_service")
                    intent.putExtra("coming_msg_time",ComingMsgTime)
                    startActivity(intent)
                    finish()
                }

            }

        })
        // Runs after both views are bound, since setData writes to the lateinit text views.
        setData()
    }

    private fun setData() {
        noti_titleText.text = noti_title
        noti_bodyText.text = noti_body
    }

    /**
     * This reuses the dialog for a later notification, whose type the button branch then follows.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null){
            noti_title = intent.getStringExtra("NOTI_TITLE")
            noti_body = intent.getStringExtra("NOTI_MESSAGE")
            notificationType = intent.getStringExtra("notificationType")
            ComingMsgTime = intent.getStringExtra("coming_msg_time")
            setData()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Raises the shared app-wide flag only on back, not when the button leaves the dialog.
        MyApplication.isNotification_status_change = true
    }
}
