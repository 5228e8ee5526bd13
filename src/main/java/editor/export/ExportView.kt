/*
 * Receives the export presenter's file list or a bare error signal.
 */
package editor.export

import java.io.File

interface ExportView {
    fun showError()
    fun showFiles(files: List<File>)
}
