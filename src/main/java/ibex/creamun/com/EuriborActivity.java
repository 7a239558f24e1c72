/*
 * On each resume, a worker thread downloads the daily and monthly files, splits each into lines
 * and stores the arrays. The handler of type 13 then fills the texts from those arrays.
 * formatMonth turns the monthly labels into month names.
 */
package ibex.creamun.com;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.messages.ActionClickListener;
import app.messages.BaseActivity;
import app.messages.MessageHandler;

import app.portfolio.PortfolioPrefs;
import app.portfolio.PortfolioQuotes;

import app.widget.AdRequestBuilder;

import app.ads.AdRequest;
import app.ads.AdSizes;
import app.ads.AdView;

/**
 * Daily and monthly Euribor. Each data file is one token a line: a header, the dates (daily,
 * dd/mm/yyyy, oldest first) or the month labels (monthly, mm/yyyy, newest first), the marker
 * "12m", then one rate per date. MessageHandler type 13 fills the five texts.
 */
public class EuriborActivity extends BaseActivity implements Runnable {

	/**
	 * Month names in calendar order, indexed by month number minus one.
	 */
	public static final String[] MONTHS = { "Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto",
			"Septiembre", "Octubre", "Noviembre", "Diciembre" };

	/* Tokens of the two data files; null when a download gave nothing */
	public String[] dailyData;
	public String[] monthlyData;

	public TextView dailyText;
	public TextView latestDailyText;
	public TextView monthlyText;
	public TextView monthAverageText;
	public TextView latestMonthlyText;

	public final MessageHandler handler = new MessageHandler(this, 13);

	/**
	 * A monthly label "mm/yyyy" as "Month yyyy" (e.g. "03/2024" gives "Marzo 2024"); any other
	 * label is returned as it is.
	 */
	public static String formatMonth(EuriborActivity activity, String label) {
		// String.matches needs the whole month part to match, so "03" and "3" pass but "13" and
		// "00" do not; a daily date such as "05/03/2024" splits into three parts and is returned
		// unchanged.
		String[] parts = label.split("/");
		if (parts.length == 2 && parts[0].matches("0?[1-9]|1[0-2]")) {
			// "11/2023" gives MONTHS[10], so the result is "Noviembre 2023".
			return MONTHS[Integer.parseInt(parts[0]) - 1] + " " + parts[1];
		}
		return label;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.euribor);

		((LinearLayout) findViewById(R.id.logoibex)).setOnClickListener(new ActionClickListener(4, this));
		this.dailyText = (TextView) findViewById(R.id.dailyText);
		this.latestDailyText = (TextView) findViewById(R.id.latestDailyText);
		this.monthlyText = (TextView) findViewById(R.id.monthlyText);
		this.monthAverageText = (TextView) findViewById(R.id.monthAverageText);
		this.latestMonthlyText = (TextView) findViewById(R.id.latestMonthlyText);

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
		new Thread(this).start();
	}

	@Override
	public final void run() {
		// The two downloads run one after the other on this worker thread.
		String daily = PortfolioQuotes.download("https://quotes.example/quotes/euribor_diario.txt");
		String monthly = PortfolioQuotes.download("https://quotes.example/quotes/euribor_mensual.txt");
		// The handler strips the \r of CRLF lines itself.
		this.dailyData = daily.equals("") ? null : daily.split("\n");
		this.monthlyData = monthly.equals("") ? null : monthly.split("\n");
		// Both arrays are assigned before the message is sent.
		this.handler.sendEmptyMessage(0);
	}
}
