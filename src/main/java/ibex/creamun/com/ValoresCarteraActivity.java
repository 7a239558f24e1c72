/*
 * Builds a portfolio screen whose spinner lists the portfolio names kept in PortfolioPrefs, plus a
 * final entry that opens NuevaCartera. Choosing a different portfolio stores it as selected, shows
 * the summary panels and calls refreshData. refreshData is also called on every resume and from
 * the refresh menu item. It hides the refresh item and starts a thread on this Runnable; run fills
 * valores off the UI thread and then sends message 0 to handler, which is built around this
 * activity.
 */
package ibex.creamun.com;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.messages.BaseActivity;
import app.messages.MessageHandler;

import java.util.ArrayList;
import java.util.List;

import app.widget.ItemClickDispatcher;
import app.widget.AdRequestBuilder;

import app.portfolio.PortfolioQuotes;
import app.portfolio.PortfolioPrefs;
import app.portfolio.QuoteItem;
import app.portfolio.ValoresCarteraClickListener;

import app.ads.AdRequest;
import app.ads.AdSizes;
import app.ads.AdView;

public class ValoresCarteraActivity extends BaseActivity implements Runnable, OnItemSelectedListener{
	
    public ListView lv;
    public ArrayList<QuoteItem> items = new ArrayList<QuoteItem>();
    public ArrayList<QuoteItem> extraItems = new ArrayList<QuoteItem>();
    
    public Menu menu;
    public final MessageHandler handler = new MessageHandler(this, 28);
    /**
     * Raw list of QuoteItem written by run on the worker thread; each refresh replaces the list
     * rather than appending to it.
     */
    public ArrayList valores;
    public int defaultIndex = 1;
    
	public Spinner spinner;
	public Button button_crear_cartera;
	public Button button_crear_cartera_extranjeros;
	public ImageView world;
	public Button mc;
	
	
 	public TextView totalcompras;
 	public TextView marketValue;
 	public TextView rentabilidad;
 	public TextView hoy;
 	
	public AdView adView;
    
	public LinearLayout info_cartera;
	public LinearLayout info_cartera2;
	public LinearLayout leyenda_cartera;
	public LinearLayout contenedor_info_cartera_ybotones;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prepareWindow();
		setContentView(R.layout.cartera);
		spinner= (Spinner) findViewById(R.id.spinner_carteras);
		List<String> list = new ArrayList<String>();
		SharedPreferences prefs = PortfolioPrefs.getPrefs(this);
		// Slot indices run from 0 to punterocarteras inclusive, so a stored value of 2 yields
		// three portfolio entries before the creation entry; with nothing stored there is one.
		int numc = prefs.getInt("punterocarteras", 0);
		String nombre = "";
		for (int i = 0; i <=numc; i++) { 
			// Index 0 falls back to Principal when no name is found under the empty default, and
			// every other index falls back to Cartera plus its index, for example Cartera2.
			if (i==0 && PortfolioPrefs.getPrefs(this).getString("carteranombre"+i, "").equals(""))
				nombre = PortfolioPrefs.getPrefs(this).getString("carteranombre"+i, "Principal");
			else
				nombre = PortfolioPrefs.getPrefs(this).getString("carteranombre"+i,"Cartera"+i);
			list.add(nombre);
		}
		 // Opción para crear una cartera nueva.
		list.add(getResources().getString(R.string.nueva_cartera));
		
		ArrayAdapter<String> dataAdapter =	new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(dataAdapter);
		 
		spinner.setOnItemSelectedListener(this);
		// con esto dejo que al invocar al menú desde otra activity me deje en la posición en la q 
		// estaba en la cartera 
		
		spinner.setSelection(PortfolioPrefs.getSelectedPortfolio(this));
		// botones
		button_crear_cartera = (Button) findViewById(R.id.boton_crear_cartera);
		// The four click targets share ValoresCarteraClickListener and differ only in the integer
		// passed, 0 to 3.
		button_crear_cartera.setOnClickListener(new ValoresCarteraClickListener(this,0));
		
		button_crear_cartera_extranjeros = (Button) findViewById(R.id.boton_crear_cartera_extranjeros);
		button_crear_cartera_extranjeros.setOnClickListener(new ValoresCarteraClickListener(this,1));
		
		contenedor_info_cartera_ybotones = (LinearLayout) findViewById(R.id.contenedor_info_cartera_ybotones);
		
		info_cartera = (LinearLayout) findViewById(R.id.info_cartera);
		info_cartera2= (LinearLayout) findViewById(R.id.info_cartera2);
		leyenda_cartera= (LinearLayout) findViewById(R.id.leyenda_cartera);
		lv = (ListView) findViewById(R.id.list);

