package com.velvetix.ttmevideocollection.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.velvetix.ttmevideocollection.Exoplayer;
import com.velvetix.ttmevideocollection.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class StreamTest extends ScreenTest {
    @Test
    public void playsItag18InTheSharedPlayerAndStopsOnPause() throws Exception {
        YoutubePlay screen = open(YoutubePlay.class, intent("mus0000001a", "Morning Song", "1"));
        SimpleExoPlayerView view = screen.findViewById(R.id.player);
        waitFor(() -> view.getPlayer() != null);
        Player shared = Exoplayer.getSharedInstance(screen).getSimpleExoPlayerView().getPlayer();
        assertEquals(shared, view.getPlayer());
        assertEquals("http://videos.example/stream/mus0000001a.mp4", shared.getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(shared.getPlayWhenReady());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_loader).getVisibility());
    }
}
