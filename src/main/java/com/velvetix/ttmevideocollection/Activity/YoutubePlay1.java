package com.velvetix.ttmevideocollection.Activity;

import com.google.android.youtube.player.YouTubePlayer;

/**
 * The fullscreen screen: plays the forwarded video fullscreen from the forwarded time.
 */
public class YoutubePlay1 extends YoutubePlay {

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        super.onInitializationSuccess(provider, youTubePlayer, wasRestored);
        youTubePlayer.setFullscreen(true);
        index = 1;
        // The fullscreen tap sets count to 1, so onVideoStarted has not sought to time.
        if (count != 0) {
            youTubePlayer.seekRelativeMillis(time);
        }
    }
}
