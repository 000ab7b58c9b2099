/*
 * Starts the download on a new thread as soon as the dialog is built. The outcome is posted back
 * to the main looper, where a failure shows a toast and the dialog is dismissed either way.
 */
package com.soldavex.booksapp.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.soldavex.booksapp.global.GlobalVariable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the open volume from GlobalVariable.bookModel.book_url into the app's external files
 * folder as BOOK_NAME + ".pdf", the copy that PdfReaderActivity's refresh deletes. It shows that it
 * is working, closes itself when the download ends, and says so when it failed.
 */
public class DownloadDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The application context, address and target are taken on the main thread before the
        // thread starts. After that, the background work reads neither the fragment nor
        // GlobalVariable.
        Context app = requireContext().getApplicationContext();
        String address = GlobalVariable.bookModel.book_url;
        File target = new File(app.getExternalFilesDir(null), GlobalVariable.BOOK_NAME + ".pdf");
        new Thread(() -> {
            boolean done = download(address, target);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!done) {
                    Toast.makeText(app, "Download failed, please try again.", Toast.LENGTH_SHORT).show();
                }
                // dismissAllowingStateLoss lets the dismissal run even if the host saved its state
                // during the download, where a plain dismiss would throw.
                dismissAllowingStateLoss();
            });
        }).start();
        return new AlertDialog.Builder(requireContext())
                .setTitle(GlobalVariable.toolbarTitle)
                .setMessage("Downloading...")
                .create();
    }

    /** Copies the address's content into target; a failed download leaves no file behind. */
    static boolean download(String address, File target) {
        // The output file is opened only after the connection yields a stream. An HTTP error such
        // as 404 surfaces here as an IOException and creates no new file. The catch still deletes
        // target, which removes any copy from an earlier download.
        try (InputStream in = new URL(address).openStream(); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            // read may return fewer bytes than the buffer holds. A 20,000-byte body might arrive
            // as 8192, 8192 and 3616 bytes, then -1.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            target.delete();
            return false;
        }
    }
}
