/*
 * Two-column lookup table of tickers and quote-file names, searched linearly in either direction.
 * Every lookup returns "" when nothing matches, and yahooSymbol uses that empty result to fall
 * back to plain '^' encoding. The pie-chart factory beside it checks its arguments before building
 * the chart view.
 */
package app.util;

import android.content.Context;

/**
 * The symbol table: tickers (as simbolos_array holds them, indices with "%5E" for '^') against the
 * "np" names of the quote files (cotizaciones_valores/&lt;np&gt;.txt, whose JSON carries the same
 * "np"). The two indices of the JSON source use their MarketIndexList code as np name. Also the
 * chart library's pie-chart factory.
 */
public final class SymbolTable {

    /** {ticker, np}: the two indices, the IBEX-35 members, the MAB companies (mab_array). */
    public static final String[][] SYMBOLS = {
        {"%5EIBEX", "IBEX-35"},
        {"%5EDJI", "DOW-JONES"},
        {"ACS.MC", "acs"},
        {"ACX.MC", "acerinox"},
        {"AENA.MC", "aena"},
        {"AMS.MC", "amadeus"},
        {"ANA.MC", "acciona"},
        {"ANE.MC", "acciona-energia"},
        {"BBVA.MC", "bbva"},
        {"BKT.MC", "bankinter"},
        {"CABK.MC", "caixabank"},
        {"CLNX.MC", "cellnex"},
        {"COL.MC", "colonial"},
        {"ELE.MC", "endesa"},
        {"ENG.MC", "enagas"},
        {"FDR.MC", "fluidra"},
        {"FER.MC", "ferrovial"},
        {"GRF.MC", "grifols"},
        {"IAG.MC", "iag"},
        {"IBE.MC", "iberdrola"},
        {"IDR.MC", "indra"},
        {"ITX.MC", "inditex"},
        {"LOG.MC", "logista"},
        {"MAP.MC", "mapfre"},
        {"MEL.MC", "melia"},
        {"MRL.MC", "merlin"},
        {"MTS.MC", "arcelormittal"},
        {"NTGY.MC", "naturgy"},
        {"PUIG.MC", "puig"},
        {"RED.MC", "redeia"},
        {"REP.MC", "repsol"},
        {"ROVI.MC", "rovi"},
        {"SAB.MC", "sabadell"},
        {"SAN.MC", "santander"},
        {"SCYR.MC", "sacyr"},
        {"SLR.MC", "solaria"},
        {"TEF.MC", "telefonica"},
        {"UNI.MC", "unicaja"},
        {"FACE.MC", "facephi"},
        {"HLZ.MC", "holaluz"},
        {"LLN.MC", "lleidanet"},
        {"AGIL.MC", "agile-content"},
        {"GIGA.MC", "gigas"},
        {"ATRY.MC", "atrys"},
        {"MAKS.MC", "making-science"},
        {"IZER.MC", "izertis"},
    };

    private SymbolTable() {
    }

    /** np name of a quote file to its ticker, or "" when the table has no such name. */
    public static String symbolForName(String np) {
        // Rows are scanned in table order and the first match wins, so a name listed twice would
        // always give the earlier ticker.
        for (String[] row : SYMBOLS) {
            if (row[1].equals(np)) {
                return row[0];
            }
        }
        // "" is the not-found value that yahooSymbol tests with equals("").
        return "";
    }

    /** Ticker to the np name of its quote file (and brokers file), or "" when unknown. */
    public static String toFileName(String symbol) {
        // Same linear scan on the ticker column: "SAN.MC" gives "santander", and the index ticker
        // "%5EIBEX" gives "IBEX-35".
        for (String[] row : SYMBOLS) {
            if (row[0].equals(symbol)) {
                return row[1];
            }
        }
        return "";
    }

    /**
     * MarketIndexList code to the index ticker with '^' encoded as "%5E": "IBEX-35" gives
     * "%5EIBEX", "^GDAXI" gives "%5EGDAXI".
     */
    public static String yahooSymbol(String indexCode) {
        // A code found in the np column wins, so "IBEX-35" maps to "%5EIBEX". Only when the table
        // has no such name is the code itself encoded, so "^GDAXI" becomes "%5EGDAXI" and a code
        // without '^' comes back unchanged.
        String symbol = symbolForName(indexCode);
        return symbol.equals("") ? symbolFor(indexCode) : symbol;
    }

    /** A search result's name (which is its ticker) to FichaValor's "simbolo". */
    public static String symbolFor(String name) {
        // Every '^' becomes "%5E"; a name without one is returned as it is.
        return name.replace("^", "%5E");
    }

    /** The pie chart view of one series, one renderer per item. */
    public static w4.a build(Context context, y4.a series, z4.a renderer) {
        // Throws IllegalArgumentException before anything is built if either argument is null or
        // the count of series values differs from renderer.A's size. The null checks come first,
        // so the size comparison never reaches a null.
        if (series == null || renderer == null || series.values.size() != renderer.A.size()) {
            throw new IllegalArgumentException("Series and renderer should be not null and should have as many items as renderers");
        }
        return new w4.a(context, new x4.PieChart(series, renderer));
    }
}
