package app.portfolio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import app.messages.MessageHandler;

import ibex.creamun.com.BrowserActivity;
import ibex.creamun.com.EditarAlerta;
import ibex.creamun.com.IBEXActivity;
import ibex.creamun.com.ValorCarteraActivity;

/**
 * Handles taps in lists of the activity behind handler.target. For types 0 and 1 that target
 * must be an IBEXActivity, because those branches cast it; type 2 uses activity and items.
 */
public final class ListItemClickListener implements AdapterView.OnItemClickListener {
	
	public final int type;
	public final MessageHandler handler;
	public Activity activity;
	public List items;
	
	public ListItemClickListener(MessageHandler handler, int type) {
		this.type = type;
		this.handler = handler;
	}

	public ListItemClickListener(Activity activity, int type, List items) {
		this.type = type;
		this.handler = null;
		this.activity = activity;
		this.items = items;
	}

	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		switch (this.type) {
			case 0: {
				Intent intent = new Intent((IBEXActivity) this.handler.target, ValorCarteraActivity.class);
				IBEXActivity activity = (IBEXActivity) this.handler.target;
				// position indexes datosPortfolio directly, so the list must show datosPortfolio in the
				// same order.
				intent.putExtra("simbolo", ((QuoteItem) activity.datosPortfolio.get(position)).symbolName);
				intent.putExtra("valor", ((QuoteItem) activity.datosPortfolio.get(position)).name);
				intent.putExtra("mc", ((QuoteItem) activity.datosPortfolio.get(position)).mercadoContinuo);
				activity.startActivity(intent);
				break;
			}
			// Type 2 opens EditarAlerta on the slot of the tapped alert row.
			case 2: {
				Intent intent = new Intent(this.activity, EditarAlerta.class);
				intent.putExtra("id", ((AlertItem) this.items.get(position)).id);
				this.activity.startActivity(intent);
				break;
			}
			// Any other type opens the tapped link's url in BrowserActivity, taken from
			// datosIbexFeed by position.
			default: {
				String url = ((IndexEntry) ((IBEXActivity) this.handler.target).datosIbexFeed.get(position)).symbol;
				Context context = (IBEXActivity) this.handler.target;
				Intent intent = new Intent(context, BrowserActivity.class);
				intent.putExtra("url", url);
				context.startActivity(intent);
				Log.d("click", "CLICK");
				break;
			}
		}
	}
}
