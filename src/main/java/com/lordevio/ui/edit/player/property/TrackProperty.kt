/*
 * Describes one audio track placed on the video timeline, with start and end as fractions of the
 * video, plus volume, speed, pitch and a library reference. It can be copied and sent through a
 * Parcel. fadeIn, fadeOut and muted hold track-specific meanings, reached through aliases such as
 * duration, trackStart and isRecord. create measures the audio against the video to derive the
 * placement. The Parcel constructor restores the values in the same order writeToParcel wrote
 * them.
 */
package com.lordevio.ui.edit.player.property

import android.content.Context
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import kotlin.math.min
import app.job.IdGenerator
import app.util.MediaInfo

class TrackProperty(
    uri: Uri,
    name: String,
    start: Float = 0f,
    end: Float = 1f,
    scale: Float = 1f,
    muted: Boolean = false,
    fadeIn: Float = 1f,
    fadeOut: Float = start,
    volume: Float = 1f,
    speed: Float = 0f,
    pitch: Float = 1f,
    id: String = IdGenerator.nextId().toString(),
    rewardedReferencesValue: String
) : Property<String>("Track", start, end, id) {

    /**
     * create passes the track's share of the video here, so it equals end minus start unless end
     * was clipped at 1.
     */
    override val defaultScale = scale

    var uri: Uri = uri

    val name: String = name

    val fadeIn: Float = fadeIn

    var fadeOut: Float = fadeOut

    var volume: Float = volume

    var speed: Float = speed

    var pitch: Float = pitch

    val muted: Boolean = muted

    val rewardedReference: String = rewardedReferencesValue

    // Readers' names for the fields above: fadeIn is the audio length as a fraction of the video,
    // fadeOut the start of the used part as a fraction of the audio, muted marks a recording.
    val scaleVideo: Float get() = fadeIn
    val duration: Float get() = fadeIn
    /**
     * The setter writes through to fadeOut, so moving the used part of the audio changes fade as
     * well.
     */
    var trackStart: Float
        get() = fadeOut
        set(value) { fadeOut = value }
    val fade: Float get() = fadeOut
    val isRecord: Boolean get() = muted
    val isMuted: Boolean get() = muted

    /**
     * Keeps propertyId, so the copy stands for the original when lists are matched by id, and it
     * carries the current values of the mutable fields.
     */
    override fun copy(): TrackProperty = TrackProperty(
        uri, name, start, end, defaultScale, muted,
        fadeIn, fadeOut, volume, speed, pitch, propertyId, rewardedReference
    )

    /**
     * The field order here must match the Parcel constructor exactly, and the Boolean goes as 1 or
     * 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeParcelable(uri, 0)
        writeString(name)
        writeFloat(start)
        writeFloat(end)
        writeFloat(defaultScale)
        writeInt(if (muted) 1 else 0)
        writeFloat(fadeIn)
        writeFloat(fadeOut)
        writeFloat(volume)
        writeFloat(speed)
        writeFloat(pitch)
        writeString(propertyId)
        writeString(rewardedReference)
    }

    override fun describeContents() = 0

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<TrackProperty> = object : Parcelable.Creator<TrackProperty> {
            override fun createFromParcel(source: Parcel): TrackProperty = TrackProperty(source)
            override fun newArray(size: Int): Array<TrackProperty?> = arrayOfNulls(size)
        }

        fun create(
            context: Context,
            uri: Uri,
            videoDuration: Long,
            startProgress: Float,
            customStartDuration: Long = 0,
            muted: Boolean = false,
            audioId: String = ""
        ): TrackProperty {

            // audioId carries the library track title and is used first. Otherwise the file name is
            // used, or an empty string for muted tracks.
            val name = audioId.ifEmpty { null }
                ?: if (!muted) MediaInfo.getDisplayName(context, uri) else ""

            // The ratio below is the audio length as a fraction of the video; for example, 30000
            // over 60000 gives 0.5.
            val audioDuration = MediaInfo.getDuration(context, uri)
            val mainSpace = audioDuration / videoDuration.toFloat()

            // A recording spans customStartDuration over the video length; other audio fills the
            // whole video if it is at least as long, and otherwise takes its own ratio, such as
            // 0.5.
            val trackSpace =
                if (muted) customStartDuration.toFloat() / videoDuration
                else if (audioDuration >= videoDuration) 1f
                else mainSpace

            // Clipped to the video end, so starting at 0.7 with a share of 0.5 gives end 1, not
            // 1.2.
            val endProgress = min(1f, startProgress + trackSpace)

            return TrackProperty(
                uri = uri,
                name = name,
                start = startProgress,
                end = endProgress,
                scale = trackSpace,
                muted = muted,
                fadeIn = mainSpace,
                fadeOut = 0f,
                rewardedReferencesValue = audioId
            )
        }

    }

    /**
     * Reads in writeToParcel's order; a null uri or string fails at the not-null assertion, and
     * the Boolean is true only for 1.
     */
    constructor(source: Parcel) : this(
        source.readParcelable<Uri>(Uri::class.java.classLoader)!!,
        source.readString()!!,
        source.readFloat(),
        source.readFloat(),
        source.readFloat(),
        1 == source.readInt(),
        source.readFloat(),
        source.readFloat(),
        source.readFloat(),
        source.readFloat(),
        source.readFloat(),
        source.readString()!!,
        source.readString()!!
    )
}
