package app.portfolio;

import android.content.DialogInterface;
import android.content.Intent;

import ibex.creamun.com.GestionCartera;
import ibex.creamun.com.ValoresCarteraActivity;

/**
 * Kind 0 just closes the dialog, and any other kind deletes a portfolio.
 */
public final class GestionCarteraDeleteDialogListener implements DialogInterface.OnClickListener
{
	public final GestionCartera target;

	public GestionCarteraDeleteDialogListener(GestionCartera target, int kind)
	{
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void	onClick(
		final DialogInterface	dialog,
		final int				integer
	) {
		switch (kind) {
			case 0: {
				dialog.cancel();
				break;
			}

			default: {
				final GestionCartera	aux = (GestionCartera) target;

				aux.saveDisabled = true;

				//Se borra la base de datos de esa cartera
				final int portfolioIndex = PortfolioPrefs.getPortfolioCount(aux);
				// The database name and the removed keys come from key index count, the last
				// portfolio. For example, count 2 deletes the file named by "carterafichero2" and
				// removes "carteranombre2" and "carterafichero2".
				aux.deleteDatabase(PortfolioPrefs.getPrefs(aux).getString("carterafichero" + portfolioIndex, "Valores"));
				//Se eliminan el nombre y el fichero de esa cartera en concreto
				PortfolioPrefs.getPrefs(aux).edit().remove("carteranombre" + portfolioIndex).commit();
				PortfolioPrefs.getPrefs(aux).edit().remove("carterafichero" + portfolioIndex).commit();

				//Se decrementa el puntero de carteras, si existe alguna
				if (PortfolioPrefs.getPortfolioCount(aux) > 0) {
					// The portfolio pointer is lowered only while above zero, so it never goes
					// negative. Selection then resets to portfolio 0.
					PortfolioPrefs.getPrefs(aux).edit().putInt("punterocarteras", (PortfolioPrefs.getPortfolioCount(aux) - 1)).commit();
				}

				//Se selecciona la cartera principal
				PortfolioPrefs.setSelectedPortfolio(aux, 0);

				//Se vuelve a la pantalla de cartera
				final Intent activityValor = new Intent(aux, ValoresCarteraActivity.class);
				aux.startActivity(activityValor);
				break;
			}
		}
	}

	public final int kind;
}
