package com.velvetix.ttmevideocollection.Activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

/** Opens the screen as its host does, with the stub server answering its requests. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    @Before
    public void startServer() throws Exception {
        StubServer.start();
        YoutubePlay.count = 0;
        YoutubePlay.player = null;
    }

    static Intent intent(String id, String title, String catid) {
        return new Intent(RuntimeEnvironment.getApplication(), YoutubePlay.class)
                .putExtra("id", id).putExtra("title", title).putExtra("catid", catid).putExtra("comefrom", "videocat");
    }

    static <T extends YoutubePlay> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
