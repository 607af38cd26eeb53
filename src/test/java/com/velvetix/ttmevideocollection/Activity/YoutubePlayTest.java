/*
 * Drives YoutubePlay and YoutubePlay1 under Robolectric. StubServer answers the network requests,
 * and the stub YouTube player's position follows Robolectric's clock. Tests open a screen through
 * open, which runs the activity lifecycle and then the posted tasks once, so the player's deferred
 * initialisation has happened before any assertion. Work answered on Volley or extractor threads
 * is awaited with settle, which alternates real sleeps with idling the main looper. The helpers
 * are package-visible so StartScreen can reuse them.
 */
package com.velvetix.ttmevideocollection.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.gms.ads.AdView;
import com.google.android.youtube.player.YouTubePlayer.PlayerStyle;
import com.google.android.youtube.player.YouTubePlayerView;
import com.velvetix.ttmevideocollection.Adapter.VideoAdapter;
import com.velvetix.ttmevideocollection.Exoplayer;
import com.velvetix.ttmevideocollection.R;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/** Opens the screen as its host does, with the stub server answering its requests. */
@RunWith(RobolectricTestRunner.class)
public class YoutubePlayTest {
    /**
     * start sets the proxy properties again on every call, which also undoes the closed port set
     * by the API error test.
     */
    @Before
    public void startServer() throws Exception {
        StubServer.start();
        // count and player are static in YoutubePlay, so without this reset they would carry the
        // previous test's values into this one.
        YoutubePlay.count = 0;
        YoutubePlay.player = null;
    }

    /**
     * comefrom defaults to videocat; a test that needs another value calls putExtra again, which
     * replaces the earlier extra.
     */
    static Intent intent(String id, String title, String catid) {
        return new Intent(RuntimeEnvironment.getApplication(), YoutubePlay.class)
                .putExtra("id", id).putExtra("title", title).putExtra("catid", catid).putExtra("comefrom", "videocat");
    }

    static <T extends YoutubePlay> T open(Class<T> screen, Intent intent) {
        // setup runs create, start, post-create, resume and visible; the YouTube view only posts
        // its answer to initialize, so the idle below is what sets YoutubePlay.player.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle(Duration.ZERO);
        return activity;
    }

