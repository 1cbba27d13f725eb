/*
 * Handles incoming push messages by copying the title, body, time and type into fields. Then, if
 * the user has an employee ID, it runs either the newsletter API or the notification request
 * helper, passing this service as the listener. Both listener callbacks, insertNewsLetterList and
 * notificationCountCallBack, lead to manageNotificationFlow with a fixed ID for each kind, and it
 * reads the stored fields to open a dialog activity or post a heads-up notification. The message
 * handler and those later callbacks share the fields, so the display uses whatever values the
 * fields hold when the callback runs.
 */
package com.pelromex.starry.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.text.format.DateUtils
import android.util.Log
import android.widget.RemoteViews

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.pelromex.starry.ApiRequest.NewsletterApi
import com.pelromex.starry.DialogActivity
import com.pelromex.starry.MyApplication
import com.pelromex.starry.R
import com.pelromex.starry.database.db_operation.NewsletterUpdateListener
import com.pelromex.starry.database.db_operation.NotificationCountListner
import com.pelromex.starry.splash.SplashActivity
import com.pelromex.starry.utils.AppUtils
import com.pelromex.starry.utils.CallNotifications
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class StarryFirebaseMessagingService : FirebaseMessagingService(), NewsletterUpdateListener,
    NotificationCountListner {

    val TAG = "FirebaseMessagingService"
    /**
     * onMessageReceived writes these, and manageNotificationFlow and showNotification read them
     * later; this is how a message reaches the callback that follows it.
     */
    var title: String? = null
    var message: String? = null
    var datetime: String? = null
    var context = AppCompatActivity()
    /**
     * This value is kept across messages and changes only when a message carries the
     * notificationType key.
     */
    var notificationType: String? = ""
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Log.d(TAG, "Dikirim dari: ${remoteMessage.data}")
        title = remoteMessage.data["title"]
        message = remoteMessage.data["body"]
        datetime = remoteMessage.data["datetime"]
        if (remoteMessage.data.containsKey("notificationType")) {
            notificationType = remoteMessage.data["notificationType"]
        }
        // Data-payload values come first; only when the data title is null or empty are both title
        // and body taken from the notification payload, and then any data body is replaced too.
        if (title == null || title == "") {
            title = remoteMessage.notification?.getTitle()
            message = remoteMessage.notification?.getBody()
        }
        if (remoteMessage.data.isNotEmpty()) {
            Log.d(TAG, "Message data payload: " + remoteMessage.data)
        }
        if (remoteMessage.notification != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.notification!!.getBody())
        }

        // With no employee ID nothing is requested, so no dialog or notification follows the
        // message.
        if (AppUtils.userEmpID(this) != null) {
            // In Kotlin, equals on a nullable String also works on null, so a null type goes to
            // the general branch.
            if (notificationType.equals("newsletter")) {
                val api = NewsletterApi(this)
                // This service is passed as the NewsletterUpdateListener, so its
                // insertNewsLetterList is the route to the display for newsletter messages.
                api.getAllNewsletterData(
                    AppUtils.userEmpID(this)!!,
                    "1",
                    this
                )
            } else {
                val callNotifications = CallNotifications()
                callNotifications.notificationApirequest(
                    AppUtils.userEmpID(this),
                    this,
                    this
                )
            }
        }



    }

    /**
     * The count is ignored here. 1123 serves as both the notification ID and the PendingIntent
     * request code, so a later general message replaces the earlier one instead of stacking, while
     * newsletters use 1124 and stay separate.
     */
    override fun notificationCountCallBack(count: Int) {
        manageNotificationFlow(1123)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }

    override fun insertNewsLetterList() {
        manageNotificationFlow(1124)

    }

    // Shows a dialog while the app is in the foreground, otherwise posts a notification.
    fun manageNotificationFlow(notificationID: Int) {
        // When the flag on MyApplication is true, the message opens as DialogActivity from this
        // service context; that needs FLAG_ACTIVITY_NEW_TASK because a service has no task of its
        // own.
        if (MyApplication.isActivityVisible) {
            val i = Intent(this, DialogActivity::class.java)
            i.putExtra("NOTI_TITLE", title)
            i.putExtra("notificationType", notificationType)
            i.putExtra("NOTI_MESSAGE", message)
            i.putExtra("coming_msg_time", datetime)
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } else {
            showNotification(title, message, notificationID)
        }
    }

    private fun showNotification(title: String?, message: String?, notificationID: Int) {

        // The flag on MyApplication is set when the notification is built, before any tap.
        MyApplication.isNotificationSource = true
        val intent = Intent(this, SplashActivity::class.java)
        val smallView =
            RemoteViews(packageName, R.layout.headsupcustomlayout)

        intent.putExtra("notificationType", notificationType)
        intent.putExtra("datetime", datetime)
        intent.putExtra("coming_source", "msg_service")
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // The request code is the notification ID, and FLAG_UPDATE_CURRENT rewrites the extras of
        // a matching pending intent, so an older notification with the same ID opens with the
        // newest type and time.
        val pendingIntent = PendingIntent.getActivity(
            this, notificationID, intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        val defaultSoundUri =
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // Channels exist only from API 26 on. Creating the "Starry" channel again updates its
        // description to the current message, but Android keeps the importance and vibration
        // settings from the first creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = "Starry"
            val mChannel = NotificationChannel("Starry", name, NotificationManager.IMPORTANCE_HIGH)
            mChannel.setDescription(message)
            mChannel.enableVibration(true)
            // The pattern alternates off and on durations in milliseconds, starting with a 100 ms
            // wait.
            mChannel.setVibrationPattern(longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400))
            notificationManager.createNotificationChannel(mChannel)

        }
        // The custom heads-up view is filled by hand, and its timestamp is the posting time as a
        // time of day, not the datetime from the message.
        smallView.setImageViewResource(R.id.big_icon, R.drawable.chatbot_covid_yellow)
        smallView.setTextViewText(
            R.id.content_title,
            title
        )
        smallView.setTextViewText(
            R.id.timestamp,
            DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME)
        )
        smallView.setTextViewText(
            R.id.content_text,
            message
        )

        // The channel ID must match the one created above. From API 26 on, the channel's settings
        // decide sound, vibration and importance; on older versions the builder's values apply.
        val notificationBuilder = NotificationCompat.Builder(this, "Starry")
            .setVibrate(
                longArrayOf(
                    100,
                    200,
                    300,
                    400,
                    500,
                    400,
                    300,
                    200,
                    400
                )
            ).setGroup("Starry")
            .setSmallIcon(R.drawable.noti_icon_mask)
            .setGroupSummary(true)
            .setColorized(true)
            .setContentTitle(title)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentText(message)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
            .setContentIntent(pendingIntent)
            .setCustomHeadsUpContentView(smallView)


        // Posting with an ID that is already showing replaces that notification.
        notificationManager.notify(notificationID, notificationBuilder.build())

    }

}
