/*
 * Callbacks the gallery presenter uses to show files or report failures.
 */
package com.lordevio.ui.stopmo.presenter

import java.io.File

interface StopMotionGalleryView {
    fun error()

    fun setImageFiles(files: List<File>)
}
