/*
 * A dividends summary. onCreate wires the edit button and list clicks, finds the total view and,
 * when ads are on, adds a collapsible banner. Each onResume runs run on a worker thread against
 * the selected portfolio database. run reads all Dividendos rows sorted by name and merges rows
 * with the same symbol into dividend_list. It rounds totalDividendos from PortfolioQuotes and
 * computes rpd as total dividends over the purchase cost of the Cartera rows whose mc is '1', as a
 * percentage. It then messages handler.
 */
package ibex.creamun.com;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.messages.BaseActivity;
import app.messages.ActionClickListener;
import app.messages.MessageHandler;

import java.math.BigDecimal;
import java.util.ArrayList;

import app.portfolio.QuoteItem;
import app.portfolio.PortfolioDbHelper;
import app.portfolio.PortfolioPrefs;
import app.portfolio.PortfolioQuotes;

import app.widget.ItemClickDispatcher;

import app.widget.AdRequestBuilder;

import app.ads.AdRequest;
import app.ads.AdSizes;
import app.ads.AdView;

public class DividendosActivity extends BaseActivity implements Runnable 
{	
	public ListView 		listView;
	public TextView		totalView;
	public BigDecimal 		totalDividendos;
	public double 			rpd;
	public ArrayList<QuoteItem> 	dividend_list;
	
