/*
 * Routes clicks on the portfolio management screen by kind. Kind 0 opens the ListaInternacional
 * screen. Any other kind opens NuevoValorCarteraActivity for the row held in the target's
 * selectedIndex.
 */
package app.portfolio;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import ibex.creamun.com.GestionCartera;
import ibex.creamun.com.ListaInternacional;
import ibex.creamun.com.NuevoValorCarteraActivity;

public final class GestionCarteraClickListener implements View.OnClickListener
{
	public final GestionCartera target;

	public GestionCarteraClickListener(GestionCartera target, int kind)
	{
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onClick(
		final View	v
	){
		switch (kind) {
			case 0: {
				final GestionCartera	aux = (GestionCartera) target;

				final Intent valueActivity = new Intent(aux, ListaInternacional.class);

				aux.startActivity(valueActivity);
				break;
			}

			default: {
				final GestionCartera	aux = (GestionCartera) target;

				// An index of -1 means no row is picked, so the click does nothing. Otherwise the
				// symbol and value at that index, and the index itself, go to the new screen as
				// extras.
				if (aux.selectedIndex != -1) {
					Log.d("a\ufffdadir ", aux.symbols[aux.selectedIndex] + " " + aux.values[aux.selectedIndex]);
					//Se abre la pantalla para agregar un valor a la cartera, pasándole los valores nuevos
					final Intent valueActivity = new Intent(aux, NuevoValorCarteraActivity.class);
			        valueActivity.putExtra("simbolonuevo", aux.symbols[aux.selectedIndex]);
			        valueActivity.putExtra("valornuevo", aux.values[aux.selectedIndex]);
		    		valueActivity.putExtra("posicion", aux.selectedIndex);
			        aux.startActivity(valueActivity);
				}
				break;
			}
		}
	}

	public final int kind;
}
