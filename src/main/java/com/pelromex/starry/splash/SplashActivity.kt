/*
 * Shows the splash layout, asks for notifications for the stored employee ID when the app is not
 * visible, and after one second picks the next screen. The launching intent's extras are checked
 * first: a notificationType or datetime extra opens newsletter or notification content on top of a
 * parent task stack. Without those extras, the LOGINSTATUS flag in the package-named preferences
 * chooses between the logged-in screens and LoginActivity. That flag and the USERINFO JSON live in
 * the same preference file that AppUtils.userEmpID reads.
 */
package com.pelromex.starry.splash

import android.app.TaskStackBuilder
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.pelromex.starry.ChatViewActivity
import com.pelromex.starry.MyApplication
import com.pelromex.starry.NativeExpresso.NativeExpressoActivity
import com.pelromex.starry.NotificationWebViewActivity
import com.pelromex.starry.R
import com.pelromex.starry.database.db_operation.NotificationCountListner
import com.pelromex.starry.login.LoginActivity
import com.pelromex.starry.utils.AppUtils
import com.pelromex.starry.utils.CallNotifications
import com.pelromex.starry.utils.PrefHelper
import com.pelromex.starry.welcomescreen.DetailNotificationActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics

import org.json.JSONObject

/**
 * Implements NotificationCountListner so that it can be handed to CallNotifications as the
 * callback target.
 */
class SplashActivity : AppCompatActivity(), NotificationCountListner {
    lateinit var sharedPref: SharedPreferences
    lateinit var preferencesHelper: PrefHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        preferencesHelper = PrefHelper(this@SplashActivity)
        // Uses the package name as the file name, so it reads the same preferences file as
        // AppUtils.userEmpID.
        sharedPref = getSharedPreferences(packageName, MODE_PRIVATE)


        // The notification request runs only when MyApplication reports no visible activity, and
        // only if an employee ID is stored.
        if(MyApplication.isActivityVisible == false) {
            if (AppUtils.userEmpID(this@SplashActivity) != null) {
                // This activity is passed twice here, once for its own role and once as the
                // NotificationCountListner.
                CallNotifications().notificationApirequest(
                    AppUtils.userEmpID(this@SplashActivity),
                    this@SplashActivity,
                    this@SplashActivity
                )
            }
        }

        callNextScreen()
    }

    private fun callNextScreen(){
        // The login flag is read once, before the delay, so a change during that second is not
        // seen.
        val userLogIn = sharedPref.getBoolean("LOGINSTATUS", false)


        // Routing waits 1000 ms so that the splash layout stays on screen first.
        Handler().postDelayed({

            Log.e("SplashActivity -----",""+intent!!.getExtras())
            // Launched from a push notification: open its content instead of the normal flow
            if(intent.hasExtra("notificationType")
                || intent.hasExtra("datetime")) {


                // Only a notificationType of exactly "newsletter" goes to the newsletter screen.
                // Any other type, or a datetime extra alone, goes to the web view branch.
                if(intent.hasExtra("notificationType")
                    && intent.getStringExtra("notificationType").equals("newsletter")){

                    // This local intent shadows the activity's own intent, so this.intent is
                    // needed below to read the launching extras.
                    val intent = Intent(
                        this@SplashActivity,
                        NativeExpressoActivity::class.java
                    )
                    intent.putExtra("coming_source", "messaging_service")
                    intent.putExtra("callingFromBackground", true)
                    intent.putExtra(
                        "empid",
                        AppUtils.userEmpID(this@SplashActivity)
                    )
                    // The notification's datetime extra is forwarded as the newsletter ID.
                    intent.putExtra("newsletterid", this.intent.getStringExtra("datetime"))
                    // addNextIntentWithParentStack puts the target's declared parent activities
                    // under it, so Back leads to them rather than out of the app.
                    TaskStackBuilder.create(this@SplashActivity).addNextIntentWithParentStack(intent)
                        .startActivities()
                }
                else {

                    val intent =
                        Intent(
                            this@SplashActivity,
                            NotificationWebViewActivity::class.java
                        )
                    intent.putExtra("coming_source", "messaging_service")
                    intent.putExtra("coming_msg_time", this.intent.getStringExtra("datetime"))
                    TaskStackBuilder.create(this@SplashActivity).addNextIntentWithParentStack(intent)
                        .startActivities()
                }
            }
            else{


                if (userLogIn){
                    // The Crashlytics user ID is the empID field of the stored USERINFO JSON. This
                    // line expects that JSON to exist whenever LOGINSTATUS is true.
                    FirebaseCrashlytics.getInstance().setUserId(JSONObject(sharedPref.getString("USERINFO", null)).getString("empID"))
                    if(MyApplication.isNotificationSource){

                        // The flag is cleared before navigating, so the detail screen is chosen
                        // only once per flag being set.
                        MyApplication.isNotificationSource = false
                        val intent = Intent(this@SplashActivity, DetailNotificationActivity::class.java)
                        intent.putExtra("coming_source","notification_details_screen")
                        startActivity(intent)

                    }else {
                        val intent = Intent(this@SplashActivity, ChatViewActivity::class.java)
                        startActivity(intent)
                    }
                    // Finishing removes the splash from the back stack, so Back from the next
                    // screen does not return here.
                    finish()
                }else{
                    val intent = Intent(this@SplashActivity, LoginActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            }

        }, 1000)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent!!.extras
    }

    override fun notificationCountCallBack(count: Int) {
    }

}
