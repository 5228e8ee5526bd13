/*
 * Hosts the audio library screens, owns the UrlSourceProvider the fragments play through, and
 * returns the chosen track to the caller as an activity result. start launches the screen for a
 * result. parseResult reads the same two extra keys that finishWithResult writes, so the two must
 * keep the same keys. onCreate builds player and statusPlayer before opening the first fragment,
 * because fragments read both through the activity when their views are created. onPause pauses
 * playback, and onDestroy calls prepare on the player.
 */
package com.lordevio.ui.audio

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.lordevio.ui.subscription.SubscriptionActivity
import editor.video.motion.fast.slow.R
import app.player.UrlSourceProvider
import app.audio.AudioResult
import activity.FragmentHostActivity
import io.reactivex.Observable
import app.navigation.AppNavigator
import app.navigation.BackPressListener
import app.navigation.ContextRouter
import app.edit.player.PlayerSource

class AudioLibraryActivity : FragmentHostActivity(), AppNavigator {

	companion object Navigator {
			fun start(activity: AppCompatActivity) {
				activity.startActivityForResult(Intent(activity, AudioLibraryActivity::class.java), 9484)
			}

			/**
			 * With null data, or an extra that is not a Uri, the matching field of the result is
			 * null.
			 */
			fun parseResult(data: Intent?) = AudioResult(
				data?.getParcelableExtra<Parcelable>("KEY_AUDIO_TRACK_RESULT") as? Uri,
				data?.getStringExtra("KEY_AUDIO_TRACK_TITLE")
			)
	}

	val router = ContextRouter.create(this, this)
	lateinit var player: UrlSourceProvider
	lateinit var statusPlayer: Observable<PlayerSource<String>>

	fun finishWithResult(audioResult: AudioResult) {
		val data = Intent()
		data.putExtra("KEY_AUDIO_TRACK_RESULT", audioResult.uri)
		data.putExtra("KEY_AUDIO_TRACK_TITLE", audioResult.rewardedValue)
		setResult(Activity.RESULT_OK, data)
		finish()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		player = UrlSourceProvider(this)
		statusPlayer = player.createUpdates()
		setContentView(R.layout.activity_frame)
		openFragment(AudioPagerFragment())
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		// Up is routed through onBackPressed, so the current fragment can consume it.
		return if (item.itemId == android.R.id.home) {
			onBackPressed()
			true
		} else {
			super.onOptionsItemSelected(item)
		}
	}

	/**
	 * A current fragment that implements BackPressListener and returns true stops the default back
	 * handling.
	 */
	override fun onBackPressed() {
		var consumed = false
		(currentFragment as? BackPressListener)?.let {
			consumed = it.onBackPressed()
		}
		if (!consumed) super.onBackPressed()
	}

	override fun onPause() {
		super.onPause()
		player.pausePlayback()
	}

	override fun onDestroy() {
		super.onDestroy()
		// BasePlayer.prepare() releases the ExoPlayer.
		player.prepare()
	}

	override fun closeOverlays() = super<FragmentHostActivity>.closeOverlays()

	/**
	 * Returns to the screen tagged url when it is open here; otherwise leaves the library.
	 */
	override fun openUrl(url: String) {
		// Flag 0 pops the screens above the named entry and keeps that entry.
		if (supportFragmentManager.findFragmentByTag(url) != null) supportFragmentManager.popBackStack(url, 0)
		else finish()
	}

	override fun onScreenResumed() = Unit

	override fun openSubscription(args: Bundle, fromFinishedFlow: Boolean) {
		// Only args is passed on; fromFinishedFlow is not read here.
		SubscriptionActivity.start(this, args)
	}
}
