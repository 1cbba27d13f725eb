/*
 * Shows the notifications kept in the local database as a list, and asks the server for new ones
 * once, when the screen is created. The list is reloaded from the database on every resume and
 * again whenever notificationCountCallBack fires. Each reload clears
 * notificationApi.notificationItems, refills it and then notifies the adapter, which was built
 * over that same list. Back depends on the "coming_source" extra: it either opens the chat or
 * returns normally.
 */
package com.pelromex.starry.welcomescreen

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelromex.starry.ApiRequest.NotificationApi
import com.pelromex.starry.ChatViewActivity
import com.pelromex.starry.R
import com.pelromex.starry.adapters.NotificationAdapter
import com.pelromex.starry.database.database.AppDatabase
import com.pelromex.starry.database.db_operation.NotificationCountListner
import com.pelromex.starry.model.NotificationItemsModel
import com.pelromex.starry.utils.AppUtils
import com.pelromex.starry.utils.CallNotifications

/**
 * The notification ("Broadcast") list: the stored notifications, newest first, refreshed from
 * the server on opening and reloaded on every resume.
 */
class DetailNotificationActivity : AppCompatActivity(), NotificationCountListner {
    lateinit var notificationApi: NotificationApi
    lateinit var notificationAdapter: NotificationAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_notification)
        findViewById<ImageView>(R.id.back_arrow).setOnClickListener { onBackPressed() }

        notificationApi = NotificationApi(this)
        notificationAdapter = NotificationAdapter(this, notificationApi.notificationItems)
        val recyclerView = findViewById<RecyclerView>(R.id.notification_recycler)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = notificationAdapter

        // The launching intent's "empID" wins over the stored user ID. If both are null, no server
        // request is made and only stored rows are shown.
        val empID = intent.getStringExtra("empID") ?: AppUtils.userEmpID(this)
        if (empID != null) {
            // This activity is passed both as the context and as the listener, so a count callback
            // from this request reloads the list.
            CallNotifications().notificationApirequest(empID, this, this)
        }
    }

    override fun onResume() {
        super.onResume()
        loadNotifications()
    }

    /**
     * The count value is ignored; any callback just reloads everything from the database.
     */
    override fun notificationCountCallBack(count: Int) {
        loadNotifications()
    }

    private fun loadNotifications() {
        // Queries the database on the calling thread, which is the main thread when called from
        // onResume. The !! throws if getDatabase returns null.
        val stored = AppDatabase.getDatabase(applicationContext)!!.notificationInfoDao().getAllNotification()
        // Clearing before adding makes each reload a replacement, so repeated resumes or callbacks
        // never duplicate rows.
        notificationApi.notificationItems.clear()
        for (n in stored) {
            notificationApi.notificationItems.add(NotificationItemsModel(n.notification_id, n.employeeId, n.topicType, n.topic,
                    n.title, n.pushMessage, n.longMessage, n.externalURL, n.imageURL, n.datetime, n.status))
        }
        // Needed because the list was changed in place; without it the RecyclerView keeps showing
        // the old rows.
        notificationAdapter.notifyDataSetChanged()
    }

    /**
     * Opened as the root of its task (from the splash or a notification page), Back opens the
     * chat; otherwise it returns to the screen below.
     */
    override fun onBackPressed() {
        if (intent.getStringExtra("coming_source") == "notification_details_screen") {
            startActivity(Intent(this, ChatViewActivity::class.java))
            // Finishing here keeps this screen out of the back stack under the chat.
            finish()
        } else {
            super.onBackPressed()
        }
    }
}
