/*
 * One spinner listener serves several screens. The kind chosen at construction decides which field
 * of target receives the selected position, or, for kind 7, which preference is written. Target
 * must be the screen class that matches its kind, or the cast fails.
 */
package app.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import app.portfolio.MarketIndices;
import app.portfolio.PortfolioPrefs;
import app.portfolio.StockQuote;
import ibex.creamun.com.EditarAlerta;
import ibex.creamun.com.GestionAlertas;
import ibex.creamun.com.GestionCartera;
import ibex.creamun.com.GestionDividendos;
import ibex.creamun.com.GestionValoresSeguidos;
import ibex.creamun.com.NuevaAlerta;

/**
 * Spinner selections of several screens; target is the screen. Kinds 3 GestionAlertas, 4
 * GestionCartera, 5 GestionDividendos and 6 GestionValoresSeguidos keep the picked position; 7 Menu
 * stores the picked market index (read by PrefsReader.getUserIndex); 8 NuevaAlerta and 9
 * EditarAlerta keep the alert condition and show the price field for conditions 0-1 (price) or the
 * percent field for 2-3 (percent).
 */
public final class ItemSelectedListener implements AdapterView.OnItemSelectedListener {

	public final int kind;
	public final Object target;

	public ItemSelectedListener(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Kinds outside 3-9 match no case and ignore the selection.
		switch (kind) {
			case 3:
				((GestionAlertas) target).selectedIndex = position;
				break;
			case 4:
				((GestionCartera) target).selectedIndex = position;
				break;
			case 5:
				((GestionDividendos) target).listIndex = position;
				break;
			case 6:
				((GestionValoresSeguidos) target).selectedIndex = position;
				break;
			case 7:
				// The spinner position indexes MarketIndices.instances directly, so the spinner
				// must list the indices in that order. Target is cast to Context to reach the
				// preferences, and commit() writes "indice" synchronously.
				PortfolioPrefs.getPrefs((Context) target).edit().putString("indice", ((StockQuote) MarketIndices.instances.get(position)).symbol).commit();
				break;
			case 8: {
				NuevaAlerta screen = (NuevaAlerta) target;
				screen.alertType = position;
				// Positions 0-1 are price conditions: position 1 shows the price row and hides the
				// percent row, and position 3 does the opposite, so only one input is ever
				// visible.
				screen.priceLayout.setVisibility(position < 2 ? View.VISIBLE : View.GONE);
				screen.percentLayout.setVisibility(position < 2 ? View.GONE : View.VISIBLE);
				break;
			}
			case 9: {
				EditarAlerta screen = (EditarAlerta) target;
				// Same visibility rule as kind 8, applied to the edit screen's rows.
				screen.alertType = position;
				screen.priceLayout.setVisibility(position < 2 ? View.VISIBLE : View.GONE);
				screen.percentLayout.setVisibility(position < 2 ? View.GONE : View.VISIBLE);
				break;
			}
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
