package com.lordevio.core.ffmpeg.libffmpeg;

/**
 * Gives empty bodies for every execute and lifecycle callback, so a caller can subclass it and
 * override only the events it needs.
 */
public class ExecuteBinaryResponseHandler implements FFmpegExecuteResponseHandler {

    public void onSuccess(String message) {
    }

    public void onInterrupted() { /* no op  */ }

    public void onFailure(String message) {
    }

    public void onProgress(String message) {
    }

    public void onStart() {
    }

    public void onFinish() {
    }
}
