/*
 * Manages the dividends of the selected portfolio. Each onResume reloads the Dividendos table into
 * the list and rebuilds the spinner from all positions, keeping only merged entries whose
 * mercadoContinuo is nonzero. onCreate only binds views and listeners, so the spinner has no
 * adapter until the first resume.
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
import messages.QuoteSpinnerAdapter;

import app.portfolio.PortfolioDbHelper;
import app.portfolio.PortfolioPrefs;
import app.portfolio.PortfolioQuotes;
import app.portfolio.QuoteItem;
import app.portfolio.StockListAdapter;

import app.widget.ItemSelectedListener;

import java.util.ArrayList;
import java.util.Iterator;

public class GestionDividendos extends BaseActivity
	{
		public ArrayList dividends;
		public ListView dividendList;
		public Spinner spinner;

		public int listIndex;
		public int initialPosition;
		
		public ArrayList filteredList;

		public GestionDividendos()
			{
				listIndex = -1;
				initialPosition = -1;
			}

			@Override
			public final void onResume() {
				super.onResume();
				ArrayList loaded = new ArrayList();
				SQLiteDatabase db;
				PortfolioDbHelper dbHelper;
				dbHelper = new PortfolioDbHelper(GestionDividendos.this, PortfolioPrefs.getSelectedPortfolioFile(GestionDividendos.this));
				db = dbHelper.getReadableDatabase();
				if (db != null) {
					// Columns are read by index: symbol, name, dividend, shares, rowid. The
					// dividend goes into the same QuoteItem argument that GestionCartera fills
					// with the purchase price. An empty table skips the loop and yields an empty
					// list.
					Cursor curDividendos = db.rawQuery(" SELECT "
								+ "simbolo" + "," + "nombre" + "," + "dividendo" + "," + "titulos" + "," + "rowid" + " FROM " + "Dividendos" + " ORDER by NOMBRE", null);
					if (curDividendos.moveToFirst()) {
						do {
							String symbol = curDividendos.getString(0);
							String name = curDividendos.getString(1);
							Double dividend = curDividendos.getDouble(2);
							Integer shares = curDividendos.getInt(3);
							int id = curDividendos.getInt(4);
							loaded.add(new QuoteItem(name, symbol, dividend, shares, id));
						} while (curDividendos.moveToNext());
					}
					curDividendos.close();
					db.close();
				}
				dividends = loaded;
				dividendList.setAdapter(new StockListAdapter(this, dividends, 1));

				// Positions are merged by mergeDuplicates first, then entries whose mercadoContinuo is
				// 0 are dropped.
				filteredList = new PortfolioQuotes(getApplicationContext()).loadAllPositions();
				filteredList = PortfolioQuotes.mergeDuplicates(filteredList);
				Iterator iterator = filteredList.iterator();
				// Removal goes through iterator.remove, which avoids the
				// ConcurrentModificationException that list.remove would raise during the
				// iteration.
				while (iterator.hasNext()) {
					QuoteItem i = (QuoteItem)iterator.next();
						if (i.mercadoContinuo == 0) iterator.remove();
					}
				for (int i=0; i < filteredList.size(); i++) {
					QuoteItem q = (QuoteItem)filteredList.get(i);
					// An empty name falls back to symbolName before the items reach the spinner
					// adapter.
					if (q.name.equals("")) q.name=q.symbolName;
				}

				ArrayAdapter spinnerAdapter = new QuoteSpinnerAdapter(this, filteredList);

				spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner.setAdapter(spinnerAdapter);
				// The "posicioninicial" preselection is reapplied on every resume, after the fresh
				// adapter is in place.
				if (initialPosition != -1) {
					spinner.setSelection(initialPosition);
				}
			}

		@Override
		public final void onCreate(Bundle bundle)
			{
				super.onCreate(bundle);
				setContentView(R.layout.gestiondividendos);
				Bundle extras = getIntent().getExtras();
				if (extras != null)
					{
						// Since a missing key reads as 0, any extras bundle replaces the -1
						// default.
						initialPosition = extras.getInt("posicioninicial");
					}
				dividendList = (ListView)findViewById(R.id.listborrardividendos);
				spinner = (Spinner)findViewById(R.id.spinnerdividendo);

				spinner.setOnItemSelectedListener(new ItemSelectedListener(5, this));
				((Button)findViewById(R.id.nuevodividendo)).setOnClickListener(new ActionClickListener(6, this));
			}
	}
