/*
 * Chains the logo animation into a loop: the end of each run calls back into the activity, which
 * decides whether another run starts.
 */
package app.ui;

import android.view.animation.Animation;

import com.dalmevia.youplay.MainActivity;

public final class LogoAnimationListener implements Animation.AnimationListener {
    public final MainActivity activity;
    public LogoAnimationListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
    /**
     * Nothing happens at the start of a run, because only its end drives the loop.
     */
    @Override
    public final void onAnimationStart(Animation animation) {
    }
    /**
     * Plays the logo animation again; animateLogo stops once the page-loading flag is off.
     */
    @Override
    public final void onAnimationEnd(Animation animation) {
        this.activity.animateLogo();
    }
    /**
     * A repeat is ignored too; each new run comes from onAnimationEnd.
     */
    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
