/*
 * main runs the Screen test through JUnitCore and exits with 0 only if it passed. Screen starts
 * the app as a fresh install with the system WebView present and plays the first page load. It
 * then prints the page, each showing appcompat dialog with its visible buttons, the latest toast
 * and every notification.
 */
package com.dalmevia.youplay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command: MainActivity on a fresh install, in Robolectric, its host here. It prints what
 * a person would see. Where the app loads a page, it plays the web engine's part and no more.
 */
public final class Launch {
    public static void main(String[] args) {
        // Running the nested class through JUnitCore lets the Robolectric runner set up the
        // Android environment.
        Result result = JUnitCore.runClasses(Screen.class);
        for (Failure failure : result.getFailures()) {
            // Failures go to stderr with their full traces, so stdout carries only the screen
            // report.
            System.err.println(failure.getTrace());
        }
        // The exit code tells the caller whether the run passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Screen extends AppHarness {
        @Test
        public void show() {
            // Installed before start, so the package is present from the first lifecycle step.
            installWebView();
            start(false, new Intent(Intent.ACTION_MAIN));
            // The last URL the app asked to load, or null when it loaded none.
            String url = shadowOf(web).getLastLoadedUrl();
            if (url != null) {
                // Only this one page is played; pages it leads to are not.
                page(url);
            }
            System.out.println("Page: " + (url == null ? "none loaded" : url));
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Dismissed dialogs and other kinds, ProgressDialog among them, are skipped.
                if (dialog.isShowing() && dialog instanceof androidx.appcompat.app.AlertDialog) {
                    System.out.println("Dialog: " + title(dialog) + " | " + message(dialog) + " | buttons:"
                            + button(dialog, DialogInterface.BUTTON_POSITIVE)
                            + button(dialog, DialogInterface.BUTTON_NEGATIVE)
                            + button(dialog, DialogInterface.BUTTON_NEUTRAL));
                }
            }
            // Only the latest toast's text is shown.
            if (toast() != null) {
                System.out.println("Toast: " + toast());
            }
            NotificationManager manager = activity.getSystemService(NotificationManager.class);
            for (Notification notification : shadowOf(manager).getAllNotifications()) {
                System.out.println("Notification: " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }

        private static String button(Dialog dialog, int which) {
            Button button = ((androidx.appcompat.app.AlertDialog) dialog).getButton(which);
            // Absent or hidden buttons print nothing, so only the labels a person could tap
            // appear, each as " [label]".
            return button != null && button.getVisibility() == android.view.View.VISIBLE ? " [" + button.getText() + "]" : "";
        }
    }
}
