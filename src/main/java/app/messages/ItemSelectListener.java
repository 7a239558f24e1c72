/*
 * Click handler for the search results list: it reads the clicked row's name from the array it was
 * built with and opens FichaValor for that name.
 */
package app.messages;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.util.SymbolTable;

import ibex.creamun.com.BusquedaValoresActivity;
import ibex.creamun.com.FichaValor;

/**
 * The search screen's result list (kind 3): a click opens FichaValor for the clicked name, with the
 * extras ItemClickDispatcher kind 1 gives the typed one.
 */
public final class ItemSelectListener implements AdapterView.OnItemClickListener {
	public final MessageHandler handler;
	public final int kind;
	public final String[] names;

	public ItemSelectListener(MessageHandler handler, int kind, String[] names) {
		this.handler = handler;
		this.kind = kind;
		this.names = names;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long rowId) {
		// handler.target must be the BusquedaValoresActivity that owns the list, and names must be
		// in the adapter's row order, because position indexes the array directly.
		BusquedaValoresActivity activity = (BusquedaValoresActivity) handler.target;
		String name = names[position];
		Intent intent = new Intent(activity, FichaValor.class);
		// symbolFor only encodes '^', so "^IBEX" is sent as "%5EIBEX" and a plain ticker is sent
		// as it is.
		intent.putExtra("simbolo", SymbolTable.symbolFor(name));
		intent.putExtra("nombreValor", name);
		intent.putExtra("valor_espana", BusquedaValoresActivity.isFlagged(activity, name));
		intent.putExtra("mercado", BusquedaValoresActivity.isIndexName(activity, name));
		intent.putExtra("feed", "yahoo");
		activity.startActivity(intent);
	}
}
