/*
 * Copies every edit of a text field into the stored alert e-mail address. Only afterTextChanged
 * acts, and it saves the field's whole current text, so each keystroke overwrites the stored
 * value.
 */
package widget;

import android.text.Editable;
import android.text.TextWatcher;

import app.messages.BaseActivity;
import app.portfolio.PortfolioPrefs;

/**
 * Kind 1: GestionAlertas' e-mail field; every change is stored as the alerts' e-mail address.
 */
public final class TextChangeWatcher implements TextWatcher {

	/**
	 * Must be a BaseActivity, since afterTextChanged casts it and throws ClassCastException
	 * otherwise.
	 */
	public final Object target;
	public final int kind;

	public TextChangeWatcher(Object target, int kind) {
		this.target = target;
		this.kind = kind;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// An emptied field stores the empty string.
		PortfolioPrefs.setEmailTo((BaseActivity) target, s.toString());
	}
}
