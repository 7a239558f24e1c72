package app.portfolio;

import android.content.Intent;
import android.view.View;

import ibex.creamun.com.DividendosValor;
import ibex.creamun.com.FichaValor;
import ibex.creamun.com.GestionCartera;
import ibex.creamun.com.ValorCarteraActivity;
import ibex.creamun.com.ValoresCarteraActivity;

/**
 * Kind 0 opens GestionCartera, 1 opens FichaValor, 2 opens ValoresCarteraActivity and 3 opens
 * DividendosValor. Any other kind reloads the value.
 */
public final class ValorCarteraClickListener implements View.OnClickListener
{
	public final ValorCarteraActivity target;

	public ValorCarteraClickListener(ValorCarteraActivity target, int kind)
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
	    		final ValorCarteraActivity	aux = (ValorCarteraActivity) target;

				final Intent valueActivity = new Intent(aux, GestionCartera.class);
		        aux.startActivity(valueActivity);
	    		break;
	    	}

	    	case 2: {
	    		final ValorCarteraActivity	aux = (ValorCarteraActivity) target;

		        //Se muestra la lista de valores de la cartera
				final Intent valueActivity = new Intent(aux, ValoresCarteraActivity.class);
		        aux.startActivity(valueActivity);
	    		break;
	    	}
			
	    	//Boton de ficha
			case 1: {
	    		final ValorCarteraActivity	aux = (ValorCarteraActivity) target;

	    		final Intent valueActivity = new Intent(aux, FichaValor.class);
			    //Se pasa el símbolo necesario para la ficha del valor
		        valueActivity.putExtra("simbolo", aux.symbol);
		        //Es necesario indicarle que no es un valor español
		        if (aux.marketCode != 1) {
		        	valueActivity.putExtra("valor_espana", false);
		        }
		        aux.startActivity(valueActivity);
	    		break;
	    	}

			//Boton de refresco
			default: {
	    		// Runs the activity as a Runnable on a new thread. Each press starts another.
	    		final ValorCarteraActivity	aux = (ValorCarteraActivity) target;

				aux.getClass();
				//Se carga el valor de la cartera
				new Thread(aux).start();
		        break;
	    	}

			//Boton de dividendos
			case 3: {
	    		final ValorCarteraActivity	aux = (ValorCarteraActivity) target;

	    		final Intent valueActivity = new Intent(aux, DividendosValor.class);
		        valueActivity.putExtra("simbolo", aux.symbol);
		        valueActivity.putExtra("nombrevalor", aux.valueName);
				aux.startActivity(valueActivity);
	    		break;
	    	}
		}
	}

	public final int kind;
}
