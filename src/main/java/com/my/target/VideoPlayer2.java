/*
 * Contract for a video player view: it receives the banner data, runs playback through start,
 * pause, resume, stop and destroy, sets sound and display options, and exposes its media view.
 */
package com.my.target;

public interface VideoPlayer2
	extends InterstitialPromoView
{
	void setAdSlot(BannerData adSlot);

	void start();

	void resume();

	void pause();

	void stop();

	void destroy();

	boolean isPlaying();

	boolean isPaused();

	void setMuted(final boolean isMuted);

	void setFullscreen(boolean isFullscreen);

	void setAutoPlay(boolean isAutoPlay);

	void setVolume(int volume);

	void setTimeChanged(float timeMs);

	void setMediaListener(AdPlayer.Listener mediaListener);

	PromoMediaView getPromoMediaView();
}
