/*
 * Dispatches on a fixed action number to what one exit-dialog button does, so several buttons
 * share this class.
 */
package unnamed;

import android.content.DialogInterface;

import app.ui.SkipSignInHomeListener;

import com.dalmevia.youplay.MainActivity;

/**
 * The exit dialogs' buttons: 0 is yes on the sign-in page (skip sign-in), 1 is yes (exit), 2 is no
 * when the dialog was asked with openAd (the ad check runs instead).
 */
public final class ExitDialogAction implements DialogInterface.OnClickListener {
    public final int action;
    public final MainActivity activity;
    public ExitDialogAction(int action, MainActivity mainActivity) {
        this.action = action;
        this.activity = mainActivity;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 0:
                // Reuses the skip-to-home listener, so this yes also runs the interstitial check.
                new SkipSignInHomeListener(this.activity).onClick(dialog, which);
                break;
            case 1:
                this.activity.finish();
                break;
            case 2:
                // MenuTest removes the stored inter_ day, presses no on confirmExit(true) and sees
                // a progress dialog with the show_ad message.
                this.activity.showInterstitialIfDue();
                break;
            // Unknown numbers do nothing.
            default:
                break;
        }
    }
}
