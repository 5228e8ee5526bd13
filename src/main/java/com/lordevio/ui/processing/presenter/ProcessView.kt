/*
 * Callbacks a processing screen implements for progress, nullable output and error codes.
 */
package com.lordevio.ui.processing.presenter

interface ProcessView {

    fun onProgress(progress: Int, part: Int, countParts: Int)

    fun onSuccess(output: String?)

    fun onError(errorMsg: Int)
}
