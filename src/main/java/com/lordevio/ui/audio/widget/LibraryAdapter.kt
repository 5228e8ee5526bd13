/*
 * RecyclerView adapter for the audio library, built on a search adapter that also shows loading,
 * empty and error rows. Each track row is an AudioTrackView. That view gets the shared delegate
 * once, when the holder is created, and gets the click callbacks and entry on every bind. The
 * error row's retry button forwards to onRetryListener.
 */
package com.lordevio.ui.audio.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.ui.audio.library.entries.DownloadEntry
import com.lordevio.ui.base.adapter.SearchRecyclerViewAdapter
import com.google.android.material.button.MaterialButton
import editor.video.motion.fast.slow.R

class LibraryAdapter(private val delegate: LibraryDelegate) : SearchRecyclerViewAdapter<DownloadEntry, LibraryAdapter.ItemHolder, LibraryAdapter.ProgressHolder, LibraryAdapter.MessageHolder, LibraryAdapter.ErrorHolder>() {

    var onRetryListener: (() -> Unit)? = null
    var onTrackClickListener: ((entry: DownloadEntry) -> Unit)? = null
    var onStatusClickListener: ((entry: DownloadEntry) -> Unit)? = null

    /**
     * Callbacks are passed as their current values on every bind because holders are recycled.
     * Assigning a listener later reaches already-bound rows only after they rebind.
     */
    override fun onBindItemHolder(holder: ItemHolder, item: DownloadEntry, position: Int) {
        with(holder.trackView) {
            setOnTrackClickListener(onTrackClickListener)
            setOnTrackStatusClickListener(onStatusClickListener)
            setEntry(item)
        }
    }

    override fun onCreateItemHolder(inflater: LayoutInflater, parent: ViewGroup) =
            inflater.inflate(R.layout.fragment_audio_item, parent, false).let(::ItemHolder).apply {
                // The delegate is set once per holder, since it does not change between the items
                // a holder shows.
                trackView.setDelegate(delegate)
            }

    override fun onCreateProgressHolder(inflater: LayoutInflater, parent: ViewGroup) =
            inflater.inflate(R.layout.fragment_audio_progress, parent, false).let(::ProgressHolder)

    override fun onCreateEmptyHolder(inflater: LayoutInflater, parent: ViewGroup) =
            inflater.inflate(R.layout.fragment_audio_empty, parent, false).let(::MessageHolder)

    override fun onBindErrorHolder(holder: ErrorHolder, position: Int) {
        // The lambda reads onRetryListener at click time, so a listener assigned after binding
        // still takes effect.
        holder.retry.setOnClickListener { onRetryListener?.invoke() }
    }

    override fun onCreateErrorHolder(inflater: LayoutInflater, parent: ViewGroup) =
            inflater.inflate(R.layout.fragment_audio_error, parent, false).let(::ErrorHolder)

    class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        // The layout's root view must be an AudioTrackView, or this cast throws.
        val trackView = view as AudioTrackView
    }

    class ProgressHolder(view: View) : RecyclerView.ViewHolder(view)

    class MessageHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The empty layout's root must be a TextView for this cast.
         */
        val message = view as TextView
    }

    class ErrorHolder(view: View) : RecyclerView.ViewHolder(view) {
        val retry = view.findViewById<View>(R.id.retry) as MaterialButton
    }
}
