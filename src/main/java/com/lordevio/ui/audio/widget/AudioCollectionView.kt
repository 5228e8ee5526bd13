/*
 * Renders one AudioCollection as a card with a colour tint, a localized title and a list of
 * tracks. Assigning pack calls render, which looks up the child views, applies the pack's colour
 * string and builds a new AudioTrackAdapter on every call. The adapter is only built when delegate
 * is non-null, so delegate and onTrackClickListener need to be set before pack, and later changes
 * to them take effect only when pack is assigned again. Packs with more than four tracks start
 * collapsed to four, with a button that toggles the full list.
 */
package com.lordevio.ui.audio.widget

import ui.adapter.StateAdapter
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audio.AudioSelection
import app.audio.ui.AudioAdapterDependencies
import app.audio.ui.AudioTrackAdapter
import com.lordevio.ui.audio.library.entries.AudioCollection
import editor.video.motion.fast.slow.R
import com.lordevio.core.extensions.hide
import com.lordevio.core.extensions.show
import app.editor.util.ResourceTextHelper

class AudioCollectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * render runs on every assignment, even when the same pack is set again, so each assignment
     * rebuilds the adapter.
     */
    var pack: AudioCollection? = null
        set(value) {
            if (value != field) field = value
            render()
        }

    var delegate: AudioAdapterDependencies? = null

    var onTrackClickListener: ((AudioSelection) -> Unit)? = null

    init {
        inflate(context, R.layout.audio_collection_view, this)
    }

    private fun render() {
        findViewById<ConstraintLayout>(R.id.library_root)
            .backgroundTintList =
                ColorStateList.valueOf(Color.parseColor(pack?.color))

        findViewById<TextView>(R.id.track_title).text =
            ResourceTextHelper.getLocalizedString(
                findViewById<TextView>(R.id.track_title).context,
                pack?.titleKey ?: ""
            )

        val recycler = findViewById<RecyclerView>(R.id.root_recycler)
        // A fresh layout manager is attached on each render.
        recycler!!.layoutManager = LinearLayoutManager(context)

        delegate?.let {
            val adapter = AudioTrackAdapter(it).apply {
                retryAction = {}
                // Toggles between the first four tracks and the whole pack.
                fun expand(view: View) {
                    val btnExpand = findViewById<AppCompatTextView>(R.id.btn_expand_tracks)
                    // The button's current label decides the direction: the expand label shows
                    // every track and switches to the collapse label, and the reverse shows four
                    // again, so a 10-track pack goes from 4 rows to 10 and back.
                    if (btnExpand!!.text == context.getString(R.string.suggested_music_pack_expand_button_title)) {
                        setItems(pack?.tracks)
                        btnExpand!!.text = context.getString(R.string.suggested_music_pack_collapse_button_title)
                    } else {
                        setItems(pack?.tracks?.take(4))
                        btnExpand!!.text = context.getString(R.string.suggested_music_pack_expand_button_title)
                    }
                }
                // Four tracks or fewer hide the button and show the whole list, and a null pack
                // counts as zero tracks.
                if ((pack?.tracks?.size ?: 0) > 4) {
                    findViewById<AppCompatTextView>(R.id.btn_expand_tracks).text =
                        context.getString(R.string.suggested_music_pack_expand_button_title)
                    findViewById<AppCompatTextView>(R.id.btn_expand_tracks)
                        .setOnClickListener { expand(it) }
                    findViewById<AppCompatTextView>(R.id.btn_expand_tracks).show()
                    setItems(pack?.tracks?.take(4))
                } else {
                    findViewById<AppCompatTextView>(R.id.btn_expand_tracks).hide()
                    setItems(pack?.tracks)
                }
                state = StateAdapter.State.Search
                // The listener's current value is copied here, so reassigning onTrackClickListener
                // later reaches the adapter only after the next render.
                trackClickListener = onTrackClickListener
            }

            recycler!!.adapter = adapter
        }
    }
}
