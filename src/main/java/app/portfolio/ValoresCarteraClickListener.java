/*
 * Dispatches clicks on the portfolio list screen by kind: 0 opens GestionCartera and 1 opens
 * ListaInternacional. Kind 2, or any other kind, switches the target between its world and mc
 * views and reloads through refreshData.
 */
package app.portfolio;

import android.content.Intent;
import android.view.View;

import ibex.creamun.com.GestionCartera;
import ibex.creamun.com.ListaInternacional;
import ibex.creamun.com.ValoresCarteraActivity;

public final class ValoresCarteraClickListener implements View.OnClickListener
{
	public final ValoresCarteraActivity target;

	public ValoresCarteraClickListener(ValoresCarteraActivity target, int kind)
	{
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onClick(
		final View	v
	) {
		// Any kind other than 0, 1 and 2 takes the default branch, not only a single extra value.
		switch (kind) {
	    	case 0: {
	    		final ValoresCarteraActivity	aux = (ValoresCarteraActivity) target;

				final Intent valueActivity = new Intent(aux, GestionCartera.class);
		        aux.startActivity(valueActivity);
	    		break;
	    	}

			case 1: {
	    		final ValoresCarteraActivity	aux = (ValoresCarteraActivity) target;

				final Intent searchActivity = new Intent(aux, ListaInternacional.class);
		        aux.startActivity(searchActivity);
		    	break;
	    	}

			// Kind 2 sets defaultIndex 1 and shows world, while the default branch sets 0 and
			// shows mc. Only kind 2 makes contenedor_info_cartera_ybotones visible. The list is hidden
			// before refreshData runs.
			case 2: {
	    		final ValoresCarteraActivity	aux = (ValoresCarteraActivity) target;

				aux.defaultIndex = 1;
				aux.mc.setVisibility(View.GONE);
				aux.world.setVisibility(View.VISIBLE);
				aux.contenedor_info_cartera_ybotones.setVisibility(View.VISIBLE);
				aux.lv.setVisibility(View.INVISIBLE);
		        aux.refreshData();
		    	break;
	    	}

			default: {
	    		final ValoresCarteraActivity	aux = (ValoresCarteraActivity) target;

				// Unlike kind 2, this branch leaves contenedor_info_cartera_ybotones as it was, so
				// it stays visible if kind 2 showed it earlier.
				aux.defaultIndex = 0;
				aux.mc.setVisibility(View.VISIBLE);
				aux.world.setVisibility(View.GONE);
				aux.lv.setVisibility(View.INVISIBLE);
		        aux.refreshData();
		    	break;
	    	}
		}
	}

	public final int kind;
}
