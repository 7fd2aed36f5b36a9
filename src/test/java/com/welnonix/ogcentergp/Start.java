/*
 * Waits until the slider has an image and the grid's last child shows one, lets the looper run a
 * second more, then draws the window's whole view tree into a bitmap and saves it as PNG.
 */
package com.welnonix.ogcentergp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would, in its host Robolectric, with the catalogue stand-in serving,
 * lets its requests complete and writes what the screen shows to target/screens/main.png. It is
 * the README's start command, not a test, and runs only when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Host.start();
        Activity activity = Host.launch();
        ImageView slider = activity.findViewById(R.id.image_slider);
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // Each grid child is cast to ImageView, and the last child having a drawable is taken as
        // the sign that the visible cells are filled.
        Host.await(() -> slider.getDrawable() != null && grid.getChildCount() > 0
                && ((ImageView) grid.getChildAt(grid.getChildCount() - 1)).getDrawable() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // Picasso's fade-in
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size; NATIVE graphics mode is what makes draw()
        // produce real pixels under Robolectric.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory the run starts in.
        File file = new File("target/screens/main.png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
