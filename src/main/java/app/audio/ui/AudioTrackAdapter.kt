/*
 * Binds a flat list of audio selections through StateAdapter and defines the progress, empty and
 * error holders that AudioCollectionAdapter also uses. Track views receive the shared dependencies
 * once, when they are created, while the click listener and entry are reassigned on each bind.
 * Tapping the error text invokes whatever retryAction is set at that moment, and does nothing when
 * it is null.
 */
package app.audio.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.audio.AudioSelection
import com.lordevio.ui.audio.widget.AudioTrackView
import editor.video.motion.fast.slow.R
import ui.adapter.StateAdapter

class AudioTrackAdapter(private val delegate: AudioAdapterDependencies) :
        StateAdapter<
                AudioSelection,
                AudioTrackAdapter.TrackHolder,
                AudioTrackAdapter.ProgressHolder,
                AudioTrackAdapter.EmptyHolder,
                AudioTrackAdapter.ErrorHolder>() {

    var retryAction: (() -> Unit)? = null
    var trackClickListener: ((AudioSelection) -> Unit)? = null

    override fun createItemHolder(inflater: LayoutInflater, parent: ViewGroup): TrackHolder {
        val holder = TrackHolder(inflater.inflate(R.layout.fragment_audio_item, parent, false))
        // Done only at creation, because the delegate is fixed for this adapter and a recycled
        // holder keeps the same view.
        holder.trackView.delegate = delegate
        return holder
    }

    override fun createProgressHolder(
            inflater: LayoutInflater,
            parent: ViewGroup
    ): ProgressHolder {
        return ProgressHolder(
                inflater.inflate(
                        R.layout.fragment_audio_progress,
                        parent,
                        false
                )
        )
    }

    override fun createEmptyHolder(inflater: LayoutInflater, parent: ViewGroup): EmptyHolder {
        return EmptyHolder(inflater.inflate(R.layout.fragment_audio_empty, parent, false))
    }

    override fun createErrorHolder(inflater: LayoutInflater, parent: ViewGroup): ErrorHolder {
        return ErrorHolder(inflater.inflate(R.layout.fragment_audio_error, parent, false))
    }

    override fun bindItem(holder: TrackHolder, item: AudioSelection, position: Int) {
        // Set on every bind so a recycled view never keeps the listener from its earlier position.
        holder.trackView.onTrackClickListener = trackClickListener
        holder.trackView.entry = item
    }

    override fun bindError(holder: ErrorHolder, position: Int) {
        holder.textView.setOnClickListener { retryAction?.invoke() }
    }

    class TrackHolder(view: View) : RecyclerView.ViewHolder(view) {
        val trackView: AudioTrackView = view as AudioTrackView
    }

    class EmptyHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The cast throws if the root of fragment_audio_empty is not a TextView.
         */
        private val textView = view as TextView
    }

    /**
     * Has no fields because the progress row needs no binding.
     */
    class ProgressHolder(view: View) : RecyclerView.ViewHolder(view)

    class ErrorHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Throws if errorText is absent from the error layout or is not an AppCompatTextView.
         */
        val textView = view.findViewById<View>(R.id.errorText) as AppCompatTextView
    }

}
