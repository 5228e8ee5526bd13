/*
 * Mutable holder for one playback attempt's source provider, image data, status text, video
 * callback and event listeners, built only through create(). Apart from the status text and the
 * listener list, each field starts null until its setter is called.
 */
package com.my.target;

import java.util.ArrayList;
import java.util.List;

public class PlaybackRequest extends AdContent
{
    private VideoAdSettings<MediaModels.VideoData> callback;
    private PlaybackSourceProvider sourceProvider;
    private MediaModels.ImageData mediaSource;
    private String statusText;

    private final List<PlaybackEventListener> eventListeners = new ArrayList<PlaybackEventListener>();

    /**
     * The status text starts as a fixed message, so it is non-null unless a caller sets null.
     */
    private PlaybackRequest()
    {
        statusText = "Try to play";
    }

    public static PlaybackRequest create()
    {
        return new PlaybackRequest();
    }

    public void addEventListener(PlaybackEventListener eventListener)
    {
        // Listeners keep their insertion order, and adding one twice keeps both entries.
        eventListeners.add(eventListener);
    }

    public PlaybackSourceProvider getSourceProvider()
    {
        return sourceProvider;
    }

    public MediaModels.ImageData getMediaSource()
    {
        return mediaSource;
    }

    public String getStatusText()
    {
        return statusText;
    }

    public List<PlaybackEventListener> getEventListeners()
    {
        // Returns a copy, so changes to the returned list never reach this request.
        return new ArrayList<PlaybackEventListener>(eventListeners);
    }

    public VideoAdSettings<MediaModels.VideoData> getCallback()
    {
        return callback;
    }

    public void setSourceProvider(PlaybackSourceProvider sourceProvider)
    {
        this.sourceProvider = sourceProvider;
    }

    public void setMediaSource(MediaModels.ImageData mediaSource)
    {
        this.mediaSource = mediaSource;
    }

    public void setStatusText(String statusText)
    {
        this.statusText = statusText;
    }

    public void setCallback(VideoAdSettings<MediaModels.VideoData> callback)
    {
        this.callback = callback;
    }

}
