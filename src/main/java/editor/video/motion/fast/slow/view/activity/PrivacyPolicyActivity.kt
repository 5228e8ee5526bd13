/*
 * Shows the bundled privacy policy HTML in a WebView under a toolbar whose Up arrow behaves like
 * Back.
 */
package editor.video.motion.fast.slow.view.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import com.lordevio.ui.base.BaseActivity
import editor.video.motion.fast.slow.R

class PrivacyPolicyActivity : BaseActivity() {

    @SuppressLint("RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)
        val toolbar = findViewById<Toolbar?>(R.id.toolbar)
        // The non-null assertion makes a layout without the webview id fail at creation, not later
        // at loadUrl.
        val webview = findViewById<WebView>(R.id.webview)!!
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(false)
            show()
        }?.setTitle(R.string.privacy_policy_text_title)
        // JavaScript and DOM storage are enabled for the local asset page, and the narrow-columns
        // layout reflows text to fit the screen width.
        webview?.settings?.apply {
            domStorageEnabled = true
            javaScriptEnabled = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        }
        webview.loadUrl("file:///android_asset/policy/policy.html")
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflates an empty menu; returning true still lets the options menu be created.
        menuInflater.inflate(R.menu.menu_empty, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The Up arrow set by setDisplayHomeAsUpEnabled arrives as android.R.id.home and is
            // turned into a normal back press.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
}