	public AdView adView;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dividendos);
		
		Button bt_cartera = (Button)findViewById(R.id.editar);
		bt_cartera.setOnClickListener(new ActionClickListener(2,this));
		
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(new ItemClickDispatcher(3,this));
		
		totalView = (TextView)findViewById(R.id.totaldividendos);
		
		if(PortfolioPrefs.showAds)
		{
			adView = new AdView(this);
        	adView.setAdUnitId(PortfolioPrefs.bannerAdUnitId);
        	adView.setAdSize(AdSizes.BANNER);
        	
        	
        	Bundle extras = new Bundle();
        	// The "collapsible" extra with value "bottom" is attached to the ad request below
        	// through addExtras.
        	extras.putString("collapsible", "bottom");

        	LinearLayout layout = (LinearLayout)findViewById(R.id.mainLayout);
			layout.addView(adView);
			
			AdRequestBuilder requestBuilder = new AdRequestBuilder(8);
			requestBuilder.addExtras(extras);
			AdRequest adRequest = new AdRequest(requestBuilder);
			
			adView.loadAd(adRequest);
		}
		
	}
	
	@Override
	public final void onResume() 
	{
		super.onResume();
		
		(new Thread(this)).start();	
	}
	
	
	
	/**
	 * Built with this activity and code 9; run messages it after dividend_list, totalDividendos
	 * and rpd are set.
	 */
	public final MessageHandler handler = new MessageHandler(this,9);
	
	public final void run()
	{
				
		Context context = this.getApplicationContext();
		
		
		PortfolioQuotes quotes = new PortfolioQuotes(context);
		
		ArrayList<QuoteItem> dividendos = new ArrayList<QuoteItem>();
		
		Cursor cursor;
		Context dbContext;
		String dbName;
		
    	dbContext = quotes.context.getApplicationContext();
    	dbName = PortfolioPrefs.getSelectedPortfolioFile(quotes.context.getApplicationContext());
    	PortfolioDbHelper dbHelper = new PortfolioDbHelper(dbContext,dbName);
		SQLiteDatabase db;
    	
    	db = dbHelper.getReadableDatabase();
    	
    	if (null != db) 
    	{
    		String query;
    		
    		query = " SELECT simbolo,nombre,dividendo,titulos,mc FROM Dividendos ORDER by NOMBRE";

    		cursor = db.rawQuery(query,null);
    		
    		// moveToFirst is false when the table has no rows, so dividendos stays empty.
    		if (cursor.moveToFirst()) 
    		{
	    		 	do
	    		 	{
		    		 	String simbolo = cursor.getString(0);
		    		 	String nombre = cursor.getString(1);
		    		 	Double dividendo = cursor.getDouble(2);
		    		 	Integer titulos = cursor.getInt(3);
		    		 		
		    		 	dividendos.add(new QuoteItem(nombre,simbolo,dividendo,titulos));
	    		 	}
		    	    while ((cursor.moveToNext()));
	    	}
    		
    		cursor.close();
    		db.close();
    	}
    	
		ArrayList<QuoteItem> editados = new ArrayList<QuoteItem>(); 
		
		// merge Dividendo items of the same company, update share count and average Dividendo payout
		
		int rango = dividendos.size();
		
		// For each row, every kept item with the same symbol is updated. Rows without a match are
		// appended, so the result keeps the name order.
		for(int i = 0; i < rango; i++)
		{
			boolean repetido = false;
			
			for(int j = 0; j < editados.size(); j++)
			{	
				if(dividendos.get(i).symbolName.equals(editados.get(j).symbolName))
				{
					// Share-weighted average payout: 100 shares at 0.50 and 50 at 0.80 give (50 +
					// 40) / 150 = 0.60.
					double tmp = (dividendos.get(i).shares * dividendos.get(i).amountPerShare + editados.get(j).shares * editados.get(j).amountPerShare)/(dividendos.get(i).shares + editados.get(j).shares);
					BigDecimal bd = new BigDecimal(tmp);
					bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
					
					// Changes the kept item in place; the first row read for a symbol becomes the
					// merged entry.
					editados.get(j).amountPerShare = bd.doubleValue();
					editados.get(j).shares = dividendos.get(i).shares + editados.get(j).shares;
					repetido = true;
				}
			}
			
			if(!repetido)
			{
				editados.add(dividendos.get(i));
			}
		}
		
		dividend_list = editados;
		
        // Rounded to 2 decimals, half up, for display. rpd uses the unrounded total_dividendos
        // below.
        totalDividendos = new BigDecimal(quotes.totalDividends());
		totalDividendos = totalDividendos.setScale(2, BigDecimal.ROUND_HALF_UP);
		
		
		BigDecimal total_dividendos = new BigDecimal(quotes.totalDividends());
	   	Cursor cartera_cursor;
	   	double total_cartera = 0.0;
	   	
	   	// A second helper and connection are opened because the first database was closed after
	   	// the Dividendos query.
	   	dbContext = quotes.context.getApplicationContext();
    	dbName = PortfolioPrefs.getSelectedPortfolioFile(quotes.context.getApplicationContext());
    	dbHelper = new PortfolioDbHelper(dbContext,dbName);
    	
    	db = dbHelper.getReadableDatabase();
    	
    	if (null != db) 
    	{
    		// Purchase cost is price times shares, summed only over the Cartera rows flagged mc
    		// '1'.
    		String query = " SELECT sum(preciocompra*titulos) FROM Cartera where mc='1'";

    		cartera_cursor = db.rawQuery(query,null);

    		if (cartera_cursor.moveToFirst()) 
    		{
	    	    total_cartera = cartera_cursor.getDouble(0);
	    	}
    		
    		cartera_cursor.close();
    		db.close();
    	}

	   	BigDecimal rentab_cartera = new BigDecimal(total_cartera);
		   	
	   	
		
	   	// Only a positive cost goes into the division, so a zero cost never reaches divide;
	   	// otherwise rpd is 0.
	   	if(total_cartera > 0)
	   	{
	   		// The division keeps 4 decimals, is multiplied by 100 and is rounded to 1 decimal.
	   		// Dividends of 45 on a cost of 1500 give 0.0300, then 3.0000, then 3.0.
	   		rpd = new BigDecimal(0.0).add(total_dividendos).divide(rentab_cartera,4,BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100.0)).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
	   	}
	   	else
	   	{
	   		rpd = 0.0;
	   	}
		
		handler.sendEmptyMessage(0);
	}
}
