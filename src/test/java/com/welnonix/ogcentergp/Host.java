/*
 * Shared by both test classes and Start: start() is called first, then launch() or an activity
 * build, then await() wherever the result depends on other threads or on the looper's clock.
 */
package com.welnonix.ogcentergp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import catalogue.CatalogueServer;

/**
 * The host's part of a run, as Android would do it: the catalogue stand-in serving, Picasso's
 * provider installed, the launcher activity started from the manifest, and time let pass.
 */
final class Host {

    private Host() {
    }

    static void start() throws Exception {
        CatalogueServer.start();
        // Picasso.get() takes its context from PicassoProvider, so the provider has to be created
        // before any image is loaded.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    static <T extends Activity> T launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher is found from the manifest's launch intent, so changing the launcher
        // activity changes what launch() starts; without one the intent is null and this throws.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<T> launcher = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Counts the live dispatcher threads of Volley's request queues. */
    static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.isAlive() && thread.getClass().getName().startsWith("com.android.volley.")).count();
    }

    /** Runs the main looper and moves its clock until done holds, for ten seconds at most. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 20 ms give ten seconds of looper time and roughly ten of real time; on
        // timeout it just returns.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The real sleep lets server and download threads make progress, since they do not run
            // on the main looper.
            Thread.sleep(20);
        }
    }
}
