/*
 * Shows either a web page or an inline HTML string in a WebView, under a title bar with a back
 * button. Callers launch it through openHtmlText, which packs the title, the content and a
 * content-type marker into intent extras. onCreate reads those same keys back, shows the title and
 * picks how to load the content from the marker, so the key strings in both methods must stay
 * identical.
 */
package com.elravo.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ui.FormatUtils;
import app.ui.activity.BaseActivity;
import app.ui.activity.ProgressWebViewClient;

import com.elravo.user.R;

public class WebViewActivity extends BaseActivity {

    public WebView webView;
    public ProgressBar progressBar;
    public String urlOrHtml, title, contentType;

    /**
     * The title resource is resolved first. The intent is built and started only when
     * FormatUtils.allowClick() returns true; otherwise the call does nothing.
     */
    public static void openHtmlText(Context context, int titleRes, String urlOrHtml) {
        String title = context.getString(titleRes);
        if (FormatUtils.allowClick()) {
            Intent activityIntent = new Intent(context, WebViewActivity.class);
            activityIntent.putExtra("extra_title", title);
            activityIntent.putExtra("extra_url_or_html_text", urlOrHtml);
            // Any content type other than "url" sends onCreate to the inline-HTML branch, so this
            // marker makes urlOrHtml load as markup.
            activityIntent.putExtra("extra_web_view_content_type", "HTML_TEXT");
            context.startActivity(activityIntent);
        }
    }

    @Override
    public boolean shouldHideKeyboardOnTouch() {
        return false;
    }

    @Override
    public boolean usesVerticalTransition() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // get intent data
        Intent intent = getIntent();
        if (intent.hasExtra("extra_url_or_html_text")) {
            urlOrHtml = intent.getStringExtra("extra_url_or_html_text");
        } else {
            finish();
        }
        // Content type and title are optional. A missing title leaves title null, and
        // TextView.setText treats null as empty text.
        if (intent.hasExtra("extra_web_view_content_type"))
            contentType = intent.getStringExtra("extra_web_view_content_type");

        if (intent.hasExtra("extra_title")) title = intent.getStringExtra("extra_title");
        // default to loading the content as a URL
        if (TextUtils.isEmpty(contentType)) contentType = "url";

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        TextView tvTitle = findViewById(R.id.tvTitle);
        View ivBack = findViewById(R.id.ivBack);

        tvTitle.setText(title);
        ivBack.setOnClickListener(view -> onBackPressed());

        webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled for both load paths, so script in a remote page or in the HTML
        // string runs.
        webSettings.setJavaScriptEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebViewClient(new ProgressWebViewClient(this));

        // Only the exact lowercase "url" takes this branch; "HTML_TEXT" or any other value is
        // loaded as HTML.
        if (contentType.equals("url")) {
            webView.loadUrl(urlOrHtml);
        } else {
            // An empty base URL and history URL are passed, so relative links in the HTML have no
            // base to resolve against; the string is declared as UTF-8 text/html.
            webView.loadDataWithBaseURL("", urlOrHtml, "text/html", "UTF-8", "");
        }
    }
}
