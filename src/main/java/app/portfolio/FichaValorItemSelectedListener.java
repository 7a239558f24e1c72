package app.portfolio;

import android.view.View;
import android.widget.AdapterView;

import ibex.creamun.com.FichaValor;

/**
 * Kind 0 handles the chart-type spinner and any other kind the period spinner. Both rebuild the
 * URL from both current indices.
 */
public final class FichaValorItemSelectedListener implements AdapterView.OnItemSelectedListener
{
	public final FichaValor target;

	public FichaValorItemSelectedListener(FichaValor target, int kind)
	{
		this.kind = kind;
		this.target = target;
	}

	//Cuando se selecciona un tipo o un periodo de grafica
	@Override
	public final void	onItemSelected(
		final AdapterView	parent,
		final View 			v,
		final int			pos,
		final long			id
	) {
		switch (kind) {
			case 0: {
				final FichaValor	aux = (FichaValor) target;

				// "%5E" in the symbol becomes "." in the query, e.g. "%5EIBEX" becomes ".IBEX".
				final String	strSymbol = aux.simbolo.replace("%5E", ".");
				aux.chartTypeIndex = pos;
				aux.chartUrl = "https://www.reuters.wallst.com/enhancements/chartapi/index_chart_api.asp?symbol=" + strSymbol + "&headerType=quote&width=" +
											"540" + "&height=" + "249" + "&duration=" + aux.periodValues[aux.periodIndex] + "&display=" + aux.chartTypeValues[aux.chartTypeIndex];

				//Se muestra el progreso de carga
				//Se carga la imagen de la grafica
				aux.setProgressBarIndeterminateVisibility(true);
				// FichaValor runs as a Runnable on a fresh thread to load the image. Each
				// selection starts another thread.
				new Thread(aux).start();
				break;
			}

			default: {
				final FichaValor	aux = (FichaValor) target;

				final String	strSymbol = aux.simbolo.replace("%5E", ".");
				aux.periodIndex = pos;
				aux.chartUrl = "https://www.reuters.wallst.com/enhancements/chartapi/index_chart_api.asp?symbol=" + strSymbol + "&headerType=quote&width=" +
											"540" + "&height=" + "249" + "&duration=" + aux.periodValues[aux.periodIndex] + "&display=" + aux.chartTypeValues[aux.chartTypeIndex];

				//Se muestra el progreso de carga
				//Se carga la imagen de la grafica
				aux.setProgressBarIndeterminateVisibility(true);
				new Thread(aux).start();
				break;
			}
		}
	}

	@Override
	public final void	onNothingSelected(
		final AdapterView parent
	) {
	}

	public final int	kind;
}
