package app.edit.player

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.source.l_2
import com.google.android.exoplayer2.source.q_2
import oe.n_2

class MediaSourceBuilder(
    private val context: Context,
    private val userAgent: String,
    private val bandwidthMeter: n_2,
    private val uri: Uri
) {

    /**
     * Every source is built from this builder's context, user agent and bandwidth meter, for uri.
     */
    fun createMediaSource2(): l_2 = with(uri) {
        val factory = oe.q_2(context, userAgent, bandwidthMeter)

        q_2.a_2(factory).a(this)
    }
}
