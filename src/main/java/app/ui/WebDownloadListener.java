/*
 * Turns each download the page starts into a view intent for its URL instead of a download inside
 * the web view. The user agent, disposition, MIME type and length are not used.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.dalmevia.youplay.MainActivity;

public final class WebDownloadListener implements DownloadListener {
    public final MainActivity activity;
    public WebDownloadListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
    /**
     * Hands the file's URL to whatever app views it.
     */
    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // No MIME type is set on the intent, so the receiving app is chosen from the URL alone.
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
