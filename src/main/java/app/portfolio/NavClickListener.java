/*
 * Dispatches a navigation click by a pane index fixed at construction. Index 0 opens the featured
 * news entry in BrowserActivity. Index 1 shows the progress indicator and runs the activity itself
 * on a new thread; neither of these two involves the ad. Indices 2 to 8, and any other value, open
 * their screen at once when interstitialAd or its result is null. Otherwise they show the ad and
 * give the result a MenuClickRunnable that carries a screen code. Those codes run 0 to 7 in pane
 * order, so for panes 2 to 9 the code is the pane index minus two.
 */
package app.portfolio;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import ibex.creamun.com.AlertasActivity;
import ibex.creamun.com.BrowserActivity;
import ibex.creamun.com.DivCalendarActivity;
import ibex.creamun.com.FichaValor;
import ibex.creamun.com.IBEXActivity;
import ibex.creamun.com.Lista;
import ibex.creamun.com.ListaInternacional;
import ibex.creamun.com.NoticiasMainActivity;
import ibex.creamun.com.R;
import ibex.creamun.com.ValoresCarteraActivity;
import ibex.creamun.com.ValoresSeguidosActivity;

/**
 * Opens the screen selected by the index; when an ad is loaded it is shown first and the
 * screen is opened from its callback
 */
public final class NavClickListener implements View.OnClickListener {
	/**
	 * The listener reads newsItems, featuredIndex, interstitialAd and indexQuote from this
	 * activity at click time. Those fields must be ready before a click arrives.
	 */
	public final IBEXActivity activity;
	public final int paneIndex;

	public NavClickListener(IBEXActivity parentActivity, int index) {
		this.paneIndex = index;
		this.activity = parentActivity;
	}

	public @Override void onClick(View view) {
		switch (paneIndex) 
		{
		case 0:
			// featuredIndex must lie within newsItems; a null or empty list makes the click do
			// nothing.
			if (this.activity.newsItems != null && this.activity.newsItems.size() > 0) {
				// The featured entry's symbol field supplies the URL and its name field supplies
				// the title. Both reads use featuredIndex and cast the entry to IndexEntry, so an
				// element of another type throws ClassCastException.
				String url = ((IndexEntry)this.activity.newsItems.get(this.activity.featuredIndex)).symbol;
				String escaneado = ((IndexEntry)this.activity.newsItems.get(this.activity.featuredIndex)).name;
				
				Intent intent = new Intent(this.activity, BrowserActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("fuente", 7);
				intent.putExtra("titulo", escaneado);
				this.activity.startActivity(intent);
			}
			break;
		case 1:
			this.activity.setProgressBarIndeterminateVisibility(true);
			// These are the same two steps that RefreshClickListener takes, so this pane acts as a
			// refresh.
			new Thread(activity).start();
			break;
		case 2:
			// The screen opens at once only when there is no ad or no loaded result. Otherwise
			// nothing opens here, and the MenuClickRunnable registered below carries the code for
			// the screen.
			if (activity.interstitialAd == null || activity.interstitialAd.result == null) {
				Intent intent = new Intent(activity, ListaInternacional.class);
				activity.startActivity(intent);
			}
			else {
				activity.interstitialAd.show(this.activity);
				// The listener is set after show() is called. Both calls assume result is still
				// non-null, because the check above ran just before them.
				activity.interstitialAd.result.setListener(new MenuClickRunnable(this, 0));	
			}
			break;
		case 3:
			if (activity.interstitialAd == null || activity.interstitialAd.result == null) {
				Intent intent = new Intent(activity, FichaValor.class);
				// '^' in index symbols is encoded as %5E, so ^IBEX becomes %5EIBEX. indexQuote
				// must be non-null here.
				intent.putExtra("simbolo", activity.indexQuote.symbol.replace("^", "%5E"));
				intent.putExtra("nombreValor", activity.indexQuote.shortName);
				intent.putExtra("feed", activity.indexQuote.source);
				intent.putExtra("mercado", true);
				intent.putExtra("idEleco", activity.indexQuote.id);
				activity.startActivity(intent);
			}
			else {
				activity.interstitialAd.show(this.activity);
				activity.interstitialAd.result.setListener(new MenuClickRunnable(this, 1));
			}
			break;
		case 4:
			if (activity.interstitialAd == null || activity.interstitialAd.result == null) {
				Intent intent = new Intent(activity, NoticiasMainActivity.class);
				activity.startActivity(intent);
			}
			else {
				activity.interstitialAd.show(this.activity);
				activity.interstitialAd.result.setListener(new MenuClickRunnable(this, 2));
			}
			break;
		case 5:
			if (activity.interstitialAd == null || activity.interstitialAd.result == null) {
				Intent intent = new Intent(activity, Lista.class);
				// The symbol goes through the same ^ to %5E encoding as pane 3. The lookup below
				// compares against this encoded form.
				intent.putExtra("simbolo", activity.indexQuote.symbol.replace("^", "%5E"));

				Resources resources = activity.getResources();
				String[] valoresArray = resources.getStringArray(R.array.valores_array);
				String[] simbolosArray = resources.getStringArray(R.array.simbolos_array);

				String evalSymbol = activity.indexQuote.symbol.replace("^", "%5E");
				// simbolos_array and valores_array are read as parallel arrays. The first exact,
				// case-sensitive match at index i takes valoresArray[i]. If nothing matches,
				// "valor" is sent as an empty string. valores_array must be at least as long as
				// simbolos_array for every index to be safe.
				String selectedValue = "";
				for (int i = 0; i < simbolosArray.length; i++) {
					if (simbolosArray[i].compareTo(evalSymbol) == 0) {
						selectedValue = valoresArray[i];
						break;
					}
				}
				intent.putExtra("valor", selectedValue);

				activity.startActivity(intent);
			}
			else {
				activity.interstitialAd.show(this.activity);
				activity.interstitialAd.result.setListener(new MenuClickRunnable(this, 3));	
			}
			break;
		case 6:
			if (activity.interstitialAd == null || activity.interstitialAd.result == null) {
				Intent intent = new Intent(activity, AlertasActivity.class);
				activity.startActivity(intent);
			}
			else {
				activity.interstitialAd.show(this.activity);
				activity.interstitialAd.result.setListener(new MenuClickRunnable(this, 4));	
			}
			break;
		case 7:
			if (activity.interstitialAd == null || activity.interstitialAd.result == null) {
				Intent intent = new Intent(activity, ValoresSeguidosActivity.class);
				activity.startActivity(intent);
			}
			else {
				activity.interstitialAd.show(this.activity);
				activity.interstitialAd.result.setListener(new MenuClickRunnable(this, 5));	
			}
			break;
		case 8:
			if (activity.interstitialAd == null || activity.interstitialAd.result == null) {
				Intent intent = new Intent(activity, ValoresCarteraActivity.class);
				activity.startActivity(intent);
			}
			else {
				activity.interstitialAd.show(this.activity);
				activity.interstitialAd.result.setListener(new MenuClickRunnable(this, 6));	
			}
			break;
		// Covers pane 9 and any other unlisted value, negatives included. It uses screen code 7.
		default:
			if (activity.interstitialAd == null || activity.interstitialAd.result == null) {
				Intent intent = new Intent(activity, DivCalendarActivity.class);
				activity.startActivity(intent);
			}
			else {
				activity.interstitialAd.show(this.activity);
				activity.interstitialAd.result.setListener(new MenuClickRunnable(this, 7));	
			}
		}
	}
}
