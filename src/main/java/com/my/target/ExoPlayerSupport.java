/*
 * Checks at run time whether ExoPlayer support and its HLS media source can be loaded, by calling
 * Class.forName and returning false instead of throwing when loading fails.
 */
package com.my.target;

public class ExoPlayerSupport
{
    public static boolean isExoPlayerAvailable()
    {
        try
        {
            Class.forName(ExoPlayerBridge.class.getName());

            return true;
        }
        catch (Throwable t)
        {
            Logger.log("ExoPlayer doesn't exist, add ExoPlayer dependency to play video");

            return false;
        }
    }

    public static boolean isHlsAvailable()
    {
        try
        {
            Class.forName("com.google.android.exoplayer2.source.hls.HlsMediaSource$Factory");

            return true;
        }
        catch (Throwable t)
        {
            return false;
        }
    }
}
