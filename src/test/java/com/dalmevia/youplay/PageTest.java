/*
 * Robolectric tests that call the main activity's WebViewClient callbacks by hand, in the order a
 * real load would produce them, then check the action bar, the logo, stored preferences, started
 * intents and shown dialogs. Each test first builds the activity with the inherited start(...),
 * then reaches the client through client() and the WebView through web. The two request helpers
 * fake a WebResourceRequest in which only the URL and the main-frame flag vary. visibility() lets
 * delayed view changes run before it reads a view, while direct reads see the state at once.
 */
package com.dalmevia.youplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;

import androidx.appcompat.app.AlertDialog;

import app.ui.LogoAnimationListener;
import app.ui.ViewId;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Page loading, link routing, the sign-in pages and load errors. */
@RunWith(RobolectricTestRunner.class)
public class PageTest extends AppHarness {
    /**
     * Main-frame request: the kind whose links are routed and whose HTTP errors raise a dialog in
     * these tests.
     */
    private static WebResourceRequest request(String url) {
        return request(url, true);
    }

    /**
     * Always a GET with a gesture, no redirect and no headers; mainFrame false stands for a
     * sub-resource such as a favicon.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }
            public boolean isForMainFrame() {
                return mainFrame;
            }
            public boolean isRedirect() {
                return false;
            }
            public boolean hasGesture() {
                return true;
            }
            public String getMethod() {
                return "GET";
            }
            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }

    /**
     * later(1000) runs first so that a change made after a delay is visible; reads taken straight
     * after onPageStarted skip this and see the state before any delay.
     */
    private int visibility(int id) {
        later(1000);
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void pageLoadingShowsTheAnimatedLogoThenThePage() {
        String link = "https://m.youtube.com/watch?v=shared";
        // Opened with a VIEW intent, the activity must load the shared link rather than the home
        // URL, as the last check of this part shows.
        start(true, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        // Two entries and a step back leave the home URL current with a forward entry; the next
        // button is later expected visible with that entry and gone once history is cleared.
        shadowOf(web).pushEntryToHistory(text(R.string.youplay_url));
        shadowOf(web).pushEntryToHistory("https://m.youtube.com/feed");
        web.goBack();
        client().onPageStarted(web, web.getUrl(), null);
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(View.INVISIBLE, activity.findViewById(ViewId.refresh).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(ViewId.youplay_logo).getVisibility());
        View logo = activity.findViewById(ViewId.youplay_logo);
        assertNotNull(logo.getAnimation());
        // Ending the logo animation while the page loads must start a different one, so the logo
        // keeps moving until the page finishes.
        Object first = logo.getAnimation();
        new LogoAnimationListener(activity).onAnimationEnd(logo.getAnimation());
        assertNotSame(first, logo.getAnimation());

        client().onPageFinished(web, web.getUrl());
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals(View.VISIBLE, visibility(ViewId.refresh));
        assertEquals(View.INVISIBLE, visibility(ViewId.youplay_logo));
        assertEquals(View.VISIBLE, visibility(ViewId.next));
        // Once the page has finished, ending the animation starts nothing, and the null argument
        // causes no failure on this path.
        logo.clearAnimation();
        new LogoAnimationListener(activity).onAnimationEnd(null);
        assertNull(logo.getAnimation());
        assertEquals(link, shadowOf(web).getLastLoadedUrl());

        // With the flag set, the next page load clears history, leaving nothing forward, so the
        // next button turns from visible to gone.
        activity.setShouldClearHistory(true);
        page("https://m.youtube.com/other");
        assertEquals("https://m.youtube.com/other", web.getUrl());
        assertTrue(shadowOf(web).wasClearHistoryCalled());
        assertEquals(View.GONE, visibility(ViewId.next));
    }

    @Test
    public void youTubeLinksStayOthersGoOutAndCertificateErrorsCancel() {
        start(true, new Intent(Intent.ACTION_MAIN));
        // YouTube hosts stay in the WebView: false lets it load them, and no outside activity
        // starts.
        for (String url : new String[] {"https://m.youtube.com/watch?v=1", "https://www.youtube.com/",
                "https://youtu.be/1"}) {
            assertFalse(url, client().shouldOverrideUrlLoading(web, request(url)));
            assertNull(started());
        }
        assertTrue(client().shouldOverrideUrlLoading(web, request("https://example.com/page")));
        Intent out = started();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://example.com/page", out.getDataString());
        // The String overload leaves even this outside link to the WebView; only the request
        // overload routes it out.
        assertFalse(client().shouldOverrideUrlLoading(web, "https://example.com/page"));
        assertNull(started());
        // With checkActivities on, Robolectric throws for an intent that no activity resolves;
        // getting true instead of an exception shows an unknown scheme is kept out of the WebView
        // without a crash.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client().shouldOverrideUrlLoading(web, request("unknown-scheme://page")));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // An array, so the anonymous handler can record the cancel.
        boolean[] cancelled = {false};
        // The SslError is null, so the client cancels without reading the error.
        client().onReceivedSslError(web, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
    }

    @Test
    public void signInPagesMarkSignedInAndHandOnTheSkipDialog() {
        start(true, new Intent(Intent.ACTION_MAIN));
        // Set to true so the test can see the log-in page clear it.
        prefs().edit().putBoolean("is_first_time", true).commit();
        // A query after the log-in URL still counts as that page.
        page(text(R.string.logInUrl) + "?next=home");
        assertEquals(text(R.string.signed_in), toast());
        assertTrue(activity.getSignedIn());
        assertFalse(prefs().getBoolean("is_first_time", true));

        // A plain YouTube page comes first, then a page under the sign-in details URL; that sets
        // the skip-sign-in state, which the home item then answers with the skip dialog.
        page("https://m.youtube.com/");
        page(text(R.string.sign_in_det_url) + "/identifier");
        assertNotNull(activity.getSkipSignIn());
        shadowOf(activity).clickMenuItem(R.id.home);
        assertEquals(text(R.string.skip), title(dialog()));
        assertEquals(text(R.string.skip_msg), message(dialog()));
    }

    @Test
    public void loadErrorsOfferRetryWifiAndTheWebView() {
        start(true, new Intent(Intent.ACTION_MAIN));
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; the error hides the WebView and asks for the
        // network.
        client().onReceivedError(web, -2, "offline", "https://m.youtube.com/");
        AlertDialog noNetwork = dialog();
        assertEquals(text(R.string.noNetTitle), title(noNetwork));
        assertEquals(View.INVISIBLE, web.getVisibility());
        // The neutral button opens Wi-Fi settings and puts up a new no-network dialog in place of
        // the first, so retry is still offered on return.
        press(noNetwork, DialogInterface.BUTTON_NEUTRAL);
        assertEquals("android.settings.WIFI_SETTINGS", started().getAction());
        assertNotSame(noNetwork, dialog());
        assertEquals(text(R.string.noNetTitle), title(dialog()));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // A failed sub-resource must neither add a dialog nor hide the WebView; the count of shown
        // dialogs is the check.
        int shown = ShadowDialog.getShownDialogs().size();
        client().onReceivedHttpError(web, request("https://m.youtube.com/favicon.ico", false), null);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // The response is null, so the dialog does not depend on a status code; with no WebView
        // package installed, its positive button leads to the store listing.
        client().onReceivedHttpError(web, request("https://m.youtube.com/"), null);
        assertEquals(text(R.string.http_error), title(dialog()));
        assertEquals(text(R.string.wrong_error_no_webView), message(dialog()));
        assertEquals(text(R.string.retry), dialog().getButton(DialogInterface.BUTTON_NEUTRAL).getText());
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + text(R.string.webview_id), started().getDataString());

        // Once a WebView package exists, the same error gives the other message and the positive
        // button retries, so reloads rise to two.
        installWebView();
        client().onReceivedHttpError(web, request("https://m.youtube.com/"), null);
        assertEquals(text(R.string.wrong_error), message(dialog()));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(2, shadowOf(web).getReloadInvocations());
    }
}
