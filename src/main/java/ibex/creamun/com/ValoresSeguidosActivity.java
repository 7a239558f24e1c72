/*
 * Shows the followed symbols stored in the Seguidos table of the database file for the selected
 * portfolio, which onCreate sets to 0. Each resume or refresh-menu press starts a thread on this
 * Runnable. run reads the rows ordered by name and fetches quotes from two sources, split on the
 * mercadoContinuo flag. It copies each returned quote onto the row with the same symbol and then
 * sends message 0 to handler. The edit menu item opens GestionValoresSeguidos.
 */
package ibex.creamun.com;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.messages.BaseActivity;
import app.messages.MessageHandler;

import java.util.ArrayList;
import java.util.List;

import app.widget.ItemClickDispatcher;
import app.widget.AdRequestBuilder;

import app.portfolio.PortfolioQuotes;
import app.portfolio.PortfolioPrefs;
import app.portfolio.QuoteItem;
import app.portfolio.PortfolioDbHelper;

import app.ads.AdRequest;
import app.ads.AdSizes;
import app.ads.AdView;

public class ValoresSeguidosActivity extends BaseActivity implements Runnable {
	
	public Menu menu;
	public final MessageHandler handler = new MessageHandler(this, 29);
	public ArrayList<QuoteItem> valores;
	public ListView lv;
	
	public AdView adView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView; this one enables
		// the progress indicator that refreshData turns on.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.seguimiento);
		// Selecting portfolio 0 here makes getSelectedPortfolioFile in run open that portfolio's
		// database, and it also changes the selection that the portfolio screen restores.
		PortfolioPrefs.setSelectedPortfolio(this, 0);
		lv = (ListView) findViewById(R.id.list);
		lv.setOnItemClickListener(new ItemClickDispatcher(11,this));
		
