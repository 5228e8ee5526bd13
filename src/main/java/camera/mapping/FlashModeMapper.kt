/*
 * Maps FlashMode values to lowercase names and back, with RedEye written as "red-eye"; parsing
 * returns null for unknown or differently cased strings.
 */
package camera.mapping

import camera.FlashMode

fun FlashMode.toName(): String = when (this) {
    FlashMode.On -> "on"
    FlashMode.Off -> "off"
    FlashMode.Auto -> "auto"
    FlashMode.Torch -> "torch"
    FlashMode.RedEye -> "red-eye"
}

fun String.parseFlashMode(): FlashMode? = when (this) {
    "on" -> FlashMode.On
    "off" -> FlashMode.Off
    "auto" -> FlashMode.Auto
    "torch" -> FlashMode.Torch
    "red-eye" -> FlashMode.RedEye
    else -> null
}
