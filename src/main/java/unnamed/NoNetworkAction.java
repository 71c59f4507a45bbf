/*
 * One listener for the no-network dialog's buttons, keyed by action number. Its retry also serves
 * the HTTP-error dialog through ErrorDialogListener.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

import app.ui.ViewId;

import com.dalmevia.youplay.MainActivity;

/**
 * The no-network dialog's buttons: 0 retries (the views come back and the page reloads), 1 closes.
 */
public final class NoNetworkAction implements DialogInterface.OnClickListener {
    public final int action;
    public final MainActivity activity;
    public NoNetworkAction(int action, MainActivity mainActivity) {
        this.action = action;
        this.activity = mainActivity;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Action 1 or any other number leaves the screen as it is.
        if (this.action == 0) {
            // The refresh container and the web view are made visible before the reload starts.
            this.activity.findViewById(ViewId.refresh).setVisibility(View.VISIBLE);
            this.activity.findViewById(ViewId.webView).setVisibility(View.VISIBLE);
            this.activity.reloadPage();
        }
    }
}
