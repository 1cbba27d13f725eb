// Stand-in for the Kotlin Android Extensions plugin (kotlinx.android.synthetic), which cannot run in this
// build: the view properties it would generate for layout activity_login, for the ids the app uses.
package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import br.com.simplepass.loadingbutton.customViews.CircularProgressButton
import com.pelromex.starry.R

val Activity.btn_login: CircularProgressButton get() = findViewById(R.id.btn_login)
val Activity.edittext_username: EditText get() = findViewById(R.id.edittext_username)
val Activity.edittext_password: EditText get() = findViewById(R.id.edittext_password)
val Activity.strengthView: TextView get() = findViewById(R.id.strengthView)
