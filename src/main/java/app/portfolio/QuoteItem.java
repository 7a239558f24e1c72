/*
 * Holds one quote or portfolio holding, as display strings plus holding figures, built either from
 * explicit values or from a JSON quote object. The JSON constructor trims the time and strips
 * signs from the change strings into sign. The parse methods turn the comma-decimal strings into
 * Doubles. isPositive and isNegative read sign first and fall back to a minus in variation, and
 * compareTo combines them with parsePercent to order lists.
 */
package app.portfolio;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.SymbolTable;

public final class QuoteItem implements Comparable
{
    /**
     * Every string starts empty rather than null, so fields a constructor does not set still work
     * with replace and indexOf in the parse and sign methods.
     */
    public String quoteId = "", symbolName = "", fullName = "", name = "", price = "", variation = "", changePercent = "", hour = "", extra = "", volume = "";
    /**
     * amountPerShare and shares come from the holding constructors, and rowId stays -1 unless the
     * five-argument one supplies it.
     */
    public Double amountPerShare = 0.0d;
    /**
     * currency starts as EUR and only the JSON constructor replaces it, from key div. sign stays
     * empty until the JSON constructor sets it to + or -.
     */
    public String market = "", marketName = "", sign = "", currency = "EUR";
    public int shares = 0, rowId = -1, mercadoContinuo = 1;
    public double factor = 1.0;
    // Shown by the quote detail: the JSON feed fills the ranges, the fund list the last two.
    public String dayLow = "", dayHigh = "", yearRange = "", pories = "", simboloFondo = "";

	public QuoteItem()
	{
	}

	public QuoteItem(
		final String	name,
		final String	symbolName,
		final String	price,
		final String	variation,
		final String changePercent,
		final String	hour,
		final String	volume
	){
		this.symbolName = symbolName;
		this.name = name;
		this.price = price;
		this.variation = variation;
		this.changePercent = changePercent;
		this.hour = hour;
		this.volume = volume;
	}

	/**
	 * This form sets extra to "0" and leaves volume at its empty default.
	 */
	public QuoteItem(
		final String	name,
		final String	symbolName,
		final String	price,
		final String	variation,
		final String changePercent,
		final String	hour,
		final int type
	){
		this.symbolName = symbolName;
		this.name = name;
		this.price = price;
		this.variation = variation;
		this.changePercent = changePercent;
		this.hour = hour;
		this.extra = "0";
	}

	public QuoteItem(
		final String	name,
		final String	symbolName
	){
		this.symbolName = symbolName;
		this.name = name;
		this.price = "";
		this.variation = "";
		this.changePercent = "";
		this.hour = "";
	}

	public QuoteItem(
		final String	name,
		final String	symbolName,
		final String	price,
		final String	variation,
		final String changePercent,
		final String	hour
	){
		this.symbolName = symbolName;
		this.name = name;
		this.price = price;
		this.variation = variation;
		this.changePercent = changePercent;
		this.hour = hour;
	}

    public QuoteItem(
        final	String	name,
				String	symbolName,
                Double  amountPerShare,
                int     shares
    ) {
        this.symbolName = symbolName;
        this.name = name;
        this.amountPerShare = amountPerShare;
        this.shares = shares;
    }

    public QuoteItem(
        final String    name,
        final String    symbolName,
        Double          amountPerShare,
        int             shares,
        int             rowId
    ) {
        this.symbolName = symbolName;
        this.name = name;
        this.amountPerShare = amountPerShare;
        this.shares = shares;
        this.rowId = rowId;
    }

