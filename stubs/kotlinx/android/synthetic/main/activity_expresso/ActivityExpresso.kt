// Stand-in for the Kotlin Android Extensions plugin (kotlinx.android.synthetic), which cannot run in this
// build: the view properties it would generate for layout activity_expresso, for the ids the app uses.
package kotlinx.android.synthetic.main.activity_expresso

import android.app.Activity
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.pelromex.starry.R

val Activity.recyclerViewExpresso: RecyclerView get() = findViewById(R.id.recyclerViewExpresso)
val Activity.back_arrow: ImageView get() = findViewById(R.id.back_arrow)
