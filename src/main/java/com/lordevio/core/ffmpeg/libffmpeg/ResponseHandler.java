package com.lordevio.core.ffmpeg.libffmpeg;

/**
 * Package-private base for both callback interfaces, marking the start and finish of an operation.
 */
interface ResponseHandler {
    void onStart();
    void onFinish();
}
