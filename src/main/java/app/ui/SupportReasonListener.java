/*
 * Turns the tapped entry of the support-reasons list into a mail intent addressed to support_mail.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dalmevia.youplay.MainActivity;
import com.dalmevia.youplay.R;

public final class SupportReasonListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public SupportReasonListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
    /**
     * Writes an e-mail to the support address, the tapped reason as its subject.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the list position and indexes this array directly. For example, picking 1 gives
        // support_reasons[1] as the subject. The array is read again on each tap.
        String reason = this.activity.getResources().getStringArray(R.array.support_reasons)[which];
        // ACTION_SENDTO with a mailto: URI goes to mail apps, with the address already filled in.
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + this.activity.getString(R.string.support_mail)));
        mail.putExtra(Intent.EXTRA_SUBJECT, reason);
        this.activity.startActivity(mail);
    }
}
