package com.lordevio.core.filter.canvas.model

import android.os.Parcel
import android.os.Parcelable
import utils.roundFloat
import utils.roundInt

data class CanvasSize(
    var ratio: CanvasRatio = CanvasRatio.Original,
    var surfaceWidth: Int = 0,
    var surfaceHeight: Int = 0,
    var canvasWidth: Int = 0,
    var canvasHeight: Int = 0,
    var videoWidth: Int = 0,
    var videoHeight: Int = 0,
) : Parcelable {

    /**
     * The shape the template export builds: internal is the video frame, result the output
     * surface and width/height the canvas.
     */
    constructor(internalWidth: Int, internalHeight: Int, widthResult: Int, heightResult: Int, width: Int, height: Int) :
        this(CanvasRatio.Original, widthResult, heightResult, width, height, internalWidth, internalHeight)

    /**
     * The surface (the player view, or the output frame) under the names the player and the
     * animator use. Setting the view size makes canvas and frame fill it until they are set.
     */
    var viewWidth: Int
        get() = surfaceWidth
        set(value) { surfaceWidth = value; width = value }
    var viewHeight: Int
        get() = surfaceHeight
        set(value) { surfaceHeight = value; height = value }
    var resolutionWidth by ::surfaceWidth
    var resolutionHeight by ::surfaceHeight
    val outputWidth get() = surfaceWidth
    val outputHeight get() = surfaceHeight

    /**
     * The canvas; setting a side makes the video frame fill that side until the frame is set.
     */
    var width: Int
        get() = canvasWidth
        set(value) { canvasWidth = value; videoWidth = value }
    var height: Int
        get() = canvasHeight
        set(value) { canvasHeight = value; videoHeight = value }

    var frameWidth by ::videoWidth
    var frameHeight by ::videoHeight

    /** Canvas and frame as fractions of the surface, the scales the canvas renderer draws at. */
    fun getScaleX() = canvasWidthRatio()
    fun getScaleY() = canvasHeightRatio()
    fun getContentScaleX() = videoWidthRatio()
    fun getContentScaleY() = videoHeightRatio()

    fun isEmpty() = surfaceWidth == 0 || surfaceHeight == 0 || canvasWidth == 0 || canvasHeight == 0

    fun isDefault() = ratio == CanvasRatio.Original && isSameAsVideo()

    fun resize(width: Int, height: Int) = scaled(width, height)

    fun isSameAsVideo() = canvasWidth == videoWidth && canvasHeight == videoHeight

    /**
     * This is float division, so a zero surface size yields Infinity or NaN rather than throwing.
     */
    fun canvasWidthRatio() = canvasWidth.toFloat() / surfaceWidth
    fun canvasHeightRatio() = canvasHeight.toFloat() / surfaceHeight

    fun videoWidthRatio() = videoWidth.toFloat() / surfaceWidth
    fun videoHeightRatio() = videoHeight.toFloat() / surfaceHeight

    /**
     * Surface and canvas both become the rounded target size, and the video keeps its share of the
     * canvas. Example: a canvas 720 wide with video 540 and a target of 1080 gives a video width
     * of 1080 × 0.75 = 810 before rounding.
     */
    fun scaled(width: Int, height: Int): CanvasSize {
        val w = roundInt(width)
        val h = roundInt(height)
        val videoW = roundFloat(width * (videoWidth.toFloat() / canvasWidth))
        val videoH = roundFloat(height * (videoHeight.toFloat() / canvasHeight))
        return copy(
            surfaceWidth = w,
            surfaceHeight = h,
            canvasWidth = w,
            canvasHeight = h,
            videoWidth = videoW,
            videoHeight = videoH
        )
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        // Ratio travels by enum name, and the six ints follow in constructor order.
        out.writeString(ratio.name)
        out.writeInt(surfaceWidth)
        out.writeInt(surfaceHeight)
        out.writeInt(canvasWidth)
        out.writeInt(canvasHeight)
        out.writeInt(videoWidth)
        out.writeInt(videoHeight)
    }

    companion object CREATOR : Parcelable.Creator<CanvasSize> {
        override fun createFromParcel(parcel: Parcel): CanvasSize {
            return CanvasSize(
                CanvasRatio.valueOf(parcel.readString()!!),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<CanvasSize>(size)
    }
}
