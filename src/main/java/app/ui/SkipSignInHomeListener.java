/*
 * Holds the step every skip-sign-in choice shares: flag the history for clearing, then load the
 * home URL. For the home choice it adds the activity's interstitial check.
 */
package app.ui;

import android.content.DialogInterface;
import android.webkit.WebView;

import com.dalmevia.youplay.MainActivity;
import com.dalmevia.youplay.R;

public final class SkipSignInHomeListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public SkipSignInHomeListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
    /**
     * Leaves the sign-in pages for the home page. The clear-history flag makes onPageFinished wipe
     * the back history, so Back no longer leads to the sign-in pages.
     */
    static void leaveSignInPages(MainActivity activity) {
        // The flag is set before loadUrl, so it is already on when that load finishes.
        activity.setShouldClearHistory(true);
        ((WebView) activity.findViewById(ViewId.webView)).loadUrl(activity.getString(R.string.youplay_url));
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        leaveSignInPages(this.activity);
        // Only the home choice adds the interstitial check; the other skip listeners call
        // leaveSignInPages alone.
        this.activity.showInterstitialIfDue();
    }
}
