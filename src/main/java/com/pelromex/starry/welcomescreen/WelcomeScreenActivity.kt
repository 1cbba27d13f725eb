package com.pelromex.starry.welcomescreen

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.pelromex.starry.ChatViewActivity
import com.pelromex.starry.R

/**
 * Greets the user who just signed in, then opens the chat and finishes, so Back does not return
 * here.
 */
class WelcomeScreenActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome_screen)
        findViewById<TextView>(R.id.welcomeText).text = "Welcome, " + intent.getStringExtra("DisplayName")

        Handler().postDelayed({
            startActivity(Intent(this@WelcomeScreenActivity, ChatViewActivity::class.java))
            finish()
        }, 1000)
    }
}
