/*
 * Edits the selected portfolio's name and shows its holdings. onCreate binds the views and the
 * spinner, and onResume reloads the holdings from the portfolio's SQLite file into the list.
 * onPause writes the edited name back to preferences unless saveDisabled is set. The remove action
 * is shown and acted on only when the selected portfolio number equals the portfolio count.
 */
package ibex.creamun.com;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import app.messages.BaseActivity;

import app.portfolio.GestionCarteraClickListener;
import app.portfolio.GestionCarteraDeleteDialogListener;
import app.portfolio.PortfolioAdapter;
import app.portfolio.PortfolioDbHelper;
import app.portfolio.PortfolioPrefs;
import app.portfolio.QuoteItem;

import app.widget.ItemSelectedListener;

import java.util.ArrayList;

public class GestionCartera extends BaseActivity
	{

		public Spinner spinner;
		public EditText nameField;
		public ListView carteraList;
		public String[] values;
		public String[] symbols;
		public ArrayList carteras;

		public boolean saveDisabled;
		public int selectedIndex;
		public int initialPosition;

		public GestionCartera()
			{
				selectedIndex = -1;
				initialPosition = -1;
				saveDisabled = false;
			}

		@Override
		public final boolean onOptionsItemSelected(MenuItem menuitem)
			{
				// Items other than remove go to the superclass; remove is always reported as
				// handled, even when no dialog is shown.
				if (menuitem.getItemId() != R.id.action_remove) {
					return super.onOptionsItemSelected(menuitem);
				}
				// The confirmation dialog appears only when the selected number equals the count:
				// with count 3 and selected 3 it asks, with selected 2 nothing happens.
				// setCancelable(false) means it closes only through yes or no.
				if (PortfolioPrefs.getPortfolioCount(GestionCartera.this)
						== PortfolioPrefs.getSelectedPortfolio(GestionCartera.this)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(getString(R.string.remove) + " " + PortfolioPrefs.getSelectedPortfolioName(GestionCartera.this));
					builder.setMessage(getString(R.string.pregunta_borrar_cartera)).setCancelable(false).setPositiveButton(getString(R.string.yes), new GestionCarteraDeleteDialogListener(this, 1)).setNegativeButton(getString(R.string.no), new GestionCarteraDeleteDialogListener(this, 0));
					builder.create().show();
				}
				return true;
			}

		@Override
		public final void onPause()
			{
				super.onPause();
				if (!saveDisabled)
					{
						String nombre = nameField.getText().toString();
						// The position is read straight from "carteraseleccionada" with default 0,
						// and the name is stored under "carteranombre" plus that number, so
						// position 2 writes "carteranombre2". commit writes synchronously before
						// the toast appears.
						int pos = PortfolioPrefs.getPrefs(GestionCartera.this).getInt("carteraseleccionada", 0);
						PortfolioPrefs.getPrefs(GestionCartera.this).edit().putString("carteranombre" + pos, nombre).commit();
						Toast.makeText(GestionCartera.this, getResources().getString(R.string.saved), Toast.LENGTH_SHORT).show();
					}
			}

		@Override
		public final void onResume()
			{
				super.onResume();
				ArrayList loaded = new ArrayList();
				SQLiteDatabase db;
				PortfolioDbHelper dbHelper;
				// The database is the file of the currently selected portfolio, opened on each
				// resume so the list shows the table as it is at that moment.
				dbHelper = new PortfolioDbHelper(GestionCartera.this, PortfolioPrefs.getSelectedPortfolioFile(GestionCartera.this));
				db = dbHelper.getReadableDatabase();
				if (db != null) {
					// Columns are read by index in select order: symbol 0, name 1, purchase price
					// 2, shares 3, rowid 4. Changing the select list means changing these indices.
					Cursor curPortfolio = db.rawQuery(" SELECT "
								+ "simbolo" + "," + "nombre" + "," + "preciocompra" + "," + "titulos" + "," + "rowid" + " FROM " + "Cartera" + " ORDER by NOMBRE", null);
					// moveToFirst is false for an empty table, so the loop is skipped and an empty
					// list is shown.
					if (curPortfolio.moveToFirst()) {
						do {
							String symbol = curPortfolio.getString(0);
							String name = curPortfolio.getString(1);
							Double purchasePrice = curPortfolio.getDouble(2);
							Integer shares = curPortfolio.getInt(3);
							int id = curPortfolio.getInt(4);
							loaded.add(new QuoteItem(name, symbol, purchasePrice, shares, id));
						} while (curPortfolio.moveToNext());
					}
					curPortfolio.close();
					db.close();
				}
			carteras = loaded;
			carteraList.setAdapter(new PortfolioAdapter(this, carteras));
		}

		@Override
			public final boolean onCreateOptionsMenu(android.view.Menu menu) {
				getMenuInflater().inflate(R.menu.menu_gestioncartera, menu);
				if (menu != null) {
					int portfolioCount = PortfolioPrefs.getPortfolioCount(this);
					int selectedPortfolio = PortfolioPrefs.getSelectedPortfolio(this);
					// The remove item is made visible only when the selected number equals the
					// count and is above 0. Otherwise its visibility is left as the menu resource
					// defines it.
					if ((portfolioCount == selectedPortfolio) && (selectedPortfolio > 0)) {
						menu.findItem(R.id.action_remove).setVisible(true);
					}
				}
				return true;
			}

		@Override
		public final void onCreate(Bundle bundle)
			{
				super.onCreate(bundle);
				setContentView(R.layout.gestioncartera);
				Bundle extras = getIntent().getExtras();
				if (extras != null)
					{
						initialPosition = extras.getInt("posicioninicial");
						Log.d("seleccioninicialnuevo", "" + initialPosition);
					}
				nameField = (EditText)findViewById(R.id.etNombreCartera);
				nameField.setText(PortfolioPrefs.getSelectedPortfolioName(this));
				spinner = (Spinner) findViewById(R.id.spinnercartera);
				ArrayAdapter spinnerAdapter = ArrayAdapter.createFromResource(this, R.array.valores_array, android.R.layout.simple_spinner_item);
				values = getResources().getStringArray(R.array.valores_array);
				symbols = getResources().getStringArray(R.array.simbolos_array);
				spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner.setAdapter(spinnerAdapter);
				spinner.setOnItemSelectedListener(new ItemSelectedListener(4, this));
				if (initialPosition != -1) {
					spinner.setSelection(initialPosition);
				}
				((ImageView)findViewById(R.id.world)).setOnClickListener(new GestionCarteraClickListener(this,0));
				((Button)findViewById(R.id.nuevocartera)).setOnClickListener(new GestionCarteraClickListener(this, 1));
				// The list view is looked up last, which is enough because onResume, the only
				// place that uses it, always runs after onCreate.
				carteraList = (ListView)findViewById(R.id.listborrarcartera);
			}
	}
