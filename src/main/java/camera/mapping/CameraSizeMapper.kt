/*
 * Copies a legacy Camera.Size's width and height into a Size2.
 */
package camera.mapping

import android.hardware.Camera

import camera.Size2

fun Camera.Size.toSize() = Size2(width = width, height = height)
