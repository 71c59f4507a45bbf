/*
 * Long-pressing the forward button opens a yes/no dialog. Yes goes to ResetNextButtonListener,
 * which is given this listener and reaches the activity through its field. No does nothing.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.dalmevia.youplay.MainActivity;
import com.dalmevia.youplay.R;

public final class ForwardLongClickListener implements View.OnLongClickListener {
    public final MainActivity activity;
    public ForwardLongClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
    /**
     * Asks whether to reset the next button; yes hands this holder to ResetNextButtonListener.
     */
    @Override
    public final boolean onLongClick(View v) {
        new AlertDialog.Builder(this.activity)
                .setTitle(R.string.reset_next_title)
                .setMessage(R.string.reset_next_msg)
                .setPositiveButton(R.string.yes, new ResetNextButtonListener(this))
                .setNegativeButton(R.string.no, NoOpClickListener.INSTANCE)
                .show();
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
