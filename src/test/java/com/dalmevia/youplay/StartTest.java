package com.dalmevia.youplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import app.ui.ViewId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppHarness {
    @Test
    public void firstRunShowsNote() {
        start(false, new Intent(Intent.ACTION_MAIN));
        assertEquals(text(R.string.ASWV_title), title(dialog()));
        View logo = activity.findViewById(ViewId.youplay_logo);
        assertEquals(View.VISIBLE, logo.getVisibility());
        assertTrue(activity.findViewById(ViewId.next) != null);
    }
}
