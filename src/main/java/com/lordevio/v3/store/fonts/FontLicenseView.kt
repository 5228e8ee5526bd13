/*
 * A collapsible panel that lists fonts in a three-column grid under a tappable header, and opens a
 * font's license page in a browser when that font is tapped. The header click flips the list's
 * visibility and rotates the arrow, with `expanded` recording which state is showing. `showFonts`
 * fills the grid and can be called again to replace its contents.
 */
package com.lordevio.v3.store.fonts

import adapters.FontAdapter
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Browser
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.core.items.Font
import editor.video.motion.fast.slow.R
import util.hide
import util.show

class FontLicenseView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Starts false, and only `onToggleClick` changes it. The branch reads the value from before
     * the tap, so a tap while false shows the list and sets the arrow to 180 degrees.
     */
    var expanded: Boolean = false

    init {
        inflate(context, R.layout.font_license, this)
        findViewById<LinearLayout>(R.id.header).setOnClickListener(this::onToggleClick)
    }

    // Collapses or expands the font list and turns the arrow accordingly.
    private fun onToggleClick(v: View) {
        if (expanded) {
            hide(findViewById<RecyclerView>(R.id.fontList))
            findViewById<ImageView>(R.id.arrow).rotation = 0f
        } else {
            show(findViewById<RecyclerView>(R.id.fontList))
            findViewById<ImageView>(R.id.arrow).rotation = 180f
        }
        expanded = !expanded
    }

    fun showFonts(fonts: List<Font>) {
        // Each call installs a new layout manager and a new adapter, so earlier items are
        // discarded rather than merged.
        findViewById<RecyclerView>(R.id.fontList).layoutManager = GridLayoutManager(context, 3)
        findViewById<RecyclerView>(R.id.fontList).adapter = FontAdapter {
            val i = Intent(Intent.ACTION_VIEW, Uri.parse(it.license_url))
            // Tags the view intent with this app's package as the browser application id, which
            // lets a browser reuse the window it opened for this app.
            i.putExtra(Browser.EXTRA_APPLICATION_ID, context.packageName)
            ContextCompat.startActivity(context, i, null)
        }.apply { setItems(fonts) }
    }
}
