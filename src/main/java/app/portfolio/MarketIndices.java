/*
 * Holds one shared MarketIndexList, built when this class is first initialized.
 */
package app.portfolio;

public abstract class MarketIndices {
   public static final MarketIndexList instances = new MarketIndexList();
}
