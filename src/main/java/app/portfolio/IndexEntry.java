/*
 * Mutable holder for four strings describing a market index: display name, symbol, data source and
 * note.
 */
package app.portfolio;

public final class IndexEntry {
   public String name = "";
   public String note = "";
   public String source = "";
   public String symbol = "";

   public IndexEntry(String name, String symbol, String source, String note) {
      this.name = name;
      this.symbol = symbol;
      this.source = source;
      this.note = note;
   }
}
