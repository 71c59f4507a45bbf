/*
 * The same empty click handler as NoOpClickListener, given its own shared INSTANCE for dialogs
 * that need a button which only dismisses.
 */
package app.ui;

import android.content.DialogInterface;

public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    public static final NoOpDialogClickListener INSTANCE = new NoOpDialogClickListener();
    @Override
    public final void onClick(DialogInterface dialog, int id) {
    }
}
