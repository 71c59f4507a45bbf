package app.ui;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Handler;

import com.dalmevia.youplay.MainActivity;
import com.dalmevia.youplay.R;

import java.util.Calendar;

import c.b.b.a.a.b_2;

public final class InterstitialAdListener extends b_2 {
    public final MainActivity activity;
    public InterstitialAdListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
    /**
     * Same bookkeeping as the banner listener but under the inter_ keys. The month is stored
     * 1-based.
     */
    @Override
    public void c() {
        SharedPreferences prefs = this.activity.getSharedPreferences("com.dalmevia.youplay", 0);
        int interDate = Calendar.getInstance().get(5);
        int interMonth = Calendar.getInstance().get(2) + 1;
        int interYear = Calendar.getInstance().get(1);
        prefs.edit().putBoolean("is_ads_removed", false).putInt("inter_date", interDate).putInt("inter_month", interMonth).putInt("inter_year", interYear).apply();
    }
    /**
     * The user cannot cancel this dialog. DismissAdRunnable cancels it after 1500 ms.
     */
    @Override
    public void d() {
        MainActivity.setProgressDialog(this.activity, new ProgressDialog(this.activity));
        MainActivity.getShowingAdDialog(this.activity).setMessage(this.activity.getString(R.string.show_ad));
        MainActivity.getShowingAdDialog(this.activity).setCancelable(false);
        MainActivity.getShowingAdDialog(this.activity).show();
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one.
        new Handler().postDelayed(new DismissAdRunnable(this), 1500);
    }
}