    @SuppressWarnings("ConstantConditions")
    public QuoteItem(
        final JSONObject    object
    ) {
        // Keys are read in order with getString, so a missing one throws JSONException. That
        // leaves the fields read so far set and the rest at their defaults. mi, ma and ra use
        // optString and give an empty string when absent.
        try {
            currency = object.getString("div");
            name = object.getString("n");
            fullName = object.getString("np");
            symbolName = SymbolTable.symbolForName(fullName);

	        Log.d("simbolo", symbolName);
            price = object.getString("p");
            variation = object.getString("vn");
            changePercent = object.getString("v");
            volume = object.getString("vl");
            quoteId = object.getString("id");
            hour = object.getString("h");
            //Es necesario quitarle los segundos, ejemplo 12:10:30
            final Pattern pattern = Pattern.compile("([01]?[0-9]|2[0-4]):[0-5][0-9]:[0-5][0-9]");
            final Matcher matcher = pattern.matcher(hour);
            // Drops the seconds only for a full h:mm:ss time, e.g. 12:10:30 becomes 12:10, while
            // 12:10 is left alone.
            if (matcher.matches() == true) {
                hour = hour.substring(0, (hour.length() - 3));
            }
            market = object.getString("m");
            marketName = object.getString("mn");
            dayLow = object.optString("mi");
            dayHigh = object.optString("ma");
            yearRange = object.optString("ra");

            changePercent = changePercent.replace("%", "");

            //Si la etiqueta c no esta presente en la cadena
            if (object.isNull("c") == true) {
                //Si el valor variación contiene un signo más
                if (variation.indexOf('+') > -1) {
                    // Writing c back changes the caller's JSONObject, so a later QuoteItem built
                    // from the same object takes the else branch.
                    object.put("c", "Fpositivo");
                    sign = "+";
                    //Se quita el signo más de la variación
                    //en el caso de la variación porcentual se quita tanto el signo más como el %
                    variation = variation.replace("+", "");
                    changePercent = changePercent.replace("+", "");
                }
                //Si el valor variación contiene un signo menos
                if (variation.indexOf('-') > -1) {
                    // If variation holds both + and -, this later check wins and sign ends as -.
                    object.put("c", "Fnegativo");
                    sign = "-";
                    //Se quita el signo menos de la variación
                    //en el caso de la variación porcentual se quita tanto el signo menos como el %
                    variation = variation.replace("-", "");
                    changePercent = changePercent.replace("-", "");
                }
            }
            //Sino hay que mirar la etiqueta
            else {
                // With c present, the strings keep any sign they carry, and sign stays empty for
                // any value other than Fpositivo or Fnegativo.
                if (object.getString("c").compareTo("Fpositivo") == 0) {
                    sign = "+";
                }
                else if (object.getString("c").compareTo("Fnegativo") == 0) {
                    sign = "-";
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An explicit sign decides. Without one, any variation lacking a minus, including an empty
     * one, counts as positive.
     */
    public final boolean isPositive() {
        if (sign.equals("") == false) {
            return sign.compareTo("+") == 0;
        }
        if (variation.indexOf('-') != -1) {
            return false;
        }
        return true;
    }

    public final boolean isNegative() {
        if (sign.equals("") == false) {
            return sign.compareTo("-") == 0;
        }
        if (variation.indexOf('-') != -1) {
            return true;
        }
        return false;
    }

    public final Double parsePrice() {
        // Commas become dots and the result is stored back into price, so "10,5" parses to 10.5.
        // An empty price gives 0.0, and other non-numeric text throws NumberFormatException.
        price = price.replace(",", ".");
        if (price.equals("") == false) {
            return Double.parseDouble(price);
        }
        return 0.0d;
    }

    public final Double parseVariation() {
        variation = variation.replace(",", ".");
        if (variation.equals("") == false) {
            // A variation that still has its minus parses as is. Otherwise the stripped sign is
            // put back, so sign - and variation "0,25" give -0.25.
            if (variation.indexOf('-') != -1) {
                return Double.parseDouble(variation);
            }
            return Double.parseDouble(sign + variation);
        }
        return 0.0d;
    }

	public final Double parsePercent() {
        String helperString = changePercent.replace("%", "");
        // Dots are treated as thousands separators and dropped before commas become the decimal
        // point, so "1.234,5%" parses to 1234.5.
        helperString = helperString.replace(".", "");
        helperString = helperString.replace(",", ".");
        if (helperString.equals("") == false) {
            return Double.parseDouble(helperString);
        }
        return 0.0d;
    }

    @Override
    public final int compareTo(Object object) {
        final QuoteItem quoteItem = (QuoteItem) object;
        // Positives sort by descending parsePercent and negatives by ascending parsePercent. Any
        // positive comes before any negative, and ties give 0. parsePercent runs again on each
        // check.
        if (this.parsePercent() < quoteItem.parsePercent() && this.isPositive() && quoteItem.isPositive()) {
            return 1;
        }
        else if (this.parsePercent() > quoteItem.parsePercent() && this.isPositive() && quoteItem.isPositive()) {
            return -1;
        }
        else if (this.parsePercent() < quoteItem.parsePercent() && this.isNegative() && quoteItem.isNegative()) {
            return -1;
        }
        else if (this.parsePercent() > quoteItem.parsePercent() && this.isNegative() && quoteItem.isNegative()) {
            return 1;
        }
        else if (this.isPositive() && quoteItem.isNegative()) {
            return -1;
        }
        else if (this.isNegative() && quoteItem.isPositive()) {
            return 1;
        }
        return 0;
    }
}
