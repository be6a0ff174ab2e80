/*
 * Lets the WebView load every URL itself and shows the activity's progress bar from the start of
 * each page load until it finishes.
 */
package app.ui.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elravo.user.activity.WebViewActivity;

/**
 * {@link WebViewClient} which shows progress bar while page is loading
 */
public class ProgressWebViewClient extends WebViewClient {
    public final WebViewActivity activity;

    public ProgressWebViewClient(WebViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false keeps navigation inside this WebView instead of handing the URL to
        // another app.
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Hidden once the page has finished loading.
        activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Shown again for every new page, including link taps inside the view.
        activity.progressBar.setVisibility(View.VISIBLE);
    }
}
