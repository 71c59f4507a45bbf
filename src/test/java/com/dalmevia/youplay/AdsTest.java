/*
 * Robolectric tests of ad pacing. The activity stores a day for each ad under three keys (_date,
 * _month, _year). The tests read those keys and rewrite them a year back to make an ad due again.
 * An interstitial counts as a showing ProgressDialog, and the banner is read from the adView's
 * visibility. later(1500) lets the interstitial's progress dialog close.
 */
package com.dalmevia.youplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import app.ui.ViewId;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The ads: at most once a day, and removed for the day by a rewarded video. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AppHarness {
    /**
     * Read once when the class loads; every stored day and expected value is built from it.
     */
    private static final Calendar TODAY = Calendar.getInstance();

    /** Stores a day under the ban_ or inter_ keys; years back from today. */
    private static void stored(String key, int yearsBack) {
        // The month is stored one-based (Calendar.MONTH plus one), and only the year moves back;
        // yearsBack 1 gives the same date a year earlier. commit() writes synchronously, so the
        // next activity call sees the value.
        prefs().edit().putInt(key + "_date", TODAY.get(Calendar.DAY_OF_MONTH))
                .putInt(key + "_month", TODAY.get(Calendar.MONTH) + 1)
                .putInt(key + "_year", TODAY.get(Calendar.YEAR) - yearsBack).commit();
    }

    private static boolean showingAd() {
        Dialog latest = ShadowDialog.getLatestDialog();
        // An interstitial counts as on screen when the newest dialog is a ProgressDialog that is
        // still showing.
        return latest instanceof ProgressDialog && latest.isShowing();
    }

    private int banner() {
        return activity.findViewById(ViewId.adView).getVisibility();
    }

    @Test
    public void interstitialAndBannerShowAtMostOnceADay() {
        start(true, new Intent(Intent.ACTION_MAIN));
        // With no day stored, both the interstitial and the banner appear at start.
        assertTrue(showingAd());
        assertEquals(View.VISIBLE, banner());
        later(1500);
        assertFalse(showingAd());
        assertEquals(TODAY.get(Calendar.DAY_OF_MONTH), prefs().getInt("inter_date", 0));
        assertEquals(TODAY.get(Calendar.MONTH) + 1, prefs().getInt("inter_month", 0));

        // A second reload on the same day shows no interstitial.
        activity.reloadPage();
        idle();
        assertFalse(showingAd());
        // A day a year old makes the interstitial due again. Right after it shows, inter_year
        // reads 0.
        stored("inter", 1);
        activity.reloadPage();
        idle();
        assertTrue(showingAd());
        assertEquals(0, prefs().getInt("inter_year", -1));

        // Clicking the banner hides it and stores today under ban_, so showBannerAd keeps it
        // hidden for the rest of the day.
        activity.findViewById(ViewId.adView).performClick();
        assertEquals(View.GONE, banner());
        assertEquals(TODAY.get(Calendar.YEAR), prefs().getInt("ban_year", 0));
        activity.showBannerAd();
        idle();
        assertEquals(View.GONE, banner());
        // The same rule holds for ban_: a year back brings the banner back, and ban_date then
        // reads 0.
        stored("ban", 1);
        activity.showBannerAd();
        idle();
        assertEquals(View.VISIBLE, banner());
        assertEquals(0, prefs().getInt("ban_date", -1));
    }

    @Test
    public void rewardedVideoRemovesAdsForTheDay() {
        start(true, new Intent(Intent.ACTION_MAIN));
        later(1500);
        // Picks item 0 of the remove-ads dialog. With no video delivered, the progress dialog no
        // longer shows and the flag stays false.
        drawer(R.id.remove_ad);
        pick(dialog(), 0);
        assertFalse(activity.getRemoveNow().isShowing());
        assertFalse(prefs().getBoolean("is_ads_removed", false));

        // onRewarded is called directly with null. It sets the flag and opens the confirmation
        // dialog, whose positive button hides the banner.
        activity.onRewarded(null);
        assertTrue(prefs().getBoolean("is_ads_removed", false));
        assertEquals(text(R.string.ad_removed_msg), message(dialog()));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.GONE, banner());
        // inter_ is stored as today before the reload, and no interstitial shows.
        stored("inter", 0);
        activity.reloadPage();
        idle();
        assertFalse(showingAd());

        // Once the flag is set, a second offer is refused with a toast instead of a video.
        drawer(R.id.remove_ad);
        pick(dialog(), 0);
        assertEquals(text(R.string.ad_removed_msg), toast());

        // With the flag cleared, a failed load with an error code shows ad_failed_remove_msg.
        prefs().edit().putBoolean("is_ads_removed", false).commit();
        activity.onRewardedVideoAdFailedToLoad(3);
        assertEquals(text(R.string.ad_failed_remove_msg), toast());
    }
}
