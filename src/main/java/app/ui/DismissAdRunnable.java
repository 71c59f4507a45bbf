package app.ui;

import com.dalmevia.youplay.MainActivity;

/**
 * InterstitialAdListener.onAdLoaded() posts this to run 1500 ms after its progress dialog appears.
 * It calls show() on the interstitial ad, then cancels that dialog.
 */
public final class DismissAdRunnable implements Runnable {
    public final InterstitialAdListener interstitialAd;
    public DismissAdRunnable(InterstitialAdListener interstitialAdListener) {
        this.interstitialAd = interstitialAdListener;
    }
    @Override
    public final void run() {
        this.interstitialAd.activity.getMInterstitialAd().show();
        this.interstitialAd.activity.getShowingAd().cancel();
    }
}
