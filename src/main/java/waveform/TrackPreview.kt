package waveform

import audio.Job

/**
 * WaveformLoader fills property and edit with four floats per bar.
 */
class TrackPreview(val property: FloatArray, val edit: FloatArray, flag: Boolean, job: Job?) {

	var job: Job? = job

	// The flag is accepted but not stored.
	fun setFlag(flag: Boolean) {
	}

}
