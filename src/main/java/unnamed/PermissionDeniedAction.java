/*
 * Maps the permission-denied dialog's buttons to an action number; only the retry reaches the
 * activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.dalmevia.youplay.MainActivity;

/**
 * The permission-denied dialog's buttons: 0 asks for the phone state again, 1 leaves it.
 */
public final class PermissionDeniedAction implements DialogInterface.OnClickListener {
    public final int action;
    public final MainActivity activity;
    public PermissionDeniedAction(int action, MainActivity mainActivity) {
        this.action = action;
        this.activity = mainActivity;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Other numbers, including 1, do nothing, and the permission stays denied.
        if (this.action == 0) {
            this.activity.requestPhonePermission();
        }
    }
}
