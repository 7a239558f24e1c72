/*
 * Lists index quotes: the whole index when no symbol was passed or the symbol is "%5EIBEX",
 * otherwise the components for the "simbolo" extra. Each onResume or refresh tap calls loadQuotes,
 * which shows the progress indicator, hides the refresh item and runs this object's run() on a new
 * thread. run() replaces items through PortfolioQuotes and sends message 0 to handler. The options
 * menu opens other screens, and a banner ad is added when PortfolioPrefs.showAds is set.
 */
package ibex.creamun.com;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.messages.BaseActivity;
import app.messages.MessageHandler;

import app.portfolio.PortfolioPrefs;
import app.portfolio.PortfolioQuotes;
import app.portfolio.StockListAdapter;

import app.widget.AdRequestBuilder;

import java.util.ArrayList;
import java.util.List;

import app.ads.AdRequest;
import app.ads.AdSizes;
import app.ads.AdView;

public class Lista extends BaseActivity implements Runnable
{

	public Menu optionsMenu;
	public StockListAdapter adapter;
	public ListView listView;
	public List items = new ArrayList();
	public String symbol = "";
	public AdView adView;

	/**
	 * Receives the empty message run() sends once items has been replaced.
	 */
	public final MessageHandler handler = new MessageHandler(this, 18);

	public void loadQuotes() {
		setProgressBarIndeterminateVisibility(true);

		// The menu may not exist yet on the first onResume, so the refresh item is hidden only
		// when it does.
		if (optionsMenu != null) {
			MenuItem refreshItem = optionsMenu.findItem(R.id.actualizar);
			refreshItem.setVisible(false);
		}

		// fetch quotes in a background thread
		Thread thread = new Thread(this);
		thread.start();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)

	{
		super.onCreate(savedInstanceState);
		prepareWindow();
		setContentView(R.layout.lista);

		listView = (ListView)findViewById(R.id.list);

		listView.setClickable(true);

		Intent intent = getIntent();
		// A missing extra becomes "", which run() and the menu treat as the whole index.
		symbol = intent.getStringExtra("simbolo");

		if (symbol == null){
			symbol = "";
		}

		if (PortfolioPrefs.showAds) {
			// Set up the ad view for banners
			adView = new AdView(this);
			adView.setAdUnitId(PortfolioPrefs.bannerAdUnitId);
			adView.setAdSize(AdSizes.BANNER);

			// Add the ad to the main layout
			LinearLayout layout = (LinearLayout)findViewById(R.id.mainLayout);
			layout.addView(adView);

			// Request an ad, collapsible towards the bottom

			Bundle extras = new Bundle();
			extras.putString("collapsible", "bottom");

			AdRequestBuilder builder = new AdRequestBuilder(8);
			builder.addExtras(extras);
			AdRequest request = new AdRequest(builder);

			adView.loadAd(request);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Keep a reference to the options menu for later
		optionsMenu = menu;

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_lista, menu);

		MenuItem mcItem = menu.findItem(R.id.mc);
		MenuItem seleccionItem = menu.findItem(R.id.seleccion);

		// The links to the other lists are shown only for the whole index, that is an empty symbol
		// or "%5EIBEX".
		if (!symbol.equals("") && !symbol.equals("%5EIBEX")){
			mcItem.setVisible(false);
			seleccionItem.setVisible(false);
		}
		else{
			mcItem.setVisible(true);
			seleccionItem.setVisible(true);
		}

		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId())
		{
			case R.id.actualizar:
				loadQuotes();
				return true;
			case R.id.mc:
				startActivity(new Intent(this, MercadoContinuo.class));
				return true;
			case R.id.seleccion:
				startActivity(new Intent(this, Destacados.class));
				return true;
			// Search starts its activity and then falls through to the superclass instead of
			// returning true.
			case R.id.action_search:
				startActivity(new Intent(this, BusquedaValoresActivity.class));

				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Quotes are reloaded every time the activity returns to the foreground, not only after
		// creation.
		loadQuotes();
	}



	@Override
	public void run() {

		// items is cleared and then replaced by the fetched list, both on the worker thread.
		if (items != null)
			items.clear();

		PortfolioQuotes portfolio = new PortfolioQuotes(getApplicationContext());

		if (symbol.equals("") || symbol.equals("%5EIBEX")) {
			items = portfolio.fetchIbex();
		}
		else{
			items = portfolio.fetchIndexComponents(symbol);
		}

		// The empty message 0 tells handler that items now holds the new list.
		handler.sendEmptyMessage(0);
	}


}
