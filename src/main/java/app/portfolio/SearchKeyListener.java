/*
 * Starts a search on the ETF screen (kind 0) or the fund screen (any other kind) when Enter or the
 * D-pad center key is pressed in the search box.
 */
package app.portfolio;

import android.view.KeyEvent;
import android.view.View;

import app.messages.BaseActivity;
import ibex.creamun.com.ETFsActivity;
import ibex.creamun.com.FondosActivity;

public final class SearchKeyListener implements View.OnKeyListener
{
	public final BaseActivity target;

	public SearchKeyListener(BaseActivity target, int kind)
	{
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final boolean	onKey(
		final View		v,
		final int		k,
		final KeyEvent	e
	){
		switch (kind) {
			case 0: {
				// The cast must match kind: a listener of kind 0 attached to anything but an
				// ETFsActivity throws ClassCastException here.
				final ETFsActivity target = (ETFsActivity) this.target;

				//Si presiona enter en la caja del texto
				if ((e.getAction() == KeyEvent.ACTION_DOWN) && ((k == KeyEvent.KEYCODE_DPAD_CENTER) || (k == KeyEvent.KEYCODE_ENTER))) {
					target.search(null);
					// Only the key-down is consumed, and the matching key-up falls through to
					// false.
					return true;
				}
				break;
			}

			default: {
				final FondosActivity target = (FondosActivity) this.target;

				//Si presiona enter en la caja del texto
				if ((e.getAction() == KeyEvent.ACTION_DOWN) && ((k == KeyEvent.KEYCODE_DPAD_CENTER) || (k == KeyEvent.KEYCODE_ENTER))) {
					target.search(null);
					return true;
				}
				break;
			}
		}

		return false;
	}

	public final int	kind;
}
