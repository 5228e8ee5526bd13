/*
 * Share row with an icon, title, subtitle and divider line, configured from ShareItem XML
 * attributes after its layout is inflated. A plain row shows the line and loads the given icon
 * through Glide. With shareAsSocial set, the line is hidden and setSocialNetwork overwrites the
 * icon, title and subtitle with a VK or Facebook entry, chosen by Share.canShowVK.
 */
package com.lordevio.ui.settings.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.lordevio.core.extensions.hide
import com.lordevio.core.extensions.show
import com.lordevio.core.utils.Share
import editor.video.motion.fast.slow.R

class ShareItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.v2_item_share, this)
        initAttributes(context, attrs, defStyleAttr, 0)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        attrs ?: return
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.ShareItem,
            defStyleAttr,
            defStyleRes
        ).apply {
            try {
                findViewById<TextView>(R.id.title).apply {
                    text = getString(R.styleable.ShareItem_shareTitle)
                }
                findViewById<TextView>(R.id.sub).apply {
                    text = getString(R.styleable.ShareItem_shareSubtitle)
                }
                // Falls back to the Instagram share icon when shareIcon is not set.
                val iconId = getResourceId(
                    R.styleable.ShareItem_shareIcon,
                    R.drawable.ic_share_instagram
                )
                val socialFlag = this.getBoolean(R.styleable.ShareItem_shareAsSocial, false)
                // In the social case the XML title and subtitle set above are replaced, and iconId
                // is not used.
                if (socialFlag) {
                    findViewById<View>(R.id.line).hide()
                    setSocialNetwork()
                } else {
                    findViewById<View>(R.id.line).show()
                    Glide.with(context)
                        .load(iconId)
                        .into(findViewById<ImageView>(R.id.icon))
                }
            } finally {
                // Recycled in finally so the TypedArray is returned even if a lookup throws.
                recycle()
            }
        }
    }

    /**
     * Picks one network, VK when Share.canShowVK is true for this context and Facebook otherwise.
     * It sets the icon, title and subtitle together so they always match.
     */
    private fun setSocialNetwork() {
        if (Share.canShowVK(context)) {
            Glide.with(context)
                .load(R.drawable.v2_ic_share_vk)
                .into(findViewById<ImageView>(R.id.icon))
            findViewById<TextView>(R.id.title).text = resources.getString(R.string.social_title_vk)
            findViewById<TextView>(R.id.sub).text =
                resources.getString(R.string.social_account_vk)
        } else {
            Glide.with(context)
                .load(R.drawable.ic_share_facebook)
                .into(findViewById<ImageView>(R.id.icon))
            findViewById<TextView>(R.id.title).text =
                resources.getString(R.string.social_title_facebook)
            findViewById<TextView>(R.id.sub).text =
                resources.getString(R.string.social_account_facebook)
        }
    }
}
