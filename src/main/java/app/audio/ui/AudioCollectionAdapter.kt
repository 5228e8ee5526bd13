/*
 * Binds a list of audio collections through StateAdapter, whose progress, empty and error rows
 * reuse AudioTrackAdapter's holder classes. Each item holder gets the shared dependencies as its
 * view's delegate once, at creation. The track click listener and the collection itself are
 * reassigned on every bind, so a listener change reaches a row on its next bind. The error row's
 * text runs whatever retryAction holds at click time.
 */
package app.audio.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.audio.AudioSelection
import com.lordevio.ui.audio.library.entries.AudioCollection
import com.lordevio.ui.audio.widget.AudioCollectionView
import editor.video.motion.fast.slow.R
import ui.adapter.StateAdapter

class AudioCollectionAdapter(private val delegate: AudioAdapterDependencies) :
        StateAdapter<
                AudioCollection,
                AudioCollectionAdapter.CollectionHolder,
                AudioTrackAdapter.ProgressHolder,
                AudioTrackAdapter.EmptyHolder,
                AudioTrackAdapter.ErrorHolder>() {

    var retryAction: (() -> Unit)? = null
    var trackClickListener: ((AudioSelection) -> Unit)? = null

    override fun createItemHolder(
            inflater: LayoutInflater,
            parent: ViewGroup
    ): CollectionHolder {
        val holder = CollectionHolder(
                inflater.inflate(
                        R.layout.audio_collection_item,
                        parent,
                        false
                )
        )
        // Set once per holder rather than in bindItem, because the delegate is fixed for the
        // adapter and a recycled holder keeps its view.
        holder.collectionView.delegate = delegate
        return holder
    }

    override fun createProgressHolder(
            inflater: LayoutInflater,
            parent: ViewGroup
    ): AudioTrackAdapter.ProgressHolder {
        return AudioTrackAdapter.ProgressHolder(
                inflater.inflate(
                        R.layout.fragment_audio_progress,
                        parent,
                        false
                )
        )
    }

    override fun createEmptyHolder(
            inflater: LayoutInflater,
            parent: ViewGroup
    ): AudioTrackAdapter.EmptyHolder {
        return AudioTrackAdapter.EmptyHolder(
                inflater.inflate(
                        R.layout.fragment_audio_empty,
                        parent,
                        false
                )
        )
    }

    override fun createErrorHolder(
            inflater: LayoutInflater,
            parent: ViewGroup
    ): AudioTrackAdapter.ErrorHolder {
        return AudioTrackAdapter.ErrorHolder(
                inflater.inflate(
                        R.layout.fragment_audio_error,
                        parent,
                        false
                )
        )
    }

    override fun bindItem(holder: CollectionHolder, item: AudioCollection, position: Int) {
        // Reassigned on every bind so a recycled view drops the listener from its earlier use; a
        // null listener is passed through unchanged.
        holder.collectionView.onTrackClickListener = trackClickListener
        holder.collectionView.pack = item
    }

    override fun bindError(holder: AudioTrackAdapter.ErrorHolder, position: Int) {
        // retryAction is read when the text is clicked, not when it is bound, so a later
        // assignment still applies; a null action makes the click do nothing.
        holder.textView.setOnClickListener { retryAction?.invoke() }
    }

    class CollectionHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The cast throws if the root of audio_collection_item is not an AudioCollectionView.
         */
        val collectionView = view as AudioCollectionView
    }

}
