/*
 * Describes one processing job: its type, argument array, finish time, optional paths and index
 * fields, plus a status and progress that stay mutable after creation. It passes between Android
 * components as a Parcelable. Reads and writes use the same field order. The command property
 * derives the final arguments from cmd and type.
 */
package editor.video.motion.fast.slow.ffmpeg.entity

import android.os.Parcel
import android.os.Parcelable
import editor.video.motion.fast.slow.ffmpeg.builder.CommandBuilder

class Command(
    val type: Type,
    val cmd: Array<String>,
    val finishTime: Long,
    val input: String? = null,
    val output: String? = null,
    val hasIndex: Boolean = false,
    val index: Int = 0,
    val subIndex: Int = 0,
    val maxSubIndex: Int = 0,
    val id: Long = Id.newId(),
    var status: Status = Status.Preparing,
    var progress: Int = 0
) : Parcelable {

    enum class Type {
        None, Split, Speed, SpeedWithAudio, Watermark, Reverse, Music, Segment, ReverseSegment, ConcatSegment, Batch, FilterEffect, Frame, StopMotion
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Enums come back from their
     * ordinals, so reordering Type or Status constants changes what existing parcels decode to.
     */
    constructor(source: Parcel) : this(
        Type.values()[source.readInt()], source.createStringArray()!!, source.readLong(),
        source.readString(), source.readString(), 1 == source.readInt(), source.readInt(),
        source.readInt(), source.readInt(), source.readLong(), Status.values()[source.readInt()],
        source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(type.ordinal)
        writeStringArray(cmd)
        writeLong(finishTime)
        writeString(input)
        writeString(output)
        // The boolean is written as 1 or 0, and the reader treats only 1 as true.
        writeInt((if (hasIndex) 1 else 0))
        writeInt(index)
        writeInt(subIndex)
        writeInt(maxSubIndex)
        writeLong(id)
        writeInt(status.ordinal)
        writeInt(progress)
    }

    // Filter effect and split commands run without the error-only log level arguments
    val command: Array<String> get() = when (type) {
        Type.FilterEffect -> cmd
        Type.Split -> cmd
        else -> cmd + CommandBuilder.LOGLEVEL_ERROR
    }

    override fun describeContents() = 0

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android needs in order to rebuild the
         * Parcelable.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Command> = object : Parcelable.Creator<Command> {
            override fun createFromParcel(source: Parcel): Command = Command(source)
            override fun newArray(size: Int): Array<Command?> = arrayOfNulls(size)
        }
    }
}
