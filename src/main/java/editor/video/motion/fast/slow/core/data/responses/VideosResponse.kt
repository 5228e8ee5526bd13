/*
 * Carries a list of Video entities under the field name items.
 */
package editor.video.motion.fast.slow.core.data.responses

data class VideosResponse(
        val items: List<editor.video.motion.fast.slow.core.data.entities.Video>
)
