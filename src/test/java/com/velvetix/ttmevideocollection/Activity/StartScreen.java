/*
 * Works as a manual probe rather than a check. It starts the stub server and opens YoutubePlay
 * with the id, title and category id read from system properties. It then waits until the related
 * grid has laid out every item and the shared ExoPlayer holds a media item, and prints the title,
 * remaining time, related titles, stream URI and loader visibility. It asserts nothing.
 */
package com.velvetix.ttmevideocollection.Activity;

import static com.velvetix.ttmevideocollection.Activity.YoutubePlayTest.intent;
import static com.velvetix.ttmevideocollection.Activity.YoutubePlayTest.open;
import static com.velvetix.ttmevideocollection.Activity.YoutubePlayTest.settle;
import static com.velvetix.ttmevideocollection.Activity.YoutubePlayTest.text;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.velvetix.ttmevideocollection.Exoplayer;
import com.velvetix.ttmevideocollection.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;

/** The start: opens the screen with -Did, -Dtitle and -Dcatid and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {
    @Test
    public void start() throws Exception {
        StubServer.start();
        YoutubePlay screen = open(YoutubePlay.class, intent(System.getProperty("id"), System.getProperty("title"), System.getProperty("catid")));
        RecyclerView grid = screen.findViewById(R.id.recylerview);
        Player stream = Exoplayer.getSharedInstance(screen).getSimpleExoPlayerView().getPlayer();
        // settle stops after about 10 s and its result is ignored, so for an id the server does
        // not know, the printout shows whatever had arrived by then.
        settle(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getItemCount() && stream.getMediaItemCount() > 0);
        System.out.println("Title: " + text(screen.findViewById(R.id.tv_title)));
        System.out.println("Remaining: " + text(screen.findViewById(R.id.play_time)));
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println("Related: " + text(grid.getChildAt(i).findViewById(R.id.tv_title)));
        }
        // Guarded because getCurrentMediaItem gives null when nothing was queued.
        System.out.println("Stream: " + (stream.getMediaItemCount() > 0 ? stream.getCurrentMediaItem().localConfiguration.uri : "none"));
        System.out.println("Loader shows: " + (screen.findViewById(R.id.ll_loader).getVisibility() == View.VISIBLE));
    }
}
