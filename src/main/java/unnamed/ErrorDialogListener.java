/*
 * Lets one listener type serve every button of the HTTP-error dialog, told apart by the action
 * number. It hands off to the no-network and WebView-warning actions instead of repeating their
 * steps.
 */
package unnamed;

import android.content.DialogInterface;

import app.ui.MainWebViewClient;

/**
 * The HTTP-error dialog's buttons: 0 and 4 retry, 1 and 3 close, 2 gets the system WebView.
 */
public final class ErrorDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    /**
     * Used only to reach its activity field.
     */
    public final MainWebViewClient client;
    public ErrorDialogListener(int action, MainWebViewClient mainWebViewClient) {
        this.action = action;
        this.client = mainWebViewClient;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Actions 1, 3 and any other number do nothing beyond the dialog closing.
        if (this.action == 0 || this.action == 4) {
            // Borrows the no-network retry: the views are shown again and the page reloads.
            new NoNetworkAction(0, this.client.activity).onClick(dialog, which);
        } else if (this.action == 2) {
            new WebViewWarningAction(0, this.client.activity).onClick(dialog, which);
        }
    }
}
