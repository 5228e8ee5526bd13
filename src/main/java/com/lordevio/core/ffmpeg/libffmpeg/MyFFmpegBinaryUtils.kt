/*
 * Installs the ffmpeg binary into app storage by copying it from an assets folder named after the
 * CPU architecture and marking it executable. load wraps syncLoad in an RxJava Completable that
 * fails with BinaryException when syncLoad returns false.
 */
package com.lordevio.core.ffmpeg.libffmpeg

import android.content.Context

import com.lordevio.core.ffmpeg.exceptions.BinaryException

import io.reactivex.Completable

import java.io.File

object MyFFmpegBinaryUtils {
    fun load(context: Context,
             cpuArchName: String): Completable =
            Completable.fromAction { if (!syncLoad(context, cpuArchName)) throw BinaryException() }

    fun syncLoad(context: Context,
                 cpuArchName: String): Boolean {
        val ffmpegFile = File(FileUtils.getFFmpeg(context))
        // An existing binary is always replaced by a fresh copy from the assets
        if (ffmpegFile.exists()) {
            if (!ffmpegFile.delete()) return false
        }
        if (!ffmpegFile.exists()) {
            // For cpuArchName "arm64-v8a" the asset path is "arm64-v8a/ffmpeg3", and the copy is
            // named ffmpeg3.
            if (FileUtils.copyBinaryFromAssetsToData(context, cpuArchName + File.separator + "ffmpeg3", "ffmpeg3")) {
                if (ffmpegFile.canExecute()) {
                    Log.d("FFmpeg is executable")
                    return true
                }
                Log.d("FFmpeg is not executable, trying to make it executable ...")
                if (ffmpegFile.setExecutable(true)) return true
            }
        }
        // Reached when the copy or setExecutable failed, so the result reflects whatever file
        // state remains.
        return ffmpegFile.exists() && ffmpegFile.canExecute()
    }
}
