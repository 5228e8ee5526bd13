package com.lordevio.core.ffmpeg.libffmpeg;

/**
 * Callbacks reporting whether loading a binary succeeded or failed, on top of the inherited start
 * and finish events.
 */
public interface FFmpegLoadBinaryResponseHandler extends ResponseHandler {
    void onFailure();

    void onSuccess();
}
