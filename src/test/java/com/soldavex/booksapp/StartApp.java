/*
 * The start helper resolves the intent's component by reflection, builds and sets up the activity,
 * then pumps the main looper in real time. The test then draws the decor view into an ARGB bitmap
 * and compresses it to PNG.
 */
package com.soldavex.booksapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import islamicbooks.keyamat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start under Robolectric, its host here (not part of the test run): starts the activity
 * that the manifest's launcher intent names and writes its screen to target/screen.png. With
 * -Dvolume=N it then picks "Volume N" in the list and writes the reader's screen instead.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The intent comes from the manifest, so this follows whichever activity is the launcher
        // instead of naming one.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity screen = start(launch);
        String volume = System.getProperty("volume");
        if (volume != null) {
            ListView volumes = screen.findViewById(R.id.volume_list);
            // The property is the one-based volume number, while list positions start at 0:
            // -Dvolume=3 clicks position 2, "Volume 3". A non-numeric value throws
            // NumberFormatException.
            shadowOf(volumes).performItemClick(Integer.parseInt(volume) - 1);
            // The click only records the reader's intent; the reader is started here through the
            // same helper.
            screen = start(shadowOf(screen).getNextStartedActivity());
        }
        View root = screen.getWindow().getDecorView();
        // createBitmap throws if the decor view has zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            // Quality 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/screen.png: " + screen.getClass().getSimpleName());
    }

    /** Starts the activity that the intent names and lets it load and draw for two seconds. */
    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // 100 rounds of 20 ms each advance the paused main looper's clock and sleep on the real
        // clock. Background loading thus gets about two seconds of both simulated and real time.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
        return activity;
    }
}
