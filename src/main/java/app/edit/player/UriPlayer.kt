package app.edit.player

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.source.l_2

class UriPlayer(context: Context) : BasePlayer<Uri>(context) {

    /**
     * Null until setMedia supplies a uri. Otherwise it builds a fresh source with appName as the
     * user agent.
     */
    override fun createMediaSource(): l_2? {
        return source?.let { source ->
            MediaSourceBuilder(context, appName, bandwidthMeter, source).createMediaSource2()
        }
    }
}
