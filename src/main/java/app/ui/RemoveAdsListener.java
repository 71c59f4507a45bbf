/*
 * Handles the remove-ads dialog's list. It checks the stored flag, then shows a blocking progress
 * dialog on the activity and starts loading a rewarded video.
 */
package app.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.dalmevia.youplay.MainActivity;
import com.dalmevia.youplay.R;

public final class RemoveAdsListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    /**
     * Holds is_ads_removed. It is read on every tap, so a reward granted after the dialog opened
     * is still seen.
     */
    public final SharedPreferences preferences;
    public RemoveAdsListener(MainActivity mainActivity, SharedPreferences sharedPreferences) {
        this.activity = mainActivity;
        this.preferences = sharedPreferences;
    }
    /**
     * Item 0 watches a rewarded video, unless ads are already removed; the other item does
     * nothing. The progress dialog stays until the video loads or fails to.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which != 0) {
            return;
        }
        // The default is false, so with no flag stored the offer goes ahead.
        if (this.preferences.getBoolean("is_ads_removed", false)) {
            Toast.makeText(this.activity, R.string.ad_removed_msg, Toast.LENGTH_LONG).show();
            return;
        }
        // The dialog is kept on the activity, where AdsTest reads it back after the load to check
        // that it is no longer showing.
        this.activity.setRemoveNow(new ProgressDialog(this.activity));
        this.activity.getRemoveNow().setMessage(this.activity.getString(R.string.removing_ads));
        // Not cancelable, so Back cannot hide it while the video loads.
        this.activity.getRemoveNow().setCancelable(false);
        this.activity.getRemoveNow().show();
        this.activity.loadRewardedVideoAd();
    }
}
