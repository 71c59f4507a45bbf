/*
 * Skips sign-in, then shares the app. Because the home load has already been requested, the shared
 * text ends with the home URL, not the sign-in page.
 */
package app.ui;

import android.content.DialogInterface;

import com.dalmevia.youplay.MainActivity;

public final class SkipSignInShareListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public SkipSignInShareListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SkipSignInHomeListener.leaveSignInPages(this.activity);
        this.activity.shareApp();
    }
}
