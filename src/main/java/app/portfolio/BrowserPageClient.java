/*
 * Hides the BrowserActivity's progress bar when the WebView finishes loading a page, after letting
 * the base client handle the event for the stored webView.
 */
package app.portfolio;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ibex.creamun.com.BrowserActivity;

public final class BrowserPageClient extends WebViewClient {
	
	public final BrowserActivity activity;
	public final WebView webView;
	
	public BrowserPageClient(BrowserActivity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
	}
	
	public final void onPageFinished(WebView v, String s) {
		super.onPageFinished(webView, s);
		activity.progressBar.setVisibility(View.GONE);
	}
}
