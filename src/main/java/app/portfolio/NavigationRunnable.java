/*
 * Runs a navigation step from an IBEXActivity, chosen by type. Each branch first calls refresh on
 * the activity's interstitialAd. Type 0 opens FichaValor for the activity's current index quote,
 * type 1 opens NoticiasMainActivity, and any other type opens DivCalendarActivity.
 */
package app.portfolio;

import android.content.Intent;

import ibex.creamun.com.DivCalendarActivity;
import ibex.creamun.com.FichaValor;
import ibex.creamun.com.IBEXActivity;
import ibex.creamun.com.NoticiasMainActivity;

import q3.ActivityRunnable;

public final class NavigationRunnable extends ActivityRunnable {
	
	public final int type;
	public final IBEXActivity activity;
	
	public NavigationRunnable(IBEXActivity activity, int type) {
		this.type = type;
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		switch (type) {
			case 0: {
				activity.interstitialAd.refresh();
				Intent i = new Intent(activity, FichaValor.class);
				// Extras match type 1 of MenuClickRunnable, with "^" sent as "%5E".
				i.putExtra("simbolo", activity.indexQuote.symbol.replace("^", "%5E"));
				i.putExtra("nombreValor", activity.indexQuote.shortName);
				i.putExtra("feed", activity.indexQuote.source);
				i.putExtra("mercado", true);
				i.putExtra("idEleco", activity.indexQuote.id);
				activity.startActivity(i);
				break;
			}
			case 1: {
				activity.interstitialAd.refresh();
				Intent i = new Intent(activity, NoticiasMainActivity.class);
				activity.startActivity(i);
				break;
			}
			default: {
				activity.interstitialAd.refresh();
				Intent i = new Intent(activity, DivCalendarActivity.class);
				activity.startActivity(i);
				break;
			}
		}
	}
}
