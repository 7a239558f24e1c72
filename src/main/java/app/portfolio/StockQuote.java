/*
 * One market quote held as display strings, built by hand or from a JSON feed object. The JSON
 * constructor maps short keys to fields, resolves a symbol through SymbolTable, cuts seconds from
 * the time, and splits the sign out of the change values into the sign field. isPositive and
 * isNegative read sign first and variation second. compareTo uses them and getPercentValue to sort
 * gainers first, then losers.
 */
package app.portfolio;

import android.util.Log;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.SymbolTable;

public final class StockQuote implements Comparable {

	public String symbol = "";
	public String id = "";
	public String longName = "";
	public String shortName = "";
	public String price = "";
	public String variation = "";
	public String percentChange = "";
	public String hour = "";
    public String extra = "";
	public String volume = "";
    public String market = "";
    public String marketName = "";
	public String sign = "";
	public String source = "elecon";
	// Shown by the quote detail; the JSON feed fills them.
	public String dayLow = "", dayHigh = "", yearRange = "";

	public StockQuote() {
	}

    public StockQuote(String name, String symbol, String price, String chg, String chgPct, String lastTradeTime) {
		this.symbol = symbol;
		this.shortName = name;
		this.price = price;
		this.variation = chg;
		this.percentChange = chgPct;
		this.hour = lastTradeTime;
	}

