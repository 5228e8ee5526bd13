/*
 * Holds a video ad's display and playback settings: visibility flags, captions, volume, autoplay,
 * a click image, tracking events and typed metadata. Instances come only from the static
 * factories, which start from fixed defaults that setters then replace one field at a time.
 * Duration and skip offset are read through the metadata and fall back to 0 until it is set.
 */
package com.my.target;

import java.util.ArrayList;

import lj.ImageData;
import lj.VideoData;

/**
 * T fixes the metadata type, so getVideoMetadata returns it without a cast.
 */
public final class VideoAdSettings<T extends VideoMetadata> extends AdContent {

    /**
     * Kept in insertion order with duplicates allowed; callers only ever receive copies.
     */
    private final ArrayList<BannerSource> trackingEvents = new ArrayList<BannerSource>();
    private String closeText;
    private String replayText;
    private String skipText;
    private float volume;
    private boolean autoplay;
    private boolean showCloseButton;
    private boolean showTimer;
    private boolean showSkipButton;
    private boolean showReplay;
    private boolean showCountdown;
    private boolean showProgress;
    private ImageData clickHandler;
    /**
     * Null until setVideoMetadata is called.
     */
    private T videoMetadata;

    /**
     * Defaults: every visibility flag on, autoplay off, volume 0, English captions.
     */
    private VideoAdSettings() {
        new ArrayList<>();
        closeText = "Close";
        replayText = "Replay";
        // Holds a %d conversion, so it must be formatted with an integer before display rather
        // than shown raw.
        skipText = "Ad can be skipped after %ds";
        autoplay = false;
        showCloseButton = true;
        showTimer = true;
        showSkipButton = true;
        showReplay = true;
        showCountdown = true;
        showProgress = true;
        volume = 0;
    }

    /**
     * T is fixed to VideoData by inference from the return type.
     */
    public static VideoAdSettings<VideoData> createDefault() {
        return create();
    }

    public static <T extends VideoMetadata> VideoAdSettings<T> create() {
        return new VideoAdSettings<T>();
    }

    /**
     * With no metadata this returns 0, so a 0 can mean either unset metadata or a zero-length
     * video.
     */
    @Override
    public int getDuration() {
        return videoMetadata != null ? videoMetadata.getDuration() : 0;
    }

    public void setShowCountdown(boolean showCountdown) {
        this.showCountdown = showCountdown;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setShowSkipButton(boolean showSkipButton) {
        this.showSkipButton = showSkipButton;
    }

    public void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
    }

    public void setShowCloseButton(boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
    }

    public void setCloseText(String singleAdCloseText) {
        this.closeText = singleAdCloseText;
    }

    public void setSkipText(String skipText) {
        this.skipText = skipText;
    }

    public void setShowTimer(boolean showTimer) {
        this.showTimer = showTimer;
    }

    /**
     * Passing null puts duration and skip offset back to 0.
     */
    public void setVideoMetadata(T videoMetadata) {
        this.videoMetadata = videoMetadata;
    }

    public void setSkipDelay(float skipDelay) {
    }

    public void setProgressDelay(float progressDelay) {
    }

    public void setClickHandler(ImageData clickHandler) {
        this.clickHandler = clickHandler;
    }

    public void setReplayText(String replayText) {
        this.replayText = replayText;
    }

    public void setShowReplay(boolean showReplay) {
        this.showReplay = showReplay;
    }

    public void addTrackingEvent(BannerSource trackingEvent) {
        trackingEvents.add(trackingEvent);
    }

    public float getVolume() {
        return volume;
    }

    @Override
    public int getSkipOffset() {
        return videoMetadata != null ? videoMetadata.getSkipOffset() : 0;
    }

    public String getCloseText() {
        return closeText;
    }

    public String getSkipText() {
        return skipText;
    }

    /**
     * Returns a fresh list, so changing it leaves the stored events untouched, though the
     * BannerSource objects are shared.
     */
    public ArrayList<BannerSource> getTrackingEvents() {
        return new ArrayList<BannerSource>(trackingEvents);
    }

    public T getVideoMetadata() {
        return videoMetadata;
    }

    public ImageData getClickHandler() {
        return clickHandler;
    }

    public String getReplayText() {
        return replayText;
    }

    public boolean getShowCountdown() {
        return showCountdown;
    }

    public boolean getShowProgress() {
        return showProgress;
    }

    public boolean isShowSkipButton() {
        return showSkipButton;
    }

    public boolean isAutoplay() {
        return autoplay;
    }

    public boolean isShowCloseButton() {
        return showCloseButton;
    }

    public boolean isShowTimer() {
        return showTimer;
    }

    public boolean isShowReplay() {
        return showReplay;
    }
}
