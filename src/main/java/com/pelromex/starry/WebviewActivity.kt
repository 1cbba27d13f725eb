package com.pelromex.starry

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

class WebviewActivity : AppCompatActivity() {

    lateinit var webView : WebView
    /**
     * Holds the raw DisplayName extra, which is null if the extra is absent; the branch below then
     * throws at the non-null assertion.
     */
    var title:String?=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)

        title=intent.getStringExtra("DisplayName")

        val backarrow: ImageView=findViewById(R.id.back_arrow)
        backarrow.setOnClickListener {
            onBackPressed()
        }
        webView = findViewById(R.id.webview)

        //Enabling JavaScript
        val webSettings=webView.settings
        webSettings.javaScriptEnabled=true


        // The FAQ check is a case-sensitive substring test and runs first. The later checks
        // compare the whole title ignoring case, so "Health FAQ" takes the first branch while
        // "assess yourself" matches the second.
        if(title!!.contains("FAQ")){
            webView.loadUrl("https://assets.example/covid/faq/covidfaq.htm")
            val disclamertxt: TextView=findViewById(R.id.disclamer)
            disclamertxt.visibility=View.GONE

        }else if(title.equals("Assess Yourself",true)){
            // The disclaimer is left as the layout defines it.
            webView.loadUrl("https://covid.apollo247.com/")
        }else if(title.equals("Cashless Hospitals",true)){
            // This branch keeps the disclaimer visible and replaces its text; every other branch
            // except the previous one hides it.
            val disclamertxt: TextView=findViewById(R.id.disclamer)
            disclamertxt.text = "Disclaimer : You have been directed to \nhttps://www.paramounttpa.com/"
            webView.loadUrl("https://www.paramounttpa.com/Home/ProviderNetwork.aspx")
        }else if(title.equals("covid",true)){

            // With a null base URL, relative links in the supplied HTML have nothing to resolve
            // against.
            webView.loadDataWithBaseURL(null,intent.getStringExtra("htmlString"), "text/html", "utf-8", null);
            val disclamertxt: TextView=findViewById(R.id.disclamer)
            disclamertxt.visibility=View.GONE
        }
        else{
            webView.loadUrl(Uri.parse(intent.getStringExtra("dataURL")).toString())

            val disclamertxt: TextView=findViewById(R.id.disclamer)
            disclamertxt.visibility=View.GONE
        }


        //Forcing the web pages to open in app itself
        webView.webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                var result = false
                if (url.startsWith("intent://")) {
                    val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    if (intent != null) {
                        val fallbackUrl: String? = intent.getStringExtra("browser_fallback_url")
                        if (fallbackUrl != null) {
                            view.loadUrl(fallbackUrl)
                            result = true
                        }
                    }
                }
                return result
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                val progressBar: ProgressBar=findViewById(R.id.progressBar)
                progressBar.visibility=View.GONE

            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)

                // Only the covid page shows the bar while loading. For other titles it is hidden
                // as soon as any page starts.
                if(title.equals("covid",true)){
                    val progressBar: ProgressBar=findViewById(R.id.progressBar)
                    progressBar.visibility=View.VISIBLE
                }else{
                    val progressBar: ProgressBar=findViewById(R.id.progressBar)
                    progressBar.visibility=View.GONE
                }

            }
        }
    }

    override fun onBackPressed() {

        // Back first steps through the WebView's history and leaves the screen only when there is
        // no earlier page.
        if (webView.canGoBack()) {
            webView.goBack()
        }else{
            super.onBackPressed()
        }
    }

    override fun onStop() {
        super.onStop()
        // Clears the WebView's resource cache, including disk files
        webView.clearCache(true)
    }


}
