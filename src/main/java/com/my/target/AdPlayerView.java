/*
 * Defines the link between an ad video player view and its controller: the controller drives
 * playback, progress, sound, fullscreen, controls, status and banner display through AdPlayerView,
 * and gets user and playback events back through AdPlayerListener.
 */
package com.my.target;

import android.view.View;

public interface AdPlayerView {

    View getView();

    void setPlaying(boolean playing);

    void updateProgress(int position, float duration);

    void setFullscreen(boolean fullscreen);

    void setControlsVisible(boolean controlsVisible);

    void setSoundState(boolean sound);

    void showStatus(int type, String message);

    void setBackgroundImage(ImageModels.ImageData imageData);

    void setBanner(BannerData bannerData);

    void setPanelColor(int color);

    void start();

    void pause();

    void resume();

    void stop();

    interface AdPlayerListener {

        void onSoundChanged(boolean sound);

        void onPlay();

        void onPause();

        void onDismiss();

        void onComplete();

        void onSkip();

        void onBannerSelected(BannerItem bannerItem);

        void onVideoEnded();

        void onProgress(int progress);
    }
}
