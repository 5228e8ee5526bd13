/*
 * Contract for a video player that is loaded from a Uri or a media source, controlled through
 * play, pause, stop, volume and seek calls, and queried for its state. It reports events to the
 * listener set through setListener.
 */
package com.my.target;

import android.content.Context;
import android.net.Uri;

public interface VideoPlayer {

    void prepare();

    void destroy();

    Uri getUri();

    void setSource(MediaSource mediaSource);

    boolean isPaused();

    boolean isPlaying();

    boolean isFinished();

    boolean isBuffering();

    void setVolume(float volume);

    long getPosition();

    void seekTo(long p0);

    void getView();

    void load(Uri uri, Context context);

    void mute();

    void resume();

    void pause();

    void reset();

    void setListener(VideoPlayerListener videoPlayerListener);

    void stop();

    void unmute();

    /**
     * Callbacks for playback state changes, errors, buffering, volume changes, progress and
     * completion.
     */
    interface VideoPlayerListener {

        void onPlayStarted();

        void onResumed();

        void onPaused();

        void onStopped();

        void onError();

        void onMessage(String message);

        void onVolumeChanged(float volume);

        void onProgress(float progress, float volume);

        void onBuffering();

        void onVideoCompleted();
    }
}
