/*
 * Lists newsletters from the local database and reloads them in onResume each time the screen
 * returns. An unfiltered load runs on a background task, while a filtered load queries the DAO
 * directly on the main thread. Dates chosen on the filter screen arrive in onActivityResult, which
 * runs before the following onResume, so that reload already uses them. getNewsLetterList groups
 * the rows by category, binds the adapter and handles row clicks.
 */
package com.pelromex.starry.feed

import android.content.Intent
import android.os.Bundle
import android.widget.ExpandableListView
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.pelromex.starry.NativeExpresso.NativeExpressoActivity
import com.pelromex.starry.R
import com.pelromex.starry.adapters.FeedExpandableListAdapter
import com.pelromex.starry.database.database.AppDatabase
import com.pelromex.starry.database.db_operation.GetAllNewsLetterAsync
import com.pelromex.starry.database.db_operation.NewsletterListener
import com.pelromex.starry.database.db_operation.UpdateNewsLetterStatus
import com.pelromex.starry.model.NewsLetterItemModel

import java.util.LinkedHashMap

/**
 * The newsletter ("Expresso") list, grouped by category. A row opens the pager on that newsletter
 * and marks it read; the filter action narrows the list to a date range.
 */
class FeedsActivity : AppCompatActivity(), NewsletterListener {
    /**
     * Matches the filter screen's result in onActivityResult to the request made here.
     */
    private val FILTER_REQUEST_CODE = 2001
    /**
     * 0 means no filter is active; only a filter result sets these dates.
     */
    private var startDate: Long = 0
    private var endDate: Long = 0
    lateinit var feedsListView: ExpandableListView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feeds)
        feedsListView = findViewById(R.id.feedsExpandableList)
        findViewById<ImageView>(R.id.back_arrow).setOnClickListener { onBackPressed() }
        findViewById<ImageView>(R.id.filter).setOnClickListener {
            val intent = Intent(this, FeedsFilterActivity::class.java)
            // The current range is sent only while a filter is active.
            if (startDate > 0) {
                intent.putExtra("startDate", startDate)
                intent.putExtra("endDate", endDate)
            }
            startActivityForResult(intent, FILTER_REQUEST_CODE)
        }
    }

    override fun onResume() {
        super.onResume()
        // This query runs synchronously on the main thread, and its result goes straight to
        // getNewsLetterList.
        if (startDate > 0) {
            getNewsLetterList(AppDatabase.getDatabase(applicationContext)!!.newsLetterInfoDao()
                    .getFilteredNewsLetterWithLikeCommentCount(startDate, endDate))
        } else {
            // A new task is created each time because an AsyncTask can execute only once.
            GetAllNewsLetterAsync(this, this).execute()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled filter or missing data keeps the previous range, while a result without
        // startDate sets it back to 0.
        if (requestCode == FILTER_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            startDate = data.getLongExtra("startDate", 0)
            endDate = data.getLongExtra("endDate", 0)
        }
    }

    override fun getNewsLetterList(newsLetterList: List<NewsLetterItemModel>) {
        val groups = LinkedHashMap<String, List<NewsLetterItemModel>>()
        // Sorting newest first by the datetime string and then grouping in a LinkedHashMap puts
        // the category with the newest item first. For example, A"2", B"3", A"1" gives B:[B"3"],
        // then A:[A"2", A"1"].
        for (item in newsLetterList.sortedByDescending { it.datetime }) {
            groups[item.category] = (groups[item.category] ?: listOf()) + item
        }
        val titles = ArrayList(groups.keys)
        val adapter = FeedExpandableListAdapter(this, titles, groups)
        feedsListView.setAdapter(adapter)
        for (i in titles.indices) feedsListView.expandGroup(i)
        feedsListView.setOnChildClickListener { _, _, groupPosition, childPosition, _ ->
            val item = groups[titles[groupPosition]]!![childPosition]
            // Status "0" is the read value, since unread counts query "1". The item and the
            // adapter are updated in memory too, so the row shows as read without a reload.
            UpdateNewsLetterStatus(this, "0", item.datetime).execute()
            item.status = "0"
            adapter.setNewsLetterIsRead(item._id)
            val intent = Intent(this, NativeExpressoActivity::class.java)
            // The datetime serves as the newsletter id, matching the key UpdateNewsLetterStatus
            // uses.
            intent.putExtra("newsletterid", item.datetime)
            intent.putExtra("title", item.category)
            intent.putExtra("groupPosition", groupPosition)
            intent.putExtra("childPosition", childPosition)
            startActivity(intent)
            // Returning true marks the click as handled.
            true
        }
    }
}
