package app.portfolio;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import app.dialogs.DialogClickListener;
import dialogs.EmailOkListener;
import ibex.creamun.com.GestionAlertas;
import ibex.creamun.com.NuevaAlerta;

/**
 * One class serves several NuevaAlerta views. Kinds 0 and 1 are checkboxes, and any other kind is
 * the save button.
 */
public final class NuevaAlertaClickListener implements View.OnClickListener
{
	public final NuevaAlerta target;

	public NuevaAlertaClickListener(NuevaAlerta target, int kind)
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
				final NuevaAlerta target = (NuevaAlerta) this.target;

				//Cuando se marca el CheckBox de notificacion
				target.emailEnabled = ((CheckBox) v).isChecked();
				break;
			}

			case 1: {
				final NuevaAlerta target = (NuevaAlerta) this.target;

				//Cuando se marca el CheckBox de enviar email
				if (((CheckBox) v).isChecked() == true) {
					// If the stored address is empty or has no "@", a dialog asks for one,
					// prefilled with the current value.
					target.notifyEnabled = true;

					//Si no existe, se pide la direccion de correo donde mandarlos
					if ((PortfolioPrefs.getEmailTo(target).compareTo("") == 0) || (PortfolioPrefs.getEmailTo(target).indexOf("@") == -1)) {
						//Se muestra el cuadro de dialogo
						final AlertDialog.Builder alert = new AlertDialog.Builder(target);
						alert.setTitle("Email");
						final EditText edittext = new EditText(target);
						edittext.setText(PortfolioPrefs.getEmailTo(target));
						alert.setView(edittext);
						alert.setPositiveButton("Ok", new EmailOkListener(this, edittext, 2));
						alert.setNegativeButton("Cancel", new DialogClickListener(5, this));
						alert.show();
					}
				}
				else {
					target.notifyEnabled = false;
				}
				break;
			}

			default: {
				final NuevaAlerta target = (NuevaAlerta) this.target;

				boolean	enabled = false;

				// Nothing is saved unless the box of the chosen type (price for 0–1, percent
				// otherwise) has text.
				if ((target.alertType < 2 ? target.priceInput : target.percentInput).getText().length() > 0) {
					String	basePrice = "", basePercent = "";

					final String	symbol = target.alertSymbol;

					// Types 0–1 store a price reference and 2–3 a percent reference, clearing the
					// other field. Any other type skips the writes, but the broadcast and
					// navigation below still run.
					save: {
						switch (target.alertType) {
							case 0:
							case 1:
								basePrice = target.priceInput.getText().toString();
								basePercent = "";
								break;

							case 2:
							case 3:
								basePercent = target.percentInput.getText().toString();
								basePrice = "";
								break;

							//Con cualquier otra condicion no se guarda la alerta
							default:
								break save;
						}

						final boolean active = true;
						final boolean push = target.notifyEnabled;
						final boolean email = target.emailEnabled;

						//Se recupera el puntero de la alerta
						int pointer = PortfolioPrefs.getPrefs(target).getInt("puntero", 0);

						//Se actualizan los datos de esa alerta en la alerta
						PortfolioPrefs.getPrefs(target).edit().putString("simbolo" + pointer, symbol).commit();
						PortfolioPrefs.getPrefs(target).edit().putInt("condicion" + pointer, target.alertType).commit();
						PortfolioPrefs.getPrefs(target).edit().putString("precioreferencia" + pointer, basePrice).commit();
						PortfolioPrefs.getPrefs(target).edit().putString("porcentajereferencia" + pointer, basePercent).commit();
						PortfolioPrefs.getPrefs(target).edit().putBoolean("email" + pointer, push).commit();
						PortfolioPrefs.getPrefs(target).edit().putBoolean("notificacion" + pointer, email).commit();
						PortfolioPrefs.getPrefs(target).edit().putBoolean("activa" + pointer, active).commit();

						// Alerts go into a ring of ten slots, so the eleventh overwrites slot 0.
						// For example, pointer 9 saves into slot 9 and then wraps to 0.
						pointer++;
						//Se comprueba si el numero de alertas ha superado el maximo permitido
						if (pointer == 10) {
							pointer = 0;
						}

						//Se guarda la nueva posicion
						PortfolioPrefs.getPrefs(target).edit().putInt("puntero", pointer).commit();
					}

					enabled = true;
				}

				//Si se ha guardado alguna alerta
				if (enabled == true) {
					//Se programa el servicio en segundo plano para que compruebe las alertas
					Log.d("IBEX", "programacion servicio");
					// The "ibex.alert" broadcast carries the refresh delay as "frecuencia".
					// GestionAlertas then opens with this alert's symbol, value and starting
					// position.
					final Intent i = new Intent();
					i.putExtra("frecuencia", target.refreshDelay);
					i.setAction("ibex.alert");
					target.sendBroadcast(i);
					final Intent	fiAlerts = new Intent(target, GestionAlertas.class);
					fiAlerts.putExtra("simbolo", target.alertSymbol);
					fiAlerts.putExtra("valor", target.alertValue);
					fiAlerts.putExtra("posicioninicial", target.position);
					target.startActivity(fiAlerts);
				}
				break;
			}
		}
	}

	public final int	kind;
}
