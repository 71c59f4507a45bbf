package app.ui;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.dalmevia.youplay.MainActivity;

public final class WifiSettingsListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final AlertDialog.Builder dialog;
    public WifiSettingsListener(MainActivity mainActivity, AlertDialog.Builder dialogBuilder) {
        this.activity = mainActivity;
        this.dialog = dialogBuilder;
    }
    /**
     * Starts the system Wi-Fi settings screen by its action string, then shows the dialog
     * passed in at construction again.
     */
    @Override
    public final void onClick(DialogInterface di, int i) {
        this.activity.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
        this.dialog.show();
    }
}
