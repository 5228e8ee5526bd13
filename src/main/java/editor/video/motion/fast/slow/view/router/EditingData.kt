/*
 * EditingData carries the choices of one editing session, such as the source and cut URIs, trim,
 * effect and music ranges, sound, speed, filters and output settings, as an immutable value that
 * can be handed across Android Parcels. writeToParcel flattens every field into a fixed sequence.
 * The parcel constructor reads that sequence back in the same order, and CREATOR calls that
 * constructor when the framework rebuilds an instance. create builds a fresh session from an
 * action and an optional source.
 */
package editor.video.motion.fast.slow.view.router

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import editor.video.motion.fast.slow.core.data.InApp
import com.lordevio.core.data.entities.ResolutionRatio as Resolution
import editor.video.motion.fast.slow.ffmpeg.entity.ActionType
import editor.video.motion.fast.slow.ffmpeg.entity.Effect
import editor.video.motion.fast.slow.ffmpeg.entity.Filter
import editor.video.motion.fast.slow.ffmpeg.entity.Frame
import editor.video.motion.fast.slow.ffmpeg.entity.Quality
import kotlin.jvm.JvmField

/**
 * Every property has a default, so callers and copy() set only what changes. Each start/end pair
 * defaults to 0f and 1f.
 */
data class EditingData(
        val effect: ActionType = ActionType.None,
        val tempEffect: ActionType = ActionType.None, //temp
        val tempTools: Uri? = null,

        val tempSource: Uri? = null,

        val tempCut: Uri? = null,
        val cutSource: Uri? = null,
        val source: Uri? = null,
        val cut: Uri? = null,

        val cutStart: Float = 0f,
        val cutEnd: Float = 1f,
        val effectStart: Float = 0f,
        val effectEnd: Float = 1f,
        val musicApplyStart: Float = 0f,
        val musicApplyEnd: Float = 1f,
        val musicStart: Float = 0f,

        val mute: Boolean = false,
        val audio: String? = null,

        val result: Uri? = null,
        val quality: Quality? = null,
        val speed: Float = 1f,
        val inApp: InApp? = null,
        val filter: Filter = Filter.NONE,
        val specialEffect: Effect = Effect.NONE,
        val frame: Frame = Frame.NONE,
        val orientation: Int = 0,
        val framerate: Int = 30,
        val countFrames: Int = 0,
        val resolution: Resolution = Resolution.OTHER,
        val saveOriginal: Boolean = false,
        val isActionIntent: Boolean = false,
)
    : Parcelable {

    /**
     * Reads the 30 values positionally, in exactly the order writeToParcel wrote them. Reordering
     * or adding a field on one side only shifts every later value. Enums are rebuilt by ordinal
     * lookup, so a stored ordinal outside the current enum's range throws an index exception.
     */
    constructor(parcel: Parcel) : this(
            ActionType.values()[parcel.readInt()],
            ActionType.values()[parcel.readInt()],
            parcel.readParcelable(Uri::class.java.classLoader),
            parcel.readParcelable(Uri::class.java.classLoader),
            parcel.readParcelable(Uri::class.java.classLoader),
            parcel.readParcelable(Uri::class.java.classLoader),
            parcel.readParcelable(Uri::class.java.classLoader),
            parcel.readParcelable(Uri::class.java.classLoader),
            parcel.readFloat(),
            parcel.readFloat(),
            parcel.readFloat(),
            parcel.readFloat(),
            parcel.readFloat(),
            parcel.readFloat(),
            parcel.readFloat(),
            parcel.readInt() == 1,
            parcel.readString(),
            parcel.readParcelable(Uri::class.java.classLoader),
            parcel.readValue(Int::class.java.classLoader).let { if (it != null) Quality.values()[it as Int] else null },
            parcel.readFloat(),
            parcel.readParcelable(InApp::class.java.classLoader),
            Filter.values()[parcel.readInt()],
            Effect.values()[parcel.readInt()],
            Frame.values()[parcel.readInt()],
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            Resolution.values()[parcel.readInt()],
            parcel.readInt() == 1,
            parcel.readInt() == 1,
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Enums are stored by ordinal, so reordering the constants of ActionType, Filter, Effect,
        // Frame, Quality or Resolution changes what an already written parcel decodes to.
        parcel.writeInt(effect.ordinal)
        parcel.writeInt(tempEffect.ordinal)
        parcel.writeParcelable(tempTools, 0)
        parcel.writeParcelable(tempSource, 0)
        parcel.writeParcelable(tempCut, 0)
        parcel.writeParcelable(cutSource, 0)
        parcel.writeParcelable(source, 0)
        parcel.writeParcelable(cut, 0)
        parcel.writeFloat(cutStart)
        parcel.writeFloat(cutEnd)
        parcel.writeFloat(effectStart)
        parcel.writeFloat(effectEnd)
        parcel.writeFloat(musicApplyStart)
        parcel.writeFloat(musicApplyEnd)
        parcel.writeFloat(musicStart)
        // Booleans travel as ints. The reader treats only 1 as true.
        parcel.writeInt(if (mute) 1 else 0)
        parcel.writeString(audio)
        parcel.writeParcelable(result, 0)
        // quality is nullable, so writeValue records either null or a tagged Int. On reading, null
        // stays null, and for example 2 becomes Quality.values()[2].
        parcel.writeValue(quality?.ordinal)
        parcel.writeFloat(speed)
        parcel.writeParcelable(inApp, 0)
        parcel.writeInt(filter.ordinal)
        parcel.writeInt(specialEffect.ordinal)
        parcel.writeInt(frame.ordinal)
        parcel.writeInt(orientation)
        parcel.writeInt(framerate)
        parcel.writeInt(countFrames)
        parcel.writeInt(resolution.ordinal)
        parcel.writeInt(if (saveOriginal) 1 else 0)
        parcel.writeInt(if (isActionIntent) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Sound exists if music was chosen or the original track is kept. For example, mute=true with
     * audio set gives true, and mute=true with audio=null gives false.
     */
    fun hasSound(): Boolean = audio != null || !mute
    fun hasMusic(): Boolean = audio != null

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EditingData> = object : Parcelable.Creator<EditingData> {
            override fun createFromParcel(parcel: Parcel): EditingData {
                return EditingData(parcel)
            }

            override fun newArray(size: Int): Array<EditingData?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * effect and tempEffect both start as the given action. Everything else keeps its default,
         * such as speed 1f, framerate 30 and a 0f to 1f cut range.
         */
        fun create(action: ActionType, source: Uri? = null): EditingData = EditingData(
                effect = action,
                tempEffect = action,
                source = source
        )
    }
}
