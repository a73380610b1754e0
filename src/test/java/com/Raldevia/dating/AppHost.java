package com.Raldevia.dating;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.BackendServer;

/**
 * The host's part that Robolectric leaves undone (FacebookInitProvider, the tone's media info), and
 * the backend stand-in on 127.0.0.1 that the app is pointed at through dating.server.url.
 */
public final class AppHost {

    private AppHost() {}

    public static BackendServer start() {
        BackendServer server = BackendServer.start();
        System.setProperty("dating.server.url", server.baseUrl());
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.Raldevia.dating.FacebookInitProvider");
        // The SDK keeps its context statically; each Robolectric test has an Application of its own.
        try {
            Field context = FacebookSdk.class.getDeclaredField("applicationContext");
            context.setAccessible(true);
            context.set(null, RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        return server;
    }

    /** Runs the main looper, 50 ms of its clock at a time, until done holds (10 s of real time at most). */
    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }
}
