package com.lordevio.core.ffmpeg.libffmpeg;

/**
 * Callbacks for a running command: success or failure with a message, progress messages and
 * interruption, plus the inherited start and finish events.
 */
public interface FFmpegExecuteResponseHandler extends ResponseHandler {
    void onSuccess(String message);

    void onInterrupted();

    void onFailure(String message);

    void onProgress(String message);
}
