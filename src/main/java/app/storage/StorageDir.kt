/*
 * Lists the app's working folders and resolves each one to a directory on demand, creating it on
 * every dir access. Lordevio and Public resolve through ExternalStorage, and the other entries sit
 * under the Lordevio folder. Each entry can make new audio, image or video files, delete its
 * contents and build a FileStore. The companion clears groups of folders and hands out paths for
 * results and edits.
 */
package app.storage

import app.editor.util.AppFlavor
import app.ffmpeg.commands.ConcatFileWriter
import app.util.PathNames
import app.util.deleteAllChildren
import app.util.deleteEmptyChildren
import app.util.deleteMatching
import com.lordevio.ui.App
import java.io.File

enum class StorageDir private constructor(private val dirName: String) {
    Stop(PathNames.toDirName("StopMotion")),
    Split(PathNames.toDirName("PartsSplit")),
    Reverse(PathNames.toDirName("PartsReverse")),
    GlSplit(PathNames.toDirName("PartsGlSplit")),
    GlFiltered(PathNames.toDirName("PartsGlFiltered")),
    Record(PathNames.toDirName("Record")),
    Lordevio(PathNames.toFlavorDir(PathNames.toDirName(AppFlavor.flavor.label))),
    Editing(PathNames.toDirName("Edit")),
    Resources(PathNames.toDirName("Resources")),
    Text(PathNames.toDirName("Text")),
    Collage(PathNames.toDirName("Collage")),
    CollageParts(PathNames.toDirName("CollageParts")),
    TemplateParts(PathNames.toDirName("TemplateParts")),
    Public(PathNames.toFlavorDir(AppFlavor.flavor.label));

    /**
     * Both roots are recomputed on each access, so the storage checks in ExternalStorage run again
     * every time.
     */
    private val appDir: File
        get() = ExternalStorage.appDir(App.instance, StorageDir.Lordevio.dirName)

    private val publicDir: File
        get() = ExternalStorage.publicDir(App.instance, StorageDir.Public.dirName)

    val dir: File
        get() {
            // Lordevio and Public are roots; every other entry is a subfolder of the app root.
            val dir = when (this) {
                StorageDir.Lordevio -> appDir
                StorageDir.Public -> publicDir
                else -> File(appDir, dirName)
            }
            dir.mkdirs()
            return dir
        }

    fun newAudioFile(): File = FileUtils.createTempFileSafe("audio", ".m4a", dir)

    fun newImageFile(): File = FileUtils.createTempFileSafe("image", ".jpg", dir)

    fun newVideoFile(): File = FileUtils.createTempFileSafe("lordevio", ".mp4", dir)

    /**
     * A null filter hands every child to deleteAllChildren. Otherwise only deleteMatching with the
     * given filter runs.
     */
    fun deleteFiles(filter: ((File) -> Boolean)? = null) {
        if (filter == null) {
            dir.deleteAllChildren()
        } else {
            dir.deleteMatching(filter)
        }
    }

    /** Creates the folder if it is missing. */
    fun ensureDir(): File = dir

    fun clearDir() {
        dir.deleteEmptyChildren()
    }

    val dirPath: String
        get() = dir.path

    fun createFileStore(): FileStore {
            val dir = dir
            // Only Stop gets a numbered fabric and the ConcatFileWriter filter. Every other entry
            // accepts all files and uses random names.
            return when (this) {
                StorageDir.Stop -> StopFileStore(NumberedFileFabric(dir), dir, ConcatFileWriter.fileFilter)
                else -> FileStore(dir, FileFabric(dir), FileUtils.acceptAllFilter)
            }
        }

    /** Keeps the frame counter of its numbered fabric in step with the files on disk. */
    private class StopFileStore(
        fabric: NumberedFileFabric,
        dir: File,
        filter: (File) -> Boolean,
    ) : FileStore(dir, fabric, filter) {
        override fun onFilesChanged() {
            (fileFabric as NumberedFileFabric).syncCounter(lastFile())
        }
    }

    companion object {
        fun clearText() {
            Text.deleteFiles()
        }

        /**
         * Editing goes through clearDir first and then through deleteFiles with notFinalFilter,
         * which is false for names starting with final_.
         */
        fun clearAll() {
            clearTempDirs()
            clearText()
            Editing.deleteFiles(FileUtils.notFinalFilter)
        }

        fun clearTempDirs() {
            // Editing and Public use clearDir rather than deleteFiles, unlike the other folders
            // here.
            Editing.clearDir()
            Split.deleteFiles()
            Reverse.deleteFiles()
            Record.deleteFiles()
            Resources.deleteFiles()
            Public.clearDir()
            CollageParts.deleteFiles()
            TemplateParts.deleteFiles()
        }

        fun resultFile(): String {
            // Creates the file in the Public root with the prefix lordevio and the suffix .mp4,
            // and returns its path.
            return Public.newVideoFile().path
        }

        fun getEditingPath(): String {
            return Editing.newVideoFile().path
        }
    }
}
