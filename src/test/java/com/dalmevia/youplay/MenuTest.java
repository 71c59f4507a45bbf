/*
 * Drives the drawer, the options menu and the exit paths, checking the page loaded, the intent
 * started or the dialog shown. later(2000) moves the clock past the interstitial's 1.5 s. Sign-in
 * pages are sign_in_det_url, bare or with a path. On them, several items ask first and then go
 * through the skip-sign-in listeners.
 */
package com.dalmevia.youplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.ViewId;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The menus, skipping sign-in, exit, the forward button and downloads. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest extends AppHarness {
    private static final String WATCH = "https://m.youtube.com/watch?v=abc";

    @Test
    public void drawerAndOptionsMenusDoWhatTheySay() throws Exception {
        start(true, new Intent(Intent.ACTION_MAIN));
        later(2000);
        page(WATCH);
        drawer(R.id.open);
        // On a watch page, open starts a vnd.youtube: intent carrying the video id, here abc.
        assertEquals("vnd.youtube://abc", started().getDataString());
        drawer(R.id.home);
        assertEquals(text(R.string.youplay_url), web.getUrl());
        page("https://m.youtube.com/feed");
        // On any other page, the options-menu open item hands on the page URL itself.
        shadowOf(activity).clickMenuItem(R.id.open);
        assertEquals("https://m.youtube.com/feed", started().getDataString());

        drawer(R.id.refresh);
        // The listener is read from the layout's private mListener by reflection, and calling its
        // onRefresh directly must also reload.
        Field swipe = SwipeRefreshLayout.class.getDeclaredField("mListener");
        swipe.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) swipe.get(activity.findViewById(ViewId.refresh))).onRefresh();
        // Two reloads: one from the drawer item and one from the swipe listener.
        assertEquals(2, shadowOf(web).getReloadInvocations());

        drawer(R.id.share);
        Intent share = started();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text contains app_link and ends with a space and the current URL.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(text(R.string.app_link)));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(" https://m.youtube.com/feed"));
        // With the activity removed and activity checks on, no app can take the share, so the
        // no_messenger dialog appears; checks are then turned off.
        shadowOf(activity.getPackageManager()).removeActivity(activity.getComponentName());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        drawer(R.id.share);
        assertEquals(text(R.string.no_messenger), message(dialog()));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        drawer(R.id.support);
        assertEquals(text(R.string.support_reason), title(dialog()));
        // Picking index 1 mails the reason at index 1 as the subject.
        pick(dialog(), 1);
        Intent mail = started();
        assertEquals("mailto:" + text(R.string.support_mail), mail.getDataString());
        assertEquals(activity.getResources().getStringArray(R.array.support_reasons)[1],
                mail.getStringExtra(Intent.EXTRA_SUBJECT));

        drawer(R.id.about);
        // The about dialog lists twelve entries, and the last one, index 11, opens medium_link.
        assertEquals(12, dialog().getListView().getCount());
        pick(dialog(), 11);
        assertEquals(text(R.string.medium_link), started().getDataString());
        drawer(R.id.policy);
        assertEquals(text(R.string.policy_url), started().getDataString());
        drawer(R.id.remove_ad);
        assertEquals(text(R.string.remove_ads_title), title(dialog()));

        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", WATCH));
        // Off the sign-in pages, the drawer item loads the clipboard link without asking.
        drawer(R.id.open_youLink);
        assertEquals(WATCH, shadowOf(web).getLastLoadedUrl());
        drawer(R.id.exit);
        assertEquals(text(R.string.exit_title), title(dialog()));
    }

    @Test
    public void skipSignInAsksFirstThenCarriesOn() {
        start(true, new Intent(Intent.ACTION_MAIN));
        // A sign-in page: sign_in_det_url with a path.
        String signIn = text(R.string.sign_in_det_url) + "/identifier";
        page(signIn);
        shadowOf(activity).clickMenuItem(R.id.home);
        // No keeps the page and leaves the clear-history flag off.
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(signIn, web.getUrl());
        assertFalse(activity.getShouldClearHistory());

        shadowOf(activity).clickMenuItem(R.id.home);
        // Yes goes home and sets the flag that onPageFinished acts on.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(text(R.string.youplay_url), web.getUrl());
        assertTrue(activity.getShouldClearHistory());

        // Each later item is tried on a fresh sign-in page, and yes both skips sign-in and carries
        // out the item's own action.
        activity.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("link", WATCH));
        page(signIn);
        shadowOf(activity).clickMenuItem(R.id.open_youLink);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(WATCH, web.getUrl());

        page(signIn);
        shadowOf(activity).clickMenuItem(R.id.share);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // The shared URL is home, not the sign-in page.
        assertTrue(started().getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + text(R.string.youplay_url)));

        page(signIn);
        shadowOf(activity).clickMenuItem(R.id.open);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // Open hands on the home URL for the same reason.
        assertEquals(text(R.string.youplay_url), started().getDataString());
    }

    @Test
    public void exitAsksFirstAndBackGoesBack() {
        start(true, new Intent(Intent.ACTION_MAIN));
        later(2000);
        page(text(R.string.youplay_url));
        // Back on the home page asks to exit, and no keeps the activity running.
        activity.onBackPressed();
        assertEquals(text(R.string.exit_title), title(dialog()));
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        page(WATCH);
        // On any other page, Back goes back through the history to home.
        activity.onBackPressed();
        assertEquals(text(R.string.youplay_url), web.getUrl());
        // A long press on Back loads the home URL.
        activity.onKeyLongPress(KeyEvent.KEYCODE_BACK, null);
        assertEquals(text(R.string.youplay_url), shadowOf(web).getLastLoadedUrl());

        // Removing the inter_ keys makes the interstitial due; no on confirmExit(true) then shows
        // its progress dialog.
        prefs().edit().remove("inter_date").remove("inter_month").remove("inter_year").commit();
        activity.confirmExit(true);
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(text(R.string.show_ad), shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());

        page(text(R.string.sign_in_det_url));
        // On a sign-in page, exit asks to skip: positive goes home without finishing, neutral
        // finishes.
        shadowOf(activity).clickMenuItem(R.id.exit);
        assertEquals(text(R.string.skip), title(dialog()));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(text(R.string.youplay_url), web.getUrl());
        assertFalse(activity.isFinishing());
        page(text(R.string.sign_in_det_url));
        shadowOf(activity).clickMenuItem(R.id.exit);
        press(dialog(), DialogInterface.BUTTON_NEUTRAL);
        assertTrue(activity.isFinishing());

        // On a returning start, exit's positive button finishes.
        start(true, new Intent(Intent.ACTION_MAIN));
        shadowOf(activity).clickMenuItem(R.id.exit);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());

        // On a fresh install, Back still asks to exit, and open starts nothing.
        start(false, new Intent(Intent.ACTION_MAIN));
        activity.onBackPressed();
        assertEquals(text(R.string.exit_title), title(dialog()));
        drawer(R.id.open);
        assertNull(started());
    }

    @Test
    public void forwardButtonGoesForwardAndLongClickResetsIt() {
        start(true, new Intent(Intent.ACTION_MAIN));
        page(text(R.string.youplay_url));
        page(WATCH);
        // Going back makes forward possible, and a click on next returns to the watch page.
        web.goBack();
        View next = activity.findViewById(ViewId.next);
        next.performClick();
        assertEquals(WATCH, web.getUrl());

        // The flag is set and next is shown by hand so the reset can be seen: the flag goes off,
        // and next is hidden once the 1 s animation ends.
        activity.setShouldClearHistory(true);
        next.setVisibility(View.VISIBLE);
        next.performLongClick();
        assertEquals(text(R.string.reset_next_title), title(dialog()));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(activity.getShouldClearHistory());
        later(1000);
        assertEquals(View.GONE, next.getVisibility());
    }

    @Test
    public void downloadsHandTheFileOn() {
        start(true, new Intent(Intent.ACTION_MAIN));
        // The shadow returns the listener the activity set; calling it hands the URL on as a view
        // intent, and the other arguments play no part.
        shadowOf(web).getDownloadListener().onDownloadStart("https://example.com/a.mp3", "agent", "", "audio/mpeg", 10);
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/a.mp3", view.getDataString());
    }
}
