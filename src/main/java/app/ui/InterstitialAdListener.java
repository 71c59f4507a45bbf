/*
 * Drives the interstitial ad for MainActivity. A loaded ad first shows a progress dialog that
 * cannot be cancelled, then DismissAdRunnable shows the ad and cancels that dialog. Opening the ad
 * saves today's date under the inter_ keys, with is_ads_removed false.
 */
package app.ui;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Handler;

import com.dalmevia.youplay.MainActivity;
import com.dalmevia.youplay.R;

import java.util.Calendar;

import com.google.android.gms.ads.AdListener;

public final class InterstitialAdListener extends AdListener {
    public final MainActivity activity;
    public InterstitialAdListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
    @Override
    public void onAdOpened() {
        SharedPreferences prefs = this.activity.getSharedPreferences("com.dalmevia.youplay", 0);
        // Fields 5, 2 and 1 give day of month, zero-based month and year; for example, December is
        // stored as inter_month 12.
        int interDate = Calendar.getInstance().get(5);
        int interMonth = Calendar.getInstance().get(2) + 1;
        int interYear = Calendar.getInstance().get(1);
        prefs.edit().putBoolean("is_ads_removed", false).putInt("inter_date", interDate).putInt("inter_month", interMonth).putInt("inter_year", interYear).apply();
    }
    @Override
    public void onAdLoaded() {
        // The dialog is stored on the activity before the delayed post, because DismissAdRunnable
        // gets it back from there to cancel it.
        this.activity.setShowingAd(new ProgressDialog(this.activity));
        this.activity.getShowingAd().setMessage(this.activity.getString(R.string.show_ad));
        this.activity.getShowingAd().setCancelable(false);
        this.activity.getShowingAd().show();
        // A Handler built with no arguments posts to the calling thread's looper, so the runnable
        // runs there about 1500 ms after the dialog appears.
        new Handler().postDelayed(new DismissAdRunnable(this), 1500);
    }
}