    /**
     * Advances the paused main looper's clock by duration and runs every task due within it; the
     * stub player reads SystemClock, so this is also how tests move playback time forward.
     */
    static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Runs the main looper while the requests are answered, for up to 10 s, until done. */
    static boolean settle(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 20 ms sleeps give the 10 s limit. Sleeping lets network threads answer,
        // and idling runs the callbacks they posted to the main looper.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(Duration.ZERO);
        }
        // Checked once more so that a condition met during the last round still counts.
        return done.getAsBoolean();
    }

    static YouTubePlayerView.Player player() {
        // Null until YoutubePlay has been initialised; the cast exposes the stub's public fields.
        return (YouTubePlayerView.Player) YoutubePlay.player;
    }

    static long volleyThreads() {
        // A new Volley RequestQueue starts its own NetworkDispatcher threads, so an unchanged
        // count shows that no new queue was made.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void opensTheVideoAndSeeksToThePassedTime() {
        // The passed time is 1,000,500 ms, which the screen must seek to once the video starts.
        YoutubePlay screen = open(YoutubePlay.class, intent("mus0000001a", "Passed", "1").putExtra("time", 1000500));
        assertEquals("Passed", text(screen.findViewById(R.id.tv_title)));
        assertEquals("mus0000001a", player().videoId);
        assertEquals(PlayerStyle.MINIMAL, player().style);
        // The 1000 ms delta allows for clock time moved while the screen was set up.
        assertEquals(1000500, player().getCurrentTimeMillis(), 1000);
        idle(Duration.ofMillis(100));
        // The duration is 3,725,000 ms; after about 1,000,600 ms of play, 2,724,400 ms remain,
        // which is 45 min 24 s, with the hour part expected as "--".
        assertEquals("--:45:24", text(screen.findViewById(R.id.play_time)));
    }

    @Test
    public void controlsToggleSeekShowTheRemainingTimeAndClose() {
        YoutubePlay screen = open(YoutubePlay.class, intent("mus0000001a", "Passed", "1"));
        ImageView play = screen.findViewById(R.id.btnpaly);
        // 3,725,000 ms is 1 h 2 min 5 s; after 5 s of idling it reads 1:02:00.
        assertEquals("1:02:05", text(screen.findViewById(R.id.play_time)));
        idle(Duration.ofSeconds(5));
        assertEquals("1:02:00", text(screen.findViewById(R.id.play_time)));
        play.performClick();
        assertFalse(player().playing);
        assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertTrue(player().playing);
        assertEquals(R.drawable.pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        // The stub clamps positions at 0, so from about 5 s the back button lands exactly on 0.
        // The forward button then adds exactly 10,000 ms, because no clock time passes between the
        // two taps.
        screen.findViewById(R.id.back_seek_bar).performClick();
        assertEquals(0, player().getCurrentTimeMillis());
        screen.findViewById(R.id.next_seek_bar).performClick();
        assertEquals(10000, player().getCurrentTimeMillis());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fullscreenPlaysTheVideoFromTheCurrentTimeAndBackLeavesIt() {
        YoutubePlay screen = open(YoutubePlay.class, intent("mus0000001a", "Passed", "1"));
        // now is read after 3 s of playback, so the forwarded time should be near 3000 ms.
        idle(Duration.ofSeconds(3));
        int now = player().getCurrentTimeMillis();
        screen.findViewById(R.id.imgfullscreen).performClick();
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(YoutubePlay1.class.getName(), next.getComponent().getClassName());
        assertEquals("video", next.getStringExtra("comefrom"));
        assertEquals(now, next.getIntExtra("time", 0));
        assertEquals(3000, now, 1000);
        // Opening YoutubePlay1 builds a fresh stub player, so the position asserted below comes
        // only from the seek to the forwarded time.
        YoutubePlay full = open(YoutubePlay1.class, next);
        assertEquals("mus0000001a", player().videoId);
        assertTrue(player().fullscreen);
        // Each frame moves Robolectric's clock by 15 ms, and how many run depends on the answers.
        assertEquals(now, player().getCurrentTimeMillis(), 1000);
        // In YoutubePlay1 the first back press only leaves fullscreen, as the two asserts after it
        // require.
        full.onBackPressed();
        assertFalse(player().fullscreen);
        assertFalse(full.isFinishing());
    }

    @Test
    public void shareOffersTheStoreLink() {
        YoutubePlay screen = open(YoutubePlay.class, intent("mus0000001a", "Passed", "1"));
        screen.findViewById(R.id.iv_share).performClick();
        // The started intent wraps the send intent in EXTRA_INTENT, as a chooser does.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.velvetix.ttmevideocollection"));
    }

    @Test
    public void failureShowsTheReasonAndRecoveryInitialisesAgain() {
        YoutubePlay screen = open(YoutubePlay.class, intent("mus0000001a", "Passed", "1"));
        ((YouTubePlayerView) screen.findViewById(R.id.youtube_view)).initialize("", screen);
        idle(Duration.ZERO);
        assertEquals("DEVELOPER_KEY_INVALID", ShadowToast.getTextOfLatestToast());
        // With no player, the seek and fullscreen buttons must not throw, and fullscreen then
        // forwards time 0.
        YoutubePlay.player = null;
        for (int id : new int[] {R.id.back_seek_bar, R.id.next_seek_bar, R.id.imgfullscreen}) {
            screen.findViewById(id).performClick();
        }
        assertEquals(0, shadowOf(screen).getNextStartedActivity().getIntExtra("time", -1));
        // Request code 1 is the recovery request, so the screen initialises again with the key
        // from resources, and the posted answer sets a new player.
        screen.onActivityResult(1, Activity.RESULT_OK, null);
        idle(Duration.ZERO);
        assertEquals("mus0000001a", player().videoId);
    }

    @Test
    public void streamsItag18InTheSharedPlayerAndStopsOnPause() throws Exception {
        // The controller is kept so that the test can pause the screen later.
        ActivityController<YoutubePlay> controller = Robolectric.buildActivity(YoutubePlay.class, intent("mus0000001a", "Passed", "1")).setup();
        SimpleExoPlayerView view = controller.get().findViewById(R.id.player);
        // The extractor answers from its own thread, so settle waits until the screen hands the
        // view a player.
        assertTrue(settle(() -> view.getPlayer() != null));
        Player shared = Exoplayer.getSharedInstance(controller.get()).getSimpleExoPlayerView().getPlayer();
        assertEquals(shared, view.getPlayer());
        assertEquals("http://videos.example/stream/mus0000001a.mp4", shared.getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(shared.getPlayWhenReady());
        assertEquals(View.GONE, controller.get().findViewById(R.id.ll_loader).getVisibility());
        // Pausing the screen must stop the shared player and clear its items, leaving it idle and
        // empty.
        controller.pause();
        assertEquals(Player.STATE_IDLE, shared.getPlaybackState());
        assertEquals(0, shared.getMediaItemCount());
    }

    @Test
    public void anUnknownVideoStreamsNothing() throws Exception {
        // The server answers get_video_info with 404 for this id, so the extractor delivers null;
        // after 500 ms of real time the view still has no player.
        YoutubePlay screen = open(YoutubePlay.class, intent("unknown0000", "Unknown", "1"));
        Thread.sleep(500);
        idle(Duration.ZERO);
        assertNull(((SimpleExoPlayerView) screen.findViewById(R.id.player)).getPlayer());
    }

    @Test
    public void relatedVideosShowInTwoColumnsAndATapOpensOne() throws Exception {
        // comefrom is set to video here, and the tap below must forward that value.
        YoutubePlay screen = open(YoutubePlay.class, intent("mus0000001a", "Passed", "1").putExtra("comefrom", "video"));
        RecyclerView grid = screen.findViewById(R.id.recylerview);
        assertTrue(settle(() -> grid.getChildCount() == 3));
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("Morning Song", text(grid.getChildAt(0).findViewById(R.id.tv_title)));
        assertEquals("Evening Song", text(grid.getChildAt(1).findViewById(R.id.tv_title)));
        assertEquals("Night Song", text(grid.getChildAt(2).findViewById(R.id.tv_title)));
        // Binding a row again must not make another request queue, so the dispatcher thread count
        // must match before and after.
        long dispatchers = volleyThreads();
        ((VideoAdapter) grid.getAdapter()).bindViewHolder((VideoAdapter.MyHolder) grid.getChildViewHolder(grid.getChildAt(0)), 0);
        assertEquals(dispatchers, volleyThreads());
        grid.getChildAt(1).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("mus0000002b", next.getStringExtra("id"));
        assertEquals("Evening Song", next.getStringExtra("title"));
        assertEquals("1", next.getStringExtra("catid"));
        assertEquals("video", next.getStringExtra("comefrom"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fullscreenForwardsTheOembedTitle() throws Exception {
        YoutubePlay screen = open(YoutubePlay.class, intent("com0000004d", "Passed", "2"));
        // The oEmbed title arrives asynchronously, so each settle round taps fullscreen again
        // until the forwarded title is the fetched one. The title shown on screen must stay the
        // passed one.
        assertTrue(settle(() -> {
            screen.findViewById(R.id.imgfullscreen).performClick();
            return "First Sketch".equals(shadowOf(screen).getNextStartedActivity().getStringExtra("title"));
        }));
        assertEquals("Passed", text(screen.findViewById(R.id.tv_title)));
    }

    @Test
    public void anIncompleteItemLeavesNoGridAndAnApiErrorShowsAToast() throws Exception {
        YoutubePlay broken = open(YoutubePlay.class, intent("bad0000006f", "Missing Image", "3"));
        // The answer for category 3 makes the screen log under tag tagg and leave the grid without
        // an adapter.
        assertTrue(settle(() -> !ShadowLog.getLogsForTag("tagg").isEmpty()));
        assertNull(((RecyclerView) broken.findViewById(R.id.recylerview)).getAdapter());
        // Binding port 0 and closing the socket yields a port nothing listens on; pointing the
        // proxy there makes the next request fail, and the screen must then show a toast. The next
        // test's start puts the proxy back.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        open(YoutubePlay.class, intent("mus0000001a", "Passed", "1"));
        assertTrue(settle(() -> ShadowToast.getTextOfLatestToast() != null));
    }

    @Test
    public void bothBannersCarryTheBannerId() {
        YoutubePlay screen = open(YoutubePlay.class, intent("mus0000001a", "Passed", "1"));
        // Each banner container must hold an AdView as its first child, set with SplashActivity's
        // banner id.
        for (int id : new int[] {R.id.ad_layout, R.id.ad_layout1}) {
            AdView banner = (AdView) ((LinearLayout) screen.findViewById(id)).getChildAt(0);
            assertEquals(SplashActivity.banner_ad_id, banner.getAdUnitId());
        }
    }
}
