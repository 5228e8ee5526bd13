/*
 * Player view whose layout adds a SeekBar that shows and drives the playback position as a
 * fraction of the bar's max. Dragging the bar pauses playback and seeks the player to the chosen
 * fraction. setProgress pushes player progress back into the bar. Views are looked up once and
 * memoized per id.
 */
package editor.video.motion.fast.slow.view.widget.player

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.SeekBar
import editor.video.motion.fast.slow.AppIds
import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.view.widget.modifier.ModifierManager

open class InAppsPlayerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : SurfacePlayerView(context, attrs, defStyle), ModifierManager.Listener {

    override fun getLayoutId() = R.layout.widget_player_inapps

    // Created lazily: the base constructor may look up views before this class is initialized
    private var viewCache: HashMap<Int, View>? = null

    init {
        (findCachedView(AppIds.ViewIds.progressBar) as SeekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onStartTrackingTouch(p0: SeekBar?) {
                player.pausePlayback()
            }

            override fun onStopTrackingTouch(p0: SeekBar?) {
            }

            override fun onProgressChanged(p0: SeekBar?, progress: Int, fromUser: Boolean) {
                // Changes made by setProgress arrive with fromUser false, so they are skipped
                // instead of feeding back into a seek.
                if(!fromUser) return
                val main = findCachedView(AppIds.ViewIds.progressBar) as SeekBar
                // For example, progress 250 with max 1000 seeks to 0.25.
                player.seek(progress.toFloat() / main.max)
            }

        })
    }

    override fun findCachedView(id: Int): View? {
        val cache = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        // getOrPut treats a null result as absent, so an id that is not found is looked up again
        // on the next call.
        return cache.getOrPut(id, { findViewById(id) })
    }

    override fun setProgress(progress: Float) {
        super.setProgress(progress)
        val main = findCachedView(AppIds.ViewIds.progressBar) as SeekBar
        val max = findCachedView(AppIds.ViewIds.progressBar) as SeekBar

        // A fraction of 0.4 on a bar with max 1000 sets progress 400; toInt truncates any
        // remainder.
        main.progress = (progress * max.max).toInt()
    }

}
