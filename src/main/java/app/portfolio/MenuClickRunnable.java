/*
 * Runs one navigation step on the activity of the NavClickListener it was given, chosen by type.
 * Each branch first calls refresh on that activity's interstitialAd, then starts a screen. Type 0
 * opens ListaInternacional, 1 FichaValor for the current index quote, 2 NoticiasMainActivity, 3
 * Lista, 4 AlertasActivity, 5 ValoresSeguidosActivity, 6 ValoresCarteraActivity, and any other
 * type DivCalendarActivity. Every branch casts listener to NavClickListener, so any other listener
 * type fails with ClassCastException.
 */
package app.portfolio;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import ibex.creamun.com.AlertasActivity;
import ibex.creamun.com.DivCalendarActivity;
import ibex.creamun.com.FichaValor;
import ibex.creamun.com.IBEXActivity;
import ibex.creamun.com.Lista;
import ibex.creamun.com.ListaInternacional;
import ibex.creamun.com.NoticiasMainActivity;
import ibex.creamun.com.R;
import ibex.creamun.com.ValoresCarteraActivity;
import ibex.creamun.com.ValoresSeguidosActivity;

import q3.ActivityRunnable;

public final class MenuClickRunnable extends ActivityRunnable {
	
	public final int type;
	public final View.OnClickListener listener;
	
	public MenuClickRunnable(View.OnClickListener listener, int type) {
		this.type = type;
		this.listener = listener;
	}
	
	@Override
	public final void run() {
		switch (type) {
			case 0: {
				NavClickListener list = (NavClickListener) listener;
				list.activity.interstitialAd.refresh();
				Intent i = new Intent(list.activity, ListaInternacional.class);
				list.activity.startActivity(i);
				break;
			}
			case 1: {
				NavClickListener list = (NavClickListener) listener;
				list.activity.interstitialAd.refresh();
				Intent i = new Intent(list.activity, FichaValor.class);
				// Each "^" is replaced by "%5E", its URL-encoded form, so a symbol "^ABC" is sent
				// as "%5EABC".
				i.putExtra("simbolo", list.activity.indexQuote.symbol.replace("^", "%5E"));
				i.putExtra("nombreValor", list.activity.indexQuote.shortName);
				i.putExtra("feed", list.activity.indexQuote.source);
				i.putExtra("mercado", true);
				// The index quote's id, source and shortName travel with the symbol so FichaValor
				// gets them without another lookup.
				i.putExtra("idEleco", list.activity.indexQuote.id);
				list.activity.startActivity(i);
				break;
			}
			case 2: {
				NavClickListener list = (NavClickListener) listener;
				list.activity.interstitialAd.refresh();
				Intent i = new Intent(list.activity, NoticiasMainActivity.class);
				list.activity.startActivity(i);
				break;
			}
			case 3: {
				NavClickListener list = (NavClickListener) listener;
				list.activity.interstitialAd.refresh();
				Intent i = new Intent(list.activity, Lista.class);
				// Lista receives the encoded symbol together with the display name found below.
				i.putExtra("simbolo", list.activity.indexQuote.symbol.replace("^", "%5E"));
				Resources resources = list.activity.getResources();
				String[] valores = resources.getStringArray(R.array.valores_array);
				String[] simbolos = resources.getStringArray(R.array.simbolos_array);
				String valor = "";
				String simboloActual = list.activity.indexQuote.symbol.replace("^", "%5E");
				// simbolos_array and valores_array are read as parallel arrays: the name at the
				// index of the first matching symbol is used. With no match, valor stays the empty
				// string.
				for(int j = 0; j < simbolos.length; j++) {
					// Symbols in the array are compared against the encoded form, so they must
					// contain "%5E" rather than "^".
					if (simbolos[j].compareTo(simboloActual) == 0) {
						valor = valores[j];
						break;
					}
				}
				i.putExtra("valor", valor);
				list.activity.startActivity(i);
				break;
			}
			case 4: {
				NavClickListener list = (NavClickListener) listener;
				list.activity.interstitialAd.refresh();
				Intent i = new Intent(list.activity, AlertasActivity.class);
				list.activity.startActivity(i);
				break;
			}
			case 5: {
				NavClickListener list = (NavClickListener) listener;
				list.activity.interstitialAd.refresh();
				Intent i = new Intent(list.activity, ValoresSeguidosActivity.class);
				list.activity.startActivity(i);
				break;
			}
			case 6: {
				NavClickListener list = (NavClickListener) listener;
				list.activity.interstitialAd.refresh();
				Intent i = new Intent(list.activity, ValoresCarteraActivity.class);
				list.activity.startActivity(i);
				break;
			}
			default: {
				NavClickListener list = (NavClickListener) listener;
				list.activity.interstitialAd.refresh();
				Intent i = new Intent(list.activity, DivCalendarActivity.class);
				list.activity.startActivity(i);
				break;
			}
		}
	}
	
}
