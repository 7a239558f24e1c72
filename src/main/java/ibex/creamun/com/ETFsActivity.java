/*
 * Shows an ETF listing downloaded as CSV and filtered by a search text. onResume and the search
 * button both show the progress indicator and start run() on a new thread, and the search button
 * first takes the typed query. run downloads the listing, parses it into QuoteItems, replaces etfs
 * and signals the handler. The query is kept, so coming back to the screen reloads it with the
 * last search.
 */
package ibex.creamun.com;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.messages.BaseActivity;
import app.messages.MessageHandler;

import app.portfolio.PortfolioPrefs;
import app.portfolio.PortfolioQuotes;
import app.portfolio.QuoteItem;
import app.portfolio.SearchKeyListener;

import app.widget.AdRequestBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import app.ads.AdRequest;
import app.ads.AdSizes;
import app.ads.AdView;

/**
 * ETF list with a search box, loaded on a worker thread; MessageHandler type 11 shows it. The
 * listing is the funds' CSV: 8 fields an ETF, "Name","CODE",price,percent,change,"h:mmpm",
 * "SYMBOL",x.
 */
public class ETFsActivity extends BaseActivity implements Runnable {

	public ListView listView;
	public EditText searchEdit;
	public List<QuoteItem> etfs = new ArrayList<QuoteItem>();
	/* Text searched; empty lists every ETF */
	public String query = "";

	public final MessageHandler handler = new MessageHandler(this, 11);

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The progress feature has to be requested after super.onCreate and before setContentView,
		// since a window feature cannot be requested once content is set.
		prepareWindow();
		setContentView(R.layout.etfs);

		this.searchEdit = (EditText) findViewById(R.id.edit_query);
		this.searchEdit.setOnKeyListener(new SearchKeyListener(this, 0));
		this.listView = (ListView) findViewById(R.id.list);

		// When showAds is set, the banner is appended at the end of mainLayout.
		if (PortfolioPrefs.showAds) {
			AdView adView = new AdView(this);
			adView.setAdUnitId(PortfolioPrefs.bannerAdUnitId);
			adView.setAdSize(AdSizes.BANNER);
			((LinearLayout) findViewById(R.id.mainLayout)).addView(adView);
			adView.loadAd(new AdRequest(new AdRequestBuilder(8)));
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		setProgressBarIndeterminateVisibility(true);
		new Thread(this).start();
	}

	public void search(View v) {
		this.query = this.searchEdit.getText().toString();
		setProgressBarIndeterminateVisibility(true);
		new Thread(this).start();
	}

	@Override
	public final void run() {
		String encodedQuery;
		try {
			// URL-encoding keeps spaces and symbols intact in the q parameter: "S&P 500" becomes
			// "S%26P+500".
			encodedQuery = URLEncoder.encode(this.query, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			encodedQuery = this.query;
		}
		// CRLF ends a record; commas inside quotes stay in their field.
		String[] data = PortfolioQuotes.download("https://app-backend.example/quotes/etfs.asp?q=" + encodedQuery)
				.replaceAll("[\\r][\\n]", ",").split(",(?=([^\"]*\"[^\"]*\")*[^\"]*$)");
		// Quotes are removed only after the split, because the split needs them to keep commas
		// inside names.
		for (int i = 0; i < data.length; i++) {
			data[i] = data[i].replace("\"", "");
		}
		List<QuoteItem> list = new ArrayList<QuoteItem>();
		// Fields come in groups of 8; the i + 7 bound drops an incomplete trailing group instead
		// of reading past the array.
		for (int i = 0; i + 7 < data.length; i += 8) {
			String name = data[i].replaceAll("[\\r\\n]", "") + " (" + data[i + 1] + ")";
			// "9:35pm" becomes "9:35 PM", and control characters left over from the line breaks
			// are removed.
			String hour = data[i + 5].replaceAll("am", " AM").replaceAll("pm", " PM").replaceAll("\\p{Cntrl}", "");
			// Field 1 is the code, and fields 2, 4 and 3 follow in that order.
			list.add(new QuoteItem(name, data[i + 1], data[i + 2], data[i + 4], data[i + 3], hour));
		}
		// The whole list is replaced in one assignment before the message is sent, so the handler
		// sees the new list once it is signalled.
		this.etfs = list;
		this.handler.sendEmptyMessage(0);
	}
}
