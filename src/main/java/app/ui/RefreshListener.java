/*
 * Swipe-to-refresh on the page's container reloads the current page through the activity. The menu
 * test calls this listener directly and counts the web view's reloads.
 */
package app.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalmevia.youplay.MainActivity;

public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final MainActivity activity;
    public RefreshListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
    @Override
    public final void onRefresh() {
        this.activity.reloadPage();
    }
}
