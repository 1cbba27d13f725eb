/*
 * onCreate requests the newsletter through NewsletterApi and passes this activity as the
 * SingleNetworkDataInterface callback. The success callback fills the title, the byline, the body
 * rendered from HTML and the two images. A null response or an error callback leaves the layout as
 * it was inflated.
 */
package com.pelromex.starry.feed

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.pelromex.starry.ApiRequest.NewsletterApi
import com.pelromex.starry.R
import com.pelromex.starry.interfaces.SingleNetworkDataInterface
import com.pelromex.starry.model.CompleteNewsletterDataModel
import com.squareup.picasso.Picasso

/**
 * One newsletter fetched by its id (extras empid and newsletterid), with its title, byline, body
 * and images.
 */
class FeedDetailActivity : AppCompatActivity(), SingleNetworkDataInterface {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_detail)
        findViewById<ImageView>(R.id.back_arrow).setOnClickListener { onBackPressed() }
        // A missing extra is sent as an empty string rather than null.
        NewsletterApi(this).getNewsletterByID(this, intent.getStringExtra("empid") ?: "", intent.getStringExtra("newsletterid") ?: "")
    }

    override fun onNewsletterSuccessResponse(response: CompleteNewsletterDataModel?) {
        if (response == null) return
        findViewById<TextView>(R.id.tv_title).text = response.title
        // For example, subheading "Sales" and newsletterBy "HR" give "Sales | HR".
        findViewById<TextView>(R.id.tv_byline).text = response.subheading + " | " + response.newsletterBy
        // The legacy mode renders the HTML tags in longMessage as styled text.
        findViewById<TextView>(R.id.tv_body).text = Html.fromHtml(response.longMessage, Html.FROM_HTML_MODE_LEGACY)
        // Picasso refuses an empty path; a newsletter without that image hides it, as the pager does.
        if (response.headerImg.isNullOrEmpty()) findViewById<ImageView>(R.id.img_header).visibility = View.GONE
        else Picasso.with(this).load(response.headerImg).into(findViewById<ImageView>(R.id.img_header))
        if (response.footerImg.isNullOrEmpty()) findViewById<ImageView>(R.id.img_footer).visibility = View.GONE
        else Picasso.with(this).load(response.footerImg).into(findViewById<ImageView>(R.id.img_footer))
    }

    /**
     * Nothing is shown on failure; the screen keeps its layout defaults.
     */
    override fun onNewsletterErrorResponse() {
    }
}
