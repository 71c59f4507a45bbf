/*
 * Confirming the first-run dialog saves is_first_time as false, marks the user signed in, loads
 * the youplay_url string in the WebView and then ends first-time setup, in that order.
 */
package app.ui;

import android.content.DialogInterface;
import android.webkit.WebView;

import com.dalmevia.youplay.MainActivity;
import com.dalmevia.youplay.R;

public final class FirstTimeConfirmListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public FirstTimeConfirmListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.getSharedPreferences("com.dalmevia.youplay", 0).edit().putBoolean("is_first_time", false).apply();
        this.activity.setSignedIn(true);
        ((WebView) this.activity.findViewById(ViewId.webView)).loadUrl(this.activity.getString(R.string.youplay_url));
        this.activity.finishFirstTimeSetup();
    }
}
