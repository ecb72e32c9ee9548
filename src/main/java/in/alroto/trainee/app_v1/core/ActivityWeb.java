/*
 * Shows a web page in a WebView under the shared toolbar. It reads url, title and hideToolbar from
 * the launching intent and uses a default title when none is given. It then enables JavaScript and
 * loads the url. The inner client shows the base progress dialog when a page starts and cancels it
 * when the page finishes.
 */
package in.alroto.trainee.app_v1.core;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import in.alroto.trainee.app_v1.R;

public class ActivityWeb extends BaseActivity {

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Must follow setContentView, since it looks up the toolbar and creates the progress
        // dialog that the calls below rely on.
        setViews();

        setProgressDialogCancel(false);

        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");

        Logger.logDebug("ActivityWeb:", url+" : "+title);

        setToolbarTitle(!Validator.isNotEmpty(title) ? getString(R.string.title_activity_web) : title);

        if (getIntent().getBooleanExtra("hideToolbar", false))
            hideToolbar();

        WebView webView = (WebView) findViewById(R.id.frameWeb);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, links would open outside this WebView and no page start or
        // finish callbacks would reach the progress dialog.
        webView.setWebViewClient(new ProgressWebClient());
        webView.loadUrl(url);
    }

    private class ProgressWebClient extends WebViewClient{
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            cancelProgressDialog();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // A null message makes showProgressDialog fall back to its default text.
            showProgressDialog(null);
        }

    }

}
