/*
 * Opens one of twelve fixed links in another app when an item in a list dialog is tapped. Each
 * link is a string resource read from the activity, wrapped in an ACTION_VIEW intent and passed to
 * startActivity.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dalmevia.youplay.MainActivity;
import com.dalmevia.youplay.R;

public final class SocialLinkListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public SocialLinkListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The intent stays null only on the default path, which returns before startActivity.
        Intent browserIntent = null;
        // which is the position of the tapped item, so the cases must follow the order of the
        // dialog's items: 0 opens dalmevia_site, 2 opens twitter_link and 11 opens medium_link.
        switch (which) {
            case 0:
                browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.activity.getString(R.string.dalmevia_site)));
                break;
            case 1:
                browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.activity.getString(R.string.facebook_link)));
                break;
            case 2:
                browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.activity.getString(R.string.twitter_link)));
                break;
            case 3:
                browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.activity.getString(R.string.instagram_link)));
                break;
            case 4:
                browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.activity.getString(R.string.google_plus_link)));
                break;
            case 5:
                browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.activity.getString(R.string.linkedIn_link)));
                break;
            case 6:
                browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.activity.getString(R.string.flickr_link)));
                break;
            case 7:
                browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.activity.getString(R.string.reddit_link)));
                break;
            case 8:
                browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.activity.getString(R.string.youtube_link)));
                break;
            case 9:
                browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.activity.getString(R.string.pinterest_link)));
                break;
            case 10:
                browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.activity.getString(R.string.tumblr_link)));
                break;
            case 11:
                browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.activity.getString(R.string.medium_link)));
                break;
            // Any other value opens nothing: a negative button code such as BUTTON_POSITIVE (-1),
            // or a position past 11.
            default:
                return;
        }
        // Reached only after one of the twelve cases has built an intent.
        this.activity.startActivity(browserIntent);
    }
}
