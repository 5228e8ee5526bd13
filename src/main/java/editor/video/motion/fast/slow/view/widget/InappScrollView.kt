/*
 * A ScrollView whose background drawable is chosen from the remote-config in-app screen variant.
 * Every constructor reads the variant from remote config, replacing the PURPLE default. The
 * drawable is applied when the view attaches to a window, and unrecognized variants get the same
 * drawable as PURPLE.
 */
package editor.video.motion.fast.slow.view.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

import editor.video.motion.fast.slow.App
import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.core.firebase.variants.ScreenInapp

class InappScrollView : ScrollView {
    private var variant = ScreenInapp.VARIANT_PURPLE

    constructor(context: Context?) : super(context) {
        variant = App.appComponent.remoteConfig().inappScreenVariant
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        variant = App.appComponent.remoteConfig().inappScreenVariant
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        variant = App.appComponent.remoteConfig().inappScreenVariant
    }

    /**
     * The background is set on each attach rather than in the constructors.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateVariant()
    }

    private fun updateVariant() {
        // For example, "img_inapp_wave" maps to img_inapp_3. Any unlisted value, including
        // VARIANT_OLD, falls to else and gets img_inapp_1.
        when(variant) {
            ScreenInapp.VARIANT_SKATE -> {
                setBackgroundResource(R.drawable.img_inapp_2)
            }
            ScreenInapp.VARIANT_WAVE -> {
                setBackgroundResource(R.drawable.img_inapp_3)
            }
            ScreenInapp.VARIANT_PURPLE -> {
                setBackgroundResource(R.drawable.img_inapp_1)
            }
            else -> {
                setBackgroundResource(R.drawable.img_inapp_1)
            }
        }
    }
}
