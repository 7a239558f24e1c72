/*
 * A dialog button listener that only cancels the dialog it belongs to; the kind and owner it was
 * built with do not change what a click does.
 */
package app.dialogs;

import android.content.DialogInterface;

/**
 * Dialog button that just closes its dialog: kind 3 (EditarAlerta's e-mail dialog, Cancel), kind 4
 * (the OK of the server notice on the home screen) and kind 5 (NuevaAlerta's e-mail dialog,
 * Cancel). owner is the object that built the dialog.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {

	public final int kind;
	public final Object owner;

	public DialogClickListener(int kind, Object owner) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// cancel() rather than dismiss(), so a cancel listener set on the dialog also runs before
		// the dialog closes.
		dialog.cancel();
	}
}
