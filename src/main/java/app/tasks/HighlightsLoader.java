/*
 * Background task for the Destacados screen: doInBackground fetches and sorts the quotes on a
 * worker thread, and onPostExecute then gives the sorted list to the screen's ListView through a
 * StockListAdapter in mode 11.
 */
package app.tasks;

import android.os.AsyncTask;

import java.util.Collections;
import java.util.List;

import app.portfolio.PortfolioQuotes;
import app.portfolio.StockListAdapter;

import ibex.creamun.com.Destacados;

/**
 * Loads the highlights of Destacados: the IBEX quotes fetched off the main thread, ordered by
 * QuoteItem.compareTo (gainers first), then shown in the screen's list on the main thread.
 */
public final class HighlightsLoader extends AsyncTask<Void, Void, List> {
	public final Destacados activity;
	public final int kind;

	public HighlightsLoader(Destacados activity, int kind) {
		this.activity = activity;
		this.kind = kind;
	}

	@Override
	protected final List doInBackground(Void... params) {
		List list = new PortfolioQuotes(activity.getApplicationContext()).fetchIbex();
		// Sorts in place by the items' natural order, so every element must be Comparable.
		Collections.sort(list);
		return list;
	}

	@Override
	protected final void onPostExecute(List list) {
		// Runs on the main thread, where the list view may be touched.
		activity.listView.setAdapter(new StockListAdapter(activity, list, 11));
	}
}
