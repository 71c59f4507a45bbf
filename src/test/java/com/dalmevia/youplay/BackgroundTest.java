/*
 * Checks the notification posted with id 1 across pause and resume. It also checks the call flow
 * through PhoneStateReceiver by sending phone-state broadcasts to the application.
 */
package com.dalmevia.youplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The notification in the background, and pausing for a call. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest extends AppHarness {
    private String notificationText() {
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        // Null means no notification with id 1 is posted.
        Notification notification = shadowOf(manager).getNotification(1);
        return notification == null ? null : notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private void call(String state) {
        // Only the state extra is set, which is all PhoneStateReceiver reads; idle lets the
        // delivery run.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        idle();
    }

    @Test
    public void backgroundNotificationAndCallsPauseThenResume() {
        start(true, new Intent(Intent.ACTION_MAIN));
        page("https://m.youtube.com/feed");
        // Going to the background posts the running text and creates channel "1".
        controller.pause();
        assertEquals(text(R.string.youplay_run), notificationText());
        assertTrue(activity.getSystemService(NotificationManager.class).getNotificationChannel("1") != null);
        // Coming back cancels the notification and resumes the web view.
        controller.resume();
        assertNull(notificationText());
        assertTrue(shadowOf(web).wasOnResumeCalled());

        // Ringing pauses: the flag turns on, the web view is paused and the pause text is posted.
        call(TelephonyManager.EXTRA_STATE_RINGING);
        assertTrue(activity.getPaused());
        assertTrue(shadowOf(web).wasOnPauseCalled());
        assertEquals(text(R.string.youplay_pause), notificationText());
        // Off-hook while already paused changes nothing, and a later onPause keeps the pause text,
        // because onPause leaves the notification alone while paused.
        call(TelephonyManager.EXTRA_STATE_OFFHOOK);
        controller.pause();
        assertEquals(text(R.string.youplay_pause), notificationText());

        // After the call, idle resumes with a music_resume toast and a notification carrying the
        // page title.
        page("https://m.youtube.com/watch?v=abc");
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertFalse(activity.getPaused());
        assertEquals(text(R.string.music_resume), toast());
        assertEquals(web.getTitle(), notificationText());
    }
}
