/*
 * Turns phone-state broadcasts into pausing and resuming the player. The activity's paused flag is
 * the only state carried from one broadcast to the next.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.dalmevia.youplay.MainActivity;

/**
 * A ringing or ongoing call pauses the player; the end of that call resumes it. The activity's
 * paused flag marks the pause, so onPause leaves its notification alone meanwhile.
 */
public final class PhoneStateReceiver extends BroadcastReceiver {
    public final MainActivity activity;
    public PhoneStateReceiver(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
    @Override
    public final void onReceive(Context context, Intent intent) {
        // A missing extra gives null, which equals none of the three constants, so such a
        // broadcast is ignored.
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state) || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            // The flag check makes a second busy state, such as off-hook after ringing, a no-op,
            // so the pause notification appears once per call.
            if (!this.activity.getPaused()) {
                this.activity.setPaused(true);
                this.activity.showPauseNotification();
            }
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state) && this.activity.getPaused()) {
            // Idle resumes only when the flag is set; an idle state with no pause pending changes
            // nothing.
            this.activity.setPaused(false);
            this.activity.showResumeNotification();
        }
    }
}
