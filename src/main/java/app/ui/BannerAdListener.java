/*
 * Reacts to banner ad events for MainActivity: a loaded banner makes the ad view visible, and
 * opening the banner saves today's date to the app's private preferences and removes the ad view
 * from the layout.
 */
package app.ui;

import com.google.android.gms.ads.AdView;
import com.dalmevia.youplay.MainActivity;

import java.util.Calendar;

import android.content.SharedPreferences;
import android.view.View;

import com.google.android.gms.ads.AdListener;

public final class BannerAdListener extends AdListener {
    public final MainActivity activity;
    public BannerAdListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
    @Override
    public void onAdOpened() {
        SharedPreferences prefs = this.activity.getSharedPreferences("com.dalmevia.youplay", 0);
        // Calendar fields 5, 2 and 1 are day of month, month and year; months count from 0, hence
        // the +1, so a banner opened in March stores ban_month 3.
        int banDate = Calendar.getInstance().get(5);
        int banMonth = Calendar.getInstance().get(2) + 1;
        int banYear = Calendar.getInstance().get(1);
        // apply() writes the preferences in the background, so the ad view is hidden without
        // waiting for the save.
        prefs.edit().putBoolean("is_ads_removed", false).putInt("ban_date", banDate).putInt("ban_month", banMonth).putInt("ban_year", banYear).apply();
        AdView adView = this.activity.findViewById(ViewId.adView);
        adView.setVisibility(View.GONE);
    }
    @Override
    public void onAdLoaded() {
        AdView adView = this.activity.findViewById(ViewId.adView);
        adView.setVisibility(View.VISIBLE);
    }
}
