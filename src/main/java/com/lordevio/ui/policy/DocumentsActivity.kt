/*
 * Shows one HTML document in a WebView under a toolbar with an up button. start() passes the
 * document's URL in the "link" extra. When the extra is missing, onCreate loads the bundled policy
 * page. The toolbar title says privacy policy only for that exact URL and terms of use for any
 * other.
 */
package com.lordevio.ui.policy

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import activity.FragmentHostActivity
import editor.video.motion.fast.slow.R

class DocumentsActivity : FragmentHostActivity() {

    companion object {
        fun start(context: Context, doc: String) = context.run {
            startActivity(Intent(this, DocumentsActivity::class.java).apply {
                putExtra("link", doc)
            })
        }
    }


    @SuppressLint("RestrictedApi", "SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.v2_activity_privacy_policy)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // A null extra falls back to the local asset. This also selects the privacy policy title.
        val doc = intent.getStringExtra("link") ?: "file:///android_asset/docs/policy.html"

        val titleRes = if (doc == "file:///android_asset/docs/policy.html")
            R.string.privacy_policy_premium
        else
            R.string.terms_of_use_premium

        supportActionBar?.let { ab ->
            ab.setDisplayHomeAsUpEnabled(true)
            ab.setDisplayShowHomeEnabled(false)
            ab.show()
            ab.setTitle(titleRes)
        }

        // Settings are applied before loadUrl, so the first page load already has JavaScript and
        // DOM storage enabled.
        findViewById<WebView?>(R.id.webView)?.settings?.let {
            it.domStorageEnabled = true
            it.javaScriptEnabled = true
            it.setSupportZoom(true)
            it.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS)
        }
        val whiteColor = ContextCompat.getColor(this, R.color.policy_background)
        findViewById<WebView?>(R.id.webView)?.setBackgroundColor(whiteColor)
        findViewById<WebView>(R.id.webView).loadUrl(doc);
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow acts the same as the back button.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        } else {
            return super.onOptionsItemSelected(item)
        }
    }

}
