/*
 * Shows the dividends for one symbol. onCreate stores the "simbolo" intent extra and wires the
 * edit, dividends and logo controls to DividendosNavListener with codes 0, 1 and 2. onResume runs
 * on the UI thread and needs the listView and simbolo that onCreate set. It shows the symbol's
 * dividend total and yield from PortfolioQuotes, then loads that symbol's Dividendos rows into a
 * StockListAdapter.
 */
package ibex.creamun.com;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.messages.BaseActivity;

import java.math.BigDecimal;
import java.util.ArrayList;

import app.portfolio.DividendosNavListener;
import app.portfolio.PortfolioDbHelper;
import app.portfolio.PortfolioPrefs;
import app.portfolio.PortfolioQuotes;
import app.portfolio.QuoteItem;
import app.portfolio.StockListAdapter;

import app.widget.ItemClickDispatcher;

public class DividendosValor extends BaseActivity
{
	public String simbolo;
	public ListView listView;
	
	public ArrayList<QuoteItem> valor_list;
	
	@Override
	public final void onResume() 
	{
		super.onResume();
		// A new dispatcher replaces the previous one on every resume.
		listView.setOnItemClickListener(new ItemClickDispatcher( 4 ,this));
		
		double dividendoscompra;
		
		PortfolioQuotes quotes = new PortfolioQuotes(this.getApplicationContext());
		
		
		dividendoscompra = quotes.dividendsForSymbol(simbolo);
		// Rounded half up to 2 decimals for the total label.
		BigDecimal divvalor = new BigDecimal(dividendoscompra).setScale(2, BigDecimal.ROUND_HALF_UP);
		
		double valueCompra = quotes.costForSymbol(simbolo);
		
		BigDecimal coste_divvalor = new BigDecimal(valueCompra);
		
		// Any positive cost counts, and this keeps the divide below from receiving zero.
		int comparison = coste_divvalor.signum();
		// The division keeps 4 decimals before × 100, shown with 2. For example, 35 / 1000 = 0.0350
		// shows as 3.50%.
		BigDecimal rendimiento = comparison > 0 ? new BigDecimal(dividendoscompra).divide(coste_divvalor, 4, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100.0)).setScale(2, BigDecimal.ROUND_HALF_UP) : new BigDecimal(0);
		TextView dividendosValor = ((TextView)findViewById(R.id.totaldividendos));
		// Appends the euro sign, as in "Total: 12.35€".
		dividendosValor.setText("Total: " + divvalor + "\u20ac");
		TextView rendValor = ((TextView)findViewById(R.id.rpd));
		// Shows the yield with 2 decimals, or "0" when the cost is not positive.
		rendValor.setText(": " + rendimiento + "%");		
		
		Context context = getApplicationContext();
		ArrayList<QuoteItem> dividend_list = new ArrayList<QuoteItem>();
		
    	Context dbContext = context.getApplicationContext();
    	String dbName = PortfolioPrefs.getSelectedPortfolioFile(context.getApplicationContext());
    	PortfolioDbHelper dbHelper = new PortfolioDbHelper(dbContext,dbName);
		SQLiteDatabase db;
    	
    	db = dbHelper.getReadableDatabase();
    	
    	if (null != db) 
    	{
    		String query;
    		
    		query = " SELECT simbolo,nombre,dividendo,titulos,mc FROM Dividendos WHERE simbolo=? ORDER by NOMBRE";
    		
    		// The symbol is passed as a bound argument, not joined into the SQL text.
    		// String.valueOf turns a null simbolo into the text "null".
    		Cursor cursor = db.rawQuery(query,new String[] { String.valueOf(simbolo) });
    		
    		// No matching rows leaves the list empty, so the adapter gets an empty list.
    		if (cursor.moveToFirst()) 
    		{
	    		 	do
	    		 	{
		    		 	String symbol = cursor.getString(0);
		    		 	String name = cursor.getString(1);
		    		 	Double dividend = cursor.getDouble(2);
		    		 	Integer shares = cursor.getInt(3);
		    		 		
		    		 	dividend_list.add(new QuoteItem(name,symbol,dividend,shares));
	    		 	}
		    	    while ((cursor.moveToNext()));
	    	}
    		
    		cursor.close();
    		db.close(); 
    	}
    	
    	// Kept in a field so code outside this method, such as the item-click dispatcher, can
    	// reach the rows shown.
    	valor_list = dividend_list;
    	
		StockListAdapter valor_adapter = new StockListAdapter(this, valor_list, 7, 0);
		listView.setAdapter(valor_adapter);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dividendosvalor);
		
		Intent intent = getIntent();
		// Null when the intent has no "simbolo" extra.
		simbolo = intent.getStringExtra("simbolo");
		
		// edit button
		
		Button btn_cartera = (Button)findViewById(R.id.editar);
		btn_cartera.setOnClickListener(new DividendosNavListener(this,0));
		
		listView = (ListView) findViewById(R.id.list);
		
		Button btn_dividendos = (Button)findViewById(R.id.btn_dividendos);
		btn_dividendos.setOnClickListener(new DividendosNavListener(this,1));
		
		LinearLayout logo = (LinearLayout)findViewById(R.id.logoibex);
		logo.setOnClickListener(new DividendosNavListener(this,2));
	}
	
	@Override
    public final void onDestroy() 
	{
		super.onDestroy();
	}

}
