// Stand-in for the YouTube app's player API (a host): the view answers initialize later on the main
// thread with a player whose position follows the clock over a fixed duration.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(final String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Only an empty key fails here, always as DEVELOPER_KEY_INVALID, and any other key
            // succeeds without any service; the real view checks the key through the YouTube app.
            if (developerKey.isEmpty()) {
                listener.onInitializationFailure(this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
            } else {
                listener.onInitializationSuccess(this, new Player(), false);
            }
        });
    }

    public static class Player implements YouTubePlayer {
        /**
         * Every video here lasts this fixed 3,725,000 ms, unlike the real player, which reports
         * the loaded video's own duration.
         */
        public static final int DURATION_MILLIS = 3725000;
        public String videoId;
        public PlayerStyle style;
        public boolean fullscreen, playing;
        private int position;
        private long since;
        private PlayerStateChangeListener state;
        private PlaybackEventListener playback;

        public void loadVideo(String videoId) {
            this.videoId = videoId;
            position = 0;
            playing = false;
            // Here onLoading, onLoaded and onVideoStarted run at once, in order, inside loadVideo;
            // the real player raises them later, as the video loads.
            if (state != null) {
                state.onLoading();
                state.onLoaded(videoId);
            }
            play();
            if (state != null) {
                state.onVideoStarted();
            }
        }

        public void play() {
            position = getCurrentTimeMillis();
            since = SystemClock.uptimeMillis();
            playing = true;
            if (playback != null) {
                playback.onPlaying();
            }
        }

        public void pause() {
            position = getCurrentTimeMillis();
            playing = false;
            if (playback != null) {
                playback.onPaused();
            }
        }

        public void seekRelativeMillis(int millis) {
            position = Math.max(0, Math.min(DURATION_MILLIS, getCurrentTimeMillis() + millis));
            since = SystemClock.uptimeMillis();
            if (playback != null) {
                playback.onSeekTo(position);
            }
        }

        public int getCurrentTimeMillis() {
            return (int) Math.min(DURATION_MILLIS, playing ? position + SystemClock.uptimeMillis() - since : position);
        }

        public int getDurationMillis() {
            return DURATION_MILLIS;
        }

        public void setPlayerStyle(PlayerStyle style) {
            this.style = style;
        }

        public void setFullscreen(boolean fullscreen) {
            this.fullscreen = fullscreen;
        }

        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            state = listener;
        }

        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playback = listener;
        }
    }
}
