/*
 * Shares one untyped target field between two buttons. The action number decides whether the
 * target is cast to the activity or to the preferences.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.dalmevia.youplay.MainActivity;
import com.dalmevia.youplay.R;

/**
 * The missing-WebView warning's buttons: 0, built with the activity, opens the store page of the
 * system WebView; 1, built with the preferences, stops the warning.
 */
public final class WebViewWarningAction implements DialogInterface.OnClickListener {
    public final int action;
    /**
     * Its type must match the action; a mismatch makes the cast throw ClassCastException.
     */
    public final Object target;
    public WebViewWarningAction(int action, Object target) {
        this.action = action;
        this.target = target;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Action 1 stores skip_ASWV_warning as true with apply(), which writes in the background;
        // other numbers do nothing.
        if (this.action == 0) {
            MainActivity activity = (MainActivity) this.target;
            // A market: URI opens the store app's page for the package named by webview_id.
            // ErrorDialogListener reaches here for its action 2.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getString(R.string.webview_id))));
        } else if (this.action == 1) {
            ((SharedPreferences) this.target).edit().putBoolean("skip_ASWV_warning", true).apply();
        }
    }
}
