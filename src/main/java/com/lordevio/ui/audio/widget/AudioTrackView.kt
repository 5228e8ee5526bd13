/*
 * Shows one AudioSelection as a track row with title, artist, artwork, premium tag, a wave view
 * and a seek bar, and keeps that row in step with the shared audio store. Setting delegate
 * subscribes to its player and download streams, whose events call updatePlayback or updateStatus
 * on the main thread. Setting entry refreshes the text, artwork and play state. While this row's
 * URL is the one playing, the view registers as a volume listener so volume moves the seek bar,
 * and it unregisters when playback moves away or the view is detached.
 */
package com.lordevio.ui.audio.widget

import app.ads.AdUnitIds
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.audio.AudioSelection
import app.audio.AudioState
import app.audio.ui.AudioAdapterDependencies
import app.audio.ui.BubbleSeekView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.lordevio.ui.App
import com.lordevio.ui.audio.library.entries.AudioEntry
import com.lordevio.ui.edit.player.SourcePlayer
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import app.ui.util.getDimensionRounded
import download.DownloadTaskInfo
import editor.video.motion.fast.slow.R
import extensions.activate
import app.util.addTo
import com.lordevio.core.extensions.disable
import com.lordevio.core.extensions.enable
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import io.reactivex.android.schedulers.AndroidSchedulers
import com.lordevio.core.extensions.hide
import com.lordevio.core.extensions.show
import app.edit.player.PlayerSource
import app.edit.player.VolumeHandler

class AudioTrackView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener, VolumeHandler.VolumeListener {

    /**
     * Corner radius in pixels for the RoundedCorners transform in setArtwork.
     */
    private val coverRadius = context.getDimensionRounded(R.dimen.library_cover_radius)

    /**
     * Every assignment refreshes the whole row, even if the value did not change.
     */
    var entry: AudioSelection? = null
        set(value) {
            if (value != field) field = value
            updateEntryUi()
        }

    var onTrackClickListener: ((AudioSelection) -> Unit)? = null

    /**
     * Streams are subscribed only when a different delegate is set; each subscription is added to
     * that delegate's audioPlayer with addTo.
     */
    var delegate: AudioAdapterDependencies? = null
        set(value) {
            if (value != field) {
                field = value
                subscribeStreams()
            }
        }

    /**
     * Inflation must come first because every later step finds child views by id; delegate is
     * still null here, so updatePlayback returns early.
     */
    init {
        inflateLayout()
        applyAttributes(context, attrs, defStyleAttr)
        updateEntryUi()
        updateStatus()
    }

    private fun inflateLayout() {
        inflate(context, R.layout.audio_track_layout, this)
    }

