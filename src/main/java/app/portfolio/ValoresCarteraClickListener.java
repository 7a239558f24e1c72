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

			// Kind 2 sets defaultIndex 1 and shows ibexButton, while the default branch sets 0 and
			// shows mcButton. Only kind 2 makes contenedorInfoBotones visible. The list is hidden
			// before refreshData runs.
			case 2: {
	    		final ValoresCarteraActivity	aux = (ValoresCarteraActivity) target;

				aux.defaultIndex = 1;
				aux.mcButton.setVisibility(View.GONE);
				aux.ibexButton.setVisibility(View.VISIBLE);
				aux.contenedorInfoBotones.setVisibility(View.VISIBLE);
				aux.carteraList.setVisibility(View.INVISIBLE);
		        aux.refreshData();
		    	break;
	    	}

			default: {
	    		final ValoresCarteraActivity	aux = (ValoresCarteraActivity) target;

				aux.defaultIndex = 0;
				aux.mcButton.setVisibility(View.VISIBLE);
				aux.ibexButton.setVisibility(View.GONE);
				aux.carteraList.setVisibility(View.INVISIBLE);
		        aux.refreshData();
		    	break;
	    	}
		}
	}

	public final int kind;
}
