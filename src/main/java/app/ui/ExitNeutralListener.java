/*
 * Ends the activity when the exit dialog's neutral button is tapped; on a sign-in page's exit
 * dialog this is the button that finishes.
 */
package app.ui;

import android.content.DialogInterface;

import com.dalmevia.youplay.MainActivity;

public final class ExitNeutralListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public ExitNeutralListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
