/*
 * Lists audio from the injected MediaStoreAudioSource; injection in onCreate runs before
 * onViewCreated first reads repository.
 */
package com.lordevio.ui.audio

import android.os.Bundle
import com.lordevio.ui.App
import audio.AudioSource
import audio.MediaStoreAudioSource
import javax.inject.Inject
import app.annotation.LayoutRes
import app.annotation.Screen
import editor.video.motion.fast.slow.R

@Screen
@LayoutRes(layout = R.layout.fragment_audio_recycler)
class AudioLocalFragment : AudioBaseFragment() {
	@Inject
	lateinit var audioRepository: MediaStoreAudioSource

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		App.component.inject(this)
	}
	override val repository: AudioSource get() = audioRepository
}