    /**
     * Each getString throws JSONException for a missing required key. The catch only logs it, so
     * fields read before that key keep their values and the rest stay at their defaults.
     */
    public StockQuote(JSONObject obj) {
        try {
            this.id = obj.getString("id");
            this.shortName = obj.getString("n");
            this.longName = obj.getString("np");

            // When SymbolTable has no entry and returns "", the long name is used as the symbol.
            String simbolo = SymbolTable.symbolForName(this.longName);
            if (simbolo.equals("")) {
                simbolo = this.longName;
            }
            this.symbol = simbolo;
            Log.d("simbolo", this.symbol);
            this.price = obj.getString("p");
            this.variation = obj.getString("vn");
            this.percentChange = obj.getString("v");
            this.volume = obj.getString("vl");
            String hora = obj.getString("h");
            this.hour = hora;

            // A full H:MM:SS or HH:MM:SS time has its last three characters removed, so "17:35:12"
            // becomes "17:35". Any other form is kept as given.
            Pattern pattern = Pattern.compile("([01]?[0-9]|2[0-4]):[0-5][0-9]:[0-5][0-9]");
            Matcher matcher = pattern.matcher(hora);
            if (matcher.matches()) {
                this.hour = hora.substring(0, hora.length() - 3);
            }
            this.market = obj.getString("m");
            this.marketName = obj.getString("mn");
            // optString gives "" for an absent key, so these three detail fields never make the
            // constructor fail.
            this.dayLow = obj.optString("mi");
            this.dayHigh = obj.optString("ma");
            this.yearRange = obj.optString("ra");

            // The percent sign is removed before the sign handling below, so "+1,25%" ends up as
            // "1,25" with sign "+".
            this.percentChange = this.percentChange.replace("%", "");

            // With no "c" marker, the sign comes from the variation text. A Fpositivo or Fnegativo
            // marker is then written back into the caller's JSON object, so a second parse of the
            // same object takes the else branch.
            if (obj.isNull("c")) {
                if (this.variation.indexOf('+') > -1) {
                    obj.put("c", "Fpositivo");
                    this.sign = "+";
                    this.variation = this.variation.replace("+", "");
                    this.percentChange = this.percentChange.replace("+", "");
                }

                // This check runs after the '+' branch, so a variation that contains both
                // characters ends with sign "-".
                if (this.variation.indexOf('-') > -1) {
                    obj.put("c", "Fnegativo");
                    this.sign = "-";
                    this.variation = this.variation.replace("-", "");
                    this.percentChange = this.percentChange.replace("-", "");
                }
            }
            else {
                // A marker other than Fpositivo or Fnegativo leaves sign empty.
                if (obj.getString("c").compareTo("Fpositivo") == 0) {
                    this.sign = "+";
                }
                if (obj.getString("c").compareTo("Fnegativo") == 0) {
                    this.sign = "-";
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public StockQuote(String name, String symbol, String source) {
        this.symbol = symbol;
        this.shortName = name;
        this.source = source;
    }

	public StockQuote(String name, String symbol, String price, String variation,
                      String percentChange, String hour, int mercado) {
		this.symbol = symbol;
		this.shortName = name;
		this.price = price;
		this.variation = variation;
		this.percentChange = percentChange;

		this.hour = hour;
        this.market = String.valueOf(mercado);
        this.extra = "0";
	}

    /**
     * Order: positives by falling percent, then negatives by rising percent. For example, +2,5
     * comes before +1,0, and every positive comes before every negative. Pairs not covered, such
     * as equal percents, return 0.
     */
    @Override
    public int compareTo(Object o) {
        StockQuote otraAccion = (StockQuote)o;
        if (this.getPercentValue() < otraAccion.getPercentValue()  && this.isPositive() && otraAccion.isPositive()) {
            return 1;
        }
        else if (this.getPercentValue() > otraAccion.getPercentValue() && this.isPositive() && otraAccion.isPositive()) {
            return -1;
        }
        else if (this.getPercentValue() < otraAccion.getPercentValue()  && this.isNegative() && otraAccion.isNegative()) {
            return -1;
        }
        else if (this.getPercentValue() > otraAccion.getPercentValue()  && this.isNegative() && otraAccion.isNegative()) {
            return 1;
        }
        else if ((this.isPositive()) && (otraAccion.isNegative())) {
            return -1;
        }
        else if ((this.isNegative()) && (otraAccion.isPositive())) {
            return 1;
        }
        return 0;
    }

    /**
     * Treats '.' as a thousands separator and ',' as the decimal mark. "1.234,56%" becomes 1234.56
     * and "" becomes 0.0. Text that is still not numeric throws NumberFormatException.
     */
    public Double getPercentValue() {
        String porc = this.percentChange.replace("%", "");
        porc = porc.replace(".", "");
        porc = porc.replace(",", ".");

        Double salida = 0.0;
        if (!porc.equals("")) {
            salida = Double.parseDouble(porc);
        }
        return salida;
    }

    /**
     * A volume with no '.' is parsed as a long and given locale grouping, so "1234567" becomes
     * "1,234,567" in an English locale. Dotted or empty volumes are returned unchanged.
     */
    public String getFormattedVolume() {
        String salida = this.volume;
        if (salida.length()>0) {
            if (salida.indexOf(".") == -1) {
                salida = NumberFormat.getInstance(Locale.getDefault()).format(Long.valueOf(salida)).toString();
            }
        }
        return salida;
    }

    /**
     * A non-empty sign decides the result. Otherwise a '-' in variation gives false, and the
     * default is true, so a quote with no sign information counts as positive.
     */
    public boolean isPositive() {
        String signo = sign;
        Boolean salida = true;

        if (!signo.equals("")) {
            salida = (signo.compareTo("+") == 0) ? true : false;
        }
        else {
            if (this.variation.indexOf("-") != -1) {
                salida = false;
            }
            else if (this.variation.indexOf("+") != -1) {
                salida = true;
            }
        }
        return salida;
    }

    /**
     * Mirrors isPositive but defaults to false, so an unsigned quote is never negative. That sends
     * it to the positive group in compareTo.
     */
    public boolean isNegative() {
        String signo = sign;
        Boolean salida = false;

        if (!signo.equals("")) {
            salida = (signo.compareTo("-") == 0) ? true : false;
        }
        else {
            if (this.variation.indexOf("-") != -1) {
                salida = true;
            }
            else if (this.variation.indexOf("+") != -1) {
                salida = false;
            }
        }
        return salida;
    }

    /**
     * Strips '%' from the stored percentChange in place and returns the updated value.
     */
    public String normalizePercent() {
        this.percentChange = this.percentChange.replace("%", "");
        return this.percentChange;
    }
}
