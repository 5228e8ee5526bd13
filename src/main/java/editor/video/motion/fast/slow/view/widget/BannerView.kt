/*
 * Creates a banner through the IronSource SDK and adds it as this view's child. The init block
 * reads bannerAdSize and placementName from XML first, so the banner is built with the configured
 * size, and then creates it for the activity behind the context. Any exception there is printed
 * and leaves bannerLayout null, which makes later attach handling do nothing. Each attach sets a
 * fresh listener on the banner and starts a load.
 */
package editor.video.motion.fast.slow.view.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.ironsource.c.g_2
import com.ironsource.c.l
import d.a.a.a_2
import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.core.utils.getActivity

class BannerView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attributeSet, defStyle) {

    /**
     * Stays null when creation failed in init.
     */
    private var bannerLayout: l? = null
    var bannerAdSize: g_2 = g_2.BANNER
    var placementName: String? = null

    private fun createBanner(activity: Activity) {
        // The banner is added with wrap-content width and the parent's full height.
        bannerLayout = com.ironsource.c.k.a(activity, bannerAdSize).also { banner ->
            val params = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT
            )
            addView(banner, params)
        }

    }

    private fun readAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleResource: Int) {
        if (attrs == null) {
            return
        }
        context.theme.obtainStyledAttributes(
            attrs, R.styleable.BannerView, defStyleAttr, defStyleResource
        ).apply {
            try {
                // Attribute index 0 maps 0 to 3 onto BANNER, LARGE, RECTANGLE and SMART; any other
                // value falls back to BANNER.
                bannerAdSize = when (getInt(0, 0)) {
                    0 -> g_2.BANNER
                    1 -> g_2.LARGE
                    2 -> g_2.RECTANGLE
                    3 -> g_2.SMART
                    else -> g_2.BANNER
                }
                // Null when the attribute is absent, which makes loadBanner use the call that
                // takes no placement.
                placementName = getString(1)
            } finally {
                // The finally block recycles the TypedArray even if a read throws.
                recycle()
            }
        }
    }

    fun loadBanner(bannerLayout: l) {
        if (placementName != null) {
            com.ironsource.c.k.a(bannerLayout, placementName)
        } else {
            com.ironsource.c.k.a(bannerLayout)
        }
    }

    // Loads the banner and retries after a failed load while the view is shown.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        bannerLayout?.let { bannerView ->
            bannerView.setBannerListener(object : com.ironsource.c.f.b_2 {
                override fun w() {}
                override fun x() {}

                override fun v() {}

                // Logs the callback argument and loads again, but only while the view is shown;
                // each further call of this kind while shown repeats the load.
                override fun a(ref: com.ironsource.c.d.b_2?) {
                    a_2.a.a(ref)
                    if (isShown) {
                        a_2.a.a("repeatLoading")
                        loadBanner(bannerView)
                    }
                }

            })
        }.also {
            // Runs even when bannerLayout is null, hence the second null check.
            bannerLayout?.let { loadBanner(it) }
        }
    }

    init {
        try {
            readAttributes(context, attributeSet, defStyle, 0)
            createBanner(getActivity(context))
        } catch (exc: Exception) {
            exc.printStackTrace()
        }
    }
}
