/*
 * Skips sign-in, then hands the clipboard's link to the activity. In MenuTest that link ends up as
 * the page shown, in place of the home load.
 */
package app.ui;

import android.content.DialogInterface;

import com.dalmevia.youplay.MainActivity;

public final class SkipSignInPasteListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public SkipSignInPasteListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SkipSignInHomeListener.leaveSignInPages(this.activity);
        this.activity.openClipboardLink();
    }
}
