/*
 * Shared base for the Robolectric tests and Launch. start builds MainActivity through its
 * lifecycle. The helpers then act for the user (menus, dialog buttons, list picks) and for the web
 * engine (page). They advance the main looper and read back dialogs, toasts and started intents.
 * Every action helper idles the looper, so posted work runs before the next assertion.
 */
package com.dalmevia.youplay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.ui.MainWebViewClient;
import app.ui.ViewId;

import com.google.android.material.navigation.NavigationView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Starts the app as a person would and reads what they would see; shared by the tests and Launch. */
public abstract class AppHarness {
    /**
     * Set by start and null until then, so every helper that touches the activity or web view
     * needs start first.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected WebView web;

    /** A fresh install, or a returning start once first run was confirmed. */
    protected MainActivity start(boolean returning, Intent intent) {
        // Written before the activity is built, so it is in place from the first lifecycle step;
        // commit makes the write synchronous.
        prefs().edit().putBoolean("is_first_time", !returning).commit();
        // setup() runs create, start, postCreate, resume and visible in order.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        // Intents fired during launch are discarded, so started() returns only intents caused by
        // the test's own actions.
        shadowOf(activity).clearNextStartedActivities();
        web = activity.findViewById(ViewId.webView);
        return activity;
    }

    protected static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.dalmevia.youplay", 0);
    }

    protected static void installWebView() {
        // Registers a package named by webview_id with the shadow package manager, so a lookup for
        // it finds the package installed.
        PackageInfo info = new PackageInfo();
        info.packageName = RuntimeEnvironment.getApplication().getString(R.string.webview_id);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Plays the web engine: the page starts and finishes in the app's own web client. */
    protected void page(String url) {
        MainWebViewClient client = client();
        // The entry goes into the shadow's history first, so getUrl and goBack see it. Then
        // started and finished run in the order a real load has.
        shadowOf(web).pushEntryToHistory(url);
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
        idle();
    }

    protected MainWebViewClient client() {
        // The cast holds only because the activity installs a MainWebViewClient on this web view.
        return (MainWebViewClient) shadowOf(web).getWebViewClient();
    }

    /** Taps an item of the drawer menu. */
    protected void drawer(int item) {
        NavigationView navigation = activity.findViewById(ViewId.nav_view);
        // performIdentifierAction runs the item's handler as if it were tapped, with flags 0.
        navigation.getMenu().performIdentifierAction(item, 0);
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the clock run on, as the interstitial's 1.5 s and the button animations need. */
    protected static void later(long millis) {
        // idleFor moves the looper clock and runs delayed tasks that fall due within that span;
        // idle() runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static AlertDialog dialog() {
        // Callers use this only when the newest dialog is an appcompat AlertDialog; a
        // ProgressDialog or other kind fails the cast.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static String title(Dialog dialog) {
        // Null when the dialog has no such view, for example one without a title.
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        return title == null ? null : title.getText().toString();
    }

    protected static String message(Dialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    protected static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    protected static void pick(AlertDialog dialog, int position) {
        // The view argument is null; position and id both carry the index to the listener.
        dialog.getListView().performItemClick(null, position, position);
        idle();
    }

    protected Intent started() {
        // Removes the next started intent, so repeated calls walk forward and end at null.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected String text(int id) {
        return activity.getString(id);
    }
}
