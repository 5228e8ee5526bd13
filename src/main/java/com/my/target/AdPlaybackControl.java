/*
 * Declares the commands for driving ad playback and releasing the player.
 */
package com.my.target;

public interface AdPlaybackControl {
    void play();
    void pause();
    void mute();
    void unmute();
    void destroy();
    void skip();
}
