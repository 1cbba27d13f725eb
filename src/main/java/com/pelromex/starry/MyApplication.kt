package com.pelromex.starry

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.pelromex.starry.database.database.AppDatabase

class MyApplication : Application(), Application.ActivityLifecycleCallbacks {
    var database: AppDatabase? = null
    /**
     * Number of started activities that have not yet stopped.
     */
    private var activityReferences = 0
    var isActivityForeground = false

    private var isActivityChangingConfigurations = false
    override fun onCreate() {
        super.onCreate()
        // The !! throws at startup if getDatabase returns null.
        database = AppDatabase.getDatabase(this)!!
        registerActivityLifecycleCallbacks(this)
    }

    private fun initializeDB() {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {
        // Example: on the first start the count goes from 0 to 1, which marks the foreground and
        // fetches newsletters if ChatViewActivity is starting. On rotation the stop drops the
        // count to 0, but isChangingConfigurations is true, so no background is signalled. The
        // restart brings the count back to 1 while the flag is still true, so the fetch does not
        // repeat.
        if (++activityReferences == 1 && !isActivityChangingConfigurations) {
            // App enters foreground
            isActivityForeground = true
            println("===ACTIVITY FOREGROUND")
            if (activity is ChatViewActivity) {
                activity.fetchNewsletters()
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        // Static visibility flag that follows the latest resume or pause of any activity.
        isActivityVisible = true
    }

    override fun onActivityPaused(activity: Activity) {
        isActivityVisible = false
    }

    override fun onActivityStopped(activity: Activity) {
        isActivityChangingConfigurations = activity.isChangingConfigurations
        if (--activityReferences == 0 && !isActivityChangingConfigurations) {
            // App enters background
            isActivityForeground = false
            println("===ACTIVITY BACKGROUND")
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        var isActivityVisible = false // variable to know state of application
            private set
        /**
         * Set by DialogActivity when back is pressed.
         */
        var isNotification_status_change = false
        var isNotificationSource = false

    }
}
