/*
 * Shows a list of audio entries from a repository chosen by the subclass, with live search and
 * tap-to-preview through the player of the hosting AudioLibraryActivity. When the view is created
 * the adapter is built and entries load, after a storage permission request when the repository
 * reports isAvailable. Each non-empty load is kept in entries, which searchEntries filters. Text
 * from a bound EditText passes through a debounced Rx chain into searchEntries, and the result
 * goes back to the adapter.
 */
package com.lordevio.ui.audio

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.ui.App
import com.lordevio.ui.base.BaseFragment
import app.editor.util.TextNormalizer
import editor.video.motion.fast.slow.R
import audio.AudioSource
import app.audio.AudioSelection
import app.audio.ui.AudioAdapterCallbacks
import app.audio.ui.AudioAdapterDependencies
import app.audio.ui.AudioTrackAdapter
import java.util.Locale
import java.util.concurrent.TimeUnit
import ui.adapter.StateAdapter
import app.annotation.LayoutRes
import app.annotation.Screen
import io.reactivex.Observable
import app.permissions.PermissionType
import app.util.ioToMain

@Screen
@LayoutRes(layout = R.layout.fragment_audio_recycler)
abstract class AudioBaseFragment : BaseFragment() {

	/**
	 * Holds the last non-empty load, set inside a posted block on the RecyclerView; until then
	 * searchEntries returns an empty list.
	 */
	var entries: List<AudioSelection>? = null
	lateinit var adapter: AudioTrackAdapter
	var listener: AudioAdapterCallbacks? = null
	/**
	 * Null when the fragment is detached or hosted elsewhere, in which case a tap does nothing.
	 */
	val player get() = (activity as? AudioLibraryActivity)?.player
	private val entryClickListener: (AudioSelection) -> Unit = { entry ->
		player?.let { player ->
			val isSameTrack = player.source?.let { it == entry.entryUrl || it == entry.finishedUrl } ?: false
			// Only a tap on the track that is playing pauses it; a tap on a paused current track
			// reloads it from entryUrl.
			if (player.isPlaying && isSameTrack) {
				listener?.onHide()
				player.pausePlayback()
			} else {
				listener?.onShow(entry)
				player.loadUrl(entry.entryUrl)
			}
		}
	}

	val statusPlayer
		get() = (activity as? AudioLibraryActivity)?.statusPlayer

	/**
	 * Text is lowercased and trimmed before the 250 ms debounce, so only the last edit of a burst
	 * is searched, and distinctUntilChanged skips "rock " typed after "rock".
	 */
	private fun observeSearch(text: EditText) {
		val observable = Observable.create<String> { emitter ->
			val watcher = object : TextWatcher {
				override fun afterTextChanged(s: Editable) = Unit
				override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
				override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
					emitter.onNext(s.toString())
				}
			}
			text.addTextChangedListener(watcher)
			// Runs on dispose, so the EditText stops feeding the emitter once addDisposable's
			// subscription ends.
			emitter.setCancellable { text.removeTextChangedListener(watcher) }
		}
			.map { it.lowercase(Locale.ENGLISH).trim() }
			.debounce(250, TimeUnit.MILLISECONDS)
			.distinctUntilChanged()
			.map { searchEntries(it) }
		addDisposable(observable
			.ioToMain()
			.subscribe({ updateAdapter(it) }, { it.printStackTrace() }))
	}

	fun bindSearch(text: EditText?) {
		if (text != null) {
			observeSearch(text)
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		val audioStore = player
		val audioPlayer = statusPlayer
		// Download events go to the adapter only for a restricted repository; otherwise the
		// adapter gets null.
		val playbackState = if (repository.isRestricted()) App.imageStore.downloadEvents else null
		val errorState = audioPlayer
		adapter = AudioTrackAdapter(object : AudioAdapterDependencies {
			override val audioStore = audioStore
			override val audioPlayer = disposables
			override val errorState = errorState
			override val playbackState = playbackState
		})
		// Retry does nothing once the view is gone, and a thrown exception is printed, not
		// rethrown.
		adapter.retryAction = {
			runSafely { loadEntries() }
		}
		if (repository.isAvailable()) {
			permissions.requestPermission(PermissionType.Storage) {
				// Skips loading if the fragment lost its context before the permission callback
				// ran.
				if (context != null) {
					loadEntries()
				}
			}
		} else {
			loadEntries()
		}
	}

	/**
	 * Uses view!!, so it must run between onViewCreated and the view's destruction.
	 */
	private fun loadEntries() {
		adapter.state = StateAdapter.State.Loading
		view!!.findViewById<RecyclerView>(R.id.recyclerView).apply {
			layoutManager = LinearLayoutManager(this@AudioBaseFragment.context)
			adapter = this@AudioBaseFragment.adapter
		}
		addDisposable(repository
			.observeEntries()
			.ioToMain()
			.subscribe(
			{ result ->
				if (result.isNotEmpty()) {
					// Applies the result in a block posted to the RecyclerView's queue.
					view!!.findViewById<RecyclerView>(R.id.recyclerView).post {
						// Sorting by a Boolean puts false first, so titles that start with a digit
						// go last: "9 to 5" follows "Angel". Empty titles stay in the first group.
						entries = result
							.sortedBy { it.entry.title.isNotEmpty() && it.entry.title.first() in '0'..'9' }
							.sortedBy { false }
						adapter.setItems(entries)
						adapter.state = StateAdapter.State.Search
						// The click listener is set only after a non-empty load, so an empty or
						// failed list takes no taps.
						adapter.trackClickListener = entryClickListener
						if (repository.isRestricted()) {
							App.imageStore.resumeDownloads()
						}
					}
				} else view!!.findViewById<RecyclerView>(R.id.recyclerView).post { adapter.state = StateAdapter.State.Empty }
			},
			{
				it.printStackTrace()
				adapter.state = StateAdapter.State.Error
			}
		))
	}

	abstract val repository: AudioSource

	/**
	 * Orders search results the same way loadEntries orders the full list.
	 */
	private fun updateAdapter(list: List<AudioSelection>) {
		adapter.setItems(
			list
				.sortedBy { it.entry.title.isNotEmpty() && it.entry.title.first() in '0'..'9' }
				.sortedBy { false }
		)
	}

	/**
	 * The query is not lowercased here; observeSearch already lowercases it.
	 */
	fun searchEntries(query: String): List<AudioSelection> {
		val e = entries ?: return emptyList()
		if (query.isBlank()) {
			return e
		}
		val asciiQuery = TextNormalizer.normalize(query)
		// Adds the TextNormalizer form of the query as a second term only when that form is
		// non-blank.
		val searchFor = if (asciiQuery.isNullOrBlank()) arrayOf(query) else arrayOf(query, asciiQuery)
		return e.filterTo(mutableListOf()) {
			val title = it.entry
			var matched = false
			for (s in searchFor) {
				// Artist and title are lowercased with Locale.ENGLISH, and a hit on either term in
				// either field keeps the entry.
				if (title.artist.lowercase(Locale.ENGLISH).contains(s) || title.title.lowercase(Locale.ENGLISH).contains(s)) {
					matched = true
					break
				}
			}
			matched
		}
	}
}

/** Runs [block] while the fragment still has its view; a failure is only logged. */
internal fun androidx.fragment.app.Fragment.runSafely(block: () -> Unit) {
	if (view == null) return
	try {
		block()
	} catch (e: Exception) {
		e.printStackTrace()
	}
}
