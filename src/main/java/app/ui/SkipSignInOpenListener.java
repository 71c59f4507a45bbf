/*
 * Skips sign-in, then opens the web view's current URL through the activity's openUrl.
 */
package app.ui;

import android.content.DialogInterface;
import android.webkit.WebView;

import com.dalmevia.youplay.MainActivity;

public final class SkipSignInOpenListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public SkipSignInOpenListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SkipSignInHomeListener.leaveSignInPages(this.activity);
        // getUrl is read right after loadUrl. MenuTest finds the home URL handed on, not the
        // sign-in page.
        this.activity.openUrl(((WebView) this.activity.findViewById(ViewId.webView)).getUrl());
    }
}
