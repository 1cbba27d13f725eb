/*
 * Shows a vertical list of guideline entries parsed from a JSON array passed in the
 * "Componentvalues" intent extra. onCreate hands the extra to extractComponentList, which builds
 * GuidelineModel objects and calls setupRecycler to attach a CovidGuidelineAdapter and a divider
 * to the RecyclerView, but only when at least one entry was parsed. The back arrow and the system
 * back action both close the screen with RESULT_OK and no result data.
 */
package com.pelromex.starry.covidguidelines

import android.content.Context
import android.os.Bundle
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelromex.starry.R
import com.pelromex.starry.adapters.CovidGuidelineAdapter
import com.pelromex.starry.model.GuidelineModel

import org.json.JSONArray
import org.json.JSONObject

class CovidGuidelinesScreen : AppCompatActivity() {
    val context: Context = this
    /**
     * Assigned only in setupRecycler, so reading it before a non-empty list has been parsed throws
     * UninitializedPropertyAccessException.
     */
    lateinit var guidelineAdapter: CovidGuidelineAdapter
    var componentValue = ""


    // ------ Activity lifecycle -------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_covid_guidelines_screen)

        if (intent.hasExtra("Componentvalues")) {
            componentValue = intent.getStringExtra("Componentvalues") ?: ""
            extractComponentList(componentValue)
        } else {
            // finish() does not return from onCreate, so the back-arrow listener below is still
            // attached before the activity closes.
            setResult(RESULT_OK)
            finish()
        }

        findViewById<ImageView>(R.id.back_arrow).setOnClickListener {
            onBackPressed()
        }

    }


    /**
     * Any parse error is caught and logged, and the whole list is dropped, including items read
     * before the bad element; a missing title, description or htmlString key, or an element that
     * is not an object, causes this. A one-element array holding all three keys yields one
     * GuidelineModel, while "[]" yields none and leaves the RecyclerView without an adapter.
     */
    fun extractComponentList(componentList: String) {
        try {
            val guidelineItemsModel: ArrayList<GuidelineModel> = arrayListOf()
            val guideLinesArray = JSONArray(componentList)

            for (i in 0 until guideLinesArray.length()) {
                val jo = guideLinesArray.get(i) as JSONObject
                val title = jo.getString("title")
                val description = jo.getString("description")
                val htmlString = jo.getString("htmlString")

                guidelineItemsModel.add(GuidelineModel(title, description, htmlString))
            }
            if (guidelineItemsModel.size > 0) {
                setupRecycler(guidelineItemsModel)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun setupRecycler(guidelineList: ArrayList<GuidelineModel>) {

        guidelineAdapter = CovidGuidelineAdapter(this, guidelineList)

        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.guidelines_recycler).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.guidelines_recycler).adapter = guidelineAdapter
        findViewById<RecyclerView>(R.id.guidelines_recycler).addItemDecoration(
            DividerItemDecoration(
                findViewById<RecyclerView>(R.id.guidelines_recycler).getContext(),
                DividerItemDecoration.VERTICAL
            )
        )
    }

    // ------ On back press override to return values -------
    override fun onBackPressed() {
        setResult(RESULT_OK)
        finish()
    }

}
