package com.velvetix.ttmevideocollection;

import android.content.Context;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

/**
 * The one ExoPlayer of the app, with a view that shows it, shared by the screens.
 */
public class Exoplayer {
    private static Exoplayer sharedInstance;
    private final SimpleExoPlayerView simpleExoPlayerView;

    private Exoplayer(Context context) {
        simpleExoPlayerView = new SimpleExoPlayerView(context);
        simpleExoPlayerView.setPlayer(new ExoPlayer.Builder(context).build());
    }

    public static Exoplayer getSharedInstance(Context context) {
        if (sharedInstance == null) {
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

    /** Stops the stream; with reset, its media item is dropped too. */
    public void stopPlayer(boolean reset) {
        Player player = simpleExoPlayerView.getPlayer();
        player.stop();
        if (reset) {
            player.clearMediaItems();
        }
    }
}
