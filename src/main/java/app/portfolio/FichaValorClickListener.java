package app.portfolio;

import android.content.Intent;
import android.view.View;

import ibex.creamun.com.FichaValor;
import ibex.creamun.com.Grafico;

/**
 * Both kinds open Grafico full screen with the current chart URL, symbol and period. The chart
 * shown therefore follows the last spinner selections made in FichaValor.
 */
public final class FichaValorClickListener implements View.OnClickListener
{
	public final FichaValor target;

	public FichaValorClickListener(FichaValor target, int kind)
	{
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onClick(
		final View	v
	) {
		switch (kind) {
			//Boton de mostrar grafica
			case 0: {
				final FichaValor	aux = (FichaValor) target;

				//Se lanza la actividad para ver la grafica en pantalla completa
				final Intent	i = new Intent(aux, Grafico.class);
				i.putExtra("url", aux.chartUrl);
				i.putExtra("simbolo", aux.simbolo);
				i.putExtra("periodo", aux.interval);
				aux.startActivity(i);
				break;
			}
			//Boton de mostrar grafica
			default: {
				final FichaValor	aux = (FichaValor) target;

				//Se lanza la actividad para ver la grafica en pantalla completa
				final Intent	i = new Intent(aux, Grafico.class);
				i.putExtra("url", aux.chartUrl);
				i.putExtra("simbolo", aux.simbolo);
				i.putExtra("periodo", aux.interval);
				aux.startActivity(i);
				break;
			}
		}
	}

	public final int kind;
}
