/*
 * Shows a web page from the intent in a WebView with zoom and JavaScript enabled, and reports the
 * visit to a statistics endpoint. The address comes from the "url" extra or, failing that, the
 * intent data, and only http and https addresses are loaded. When a non-negative "fuente" extra is
 * present, run executes on a new thread to send the source, device id, url and title.
 */
package ibex.creamun.com;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.messages.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.portfolio.BrowserPageClient;
import app.portfolio.Endpoint;
import app.portfolio.FeedReader;

public class BrowserActivity extends BaseActivity implements Runnable {
    public String url = "";
    public String title = "";
    public int source;
    public ProgressBar progressBar;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ibex.creamun.com.R.layout.browser);

        Intent intent = getIntent();

        progressBar = (ProgressBar) findViewById(ibex.creamun.com.R.id.progressBar);
        WebView webView = (WebView) findViewById(ibex.creamun.com.R.id.webview);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);

        url = intent.getStringExtra("url");
        if (url == null) {
            String uriString = intent.getDataString();

            // With neither the extra nor data, url ends up empty; isWebUrl then finds no scheme,
            // so nothing loads.
            if (uriString != null && uriString != "") url = uriString;
            else url = "";
        }
        title = intent.getStringExtra("titulo");
        if (title == null) title = "";
        // -1 when the extra is absent, which skips the statistics request.
        source = intent.getIntExtra("fuente", -1);

        // Only http and https pass, e.g. a "file:" URI or a bare host without a scheme is not
        // loaded and the progress bar is not shown.
        if (url != null && isWebUrl(url)) {
            progressBar.setVisibility(View.VISIBLE);
            webView.loadUrl(Endpoint.resolve(url));
            webView.setWebViewClient(new BrowserPageClient(this, webView));
        }

        // send analytics
        if (source >= 0) {
            new Thread(this).start();
        }


        Log.d("URL", url);
    }

    @Override
    public final void run() {
        // Runs on the thread started in onCreate, so the request is kept off the main thread; url
        // and title are URL-encoded as query values.
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            FeedReader.readText("https://stats.example/analytics/VistaNoticia.php?f=" + source + "&did=" + android_id + "&url=" + URLEncoder.encode(url, "utf-8") + "&titulo=" + URLEncoder.encode(title, "utf-8"), true);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    private static boolean isWebUrl(String value) {
        // The scheme comparison ignores case, so "HTTPS" passes, while a null scheme fails both
        // checks.
        String scheme = Uri.parse(value).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
