/*
 * Classifies a symbol as an index or a security for the share link, checking the ticker's prefix
 * before the loaded market indices.
 */
package app.symbols;

import app.portfolio.MarketIndices;
import app.portfolio.StockQuote;

/** The kind of security a symbol names, as the share link's "t" parameter carries it. */
public final class SymbolUtils {

	private SymbolUtils() {
	}

	/** "indice" for a market index (a ^/%5E ticker or a MarketIndexList code), else "valor". */
	public static String getObjectType(String symbol) {
		// A '^' ticker or its encoded form is an index without scanning the list, so "%5EIBEX"
		// returns at once.
		if (symbol.startsWith("^") || symbol.startsWith("%5E")) {
			return "indice";
		}
		// Otherwise each MarketIndices entry, cast to StockQuote, is compared by exact symbol;
		// "SAN.MC" matches none and falls through to "valor".
		for (int i = 0; i < MarketIndices.instances.size(); i++) {
			if (((StockQuote) MarketIndices.instances.get(i)).symbol.equals(symbol)) {
				return "indice";
			}
		}
		return "valor";
	}
}
