/*
 * Inflates a tool panel and, once bound to a player view, gives one ModifierManager to the
 * filters, frames and effects tool groups. Each group also receives a shared undo listener and the
 * caller's purchase callback. Progress updates reach the manager before the progress bar and
 * properties strip refresh, so bindPlayerView must come before setProgress.
 */
package editor.video.motion.fast.slow.view.widget.modifier

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.ffmpeg.model.Tool
import editor.video.motion.fast.slow.view.contract.ViewContracts.ProgressReceiver
import editor.video.motion.fast.slow.view.playback.Player
import editor.video.motion.fast.slow.view.widget.player.SurfacePlayerView
import kotlinx.android.synthetic.main.widget_multi_tools.view.*

class MultiToolsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr), ProgressReceiver {

    lateinit var playerView: SurfacePlayerView
    lateinit var player: Player
    lateinit var manager: ModifierManager

    // The listener reads manager only when clicked, so it can be created before bindPlayerView
    // assigns the manager, as long as no click arrives earlier.
    private val undoClickListener = View.OnClickListener { manager.undo() }

    init {
        View.inflate(context, R.layout.widget_multi_tools, this)
    }

    override fun setProgress(value: Float) {
        manager.updateProgress(value)
        progress.progress = value
        properties.properties = manager.properties
    }

    fun bindPlayerView(playerView: SurfacePlayerView, purchaseListener: (Tool) -> Unit) {
        this.playerView = playerView

        player = this.playerView.player
        manager = ModifierManager(context, player, playerView)

        // All three groups hold this same manager, so an undo from any group acts on the shared
        // manager state.
        toolsFilters.initTools(manager, undoClickListener, purchaseListener)
        toolsFrames.initTools(manager, undoClickListener, purchaseListener)
        toolsEffects.initTools(manager, undoClickListener, purchaseListener)
    }
}
