/*
 * Keeps one ExoPlayer for the whole process inside one SimpleExoPlayerView, both built on the
 * first getSharedInstance call and returned by every later one. playStream replaces whatever is
 * loaded with the given URL, prepares it and starts playback once ready. stopPlayer stops it and,
 * when reset is true, also drops the media items so the player is left empty.
 */
package com.velvetix.ttmevideocollection;

import android.content.Context;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

/** The app's one ExoPlayer, with a view that shows it. */
public class Exoplayer {
    private static Exoplayer sharedInstance;
    private final SimpleExoPlayerView simpleExoPlayerView;

    private Exoplayer(Context context) {
        simpleExoPlayerView = new SimpleExoPlayerView(context);
        simpleExoPlayerView.setPlayer(new ExoPlayer.Builder(context).build());
    }

    public static Exoplayer getSharedInstance(Context context) {
        if (sharedInstance == null) {
            // The application context is kept rather than the caller's, so the shared view does
            // not hold an activity after it is destroyed.
            sharedInstance = new Exoplayer(context.getApplicationContext());
        }
        return sharedInstance;
    }

    public SimpleExoPlayerView getSimpleExoPlayerView() {
        return simpleExoPlayerView;
    }

    public void playStream(String url) {
        Player player = simpleExoPlayerView.getPlayer();
        player.setMediaItem(MediaItem.fromUri(url));
        player.prepare();
        player.setPlayWhenReady(true);
    }

    public void stopPlayer(boolean reset) {
        Player player = simpleExoPlayerView.getPlayer();
        player.stop();
        if (reset) {
            player.clearMediaItems();
        }
    }
}
