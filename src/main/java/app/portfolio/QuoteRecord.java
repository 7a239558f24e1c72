/*
 * Takes the five comma-split fields of a quote line, strips quotes and spaces out am/pm (for
 * example "2:27am" becomes "2:27 am"), and keeps only the price as a field, parsed with
 * Double.valueOf, which throws NumberFormatException for non-numeric text.
 */
package app.portfolio;

public final class QuoteRecord {
    public final double price;

    public QuoteRecord(String name, String symbol, String priceText, String date, String time) {
        name = name.replace("\"", "");
        this.price = Double.valueOf(priceText);
        symbol = symbol.replace("\"", "");
        date = date.replaceAll("\"", "");
        time = time.replaceAll("\"", "");
        time = time.replace("am", " am");
        time = time.replace("pm", " pm");
    }
}
