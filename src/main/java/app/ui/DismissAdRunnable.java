package app.ui;

import com.dalmevia.youplay.MainActivity;

/**
 * InterstitialAdListener.d() posts this to run 1500 ms after its progress dialog appears. It calls
 * a.b() on the interstitial ad, then cancels that dialog.
 */
public final class DismissAdRunnable implements Runnable {
    public final InterstitialAdListener interstitialAd;
    public DismissAdRunnable(InterstitialAdListener interstitialAdListener) {
        this.interstitialAd = interstitialAdListener;
    }
    @Override
    public final void run() {
        MainActivity.getInterstitialAd(this.interstitialAd.activity).a.b();
        MainActivity.getShowingAdDialog(this.interstitialAd.activity).cancel();
    }
}
