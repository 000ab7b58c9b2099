/*
 * Each test opens "Volume 3" (list position 2) through AppDriver and presses the reader's
 * controls. It then checks the visible state and the intents and files that result. The download
 * test serves the volume from a local HttpServer whose handler waits on a latch, so the dialog can
 * be inspected while the download is still running.
 */
package com.soldavex.booksapp.activities;

import static com.soldavex.booksapp.activities.AppDriver.openVolume;
import static com.soldavex.booksapp.activities.AppDriver.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.soldavex.booksapp.global.GlobalVariable;
import com.sun.net.httpserver.HttpServer;

import islamicbooks.keyamat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The reader's other controls. */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

    private static File downloadedCopy(PdfReaderActivity reader) {
        // The path DownloadDialogFragment writes to: BOOK_NAME + ".pdf" in the external files
        // folder, which is "volume_3.pdf" after openVolume(2).
        return new File(reader.getExternalFilesDir(null), GlobalVariable.BOOK_NAME + ".pdf");
    }

    @Test
    public void refreshDeletesTheCopyAndCacheThenBackOpensTheLauncher() throws Exception {
        PdfReaderActivity reader = openVolume(2);
        File copy = downloadedCopy(reader);
        // The content does not matter; refresh must delete the file whatever it holds.
        Files.write(copy.toPath(), new byte[]{1});
        // A two-level folder holding a file checks that the cache is cleared recursively, not just
        // its top-level entries.
        File nested = new File(reader.getCacheDir(), "a/b");
        assertTrue(nested.mkdirs());
        Files.write(new File(nested, "c").toPath(), new byte[]{1});

        reader.findViewById(R.id.refresh).performClick();
        assertFalse(copy.exists());
        // Only the top folder is checked; its absence implies that b and c are gone too.
        assertFalse(new File(reader.getCacheDir(), "a").exists());
        assertEquals("Please go back to Home page and open a volume.",
                ((TextView) reader.findViewById(R.id.message)).getText().toString());
        assertEquals(View.GONE, reader.findViewById(R.id.refresh).getVisibility());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.back).getVisibility());

        reader.findViewById(R.id.back).performClick();
        // Back both starts HomeActivity and finishes the reader.
        assertEquals(HomeActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
        assertTrue(reader.isFinishing());
    }

    @Test
    public void rotationLocksLandscapeThenPortrait() {
        PdfReaderActivity reader = openVolume(2);
        // From the default orientation the first press gives landscape and the second gives
        // portrait.
        shadowOf(reader).clickMenuItem(R.id.screen_rotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reader.getRequestedOrientation());
        shadowOf(reader).clickMenuItem(R.id.screen_rotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, reader.getRequestedOrientation());
    }

    private static void answer(PdfReaderActivity reader, String uri) {
        ResolveInfo info = new ResolveInfo();
        // Registers an activity that answers ACTION_VIEW for exactly this URI. With
        // checkActivities on, a start for that URI resolves, and a start for an unregistered URI
        // throws.
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "store";
        info.activityInfo.name = "Store";
        shadowOf(reader.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }

    @Test
    public void storePagesOpenAndRateFallsBackToTheWebPage() {
        PdfReaderActivity reader = openVolume(2);
        shadowOf(reader).clickMenuItem(R.id.more_apps);
        Intent moreApps = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, moreApps.getAction());
        // Only the prefix is checked, not the developer id.
        assertTrue(moreApps.getDataString().startsWith("https://play.google.com/store/apps/developer?id="));

        String market = "market://details?id=islamicbooks.keyamat";
        String web = "https://play.google.com/store/apps/details?id=islamicbooks.keyamat";
        // With only the web URI answered, the market start throws and the reader falls back to the
        // web page. Once the market URI is answered too, it is used directly.
        shadowOf(reader.getApplication()).checkActivities(true);
        answer(reader, web);
        shadowOf(reader).clickMenuItem(R.id.rate);
        assertEquals(web, shadowOf(reader).getNextStartedActivity().getDataString());

        answer(reader, market);
        shadowOf(reader).clickMenuItem(R.id.rate);
        assertEquals(market, shadowOf(reader).getNextStartedActivity().getDataString());
    }

    @Test
    public void fullScreenAndPageTapHideAndShowTheBars() {
        PdfReaderActivity reader = openVolume(2);
        View decor = reader.getWindow().getDecorView();
        reader.findViewById(R.id.full_screen).performClick();
        assertFalse(reader.getSupportActionBar().isShowing());
        // Full screen must set exactly the fullscreen flag, and exiting must clear the flags to
        // SYSTEM_UI_FLAG_VISIBLE (0).
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN, decor.getSystemUiVisibility());
        reader.findViewById(R.id.exit_full_screen).performClick();
        assertTrue(reader.getSupportActionBar().isShowing());
        assertEquals(View.SYSTEM_UI_FLAG_VISIBLE, decor.getSystemUiVisibility());

        reader.findViewById(R.id.full_screen).performClick();
        // In full screen, one tap on the page brings the bars back and a second tap hides them
        // again.
        reader.findViewById(R.id.pdfView).performClick();
        assertTrue(reader.getSupportActionBar().isShowing());
        reader.findViewById(R.id.pdfView).performClick();
        assertFalse(reader.getSupportActionBar().isShowing());
    }

    @Test
    public void shareCapturesTheScreenWithTheStoreLink() throws Exception {
        PdfReaderActivity reader = openVolume(2);
        // Before capturing, share hides the floating menu and the ad and shows a layout that
        // carries the app name.
        reader.findViewById(R.id.share_fab).performClick();
        assertEquals(View.GONE, reader.findViewById(R.id.fab_menu).getVisibility());
        assertEquals(View.GONE, reader.findViewById(R.id.adView).getVisibility());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.share_app_layout).getVisibility());
        assertEquals(reader.getString(R.string.app_name), ((TextView) reader.findViewById(R.id.book_name)).getText().toString());

        // The capture and the chooser come only after the main looper is advanced, here by 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent chooser = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        File image = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(image.length() > 0);
        assertEquals(reader.getExternalFilesDir(null), image.getParentFile());
        // The name is a date-and-time stamp with colons, yyyy-MM-dd_HH:mm:ss.jpg in pattern terms.
        assertTrue(image.getName().matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d:\\d\\d:\\d\\d\\.jpg"));
        assertEquals(View.VISIBLE, reader.findViewById(R.id.fab_menu).getVisibility());
        assertEquals(View.GONE, reader.findViewById(R.id.share_app_layout).getVisibility());

        // A write that fails still gives the controls back, and says so.
        File folder = image.getParentFile();
        // A plain file now stands where the folder was, so the image's parent is not a directory
        // and the next write fails.
        assertTrue(image.delete() && folder.delete() && folder.createNewFile());
        reader.findViewById(R.id.share_fab).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // On failure no chooser is started, and the hidden controls come back.
        assertNull(shadowOf(reader).getNextStartedActivity());
        assertEquals("Screenshot failed, please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.fab_menu).getVisibility());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, reader.findViewById(R.id.share_app_layout).getVisibility());
    }

    private static DialogFragment downloadDialog(PdfReaderActivity reader) {
        // The reader shows DownloadDialogFragment under the tag "Description". This returns null
        // once the dialog is dismissed.
        return (DialogFragment) reader.getSupportFragmentManager().findFragmentByTag("Description");
    }

    @Test
    public void downloadDialogFetchesTheVolumeOrSaysItFailed() throws Exception {
        byte[] book = "%PDF volume".getBytes(StandardCharsets.US_ASCII);
        // Port 0 picks a free port, which is read back below to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        CountDownLatch release = new CountDownLatch(1);
        server.createContext("/books/volume_3.pdf", exchange -> {
            try {
                // The handler holds the response until the latch is released, so the dialog is
                // still up when inspected. The 20-second bound keeps a broken run from hanging.
                release.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // The declared length equals the body, so the client reads exactly these bytes and
            // then end of stream.
            exchange.sendResponseHeaders(200, book.length);
            exchange.getResponseBody().write(book);
            exchange.close();
        });
        server.start();
        try {
            PdfReaderActivity reader = openVolume(2);
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/books/";
            // Set after openVolume, which filled book_url from book_base_url; the dialog reads the
            // field when built.
            GlobalVariable.bookModel.book_url = base + "volume_3.pdf";
            // With storage already granted, the refresh goes straight to the download instead of
            // asking.
            shadowOf(reader.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            reader.findViewById(R.id.refresh).performClick();
            // idle() lets the fragment transaction commit so the dialog can be found.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(downloadDialog(reader).isCancelable());
            release.countDown();
            // The fragment disappears only after the thread's posted result runs. waitUntil idles
            // the looper, which is what lets that post run.
            waitUntil(() -> downloadDialog(reader) == null);
            assertArrayEquals(book, Files.readAllBytes(downloadedCopy(reader).toPath()));

            GlobalVariable.bookModel.book_url = base + "missing.pdf";
            // Both results 0 (PERMISSION_GRANTED) start a second download. The path has no server
            // context, so HttpServer answers 404.
            reader.onRequestPermissionsResult(1, new String[2], new int[]{0, 0});
            waitUntil(() -> "Download failed, please try again.".equals(ShadowToast.getTextOfLatestToast()));
            // The failure deletes the target, which also removes the copy from the first download.
            assertFalse(downloadedCopy(reader).exists());
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void downloadWaitsForBothStoragePermissions() {
        PdfReaderActivity reader = openVolume(2);
        reader.findViewById(R.id.refresh).performClick();
        // The second requested permission must be read storage.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(reader).getLastRequestedPermission().requestedPermissions[1]);

        // A second result of -1 is PERMISSION_DENIED. One denial is enough to stop the download
        // without a dialog.
        reader.onRequestPermissionsResult(1, new String[2], new int[]{0, -1});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Permission Denied, Please allow to proceed !", ShadowToast.getTextOfLatestToast());
        assertNull(downloadDialog(reader));
    }
}