		if (PortfolioPrefs.showAds)
		{
			adView = new AdView(this);
			adView.setAdUnitId(PortfolioPrefs.bannerAdUnitId);
			adView.setAdSize(AdSizes.BANNER);
			LinearLayout l=(LinearLayout)findViewById(R.id.mainLayout);
			l.addView(adView);
			final Bundle admobExtras = new Bundle();
			admobExtras.putString("collapsible", "bottom");
			final AdRequestBuilder builder = new AdRequestBuilder(8);
			builder.addExtras(admobExtras);
			final AdRequest adRequest = new AdRequest(builder);
			adView.loadAd(adRequest);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.menu = menu;
		getMenuInflater().inflate(R.menu.menu_seguidos, menu);
		return true;
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		
			case R.id.action_refresh:
				refreshData();
				return true;
			case R.id.action_edit:
				{
				startActivity(new Intent(ValoresSeguidosActivity.this, GestionValoresSeguidos.class));
				return true;		
				}
		}
		return super.onOptionsItemSelected(item);
	}

	public void refreshData() {
		setProgressBarIndeterminateVisibility(true);
		// menu is null until onCreateOptionsMenu has run, so the first refresh from onResume may
		// leave the item visible.
		if (menu != null)
			menu.findItem(R.id.action_refresh).setVisible(false);
		new Thread(this).start();
		
	}
	
    @Override
    public void onResume() {
		super.onResume();
		refreshData();
    }

	@Override
	public void run() {
		PortfolioQuotes quotes = new PortfolioQuotes(getApplicationContext());
		
		ArrayList<QuoteItem> itemsTmp = new ArrayList<QuoteItem>();	
		/**
		 * 
		 * Voy a recuperar los valores seguidos de la table "Seguidos" 
		 */
		PortfolioDbHelper dbh = new PortfolioDbHelper(quotes.context
				.getApplicationContext(), PortfolioPrefs
				.getSelectedPortfolioFile(quotes.context
						.getApplicationContext()));
		
		// When getReadableDatabase returns null, itemsTmp stays empty and both fetches receive an
		// empty string.
		SQLiteDatabase db = dbh.getReadableDatabase();
		if (db != null) {
			Cursor cur = db
					.rawQuery(
							" SELECT simbolo,nombre,mc FROM Seguidos ORDER by NOMBRE",
							null);

			// Column indexes 0, 1 and 2 follow the SELECT order simbolo, nombre, mc; an empty
			// table leaves moveToFirst false and adds nothing.
			if (cur.moveToFirst()) {
				do {
					String simbolo = cur.getString(0);
					String nombre = cur.getString(1);
					QuoteItem qi = new QuoteItem(nombre, simbolo);
					qi.mercadoContinuo = cur.getInt(2);
					itemsTmp.add(qi);
				} while (cur.moveToNext());
			}
			cur.close();
			db.close();
		}
		
		// Items with mercadoContinuo 1 go to fetchElEconomistaQuotes and all others to
		// fetchYahooQuotes. Each list is comma-joined with a trailing comma, for example "X,Y,".
		String simbolos="";
		for (int i=0;i<itemsTmp.size();i++)
			if (itemsTmp.get(i).mercadoContinuo==1)
			simbolos+=itemsTmp.get(i).symbolName+",";
		
		
		List<QuoteItem> itemsTmpmc = quotes.fetchElEconomistaQuotes(simbolos);
		

		// The string is cleared so that the second list holds only symbols whose flag is not 1,
		// which covers 0 and any other value.
		simbolos="";
		for (int i=0;i<itemsTmp.size();i++)
			if (itemsTmp.get(i).mercadoContinuo!=1)
			simbolos+=itemsTmp.get(i).symbolName+",";
		
		List<QuoteItem> itemsTmpyahoo = quotes.fetchYahooQuotes(simbolos);
		
		/**
		 * 
		 * Ahora, tengo que procesar la respuesta de las dos llamadas para ponerle
		 * a cada valor seguido la cotizaci√≥n correcta, eso puede ser el campo price del objeto
		 * en el array itemsTmp
		 * 
		 */
		for(int x=0;x<itemsTmp.size();x++)
		{
			// Every followed row is compared with every returned quote by exact symbol string, and
			// a match overwrites price, name, hour, variation, change percent, sign and flag. If a
			// symbol came back from both sources, the second loop runs later and its values win.
			// Rows with no match keep only the name, symbol and flag read from the database.
			for(int y=0; y<itemsTmpmc.size();y++)
			{
				String simbolo=itemsTmpmc.get(y).symbolName;
				if (itemsTmp.get(x).symbolName.compareTo(simbolo)==0)
				{
					itemsTmp.get(x).price=itemsTmpmc.get(y).price;
					itemsTmp.get(x).name=itemsTmpmc.get(y).name;
					itemsTmp.get(x).hour=itemsTmpmc.get(y).hour;
					itemsTmp.get(x).variation=itemsTmpmc.get(y).variation;
					itemsTmp.get(x).changePercent=itemsTmpmc.get(y).changePercent;
					itemsTmp.get(x).sign= itemsTmpmc.get(y).sign;
					itemsTmp.get(x).mercadoContinuo=itemsTmpmc.get(y).mercadoContinuo;
				}
			}
			for(int y=0; y<itemsTmpyahoo.size();y++)
			{
				String simbolo=itemsTmpyahoo.get(y).symbolName;
				if (itemsTmp.get(x).symbolName.compareTo(simbolo)==0)
				{
					itemsTmp.get(x).price=itemsTmpyahoo.get(y).price;
					itemsTmp.get(x).name=itemsTmpyahoo.get(y).name;
					itemsTmp.get(x).hour=itemsTmpyahoo.get(y).hour;
					itemsTmp.get(x).variation=itemsTmpyahoo.get(y).variation;
					itemsTmp.get(x).changePercent=itemsTmpyahoo.get(y).changePercent;
					itemsTmp.get(x).sign= itemsTmpyahoo.get(y).sign;
					itemsTmp.get(x).mercadoContinuo=itemsTmpyahoo.get(y).mercadoContinuo;
				}
			}
		}		
		// valores receives the list only after every row has been matched, and only then is
		// message 0 sent.
		valores=itemsTmp;
		handler.sendEmptyMessage(0);

		
	}
	
	
}
