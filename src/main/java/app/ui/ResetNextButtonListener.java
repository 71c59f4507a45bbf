package app.ui;

import android.content.DialogInterface;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dalmevia.youplay.MainActivity;

public final class ResetNextButtonListener implements DialogInterface.OnClickListener {
    public final ForwardLongClickListener host;
    public ResetNextButtonListener(ForwardLongClickListener activityHolder) {
        this.host = activityHolder;
    }
    /**
     * Clears the activity's clear-history flag so onPageFinished stops wiping back history. It
     * then hides the next button, as onPageStarted does.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.host.activity.setShouldClearHistory(false);
        ((FloatingActionButton) this.host.activity.findViewById(ViewId.next)).hide();
    }
}
