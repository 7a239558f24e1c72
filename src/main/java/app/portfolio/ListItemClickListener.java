package app.portfolio;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import app.messages.MessageHandler;

import ibex.creamun.com.BrowserActivity;
import ibex.creamun.com.IBEXActivity;
import ibex.creamun.com.ValorCarteraActivity;

/**
 * Handles taps in lists of the activity behind handler.target. That target must be an
 * IBEXActivity, because every branch casts it.
 */
public final class ListItemClickListener implements AdapterView.OnItemClickListener {
	
	public final int type;
	public final MessageHandler handler;
	
	public ListItemClickListener(MessageHandler handler, int type) {
		this.type = type;
		this.handler = handler;
	}

	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		switch (this.type) {
			case 0: {
				Intent intent = new Intent((IBEXActivity) this.handler.target, ValorCarteraActivity.class);
				IBEXActivity activity = (IBEXActivity) this.handler.target;
				// position indexes savedQuotes directly, so the list must show savedQuotes in the
				// same order.
				intent.putExtra("simbolo", ((QuoteItem) activity.savedQuotes.get(position)).symbolName);
				intent.putExtra("valor", ((QuoteItem) activity.savedQuotes.get(position)).name);
				intent.putExtra("mc", ((QuoteItem) activity.savedQuotes.get(position)).multiplier);
				activity.startActivity(intent);
				break;
			}
			// Any type other than 0 opens the tapped link's url in BrowserActivity, taken from
			// linkItems by position.
			default: {
				String url = ((LinkItem) ((IBEXActivity) this.handler.target).linkItems.get(position)).url;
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
