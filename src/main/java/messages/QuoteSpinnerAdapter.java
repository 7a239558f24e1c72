/*
 * ArrayAdapter that lets the base class build or reuse the simple_spinner_item TextView and then
 * replaces its text with the item's name instead of the default toString text.
 */
package messages;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import app.portfolio.QuoteItem;

/**
 * Spinner adapter over QuoteItem holdings (GestionDividendos) that shows each item's name, in the
 * closed spinner and in its drop-down list.
 */
public final class QuoteSpinnerAdapter extends ArrayAdapter {

	public QuoteSpinnerAdapter(Context context, ArrayList items) {
		super(context, android.R.layout.simple_spinner_item, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The view cast holds because simple_spinner_item is a single TextView; every item must be
		// a QuoteItem, or the cast on getItem fails.
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(((QuoteItem) getItem(position)).name);
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Same replacement for the open drop-down list, which gets its views from a separate call.
		TextView view = (TextView) super.getDropDownView(position, convertView, parent);
		view.setText(((QuoteItem) getItem(position)).name);
		return view;
	}
}
