/*
 * Home menu that sends each tile or button to a screen through MenuNavListener, built with a
 * different code for each. When PortfolioPrefs.isGlobal is true, the news and calendar icons and
 * the primas, euribor and materias buttons are set to GONE, so they can no longer be tapped,
 * though their listeners are still set. A banner ad is added to mainLayout only when
 * PortfolioPrefs.showAds is set. Unlike the list screens, it extends Activity directly and starts
 * no worker thread.
 */
package ibex.creamun.com;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.widget.AdRequestBuilder;

import app.portfolio.MenuNavListener;
import app.portfolio.PortfolioPrefs;

import app.ads.AdRequest;
import app.ads.AdSizes;
import app.ads.AdView;

public class MenuActivity extends Activity
{
	/**
	 * Null when showAds is off; no other method here reads it.
	 */
	public AdView AdView;
	public Button materiasButton;
	public Button primasButton;
	public Button euriborButton;
	public ImageView calendarIcon;
	public ImageView newsIcon;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_activity);

		LinearLayout ibexLayout = (LinearLayout) findViewById(R.id.logoibex);
		// MenuNavListener chooses its destination from this code, so the codes 0 to 11 used here
		// must stay distinct.
		ibexLayout.setOnClickListener(new MenuNavListener(this, 1));
		Button settings = (Button) findViewById(R.id.settings);
		settings.setOnClickListener(new MenuNavListener(this, 2));

		ImageView menuBolsas = (ImageView) findViewById(R.id.irainternacional);
		menuBolsas.setOnClickListener(new MenuNavListener(this, 3));

		newsIcon= (ImageView) findViewById(R.id.noticiasibex);

		// GONE rather than INVISIBLE, so the hidden icon also gives up its space in the layout.
		if (PortfolioPrefs.isGlobal(this)) {
			newsIcon.setVisibility(View.GONE);
		}
		newsIcon.setOnClickListener(new MenuNavListener(this, 4));

		calendarIcon = (ImageView) findViewById(R.id.divcalendar);
		if (PortfolioPrefs.isGlobal(this)) {
			calendarIcon.setVisibility(View.GONE);
		}
		calendarIcon.setOnClickListener(new MenuNavListener(this, 5));

		primasButton = (Button) findViewById(R.id.primas_btn);
		if (PortfolioPrefs.isGlobal(this)) {
			primasButton.setVisibility(View.GONE);
		}
		primasButton.setOnClickListener(new MenuNavListener(this, 6));

		euriborButton = (Button) findViewById(R.id.euribor_btn);
		if (PortfolioPrefs.isGlobal(this)) {
			euriborButton.setVisibility(View.GONE);
		}
		euriborButton.setOnClickListener(new MenuNavListener(this, 7));

		Button currencies = (Button) findViewById(R.id.currencies_btn);
		currencies.setOnClickListener(new MenuNavListener(this, 8));

		materiasButton = (Button) findViewById(R.id.materias_btn);
		if (PortfolioPrefs.isGlobal(this)) {
			materiasButton.setVisibility(View.GONE);
		}
		materiasButton.setOnClickListener(new MenuNavListener(this, 9));

		Button fondosButton = (Button) findViewById(R.id.fondos_btn);
		fondosButton.setOnClickListener(new MenuNavListener(this,0));

		Button mabButton = (Button) findViewById(R.id.mab_btn);
		mabButton.setOnClickListener(new MenuNavListener(this, 10));

		Button etfsButton = (Button) findViewById(R.id.etfs_btn);
		etfsButton.setOnClickListener(new MenuNavListener(this, 11));

		// The banner is added last, after every view is wired, so addView places it at the end of
		// mainLayout.
		if (PortfolioPrefs.showAds){
			this.AdView = new AdView(this);
			AdView.setAdUnitId(PortfolioPrefs.bannerAdUnitId);
			AdView.setAdSize(AdSizes.BANNER);
			((LinearLayout) findViewById(R.id.mainLayout)).addView(AdView);
			AdRequestBuilder adRequestBuilder = new AdRequestBuilder(8);
			AdRequest adRequest = new AdRequest(adRequestBuilder);
			AdView.loadAd(adRequest);
		}
}

	@Override
	public final void onResume() {
		super.onResume();
	}
}
