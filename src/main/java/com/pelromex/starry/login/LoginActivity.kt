/*
 * Signs a user in with a username and password, and shows a strength label as the password is
 * typed. A click on the login button checks that both fields are filled in, starts the button
 * animation and posts a JSON login request through a shared Volley queue. On success it stores the
 * login flag and user JSON in SharedPreferences and PrefHelper, subscribes to Firebase messaging
 * topics, opens WelcomeScreenActivity and finishes. On failure it reverts the button and shows a
 * toast. Each onResume also starts a version check.
 */
package com.pelromex.starry.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkError
import com.android.volley.NoConnectionError
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.toolbox.JsonObjectRequest
import com.pelromex.starry.ApiRequest.CheckVersionApi
import com.pelromex.starry.R
import com.pelromex.starry.utils.AppUtils
import com.pelromex.starry.utils.MySingleton
import com.pelromex.starry.utils.PrefHelper
import com.pelromex.starry.welcomescreen.WelcomeScreenActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging

import kotlinx.android.synthetic.main.activity_login.*

import org.json.JSONObject

/**
 * Acts as its own click listener for the login button and its own text watcher for the password
 * field.
 */
class LoginActivity : AppCompatActivity(), View.OnClickListener, TextWatcher {
    /**
     * Both preference holders are set in onCreate, before any listener is registered, so the
     * network callbacks can use them.
     */
    lateinit var preferencesHelper: PrefHelper
    lateinit var sharedPref: SharedPreferences

    /**
     * These three labels are the only values calculateStrength returns, and
     * updatePasswordStrengthView matches on them.
     */
    val strong = "STRONG"

    val weak = "WEAK"

    val moderate = "MODERATE"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        preferencesHelper = PrefHelper(this)
        sharedPref = getSharedPreferences(packageName, Context.MODE_PRIVATE)

