/*
 * A dialog button listener whose click does nothing; the shared INSTANCE serves buttons that only
 * close their dialog.
 */
package app.ui;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();
    @Override
    public final void onClick(DialogInterface dialog, int id) {
    }
}
