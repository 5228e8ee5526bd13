/*
 * Installs the per-architecture ffmpeg binary from assets and makes it executable. syncLoad
 * deletes an existing binary whose SHA1 maps to no known CpuArch, copies the asset
 * "<cpuArchName>/ffmpeg" if the file is absent, then sets the execute bit when needed; load wraps
 * syncLoad in a Completable that fails with BinaryException on false.
 */
package com.github.hiteshsondhi88.libffmpeg

import android.content.Context
import editor.video.motion.fast.slow.ffmpeg.exceptions.BinaryException
import io.reactivex.Completable
import java.io.File

object MyFFmpegBinaryUtils {

    fun load(context: Context, cpuArchName: String): Completable =
        Completable.fromAction {
            if (!syncLoad(context, cpuArchName)) throw BinaryException()
        }

    fun syncLoad(context: Context, cpuArchName: String): Boolean {
        val ffmpegFile = File(FileUtils.getFFmpeg(context))

        // Gives false only when an outdated binary exists and cannot be deleted; a successful
        // delete falls through so a fresh copy is made.
        return if (ffmpegFile.exists() && isOldFFmpeg(context) && !ffmpegFile.delete()) {
            false
        } else {
            if (!(ffmpegFile.exists())) {
                val fileCopiedFromAssetsToData = FileUtils.copyBinaryFromAssetsToData(
                    context, "$cpuArchName${File.separator}ffmpeg", "ffmpeg"
                )
                if (fileCopiedFromAssetsToData) {
                    if (ffmpegFile.canExecute()) {
                        Log.d("FFmpeg is executable")
                        return true
                    } else {
                        Log.d("FFmpeg is not executable, trying to make it executable ...")
                        if (ffmpegFile.setExecutable(true)) {
                            return true
                        }
                    }
                }
            }
            // Reached when the file already existed, the copy failed, or setExecutable failed;
            // true only if an executable file is present.
            ffmpegFile.exists() && ffmpegFile.canExecute()
        }
    }

    // A binary whose hash matches no known architecture is treated as outdated
    private fun isOldFFmpeg(context: Context) =
        CpuArch.fromString(FileUtils.SHA1(FileUtils.getFFmpeg(context))) == CpuArch.NONE
}
