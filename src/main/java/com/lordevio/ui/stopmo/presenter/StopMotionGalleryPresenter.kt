/*
 * Gallery presenter for stop-motion files: it runs Directory.Stop.cleanEmptyFiles() before taking
 * that directory's storage, and after each deletion sends the updated file list to the view, or
 * calls error() if anything throws.
 */
package com.lordevio.ui.stopmo.presenter

import com.lordevio.core.extensions.deleteFile
import com.lordevio.core.storage.Directory
import com.lordevio.core.storage.FileStorage

import java.io.File

class StopMotionGalleryPresenter(val view: StopMotionGalleryView) {
    val storage: FileStorage

    init {
        Directory.Stop.cleanEmptyFiles()
        storage = Directory.Stop.storage()
    }

    fun onDeleteAll() {
        try {
            storage.deleteAll()
            view.setImageFiles(storage.files)
        } catch (e: Exception) {
            e.printStackTrace()
            view.error()
        }
    }

    fun onDelete(file: File) {
        try {
            file.deleteFile()
            // The file was deleted outside storage, so storage is recalculated before its files go
            // to the view.
            storage.calculateElements()
            view.setImageFiles(storage.files)
        } catch (e: Exception) {
            e.printStackTrace()
            view.error()
        }
    }
}
