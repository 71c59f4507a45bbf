package app.ui;

import android.view.View;
import android.webkit.WebView;

import com.dalmevia.youplay.MainActivity;

public final class ForwardClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public ForwardClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
    /**
     * Moves the WebView one entry forward. onPageFinished shows this button only when
     * canGoForward() is true.
     */
    @Override
    public final void onClick(View v) {
        ((WebView) this.activity.findViewById(ViewId.webView)).goForward();
    }
}
