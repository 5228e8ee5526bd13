/*
 * Shows an HTML document bundled in the app's assets inside a WebView under a toolbar. start
 * passes the document path as an intent extra. onCreate reads that path, picks the toolbar title
 * from it, configures the WebView and loads the path. The options menu inflates an empty menu, and
 * the toolbar's home button acts as back.
 */
package com.lordevio.ui.settings

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.lordevio.ui.base.BaseActivity

import editor.video.motion.fast.slow.R

class DocumentsActivity : BaseActivity() {

    companion object {

        /**
         * onCreate compares the extra against these exact strings, so callers of start must pass
         * one of these constants.
         */
        const val PRIVACY_POLICY = "file:///android_asset/docs/policy.html"
        const val TERM_OF_USE = "file:///android_asset/docs/tou.html"
        const val KEY_LINK = "link"

        fun start(context: Context, doc: String) =
                context.startActivity(Intent(context, DocumentsActivity::class.java).apply {
                    putExtra(KEY_LINK, doc)
                })
    }

    @SuppressLint("RestrictedApi", "SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.v2_activity_privacy_policy)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // With no extra, the privacy policy is shown.
        val link = intent.getStringExtra(KEY_LINK) ?: PRIVACY_POLICY

        // Only an exact PRIVACY_POLICY match gets the privacy title, and every other link,
        // including an unknown path, gets the terms-of-use title.
        val title = when (link) {
            PRIVACY_POLICY -> R.string.privacy_policy_premium
            else -> R.string.terms_of_use_premium
        }
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDefaultDisplayHomeAsUpEnabled(false)
            invalidateOptionsMenu()
            setTitle(title)
        }

        findViewById<WebView>(R.id.webview)?.settings?.apply {
            domStorageEnabled = true
            javaScriptEnabled = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        }
        val background = ContextCompat.getColor(this, R.color.policy_background)
        findViewById<WebView>(R.id.webview)?.setBackgroundColor(background)

        findViewById<WebView>(R.id.webview).loadUrl(link)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_empty, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            // Home is sent through onBackPressed, so the up arrow behaves like the system back
            // button.
            onBackPressed()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }
}
