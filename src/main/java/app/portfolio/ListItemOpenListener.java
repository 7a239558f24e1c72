/*
 * Opens FichaValor for a tapped row of the Lista screen held in handler.target. It passes the
 * symbolName of the QuoteItem at the same position in lista.items. Type 0 sends only the symbol;
 * any other type also sets valor_espana to false.
 */
package app.portfolio;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.messages.MessageHandler;

import ibex.creamun.com.FichaValor;
import ibex.creamun.com.Lista;

public final class ListItemOpenListener implements AdapterView.OnItemClickListener {
	
	public final int type;
	public final MessageHandler handler;
	
	public ListItemOpenListener(MessageHandler handler, int type) {
		this.type = type;
		this.handler = handler;
	}
	
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		switch (this.type) {
			case 0: {
				Intent intent = new Intent((Lista) this.handler.target, FichaValor.class);
				Lista lista = (Lista) this.handler.target;
				// position indexes lista.items directly, so the list must show those items in the
				// same order.
				intent.putExtra("simbolo", ((QuoteItem) lista.items.get(position)).symbolName);
				lista.startActivity(intent);
				break;
			}
			default: {
				Intent intent = new Intent((Lista) this.handler.target, FichaValor.class);
				Lista lista = (Lista) this.handler.target;
				intent.putExtra("simbolo", ((QuoteItem) lista.items.get(position)).symbolName);
				intent.putExtra("valor_espana", false);
				lista.startActivity(intent);
				break;
			}
		}
	}
}
