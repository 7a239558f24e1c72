/*
 * Fixed list of market indices, filled once in the constructor with StockQuote entries made from a
 * display name, a lookup symbol and a source tag.
 */
package app.portfolio;

import java.util.ArrayList;

/**
 * Raw ArrayList, so elements come back as Object and callers must cast them to StockQuote.
 */
public final class MarketIndexList extends ArrayList {
   public MarketIndexList() {
      // The order of the add calls is the list order, so positions run from DOW JONES at 0 to
      // Nikkei 225 at 17. Only the first two entries use the elecon source tag; the rest use
      // yahoo.
      this.add(new StockQuote("DOW JONES", "DOW-JONES", "elecon"));
      this.add(new StockQuote("IBEX 35", "IBEX-35", "elecon"));
      this.add(new StockQuote("ESTX50 EUR P", "^STOXX50E", "yahoo"));
      this.add(new StockQuote("EURONEXT BEL-20", "^BFX", "yahoo"));
      this.add(new StockQuote("CAC 40", "^FCHI", "yahoo"));
      this.add(new StockQuote("DAX", "^GDAXI", "yahoo"));
      this.add(new StockQuote("FTSE 100", "^FTSE", "yahoo"));
      this.add(new StockQuote("FTSE MIB", "FTSEMIB.MI", "yahoo"));
      this.add(new StockQuote("PSI 20", "PSI20.LS", "yahoo"));
      this.add(new StockQuote("AEX", "^AEX", "yahoo"));
      this.add(new StockQuote("NASDAQ-100", "^NDX", "yahoo"));
      this.add(new StockQuote("S&P 500", "^GSPC", "yahoo"));
      this.add(new StockQuote("NASDAQ Composite", "^IXIC", "yahoo"));
      this.add(new StockQuote("MERVAL BUENOS AIR", "^MERV", "yahoo"));
      this.add(new StockQuote("IBOVESPA    -", "^BVSP", "yahoo"));
      this.add(new StockQuote("IPC", "^MXX", "yahoo"));
      this.add(new StockQuote("IPSA SANTIAGO DE ", "^IPSA", "yahoo"));
      this.add(new StockQuote("Nikkei 225", "^N225", "yahoo"));
   }
}
