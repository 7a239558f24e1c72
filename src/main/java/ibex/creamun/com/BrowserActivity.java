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
import java.util.ArrayList;

import app.portfolio.BrowserPageClient;
import app.portfolio.Endpoint;
import app.portfolio.FeedReader;

/**
 * Shows a page from the "url" extra, or from the intent data when that extra is absent. Reports
 * the view on a background thread when "fuente" is given.
 */
public class BrowserActivity extends BaseActivity implements Runnable {
    public String url = "";
    public String title = "";
    public int source;
    public ProgressBar progressBar;

    public BrowserActivity() {
        new ArrayList<>();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ibex.creamun.com.R.layout.browser);

        Intent iin = getIntent();
        iin.getStringExtra("simbolo");
        iin.getStringExtra("nombreValor");

        progressBar = (ProgressBar) findViewById(ibex.creamun.com.R.id.progressBar);
        WebView myWebView = (WebView) findViewById(ibex.creamun.com.R.id.webview);
        myWebView.getSettings().setBuiltInZoomControls(true);
        myWebView.getSettings().setJavaScriptEnabled(true);

        url = iin.getStringExtra("url");
        if (url == null) {
            String uriString = iin.getDataString();

            if (uriString != null && uriString != "") url = uriString;
            else url = "";
        }
        title = iin.getStringExtra("titulo");
        if (title == null) title = "";
        source = iin.getIntExtra("fuente", -1);

        // Only http and https URLs are loaded; any other scheme leaves the view empty.
        if (url != null && isWebUrl(url)) {
            progressBar.setVisibility(View.VISIBLE);
            myWebView.loadUrl(Endpoint.resolve(url));
            myWebView.setWebViewClient(new BrowserPageClient(this, myWebView));
        }

        // send analytics
        if (source >= 0) {
            Runnable myRunnable = this;

            // The report is a network call, which Android does not allow on the main thread.
            Thread thread = new Thread(myRunnable);
            thread.start();
        }


        Log.d("URL", url);
    }

    @Override
    public final void run() {
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            // url and title are encoded as UTF-8 query values, e.g. a space becomes "+".
            FeedReader.readText("https://stats.example/analytics/VistaNoticia.php?f=" + source + "&did=" + android_id + "&url=" + URLEncoder.encode(url, "utf-8") + "&titulo=" + URLEncoder.encode(title, "utf-8"), true);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * The scheme is compared ignoring case. A string without a scheme gives null and returns
     * false.
     */
    private static boolean isWebUrl(String value) {
        String scheme = Uri.parse(value).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
