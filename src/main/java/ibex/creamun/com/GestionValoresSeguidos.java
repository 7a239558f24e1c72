/*
 * Lists the symbols followed in the selected portfolio and offers a spinner and a button for
 * adding more. loadWatchedValues reads simbolo and nombre from the Seguidos table, sorted by name,
 * into a new list and adapter. onCreate calls it once, so the list is not reloaded when the
 * activity resumes.
 */
package ibex.creamun.com;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import app.messages.ActionClickListener;
import app.messages.BaseActivity;

import app.portfolio.PortfolioDbHelper;
import app.portfolio.PortfolioPrefs;
import app.portfolio.QuoteItem;
import app.portfolio.StockListAdapter;

import app.widget.ItemSelectedListener;

import java.util.ArrayList;

public class GestionValoresSeguidos extends BaseActivity
	{
		public ListView watchedListView;
		public Spinner spinner;
		public String[] values;
		public String[] symbols;
		public ArrayList watchedList;
		public int selectedIndex = -1;

		/**
		 * Replaces watchedList with a fresh list on each call instead of appending, so repeated
		 * calls do not duplicate rows.
		 */
		public final void loadWatchedValues() {
			ArrayList watched = new ArrayList();
            SQLiteDatabase db;
            PortfolioDbHelper dbHelper;
			
			dbHelper = new PortfolioDbHelper (GestionValoresSeguidos.this, PortfolioPrefs.getSelectedPortfolioFile(GestionValoresSeguidos.this));
            db = dbHelper.getReadableDatabase();
            // If no database is returned, the list view still gets an adapter, over an empty list.
            if(db != null) {
            Cursor curSeguidos = db.rawQuery
            	(" SELECT "
            	+ "simbolo"+","+
            	"nombre"+
            	" FROM "+"Seguidos"
            	+ " ORDER by NOMBRE",null);
            // An empty table skips the loop; each row becomes a two-argument QuoteItem of name and
            // symbol.
            if (curSeguidos.moveToFirst()){
                    do {
                            String symbol = curSeguidos.getString(0);
                            String name = curSeguidos.getString(1);
                            watched.add(new QuoteItem(name, symbol));
                            		            } while (curSeguidos.moveToNext());
            } 
            curSeguidos.close();
            db.close();
        }
			watchedList = watched;
			watchedListView.setAdapter(new StockListAdapter(this, watchedList, 2));
		}
		
		@Override
		public final void onCreate(Bundle bundle)
			{
				super.onCreate(bundle);
				setContentView(R.layout.gestionseguimiento);
				spinner = (Spinner)findViewById(R.id.spinner);
				ArrayAdapter spinnerAdapter = ArrayAdapter.createFromResource(this, R.array.valores_array, android.R.layout.simple_spinner_item);
				values = getResources().getStringArray(R.array.valores_array);
				symbols = getResources().getStringArray(R.array.simbolos_array);
				spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner.setAdapter(spinnerAdapter);
				spinner.setOnItemSelectedListener(new ItemSelectedListener(6, this));
				((Button)findViewById(R.id.nuevo)).setOnClickListener(new ActionClickListener(7, this));
				// The list view must be found before loadWatchedValues runs, because that method
				// sets its adapter.
				watchedListView = (ListView)findViewById(R.id.listborrar);
				loadWatchedValues();
			}
}
