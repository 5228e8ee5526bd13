/*
 * Keeps one file store over the StorageDir.Stop directory, on which clearDir is called once when
 * the presenter is built, and pushes the store's file list to the view. Both actions catch every
 * exception, print its stack trace and show the view's error instead.
 */
package editor.export

import app.storage.FileStore
import app.storage.StorageDir
import app.util.deleteRecursively
import java.io.File

class ExportPresenter(private val view: ExportView) {

    private val recordingSession: FileStore = StorageDir.Stop.apply {
        clearDir()
    }.createFileStore()

    fun getSession(): FileStore {
        return recordingSession
    }

    fun exportFile(file: File) {
        try {
            // The store is reloaded only after the delete, so the list handed to the view is read
            // after the file is gone.
            file.deleteRecursively()
            recordingSession.reload()
            view.showFiles(recordingSession.files)
        } catch (e: Exception) {
            e.printStackTrace()
            view.showError()
        }
    }

    fun refresh() {
        try {
            recordingSession.clearFiles()
            view.showFiles(recordingSession.files)
        } catch (e: Exception) {
            e.printStackTrace()
            view.showError()
        }

    }
}
