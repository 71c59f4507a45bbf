/*
 * Steers a WebView for MainActivity. It keeps YouTube links inside the view and sends other links
 * to external apps, and it cancels loads that hit certificate errors. While a page loads it swaps
 * the page for an animated logo. onPageStarted hides the action bar, refresh layout and next
 * button and starts the logo; onPageFinished undoes this, records sign-in, and on the first
 * finished page passes the launch intent to handleIntent. Main-frame HTTP errors build a choice
 * dialog, and other load errors call the activity's no-network dialog.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dalmevia.youplay.MainActivity;
import com.dalmevia.youplay.R;

import unnamed.ErrorDialogListener;

public final class MainWebViewClient extends WebViewClient {
    /**
     * The callbacks reach views, preferences, flags and dialogs through this activity; the
     * constructor sets it once.
     */
    public final MainActivity activity;
    // YouTube links stay in the WebView; any other link opens in an external app.
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // From Android N on, the WebResourceRequest overload below applies the link rule, so this
        // string overload falls back to the default there and applies the rule only on older
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        if (url.contains("youtube.com") || url.contains("www.youtube.com") || url.contains("m.youtube.com")) {
            return false;
        }
        if (url.contains("youtu.be")) {
            return false;
        }
        try {
            this.activity.startActivity(new Intent("android.intent.action.VIEW").setData(Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // No installed app handles this link; it is still kept out of the WebView.
        }
        // Returning true stops the WebView from loading the URL itself, whether or not an app
        // accepted the intent.
        return true;
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Starts as true so that a non-YouTube link on N or later reports the load as handled
        // after the intent is sent; only the pre-N branch overwrites it.
        boolean handled = true;
        // This mirrors the string overload: here the rule runs on N and later, and older versions,
        // which use the string overload, get the default result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String url = request.getUrl().toString();
            // On N and later, URLs containing youtube.com or youtu.be return false and stay in the
            // WebView; any other URL goes to an ACTION_VIEW intent.
            if (!url.contains("youtube.com") && !url.contains("www.youtube.com") && !url.contains("m.youtube.com")) {
                if (url.contains("youtu.be")) {
                    return false;
                }
                try {
                    this.activity.startActivity(new Intent("android.intent.action.VIEW").setData(Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // No installed app handles this link; it is still kept out of the WebView.
                }
            } else {
                return false;
            }
        } else {
            handled = super.shouldOverrideUrlLoading(view, request);
        }
        return handled;
    }
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Any certificate error cancels the load; no path lets it proceed.
        if (handler != null) {
            handler.cancel();
        }
    }
    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        // getSupportActionBar can return null, so the bar is hidden only if one exists.
        ActionBar actionBar = this.activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        ((FloatingActionButton) this.activity.findViewById(ViewId.next)).hide();
        SwipeRefreshLayout swipeRefreshLayout = this.activity.findViewById(ViewId.refresh);
        // Invisible, not gone, so the layout keeps its space while the logo is shown.
        swipeRefreshLayout.setVisibility(View.INVISIBLE);
        ImageView imageView = this.activity.findViewById(ViewId.youplay_logo);
        imageView.setVisibility(View.VISIBLE);
        // Stopping the pull-to-refresh spinner leaves the logo as the only loading sign.
        swipeRefreshLayout.setRefreshing(false);
        // The flag is set before animateLogo runs, and onPageFinished sets it back to false.
        this.activity.setLogoAnimationEnabled(true);
        this.activity.animateLogo();
    }
    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // Each finished load turns off the WebView's keep-screen-on request.
        this.activity.findViewById(ViewId.webView).setKeepScreenOn(false);
        // While shouldClearHistory is set, each finished page wipes the back and forward list, and
        // the next button below is not shown; ResetNextButtonListener clears the flag.
        if (this.activity.getShouldClearHistory()) {
            ((WebView) this.activity.findViewById(ViewId.webView)).clearHistory();
        }
        String string = this.activity.getString(R.string.logInUrl);
        // A login URL match saves the first-run flag as false, shows a long toast, and marks the
        // user signed in.
        if (url.contains(string)) {
            this.activity.getSharedPreferences("com.dalmevia.youplay", 0).edit().putBoolean("is_first_time", false).apply();
            Toast.makeText(this.activity, R.string.signed_in, Toast.LENGTH_LONG).show();
            this.activity.setSignedIn(true);
            this.activity.finishFirstTimeSetup();
        }
        // This test runs whether or not the login test matched, so a URL containing both strings
        // triggers both branches.
        string = this.activity.getString(R.string.sign_in_det_url);
        if (url.contains(string)) {
            // The builder gets only a title, a message and no cancelling; show() is not called
            // here, and the builder goes to setSkipSignIn.
            AlertDialog.Builder dialog = new AlertDialog.Builder(this.activity);
            dialog.setTitle(R.string.skip);
            dialog.setMessage(R.string.skip_msg);
            dialog.setCancelable(false);
            this.activity.setSkipSignIn(dialog);
        }
        // Restores the normal screen by reversing onPageStarted: logo animation off, action bar
        // and refresh layout shown, logo hidden, spinner stopped.
        this.activity.setLogoAnimationEnabled(false);
        ActionBar actionBar = this.activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
        SwipeRefreshLayout swipeRefreshLayout = this.activity.findViewById(ViewId.refresh);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        ImageView imageView = this.activity.findViewById(ViewId.youplay_logo);
        imageView.setVisibility(View.INVISIBLE);
        swipeRefreshLayout.setRefreshing(false);
        // The next button is shown only when forward history exists and the activity is not
        // clearing history. With no forward history it is always hidden.
        if (((WebView) this.activity.findViewById(ViewId.webView)).canGoForward()) {
            if (!this.activity.getShouldClearHistory()) {
                ((FloatingActionButton) this.activity.findViewById(ViewId.next)).show();
            }
        } else {
            ((FloatingActionButton) this.activity.findViewById(ViewId.next)).hide();
        }
        // ready makes this a one-time step; it is set before handleIntent, so a page that
        // handleIntent loads does not run handleIntent again when it finishes.
        if (!this.activity.getReady()) {
            this.activity.setReady(true);
            MainActivity mainActivity = this.activity;
            mainActivity.handleIntent(mainActivity.getIntent());
        }
    }
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Every error reported through this four-argument callback shows the no-network dialog,
        // whatever errorCode says.
        this.activity.showNoNetworkDialog();
    }
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // Only the page itself failing hides it; a failed image or favicon leaves it shown.
        if (!request.isForMainFrame()) {
            return;
        }
        // The page is made invisible, keeping its layout space, while the error dialog is up.
        this.activity.findViewById(ViewId.webView).setVisibility(View.INVISIBLE);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this.activity);
        dialog.setTitle(R.string.http_error);
        // When the activity reports a WebView available, codes 0 and 1 go with retry and close;
        // otherwise codes 2, 3 and 4 go with yes, close and retry.
        if (this.activity.isWebViewAvailable()) {
            dialog.setMessage(R.string.wrong_error);
            dialog.setPositiveButton(R.string.retry, new ErrorDialogListener(0, this));
            dialog.setNegativeButton(R.string.close, new ErrorDialogListener(1, this));
        } else {
            dialog.setMessage(R.string.wrong_error_no_webView);
            dialog.setPositiveButton(R.string.yes, new ErrorDialogListener(2, this));
            dialog.setNegativeButton(R.string.close, new ErrorDialogListener(3, this));
            dialog.setNeutralButton(R.string.retry, new ErrorDialogListener(4, this));
        }
        // The dialog cannot be cancelled, so the user must press one of its buttons to leave it.
        dialog.setCancelable(false);
        dialog.show();
        super.onReceivedHttpError(view, request, errorResponse);
    }
    public MainWebViewClient(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
