/*
 * Handles the button of the dialog that confirms ads were removed by asking the activity to
 * recompute the banner's visibility.
 */
package app.ui;

import android.content.DialogInterface;

import com.dalmevia.youplay.MainActivity;

public final class AdRemovedConfirmListener implements DialogInterface.OnClickListener {
    /**
     * The activity whose banner is refreshed; which button was pressed is ignored.
     */
    public final MainActivity activity;
    public AdRemovedConfirmListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
    /**
     * showBannerAd reads the day onRewarded stored, so the banner goes at once.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.showBannerAd();
    }
}