    /**
     * Only views built from XML attributes reach past the early return; a resource id of 0 means
     * no artwork was given.
     */
    private fun applyAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int = 0) {
        attrs ?: return
        val typedArray = context.theme.obtainStyledAttributes(
            attrs, R.styleable.AudioTrackView,
            defStyleAttr, defStyleRes
        )
        try {
            typedArray.getString(R.styleable.AudioTrackView_track_artist)?.let { setArtist(it) }
            typedArray.getString(R.styleable.AudioTrackView_track_title)?.let { setTitle(it) }

            val artDrawableId = typedArray.getResourceId(
                R.styleable.AudioTrackView_track_artwork_src,
                0
            )
            if (artDrawableId != 0) {
                findViewById<AppCompatImageView>(R.id.artwork).setImageResource(artDrawableId)
            }
        } finally {
            typedArray.recycle()
        }
    }

    private fun bindClick() {
        findViewById<View>(R.id.track_root_container).setOnClickListener(this)
    }

    /**
     * Removing the volume listener as well keeps a detached row from receiving volume updates.
     */
    private fun unbindClick() {
        findViewById<View>(R.id.track_root_container).setOnClickListener(null)
        delegate?.audioStore?.getStateHolder()?.removeListener(this)
    }

    /**
     * The flag is inverted for updatePlayState and animate is not used, so a playing row shows the
     * wave view and hides or dims the artwork.
     */
    private fun applyPlayState(playing: Boolean, animate: Boolean) {
        updatePlayState(!playing)
    }

    private fun onPlayerStateNext(source: PlayerSource<String>) {
        updatePlayback(source, true)
    }

    /**
     * Passing null makes updatePlayback fall back to the store's own player source.
     */
    private fun onPlayerStateError(throwable: Throwable) {
        updatePlayback(null, true)
        throwable.printStackTrace()
    }

    /**
     * Only download events whose name equals this entry's URL reach onDownloadSuccess; events for
     * other tracks are dropped.
     */
    private fun matchesDownload(downloadInfo: DownloadTaskInfo)
            = downloadInfo.name == entry?.entry?.url

    private fun onDownloadSuccess(downloadInfo: DownloadTaskInfo) {
        setDownloadInfo(downloadInfo)
        updateStatus()
    }

    private fun onDownloadError(throwable: Throwable) {
        updateStatus()
        throwable.printStackTrace()
    }

    private fun updateEntryUi() {
        val audioEntry = entry?.entry
        if (audioEntry != null) {
            setArtist(audioEntry.artist)
            setTitle(audioEntry.title)
            setArtwork(audioEntry.artwork)

            // The premium tag is only updated when ads are available, the track is paid and the
            // default purchase is missing; in every other case prem_tag keeps its current
            // visibility.
            if (AdUnitIds.isAnyAvailable())
                if (entry?.entry?.paid == false || App.adStore.hasPurchasedDefault())
                    Unit
                else {
                    setPremium(audioEntry.paid)
                }
            // Auto-play entries keep the artist, use a faint divider of 0.05 and a dark wave
            // background; others clear the artist and use 0.2 with a transparent background.
            if (entry?.isAutoPlay == true) {
                setArtist(audioEntry.artist)
                findViewById<View>(R.id.diviwer).alpha = .05f
                findViewById<WaveMusicView>(R.id.preparing_view)
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.black_alpha_40))
            } else {
                setArtist("")
                findViewById<View>(R.id.diviwer).alpha = .2f
                findViewById<WaveMusicView>(R.id.preparing_view)
                    .setBackgroundColor(Color.TRANSPARENT)
            }
        } else {
            setArtist("")
            setTitle("")
            setArtwork(null)
        }
        // These run for null entries too, so a cleared row also resets its play state and gets a
        // seek bar with zero duration.
        updatePlayback()
        updateStatus()
        setupSeekBar(audioEntry)
    }

    private fun updateStatus() {
        setStatus(entry?.playbackState)
    }

    private fun updatePlayback(playbackSource: PlayerSource<String>? = null,
                               animate: Boolean = false
    ) {
        val source = entry
        val sourceUrl = source?.entryUrl
        val targetSourceUrl = source?.finishedUrl

        // The explicit source wins, then the store's; with neither the view is left untouched.
        val playerSource = playbackSource ?: delegate?.audioStore?.asPlayerSource() ?: return

        // The row counts as current when the player's source equals either the entry URL or the
        // finished URL; a null player source never matches.
        val playing = playerSource.source != null
                && (playerSource.source == sourceUrl
                || playerSource.source == targetSourceUrl)

        if (playerSource.isPlaying && playing) {
            findViewById<WaveMusicView>(R.id.preparing_view)
                .setPlayingState(SourcePlayer.PlaybackState.READY)
            applyPlayState(true, animate)
            findViewById<View>(R.id.diviwer).activate()
            findViewById<IndicatorSeekBar>(R.id.seek_bar_music).apply {
                enable()
                show()
            }
            // Listening only while current means onVolumeChanged updates just the row being
            // played.
            delegate?.audioStore?.getStateHolder()?.addListener(this)
        } else {
            applyPlayState(false, animate)
            findViewById<View>(R.id.diviwer).show()
            findViewById<IndicatorSeekBar>(R.id.seek_bar_music).apply {
                disable()
                activate()
                // Idle rows show an empty, disabled seek bar.
                setProgress(0f)
            }
            delegate?.audioStore?.getStateHolder()?.removeListener(this)
        }
    }

    private fun setupSeekBar(audioEntry: AudioEntry?) {
        // A new bubble is built on every call, carrying the entry's duration (0 when there is
        // none) so its label can turn percentages into time.
        val bubbleView = BubbleSeekView(context)
        bubbleView.duration = audioEntry?.duration?.toLong() ?: 0L

        findViewById<IndicatorSeekBar>(R.id.seek_bar_music)
            .indicator.setContentView(
                bubbleView,
                bubbleView.findViewById<BubbleTextView>(R.id.bubble_tv)
            )
        findViewById<IndicatorSeekBar>(R.id.seek_bar_music)
            .setOnSeekChangeListener(object : OnSeekChangeListener {
                override fun onSeeking(seekParams: SeekParams) {
                    if (seekParams.fromUser)
                        // Only user drags seek; progress is divided by 100, so a progress of 25
                        // seeks to 0.25.
                        delegate?.audioStore?.seekTo(seekParams.progress / 100f)
                }

                override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) = Unit
                override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) = Unit
            })
    }

    /**
     * false means this row is playing: the wave view is shown, and artwork is either hidden or
     * reloaded with no placeholder and made unclickable.
     */
    private fun updatePlayState(samplePhase: Boolean) = when (samplePhase) {
        false -> {
            when {
                // Also taken when there is no entry.
                entry?.isAutoPlay != false -> {
                    // let is not null-safe here, so a null artwork still calls setArtwork, which
                    // then sets image resource 0.
                    entry?.entry?.artwork.let { setArtwork(it, 0) }
                    findViewById<AppCompatImageView>(R.id.artwork)
                        .isClickable = false
                }
                else -> {
                    findViewById<AppCompatImageView>(R.id.artwork)
                        .hide()
                }
            }
            findViewById<WaveMusicView>(R.id.preparing_view)
                .show()
        }
        true -> {
            when {
                entry?.isAutoPlay != false -> {
                    entry?.entry?.artwork.let { setArtwork(it) }
                    findViewById<AppCompatImageView>(R.id.artwork)
                        .isClickable = true
                }
                else -> {
                    findViewById<AppCompatImageView>(R.id.artwork)
                        .show()
                }
            }
            findViewById<WaveMusicView>(R.id.preparing_view)
                .hide()
        }
    }

    private fun setDownloadInfo(downloadInfo: DownloadTaskInfo) {
        entry?.state = downloadInfo
    }

    override fun onVolumeChanged(volume: Float) {
        // A volume of 0.4 moves the bar to 40; zero or negative volume leaves the bar where it is.
        if (volume > 0) {
            findViewById<IndicatorSeekBar>(R.id.seek_bar_music)
                .setProgress(volume * 100f)
        }
        // At a volume of 1 or more the wave view switches to BUFFERING.
        if (volume >= 1) {
            findViewById<WaveMusicView>(R.id.preparing_view)
                .setPlayingState(SourcePlayer.PlaybackState.BUFFERING)
        }
    }

    // Status changes are not displayed.
    fun setStatus(state: AudioState?) {
    }

    fun setArtist(name: String?) {
        findViewById<TextView>(R.id.artist_name).text = name
    }

    fun setTitle(title: String?) {
        findViewById<TextView>(R.id.track_title).text = title
    }

    /**
     * Non-null sources are loaded with Glide, centre-cropped, then rounded by coverRadius and
     * cross-faded in, with the placeholder shown while loading and on error. A null source only
     * sets the placeholder and does not change visibility.
     */
    fun setArtwork(artworkSrc: String?, placeholder: Int = R.drawable.ic_music) {
        if (artworkSrc != null) {
            findViewById<AppCompatImageView>(R.id.artwork).show()
            val crossFadeFactory = DrawableCrossFadeFactory.Builder()
                .setCrossFadeEnabled(true)
                .build()
            val options = RequestOptions.bitmapTransform(
                MultiTransformation(CenterCrop(), RoundedCorners(coverRadius))
            )
            options.placeholder(placeholder)
            options.error(placeholder)
            Glide.with(context)
                .load(artworkSrc)
                .transition(DrawableTransitionOptions.withCrossFade(crossFadeFactory))
                .apply(options)
                .into(findViewById<AppCompatImageView>(R.id.artwork))
        } else {
            findViewById<AppCompatImageView>(R.id.artwork)
                .setImageResource(placeholder)
        }
    }

    /**
     * INVISIBLE keeps the tag's space in the layout, so the row does not shift.
     */
    fun setPremium(premium: Boolean) {
        findViewById<AppCompatImageView>(R.id.prem_tag)
            .visibility = if (premium) View.VISIBLE else View.INVISIBLE
    }

    fun subscribeStreams() {
        // errorState events update playback, and playbackState events are filtered to this entry's
        // downloads; both are observed on the main thread.
        val audioAdapterDependencies = delegate ?: return
        audioAdapterDependencies.errorState
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(::onPlayerStateNext, ::onPlayerStateError)
            ?.addTo(audioAdapterDependencies.audioPlayer)

        audioAdapterDependencies.playbackState
            ?.filter(::matchesDownload)
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(::onDownloadSuccess, ::onDownloadError)
            ?.addTo(audioAdapterDependencies.audioPlayer)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        bindClick()
    }

    override fun onClick(v: View) {
        // Clicks with no entry are ignored.
        onTrackClickListener?.invoke(entry ?: return)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unbindClick()
    }
}
