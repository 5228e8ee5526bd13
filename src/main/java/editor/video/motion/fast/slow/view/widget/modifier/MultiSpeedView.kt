/*
 * Inflates a speed-editing panel whose slow, fast and erase buttons send touches to one shared
 * ModifierManager, and copies playback progress into a progress bar and a properties strip.
 * bindPlayerView must run before setProgress or any button touch, because it creates the player
 * and manager those paths read. If setProgress runs first, the lateinit manager is unset and the
 * call throws. Each progress value goes to the manager first, so the strip then draws the
 * manager's properties as they stand after that update.
 */
package editor.video.motion.fast.slow.view.widget.modifier

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import com.a.a.c.d.a.h
import com.a.a.c.d.a.p
import com.a.a.c.i
import com.a.a.c_2
import com.a.a.g.d_2
import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.view.contract.ViewContracts.ProgressReceiver
import editor.video.motion.fast.slow.view.playback.Player
import editor.video.motion.fast.slow.view.widget.player.SurfacePlayerView
import kotlinx.android.synthetic.main.widget_multi_speed.view.*

class MultiSpeedView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr), ProgressReceiver {

    lateinit var playerView: SurfacePlayerView
    lateinit var player: Player
    lateinit var manager: ModifierManager

    init {
        View.inflate(context, R.layout.widget_multi_speed, this)
    }

    override fun setProgress(value: Float) {
        manager.updateProgress(value)
        progress.progress = value
        properties.properties = manager.properties
    }

    fun bindPlayerView(playerView: SurfacePlayerView) {
        this.playerView = playerView

        player = this.playerView.player
        manager = ModifierManager(context, player, playerView)
        // Each listener gets the same manager and a type string. The erase button's "NONE" matches
        // the type that PropertiesView skips unless the property is active.
        slow.setOnTouchListener(ModifierTouchListener(context, manager, "SLOW"))
        fast.setOnTouchListener(ModifierTouchListener(context, manager, "FAST"))
        erase.setOnTouchListener(ModifierTouchListener(context, manager, "NONE"))
        undo.setOnClickListener { manager.undo() }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // The speed button radius dimension, converted to pixels, is passed to p when building the
        // options.
        val size = context.resources.getDimensionPixelOffset(R.dimen.speed_button_radius)

        // One options object is built here and reused for both buttons; each chain ends with the
        // button it targets.
        val options = d_2.a(i(h(), p(size)))
        c_2.a(this).a(R.drawable.modifier_btn_slow).a(options).a(slow)
        c_2.a(this).a(R.drawable.modifier_btn_fast).a(options).a(fast)
    }
}
