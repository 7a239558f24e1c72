package app.portfolio;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import app.dialogs.DialogClickListener;
import dialogs.EmailOkListener;
import ibex.creamun.com.AlertasActivity;
import ibex.creamun.com.EditarAlerta;

/**
 * Edits an existing alert in place. Kinds 0 and 1 are checkboxes, and any other kind saves.
 */
public final class EditarAlertaClickListener implements View.OnClickListener
{
	public final EditarAlerta target;

	public EditarAlertaClickListener(EditarAlerta target, int kind)
	{
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void	onClick(
		final View	v
	) {
		switch (kind) {
			case 0: {
				final EditarAlerta target = (EditarAlerta) this.target;

				//Cuando se marca el CheckBox
				target.notifyEnabled = ((CheckBox) v).isChecked();
				break;
			}

			case 1: {
				final EditarAlerta target = (EditarAlerta) this.target;

				//Cuando se marca el CheckBox
				if (((CheckBox) v).isChecked() == true) {
					// When checked, asks for an address if none containing "@" is stored. The
					// listener kinds passed here (1 and 3) differ from the new-alert screen's.
					target.emailEnabled = true;

					//Si no existe, se pide la direccion de correo donde mandarlos
					if ((PortfolioPrefs.getEmailTo(target).compareTo("") == 0) || (PortfolioPrefs.getEmailTo(target).indexOf("@") == -1)) {
						//Se muestra el cuadro de dialogo
						final AlertDialog.Builder alert = new AlertDialog.Builder(target);
						alert.setTitle("Email");
						final EditText edittext = new EditText(target);
						edittext.setText(PortfolioPrefs.getEmailTo(target));
						alert.setView(edittext);
						alert.setPositiveButton("Ok", new EmailOkListener(this, edittext, 1));
						alert.setNegativeButton("Cancel", new DialogClickListener(3, this));
						alert.show();
					}
				}
				else {
					target.emailEnabled = false;
				}
				break;
			}

			default: {
				final EditarAlerta target = (EditarAlerta) this.target;

				boolean	enabled = false;

				// Nothing is written unless the box of the chosen condition (price for 0–1, percent
				// otherwise) has text.
				if ((target.alertType < 2 ? target.priceEditText : target.percentEditText).getText().length() > 0) {
					String	symbol;
					String	basePrice = "", basePercent = "";

					// Writes go to the slot given by alertId, so the "puntero" ring used for new
					// alerts is left untouched.
					final int		alertId = target.alertId;
					symbol = target.symbol;

					// alertType holds the condition type. 0–1 store a price reference and 2–3 a
					// percent. Other values skip the writes but still return to AlertasActivity.
					save: {
						switch (target.alertType) {
							case 0:
							case 1:
								basePrice = target.priceEditText.getText().toString();
								basePercent = "";
								break;

							case 2:
							case 3:
								basePercent = target.percentEditText.getText().toString();
								basePrice = "";
								break;

							//Con cualquier otra condicion no se guarda la alerta
							default:
								break save;
						}

						final boolean active = true;
						final boolean email = target.emailEnabled;
						final boolean push = target.notifyEnabled;

						//Se actualizan los datos de esa alerta en la alerta
						PortfolioPrefs.getPrefs(target).edit().putString("simbolo" + alertId, symbol).commit();
						//FInalmente hay que guardar, en todos los casos, si la condicion de alerta es algún tipo de precio o de porcentaje
						PortfolioPrefs.getPrefs(target).edit().putInt("condicion" + alertId, target.alertType).commit();
						PortfolioPrefs.getPrefs(target).edit().putString("precioreferencia" + alertId, basePrice).commit();
						PortfolioPrefs.getPrefs(target).edit().putString("porcentajereferencia" + alertId, basePercent).commit();
						PortfolioPrefs.getPrefs(target).edit().putBoolean("email" + alertId, email).commit();
						PortfolioPrefs.getPrefs(target).edit().putBoolean("notificacion" + alertId, push).commit();
						PortfolioPrefs.getPrefs(target).edit().putBoolean("activa" + alertId, active).commit();
					}

					enabled = true;
				}

				//Si se ha guardado alguna alerta
				if (enabled == true) {
					//Se vuelve a la lista de alertas
					target.startActivity(new Intent(target, AlertasActivity.class));
				}
				break;
			}
		}
	}

	public final int	kind;
}
