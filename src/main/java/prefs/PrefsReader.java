/*
 * Reads the user's chosen market index symbol from the SharedPreferences that
 * PortfolioPrefs.getPrefs returns, with a fixed fallback when nothing is stored yet.
 */
package prefs;

import android.content.Context;

import app.portfolio.PortfolioPrefs;

/**
 * Reads the market index the user picked in Menu's spinner (written by ItemSelectedListener kind 7
 * under the same key).
 */
public final class PrefsReader {

	private PrefsReader() {
	}

	/** The MarketIndexList symbol of the chosen index; "IBEX-35" until one is chosen. */
	public static String getUserIndex(Context context) {
		// The key "indice" must stay the one the spinner's listener writes, or this call returns
		// the default every time.
		return PortfolioPrefs.getPrefs(context).getString("indice", "IBEX-35");
	}
}
