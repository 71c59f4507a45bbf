package app.ui;

import android.content.DialogInterface;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dalmevia.youplay.MainActivity;

public final class ResetNextButtonListener implements DialogInterface.OnClickListener {
    public final ActivityHolder host;
    public ResetNextButtonListener(ActivityHolder activityHolder) {
        this.host = activityHolder;
    }
    /**
     * Clears the activity's clear-history flag so onPageFinished stops wiping back history. It
     * then calls b() on the next button, as onPageStarted does.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity.setShouldClearHistory(this.host.activity, false);
        ((FloatingActionButton) this.host.activity.findViewCached(ViewId.next)).b();
    }
}
