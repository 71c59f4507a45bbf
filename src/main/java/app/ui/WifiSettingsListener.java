package app.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.dalmevia.youplay.MainActivity;

public final class WifiSettingsListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final b.a.a.n.a_2 dialog;
    public WifiSettingsListener(MainActivity mainActivity, b.a.a.n.a_2 dialogBuilder) {
        this.activity = mainActivity;
        this.dialog = dialogBuilder;
    }
    /**
     * Starts the system Wi-Fi settings screen by its action string, then calls b() on the object
     * passed in at construction.
     */
    @Override
    public final void onClick(DialogInterface di, int i) {
        this.activity.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
        this.dialog.b();
    }
}
