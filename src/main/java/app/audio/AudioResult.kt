/*
 * Pairs an optional audio Uri with an optional rewarded value string.
 */
package app.audio

import android.net.Uri

data class AudioResult(
    val uri: Uri?,
    val rewardedValue: String?,
)
