/*
 * Saves the address typed in the alert screens' e-mail dialog, reaching the screen through the
 * click listener that opened the dialog.
 */
package dialogs;

import android.content.DialogInterface;
import android.widget.EditText;

import app.messages.BaseActivity;
import app.portfolio.EditarAlertaClickListener;
import app.portfolio.NuevaAlertaClickListener;
import app.portfolio.PortfolioPrefs;

/**
 * OK of the e-mail dialog the alert screens show when the e-mail box is ticked with no address
 * stored: saves the typed address. Kind 1 comes from EditarAlertaClickListener, kind 2 from
 * NuevaAlertaClickListener; the screen is that listener's target.
 */
public final class EmailOkListener implements DialogInterface.OnClickListener {

	public final Object listener;
	public final EditText field;
	public final int kind;

	public EmailOkListener(Object listener, EditText field, int kind) {
		this.listener = listener;
		this.field = field;
		this.kind = kind;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		BaseActivity activity;
		// Kind 1 casts to EditarAlertaClickListener; any other kind is treated as
		// NuevaAlertaClickListener, so a mismatched kind fails at the cast.
		if (kind == 1) {
			activity = ((EditarAlertaClickListener) listener).target;
		} else {
			activity = ((NuevaAlertaClickListener) listener).target;
		}
		// The text is saved exactly as typed, with no trimming or check, so an empty field stores
		// an empty address.
		PortfolioPrefs.setEmailTo(activity, field.getText().toString());
	}
}
