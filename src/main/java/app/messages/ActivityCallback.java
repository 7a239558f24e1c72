/*
 * Broadcast receiver whose reaction depends on its kind: only kind 9 acts, copying the broadcast's
 * MESSAGE extra into the radio screen's info text, and every other kind ignores the intent.
 */
package app.messages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ibex.creamun.com.RadioPlayerActivity;

/**
 * Receiver of a screen's status broadcasts, chosen by kind. Kind 9: the radio service's
 * "ibex.REQUEST_PROCESSED" status (extra MESSAGE) shown in RadioPlayerActivity's info text.
 */
public final class ActivityCallback extends BroadcastReceiver {
	public final int kind;
	public final Object target;

	public ActivityCallback(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// For kind 9, target must be a RadioPlayerActivity or the cast fails.
		if (kind == 9) {
			((RadioPlayerActivity) target).infoText.setText(intent.getStringExtra("MESSAGE"));
		}
	}
}
