// Stand-in for Fotoapparat's selectors (camera library, not served by the registry; the camera is a device stand-in): functions that pick one value among those a camera offers.
package io.fotoapparat.selector

import io.fotoapparat.characteristic.LensPosition
import io.fotoapparat.parameter.Flash
import io.fotoapparat.parameter.FocusMode
import io.fotoapparat.parameter.FpsRange
import io.fotoapparat.parameter.Resolution
import kotlin.math.abs

typealias LensPositionSelector = Iterable<LensPosition>.() -> LensPosition?
typealias FlashSelector = Iterable<Flash>.() -> Flash?
typealias FocusModeSelector = Iterable<FocusMode>.() -> FocusMode?
typealias ResolutionSelector = Iterable<Resolution>.() -> Resolution?
typealias FpsRangeSelector = Iterable<FpsRange>.() -> FpsRange?

/** The result of the first selector that finds something. */
fun <T> firstAvailable(vararg functions: Iterable<T>.() -> T?): Iterable<T>.() -> T? = {
    functions.asSequence().mapNotNull { it(this) }.firstOrNull()
}

/** [item] when it is offered. */
fun <T> single(item: T): Iterable<T>.() -> T? = { firstOrNull { it == item } }

/** The first offered value that passes [predicate], chosen by [selector]. */
fun <T> filtered(selector: Iterable<T>.() -> T?, predicate: (T) -> Boolean): Iterable<T>.() -> T? = {
    filter(predicate).selector()
}

fun front(): LensPositionSelector = single(LensPosition.Front)
fun back(): LensPositionSelector = single(LensPosition.Back)
fun external(): LensPositionSelector = single(LensPosition.External)

fun off(): FlashSelector = single(Flash.Off)
fun on(): FlashSelector = single(Flash.On)
fun autoFlash(): FlashSelector = single(Flash.Auto)
fun autoRedEye(): FlashSelector = single(Flash.AutoRedEye)
fun torch(): FlashSelector = single(Flash.Torch)

fun fixed(): FocusModeSelector = single(FocusMode.Fixed)
fun infinity(): FocusModeSelector = single(FocusMode.Infinity)
fun macro(): FocusModeSelector = single(FocusMode.Macro)
fun autoFocus(): FocusModeSelector = single(FocusMode.Auto)
fun continuousFocusPicture(): FocusModeSelector = single(FocusMode.ContinuousFocusPicture)
fun continuousFocusVideo(): FocusModeSelector = single(FocusMode.ContinuousFocusVideo)

fun highestResolution(): ResolutionSelector = { maxByOrNull { it.area } }
fun lowestResolution(): ResolutionSelector = { minByOrNull { it.area } }

/** Picks with [selector] among the resolutions whose aspect ratio is within [tolerance] (a fraction) of [aspectRatio]. */
fun aspectRatio(aspectRatio: Float, selector: ResolutionSelector = highestResolution(), tolerance: Double = 0.0): ResolutionSelector = {
    require(tolerance in 0.0..1.0) { "Tolerance must be between 0.0 and 1.0." }
    filter { abs(it.aspectRatio - aspectRatio) <= aspectRatio * tolerance + 1e-3 }.selector()
}

fun standardRatio(selector: ResolutionSelector = highestResolution(), tolerance: Double = 0.0): ResolutionSelector =
    aspectRatio(4f / 3f, selector, tolerance)

fun wideRatio(selector: ResolutionSelector = highestResolution(), tolerance: Double = 0.0): ResolutionSelector =
    aspectRatio(16f / 9f, selector, tolerance)

fun highestFps(): FpsRangeSelector = { maxWithOrNull(compareBy<FpsRange>({ it.max }, { it.min })) }
fun lowestFps(): FpsRangeSelector = { minWithOrNull(compareBy<FpsRange>({ it.max }, { it.min })) }
