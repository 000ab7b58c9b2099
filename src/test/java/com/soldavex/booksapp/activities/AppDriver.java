/*
 * Shared helpers for the reader tests. Each action that may reload the document ends in
 * waitForPages, which polls the viewer's page count while idling the main looper under a 20-second
 * real-time limit. Tests therefore see settled state after every step.
 */
package com.soldavex.booksapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.github.barteksc.pdfviewer.PDFView;

import islamicbooks.keyamat.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as a user does: the launcher from its intent, a volume picked from its list, the
 * reader that it starts.
 */
final class AppDriver {
    private AppDriver() {
    }

    static HomeActivity startLauncher() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails here, before any later step, if the manifest's launcher is not HomeActivity.
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
    }

    /** Picks the volume at this list position and returns the reader it starts, its page shown. */
    static ActivityController<PdfReaderActivity> openVolume(HomeActivity home, int position) {
        ListView volumes = home.findViewById(R.id.volume_list);
        // performItemClick runs HomeActivity's listener, which fills GlobalVariable and records
        // the reader intent. Robolectric only records started activities, so the intent is built
        // into an activity by hand.
        shadowOf(volumes).performItemClick(position);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PdfReaderActivity.class.getName(), next.getComponent().getClassName());
        // setup() runs create, start, resume and visible before the pages are awaited.
        ActivityController<PdfReaderActivity> reader = Robolectric.buildActivity(PdfReaderActivity.class, next).setup();
        waitForPages(reader.get());
        return reader;
    }

    /** Waits, bounded, until the viewer has decoded a document, then lets its one-second check run. */
    static void waitForPages(PdfReaderActivity reader) {
        PDFView pdfView = reader.findViewById(R.id.pdfView);
        // A document that is already loaded passes at once. For actions that start no reload, this
        // only adds the one-second idle.
        waitUntil(() -> pdfView.getPageCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static PdfReaderActivity openVolume(int position) {
        // Each call starts a fresh launcher. Tests that reopen volumes from one launcher use the
        // two-argument form.
        return openVolume(startLauncher(), position).get();
    }

    static PDFView pdfView(PdfReaderActivity reader) {
        return reader.findViewById(R.id.pdfView);
    }

    /** Presses a menu item, then waits for the reload it may start. */
    static void clickMenu(PdfReaderActivity reader, int id) {
        shadowOf(reader).clickMenuItem(id);
        waitForPages(reader);
    }

    /** Presses a view of the reader's screen, then waits for the reload it may start. */
    static void click(PdfReaderActivity reader, int id) {
        reader.findViewById(id).performClick();
        waitForPages(reader);
    }

    /** Types the text into the go-to-page field and presses the keyboard's search action. */
    static void search(PdfReaderActivity reader, String text) {
        EditText field = reader.findViewById(R.id.search);
        field.setText(text);
        // Delivers the action as the keyboard would, invoking the field's editor-action listener.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForPages(reader);
    }

    static MenuItem menuItem(PdfReaderActivity reader, int index) {
        // index is the item's position in the toolbar menu. The tests read the scroll toggle at 1
        // and the bookmark toggle at 3.
        return ((Toolbar) reader.findViewById(R.id.toolbar)).getMenu().getItem(index);
    }

    static int iconOf(MenuItem item) {
        // Gives the drawable resource the icon was created from, so icons are compared by resource
        // id.
        return shadowOf(item.getIcon()).getCreatedFromResId();
    }

    static void waitUntil(BooleanSupplier condition) {
        // The limit uses wall time because idle() runs due tasks without advancing the looper
        // clock.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round runs main-thread work that a background thread posted, such as a finished
            // load's callback. It then sleeps so that thread can progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interruption ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }
}