		mc=(Button) findViewById(R.id.mc);
		mc.setOnClickListener(new ValoresCarteraClickListener(this,2));
		
		world=(ImageView) findViewById(R.id.world);
		world.setOnClickListener(new ValoresCarteraClickListener(this,3));
		
		totalcompras=(TextView) findViewById(R.id.totalcompras);
		marketValue=(TextView) findViewById(R.id.market_value);
		rentabilidad=(TextView) findViewById(R.id.rentabilidad);
		hoy=(TextView) findViewById(R.id.hoy);
			// The banner exists only when PortfolioPrefs.showAds is set, so adView stays null
			// otherwise.
			if (PortfolioPrefs.showAds)
		{

				adView = new AdView(this);
				adView.setAdUnitId(PortfolioPrefs.bannerAdUnitId);
				adView.setAdSize(AdSizes.BANNER);
				// The banner is added as the last child of contenedorlistview, and its request
				// carries the collapsible extra set to bottom.
				LinearLayout l=(LinearLayout)findViewById(R.id.contenedorlistview);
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
		getMenuInflater().inflate(R.menu.menu_cartera, menu);
		return true;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
	
		// REFRESCAR CONTENIDO CON LA CARTERA SELECCIONADA, SI FUERA DISTINTA , PARA NO 'REFRESCAR INNECESARIAMENTE EN EL CASO DE
		// SELECCIONAR LA MISMA CARTERA
		
		if (id >PortfolioPrefs.getPortfolioCount(this))// crear una nueva cartera
		{
			Intent i= new Intent(ValoresCarteraActivity.this, NuevaCartera.class);
			startActivity(i);
		}
		else
		{
			// Reselecting the stored portfolio does nothing, which avoids a second fetch; only a
			// change stores the new index, hides the creation button, shows the summary panels and
			// refreshes.
			if (PortfolioPrefs.getSelectedPortfolio(this)!=position)
			{ 
					PortfolioPrefs.setSelectedPortfolio(this, position);
					// cuando selecciono la cartera debo desaparecer el botón de creación de cartera
					button_crear_cartera.setVisibility(View.GONE);
					
					// cuando selecciono la cartera debo aparecer los campos totalcompras, rentabilidad,leyenda del MC
					info_cartera.setVisibility(View.VISIBLE);
					info_cartera2.setVisibility(View.VISIBLE);
					leyenda_cartera.setVisibility(View.VISIBLE);
					contenedor_info_cartera_ybotones.setVisibility(View.VISIBLE);
					
					refreshData();
			}
		}
	}

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent i;
		switch (item.getItemId()) {
		case R.id.action_edit:
			i= new Intent(ValoresCarteraActivity.this, GestionCartera.class);
			startActivity(i);
			return true;
		case R.id.action_refresh:
			refreshData();
			return true;
		case R.id.action_charts:
			i= new Intent(ValoresCarteraActivity.this, ChartActivity.class);
			startActivity(i);
			return true;
		case R.id.action_dividendos:
			i= new Intent(ValoresCarteraActivity.this, DividendosActivity.class);
			startActivity(i);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void refreshData() {
		setProgressBarIndeterminateVisibility(true);
		// menu stays null until onCreateOptionsMenu runs, which can happen after the first
		// refreshData call from onResume.
		if (menu != null)
			menu.findItem(R.id.action_refresh).setVisible(false);
		new Thread(this).start();
		
	}
	
    @Override
    public void onResume() {
		super.onResume();
		// The list click listener is reattached on every resume, and every resume then fetches
		// quotes again.
		lv.setOnItemClickListener(new ItemClickDispatcher(10,this));
		refreshData();
    }

    @Override
    public void run() {
		// Runs on the worker thread, so it touches no views and only replaces valores before
		// signalling handler.
		PortfolioQuotes quotes = new PortfolioQuotes(this
				.getApplicationContext());
		if (valores != null)
			valores.clear();
		valores = quotes.fetchPortfolioQuotes();
		
		// When the live fetch returns nothing, or its first item's price string is exactly 0.00,
		// the stored positions are loaded instead and passed through mergeDuplicates; a first
		// price written as 0 or 0.000 does not match.
		if (valores.size() == 0 || ((QuoteItem) valores.get(0)).price.compareTo("0.00")==0) {
			valores = PortfolioQuotes.mergeDuplicates(quotes.loadAllPositions());
		}
		// Message 0 goes out only after valores has been assigned.
		handler.sendEmptyMessage(0);
	}

   
}
