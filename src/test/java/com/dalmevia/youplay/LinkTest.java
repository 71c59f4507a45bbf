/*
 * Tests how a link is accepted or refused when it arrives as a share intent, a view intent or from
 * the clipboard menu item. handOn clears recorded dialogs and toasts, then delivers the intent to
 * onNewIntent. It returns a dialog title if one appeared, or else the latest toast, so each check
 * reads a single outcome.
 */
package com.dalmevia.youplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Shared or opened links, and the link checks of the clipboard menu item. */
@RunWith(RobolectricTestRunner.class)
public class LinkTest extends AppHarness {
    private static final String WATCH = "https://m.youtube.com/watch?v=abc";

    private static Intent send(String text) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
    }

    /** Hands the intent on, and says what the person sees: the dialog's title or the toast. */
    private String handOn(Intent intent) {
        // Resetting first means null comes back only when nothing at all was shown.
        ShadowDialog.reset();
        ShadowToast.reset();
        activity.onNewIntent(intent);
        return ShadowDialog.getLatestDialog() != null ? title(dialog()) : toast();
    }

    @Test
    public void sharedAndOpenedLinksLoadOnlyNewYouTubeLinks() {
        // The app starts with a shared link. A second link arriving before the first page finishes
        // returns null, and the home load stays the latest.
        start(true, send(WATCH));
        assertNull(handOn(send("https://youtu.be/early")));
        assertEquals(text(R.string.youplay_url), shadowOf(web).getLastLoadedUrl());

        // Once home finishes, the link from the launch intent loads.
        page(text(R.string.youplay_url));
        assertEquals(WATCH, shadowOf(web).getLastLoadedUrl());
        page(WATCH);
        String notYouTube = text(R.string.no_youtube_link);
        // Plain words, a non-web scheme and another host all get no_youtube_link.
        assertEquals(notYouTube, handOn(send("look at this")));
        assertEquals(notYouTube, handOn(send("ftp://youtube.com/x")));
        assertEquals(notYouTube, handOn(send("https://example.com/watch")));
        // The link of the page already shown gets already_open instead of a reload.
        assertEquals(text(R.string.already_open), handOn(send(WATCH)));
        // A short link on an accepted host loads exactly as given.
        handOn(send("https://youtu.be/xyz"));
        assertEquals("https://youtu.be/xyz", shadowOf(web).getLastLoadedUrl());

        page("https://youtu.be/xyz");
        // The same Intent is reused; setData replaces its data on each call.
        Intent view = new Intent(Intent.ACTION_VIEW);
        // A mailto: address on the right domain is still refused, so the scheme counts, not just
        // the text.
        assertEquals(notYouTube, handOn(view.setData(Uri.parse("mailto:someone@youtube.com"))));
        assertEquals(notYouTube, handOn(view.setData(Uri.parse("https://example.com/"))));
        assertEquals(text(R.string.already_open), handOn(view.setData(Uri.parse("https://youtu.be/xyz"))));
        handOn(view.setData(Uri.parse("https://www.youtube.com/watch?v=2")));
        assertEquals("https://www.youtube.com/watch?v=2", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void clipboardLinkIsCheckedBeforeItLoads() {
        start(true, new Intent(Intent.ACTION_MAIN));
        page(WATCH);
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        // Each case pairs clipboard text with the expected toast. The cases run in order, each
        // setting the clip before its click.
        String[][] cases = {
            {null, text(R.string.clipboard_empty)},
            {"just words", text(R.string.noLink)},
            {"https://example.com/", text(R.string.noYouLink)},
            {WATCH, text(R.string.already_open)},
        };
        for (String[] c : cases) {
            // Null skips setting the clip, so the first case runs with an empty clipboard and gets
            // clipboard_empty.
            if (c[0] != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText("link", c[0]));
            }
            shadowOf(activity).clickMenuItem(R.id.open_youLink);
            assertEquals(c[1], toast());
        }
        // A new link on an accepted host loads.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "https://m.youtube.com/watch?v=new"));
        shadowOf(activity).clickMenuItem(R.id.open_youLink);
        assertEquals("https://m.youtube.com/watch?v=new", shadowOf(web).getLastLoadedUrl());
    }
}
