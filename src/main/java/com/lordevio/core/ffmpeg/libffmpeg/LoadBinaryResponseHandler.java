package com.lordevio.core.ffmpeg.libffmpeg;

/**
 * Empty default implementation of the load callbacks, so subclasses override only the ones they
 * need.
 */
public class LoadBinaryResponseHandler implements FFmpegLoadBinaryResponseHandler {
    public void onFailure() {
    }

    public void onSuccess() {
    }

    public void onStart() {
    }

    public void onFinish() {
    }
}
