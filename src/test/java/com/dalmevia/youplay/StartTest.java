/*
 * Robolectric tests of what the activity does when it is created: the views and settings it wires
 * up, the dialogs of a first run and the permission request of a returning start. start(false,
 * ...) takes the first-run path, where loading waits for the note dialog, and start(true, ...)
 * takes the returning path, which loads home at once. A test may call start again to get a new
 * activity; the list of shown dialogs keeps growing across those calls, so indexes into it count
 * earlier dialogs too.
 */
package com.dalmevia.youplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.MainWebViewClient;
import app.ui.ViewId;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The start, the first run and the returning start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppHarness {
    @Test
    public void startFindsEveryViewByItsNumberAndWiresThem() {
        start(true, new Intent(Intent.ACTION_MAIN));
        // ids and types are paired by index, so both arrays must keep the same order and length; a
        // class's simple name labels a failure.
        int[] ids = {ViewId.drawer_layout, ViewId.toolbar, ViewId.refresh, ViewId.webView,
                ViewId.youplay_logo, ViewId.next, ViewId.adView, ViewId.nav_view};
        Class<?>[] types = {DrawerLayout.class, Toolbar.class, SwipeRefreshLayout.class, WebView.class,
                ImageView.class, FloatingActionButton.class, AdView.class, NavigationView.class};
        for (int i = 0; i < ids.length; i++) {
            assertTrue(types[i].getSimpleName(), types[i].isInstance(activity.findViewById(ids[i])));
        }
        assertTrue(client() instanceof MainWebViewClient);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(web).getDownloadListener() != null);
        assertTrue(activity.getSupportActionBar() != null);
        // The activity registers a receiver for phone-state broadcasts when it starts.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication())
                .hasReceiverForIntent(new Intent("android.intent.action.PHONE_STATE")));
    }

    @Test
    public void firstRunNoteAndMissingWebViewWarning() {
        start(false, new Intent(Intent.ACTION_MAIN));
        // The note comes up first and the WebView warning last, on top of it, since no WebView
        // package is installed yet.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        assertEquals(text(R.string.note_title), title(shown.get(0)));
        assertEquals(text(R.string.ASWV_title), title(dialog()));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + text(R.string.webview_id), started().getDataString());

        start(false, new Intent(Intent.ACTION_MAIN));
        // Index 2 skips the two dialogs of the first start, so this is the new note.
        AlertDialog note = (AlertDialog) ShadowDialog.getShownDialogs().get(2);
        // Declining the warning stores the skip flag but loads nothing; the page waits for the
        // note.
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(prefs().getBoolean("skip_ASWV_warning", false));
        assertEquals(null, shadowOf(web).getLastLoadedUrl());

        // Accepting the note ends the first run: home loads, a permission is requested and the ad
        // banner shows.
        press(note, DialogInterface.BUTTON_POSITIVE);
        assertFalse(prefs().getBoolean("is_first_time", true));
        assertTrue(activity.getSignedIn());
        assertEquals(text(R.string.youplay_url), shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(activity).getLastRequestedPermission() != null);
        assertEquals(View.VISIBLE, activity.findViewById(ViewId.adView).getVisibility());

        // The note appears again although it was accepted, so the first argument of start, not
        // what the last run stored, decides whether it shows.
        start(false, new Intent(Intent.ACTION_MAIN));
        assertEquals(text(R.string.note_title), title(dialog()));
    }

    @Test
    public void returningStartAsksForThePhoneAndLoadsHome() {
        start(true, new Intent(Intent.ACTION_MAIN));
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked.requestedPermissions[0]);
        assertEquals(text(R.string.youplay_url), shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(ViewId.adView).getVisibility());
        // After a returning start, the newest dialog is a ProgressDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        // A denial brings up the permission-denied dialog, whose positive button asks again with a
        // new request.
        activity.onRequestPermissionsResult(1, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(text(R.string.perms_denied_title), title(dialog()));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());
    }
}