        btn_login.setOnClickListener(this)
        edittext_password.addTextChangedListener(this)
    }



    /**
     * Subscribes to four topics: the literal "allindia", empID, allIndia + "android" and empID +
     * "android". For example, ("allindia", "E12") gives "allindia", "E12", "allindiaandroid" and
     * "E12android". The calls run independently, and each result is only logged, so a failed
     * subscription neither stops the login flow nor is retried.
     */
    fun topicSubscription(allIndia :String ,empID :String){
        FirebaseMessaging.getInstance().subscribeToTopic("allindia")
            .addOnCompleteListener(OnCompleteListener<Void?> { task ->
                var msg = getString(R.string.msg_subscribed)
                if (!task.isSuccessful) {
                    msg = getString(R.string.msg_subscribe_failed)
                }
                Log.d("TAG", msg)

            })
        FirebaseMessaging.getInstance().subscribeToTopic(empID)
            .addOnCompleteListener(OnCompleteListener<Void?> { task ->
                var msg = getString(R.string.msg_subscribed)
                if (!task.isSuccessful) {
                    msg = getString(R.string.msg_subscribe_failed)
                }
                Log.d("TAG", msg)

            })
        FirebaseMessaging.getInstance().subscribeToTopic(allIndia + "android")
            .addOnCompleteListener(OnCompleteListener<Void?> { task ->
                var msg = getString(R.string.msg_subscribed)
                if (!task.isSuccessful) {
                    msg = getString(R.string.msg_subscribe_failed)
                }
                Log.d("TAG", msg)

            })
        FirebaseMessaging.getInstance().subscribeToTopic(empID + "android")
            .addOnCompleteListener(OnCompleteListener<Void?> { task ->
                var msg = getString(R.string.msg_subscribed)
                if (!task.isSuccessful) {
                    msg = getString(R.string.msg_subscribe_failed)
                }
                Log.d("TAG", msg)

            })

    }

     /**
      * Posts the credentials, a fixed platform and a fixed version as a JSON body to LOGIN_URL.
      * The listeners then either finish login or revert the button that onClick started animating.
      */
     private fun loginApi(username: String, password: String) {
        val jsonParams = JSONObject()
        try {
            jsonParams.put("username", username)
            jsonParams.put("password", password)
            jsonParams.put("platform", "Android")
            jsonParams.put("appVersion", "2.7.2")

        } catch (e: Exception) {
            e.printStackTrace()
        }
        val jsonObjectRequest = object : JsonObjectRequest(
            Request.Method.POST, AppUtils().LOGIN_URL, jsonParams,
            Response.Listener { jsonObject ->
                val status = jsonObject.getBoolean("status")
                if (status) {
                    val user = jsonObject.getJSONObject("user")
                    val displayName = user.getString("displayName")
                    val empID = user.getString("empID")
                    // Writes LOGINSTATUS and USERINFO into the package-named preferences. apply()
                    // saves them asynchronously, so navigation does not wait for disk.
                    val pfs = sharedPref.edit()
                    pfs.putBoolean("LOGINSTATUS", true)
                    pfs.putString("USERINFO", user.toString())
                    pfs.apply()
                    val icon = BitmapFactory.decodeResource(
                        resources,
                        R.drawable.tick
                    )
                    btn_login.doneLoadingAnimation(
                        ContextCompat.getColor(
                            this@LoginActivity,
                            R.color.purple
                        ), icon
                    )
                    preferencesHelper.isLogin = true
                    topicSubscription("allindia",empID )
                    // finish() after startActivity takes this screen off the back stack, so Back
                    // from the welcome screen does not return to login.
                    val nextActivity = Intent(this@LoginActivity, WelcomeScreenActivity::class.java)
                    nextActivity.putExtra("DisplayName", displayName)
                    startActivity(nextActivity)
                    finish()
                } else {
                    // A rejected login reverts the button, switches it to a red background and
                    // shows the server's message.
                    btn_login.revertAnimation()
                    btn_login.background = (resources.getDrawable(R.drawable.bg_button_red))
                    Toast.makeText(this@LoginActivity, jsonObject.getString("message"), Toast.LENGTH_SHORT).show()
                }
            }, Response.ErrorListener { error ->
                if (error is NoConnectionError) {
                    Toast.makeText(
                        this@LoginActivity,
                        "Please check your internet connection and try again.",
                        Toast.LENGTH_LONG
                    ).show()
                } else if (error is TimeoutError) {
                    Toast.makeText(this@LoginActivity, "Request timed out", Toast.LENGTH_LONG)
                        .show()
                } else if (error is AuthFailureError) {
                    Toast.makeText(this@LoginActivity, error.toString(), Toast.LENGTH_LONG).show()
                } else if (error is ServerError) {
                    Toast.makeText(this@LoginActivity, error.toString(), Toast.LENGTH_LONG).show()
                } else if (error is NetworkError) {
                    Toast.makeText(this@LoginActivity, error.toString(), Toast.LENGTH_LONG).show()
                } else if (error is ParseError) {
                    Toast.makeText(this@LoginActivity, error.toString(), Toast.LENGTH_LONG).show()
                }
                Log.d("Error", "Error : $error")
                btn_login.revertAnimation()
            }) {
            // Every request sends a JSON content-type header.
            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                headers["Content-Type"] = "application/json"
                return headers
            }
        }
        // 15000 ms timeout with one retry. With a backoff multiplier of 1, the retry's timeout
        // grows by 15000 × 1, to 30000 ms.
        jsonObjectRequest.retryPolicy = DefaultRetryPolicy(15000, 1, 1f)
        // Volley delivers the listener callbacks on the main thread, so they can touch views
        // directly.
        MySingleton.getInstance(this)!!.addToRequestQueue(jsonObjectRequest)
    }

    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.btn_login ->{
                // The username is checked after trimming, as it is sent. The password is never
                // trimmed.
                if(edittext_username.text.toString().trim() == ""){
                    Toast.makeText(this, "Please enter username", Toast.LENGTH_SHORT).show()
                }else if(edittext_password.text.toString() == ""){
                    Toast.makeText(this, "Please enter password", Toast.LENGTH_SHORT).show()
                }else{
                    // The keyboard is hidden and the animation started before the request is sent,
                    // so the spinner runs while the server call is pending.
                    hideKeyboard(this)
                btn_login.startAnimation()
                    loginApi(edittext_username.text.toString().trim(), edittext_password.text.toString())
                }
            }

        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
     // Strength feedback starts only at 4 or more characters; shorter input clears the label.
     if (s!!.length > 3){
         updatePasswordStrengthView(s.toString())
     } else {
         updatePasswordStrengthView("")
     }

    }

    override fun afterTextChanged(s: Editable?) {

    }

    /**
     * Returns early, changing nothing, when the label is not visible. An empty password clears the
     * text but leaves the last colour.
     */
    private fun updatePasswordStrengthView(password: String) {
        if (strengthView.visibility != View.VISIBLE)
            return
        if (password.isEmpty()) {
            strengthView.text = ""
            return
        }
        // The when has no else branch because calculateStrength always returns one of the three
        // labels.
        when (calculateStrength(password)) {
            weak -> {
                strengthView.text = "----- Weak Password"
                strengthView.setTextColor(resources.getColor(R.color.pass_weak))
            }
            moderate -> {
                strengthView.text = "----- Moderate Password"
                strengthView.setTextColor(resources.getColor(R.color.pass_moderate))
            }
            strong -> {
                strengthView.text = "----- Strong Password"
                strengthView.setTextColor(resources.getColor(R.color.pass_strong))
            }
        }
    }

    /**
     * Checks three classes of character: capitals, digits and special characters. All three give
     * strong, any two give moderate, and fewer give weak. Because && binds tighter than ||, each
     * pair is tested on its own. For example, "Abc1!" is strong, "abc1!" is moderate, and "abc!"
     * is weak.
     */
    private fun calculateStrength(password: String): Any {
        return when {
            containsCapital(password) && containsDigit(password) && containsSpecialCharacter(password) -> strong
            containsCapital(password) && containsDigit(password) || containsDigit(password) && containsSpecialCharacter(
                password
            ) || containsSpecialCharacter(password) && containsCapital(password) -> moderate
            else -> weak
        }
    }

    private fun containsCapital(password: String): Boolean {
        // matches() must cover the whole string, so the surrounding .* turns it into a "contains"
        // test.
        return password.matches(".*[A-Z].*".toRegex())
    }

    /**
     * Any character other than an ASCII letter, digit or space counts, for example "_" or "é". A
     * space alone does not.
     */
    private fun containsSpecialCharacter(password: String): Boolean {
        return password.matches(".*[^a-zA-Z0-9 ].*".toRegex())
    }

    private fun containsDigit(password: String): Boolean {
        return password.matches(".*\\d+.*".toRegex())
    }


    /**
     * Falls back to a new View when nothing has focus, so hideKeyboard always receives a non-null
     * view.
     */
    fun hideKeyboard(activity: Activity) {
        hideKeyboard(
            activity,
            activity.currentFocus ?: View(activity)
        )
    }

    /**
     * Flags 0 asks for the keyboard to be hidden with no extra conditions.
     */
    fun hideKeyboard(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * The version check runs on every resume, including the first display after onCreate and every
     * return from the background.
     */
    override fun onResume() {
        super.onResume()
        CheckVersionApi(this).checkVersionRequest()
    }

}
