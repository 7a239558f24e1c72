/*
 * Fetches stock quotes and news over HTTP, reads positions and dividends from the selected
 * portfolio's SQLite database, and computes portfolio totals from the results.
 * fetchPortfolioQuotes drives the main path. It loads every lot with loadAllPositions and splits
 * them by their mercadoContinuo flag: flag 1 goes to fetchElEconomistaQuotes (one JSON file per
 * symbol) and flag 0 to fetchYahooQuotes (one CSV listing). It then copies prices back by symbol,
 * merges duplicate symbols and sets a currency factor on each position. Several fetch methods
 * write to the shared holdings list and the total methods read that same list, so totals reflect
 * whichever fetch last filled it. Each download in this class goes through download, which yields
 * an empty string on failure, so the parsers see empty input rather than an exception.
 */
package app.portfolio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.SymbolTable;
import app.util.StringConcat;

/**
 * Instances hold mutable state (holdings, news, fields, lastResponse, lastQuote) that the fetch
 * methods overwrite, so one instance serves one sequence of calls at a time.
 */
public final class PortfolioQuotes {
    /**
     * fetchIbex, fetchMercadoContinuo and fetchYahooQuotes clear and refill this list, and
     * fetchElEconomistaQuotes appends to it. totalCost, totalGain, totalGainPercent,
     * totalMarketValue and totalValue read it. With the second constructor it is the caller's own
     * list, so those clears empty the caller's list too.
     */
    public final List holdings;
    /**
     * Null when the instance is built with the second constructor.
     */
    public final List watchlist;
    /**
     * fetchNews appends to this list without clearing it, so entries from earlier calls remain.
     */
    public final ArrayList news;
    public final Context context;
    /**
     * Overwritten by fetchIndexComponents, fetchYahooQuotes and fetchYahooQuote, so it holds the
     * split fields of the most recent of those responses only.
     */
    public String fields[];      //Campos devueltos por la consulta en línea
    public final String ibexUrl = "https://android.quotesource.example/quotes/cotizaciones_ibex.txt";
    public final String mercadoContinuoUrl = "https://android.quotesource.example/quotes/cotizaciones_mercadocontinuo.txt";
    /**
     * Base for per-symbol files: fetchElEconomistaQuotes, fetchFund and fetchQuote append a file
     * name from SymbolTable.toFileName plus ".txt".
     */
    public final String valuesUrl = "https://android.quotesource.example/quotes/cotizaciones_valores/";
    /**
     * fetchYahooQuote returns this unchanged when a response does not split into exactly 8 fields,
     * so a failed lookup yields the previous successful quote or this empty one.
     */
    public QuoteItem lastQuote = new QuoteItem("","");
    /**
     * Raw body of the latest download made by fetchNews, fetchIndexComponents, fetchYahooQuotes or
     * fetchYahooQuote, after their in-place edits.
     */
    public String lastResponse;

    public PortfolioQuotes(Context context) {
        this.context = context;
        this.holdings = new ArrayList();
        this.watchlist = new ArrayList();
        this.news = new ArrayList();
    }

    /**
     * Uses the caller's list as holdings, so the total methods work on positions the caller
     * already has; watchlist stays null.
     */
    public PortfolioQuotes(Context context, ArrayList holdings) {
        this.context = context;
        this.holdings = holdings;
        this.watchlist = null;
        this.news = new ArrayList();
    }

    /**
     * Returns the body of a GET as a string. It returns an empty string when the connection fails,
     * the status isn't 200 or a read throws, so callers need no null check.
     */
    public static String download(String url) {
        String result = "";
        // The body is read in 2000-char chunks; each read's count len bounds the copy, so a short
        // final read of 350 chars appends exactly 350.
        char[] data = new char[2000];
        InputStream in = null;
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(Endpoint.resolve(url)).openConnection();
            urlConnection.setConnectTimeout(3000);
            urlConnection.setReadTimeout(6000);
            // Only a 200 response opens the stream; any other status leaves in null, which skips
            // the read loop and returns "".
            if (urlConnection.getResponseCode() == 200) {
                in = urlConnection.getInputStream();
            }
        } catch (IOException e) {
            // A failed connect is logged and falls through with in still null, so the method
            // returns "" instead of throwing.
            Log.e("ErrorNetwork", e.toString());
        }
        try {
            if (in != null) {
                int len;
                InputStreamReader inr = new InputStreamReader(in);
                while ((len = inr.read(data)) > 0) {
                    result += String.copyValueOf(data, 0, len);
                    data = new char[2000];
                }
                in.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Replaces the five predefined XML entities one after another, so "Q1 &amp; Q2 &gt; Q3"
     * becomes "Q1 & Q2 > Q3"; numeric character references stay as they are.
     */
    public static String unescapeXml(String s) {
        return s.replace("&amp;", "&")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&apos;", "'");
    }
    //Obtener posiciones según id
    public final ArrayList loadPositions(String id) {

        // Reads every Cartera row whose simbolo equals id from the database file chosen in
        // PortfolioPrefs, ordered by nombre. Several purchase lots of one symbol therefore come
        // back as separate QuoteItems. The list is empty when no row matches or db is null.
        ArrayList ls = new ArrayList();
        PortfolioDbHelper handler = new PortfolioDbHelper(this.context.getApplicationContext(), PortfolioPrefs.getSelectedPortfolioFile(this.context.getApplicationContext()));
        SQLiteDatabase db = handler.getReadableDatabase();
        if ((db != null)) {
            QuoteItem q;
            Cursor cur = db.rawQuery (" SELECT simbolo,nombre,preciocompra,titulos,mc FROM Cartera " +
                    "Where simbolo=? " +
                    "ORDER by NOMBRE", new String[]{String.valueOf(id)});
            // moveToFirst returns false when there are no rows; otherwise the do-while runs once
            // per row.
            if (cur.moveToFirst()) {
                do {
                    String simbolo = cur.getString(0);
                    String nombre = cur.getString(1);
                    Double preciocompra = cur.getDouble(2);
                    Integer titulos = cur.getInt(3);
                    int mercado = cur.getInt(4);
                    // Columns are read by position: 0 simbolo, 1 nombre, 2 preciocompra, 3
                    // titulos, 4 mc. The mc value becomes the mercadoContinuo flag that later
                    // chooses the quote source.
                    q = new QuoteItem(nombre, simbolo,preciocompra,titulos.intValue());
                    q.mercadoContinuo = mercado;
                    ls.add(q);
                }
                while (cur.moveToNext());

            }
            cur.close();

            // The database is closed before returning, so the returned QuoteItems carry the only
            // copy of the rows read.
            db.close();
        }
        return ls;
    }

    //Obtener toda la cartera
    public final ArrayList loadAllPositions() {
        // Reads all Cartera rows like loadPositions, but without a symbol filter, after first
        // rewriting stored symbols as shown below.
        ArrayList ls = new ArrayList();
        PortfolioDbHelper handler = new PortfolioDbHelper(context.getApplicationContext(), PortfolioPrefs.getSelectedPortfolioFile(context));
        SQLiteDatabase db = handler.getReadableDatabase();
        if ((db != null)) {
            // Each ContentValues pair sets simbolo to a new value wherever it equals the old one,
            // in Cartera, Seguidos and Dividendos alike, so the three tables keep matching
            // symbols. These updates run on every call; once no old value is left they change no
            // rows.
            ContentValues newRow = new ContentValues();
            newRow.put("simbolo", "ADV.MC");
            db.update("Cartera",newRow, "simbolo ='UPL.MC'",null);
            db.update("Seguidos",newRow, "simbolo ='UPL.MC'",null);
            db.update("Dividendos",newRow, "simbolo ='UPL.MC'",null);
            ContentValues newRow1 = new ContentValues();
            newRow1.put("simbolo", "SCYR.MC");
            db.update("Cartera",newRow1, "simbolo ='SYV.MC'",null);
            db.update("Seguidos",newRow1, "simbolo ='SYV.MC'",null);
            db.update("Dividendos",newRow1, "simbolo ='SYV.MC'",null);
            ContentValues newRow2 = new ContentValues();
            newRow2.put("simbolo", "A3M.MC");
            db.update("Cartera",newRow2, "simbolo ='A3TV.MC'",null);
            db.update("Seguidos",newRow2, "simbolo ='A3TV.MC'",null);
            db.update("Dividendos",newRow2, "simbolo ='A3TV.MC'",null);
            ContentValues newRow3 = new ContentValues();
            newRow3.put("simbolo", "ABB.MC");
            db.update("Cartera",newRow3, "simbolo ='ABTBF'",null);
            db.update("Seguidos",newRow3, "simbolo ='ABTBF'",null);
            db.update("Dividendos",newRow3, "simbolo ='ABTBF'",null);
            ContentValues newRow4 = new ContentValues();
            newRow4.put("simbolo", "AIR.MC");
            db.update("Cartera",newRow4, "simbolo ='EAD.MC'",null);
            db.update("Seguidos",newRow4, "simbolo ='EAD.MC'",null);
            db.update("Dividendos",newRow4, "simbolo ='EAD.MC'",null);
            ContentValues newRow5 = new ContentValues();
            newRow5.put("simbolo", "NTGY.MC");
            db.update("Cartera",newRow5, "simbolo ='GAS.MC'",null);
            db.update("Seguidos",newRow5, "simbolo ='GAS.MC'",null);
            db.update("Dividendos",newRow5, "simbolo ='GAS.MC'",null);
            QuoteItem q;
            // A symbol bought in several lots appears once per lot; fetchPortfolioQuotes later
            // folds those lots with mergeDuplicates.
            Cursor cur = db.rawQuery (" SELECT simbolo,nombre,preciocompra,titulos,mc FROM Cartera " +
                    "ORDER by NOMBRE", null);
            if (cur.moveToFirst()) {
                do {
                    String simbolo = cur.getString(0);
                    String nombre = cur.getString(1);
                    Double preciocompra = cur.getDouble(2);
                    Integer titulos = cur.getInt(3);
                    int mercado = cur.getInt(4);
                    q = new QuoteItem(nombre, simbolo,preciocompra,titulos.intValue());
                    q.mercadoContinuo = mercado;
                    ls.add(q);
                }
                while (cur.moveToNext());

            }
            cur.close();

            db.close();
        }
        return ls;
    }

    /**
     * Builds two feed URLs for symbol and parses the first. It fetches the second only if some
     * item title in the first contains " RSS ". Each parsed item becomes an IndexEntry added to
     * news, and news itself is returned.
     */
    public final ArrayList fetchNews(String symbol) {
        // symbol is inserted into both URLs as given, without URL encoding.
        String feedUrl = StringConcat.concat("https://feeds.finance.yahoo.com/rss/2.0/headline?s=", symbol, "&region=ES&lang=es-ES");
        String altFeedUrl = StringConcat.concat("https://finance.yahoo.com/rss/headline?s=", symbol, "&region=ES&lang=es-ES");

        // download returns "" on failure, so the loop below finds no item and news is returned
        // unchanged.
        this.lastResponse = PortfolioQuotes.download(feedUrl);

        int pos1 = 0;
        boolean rss = false;
        while (this.lastResponse.indexOf("<item>", pos1) != -1) {
            // The +6 skips "<item>". For "<item><title>A</title></item>" at index 0, start is 6
            // and pos2 is 22, so item is "<title>A</title>".
            int start = this.lastResponse.indexOf("<item>", pos1) + 6;
            int pos2 = this.lastResponse.indexOf("</item>", start);
            if (pos2 != -1) {
                String item = this.lastResponse.substring(start, pos2);
                String ntitle = "";
                String nlink = "";
                String ndesc = "";
                String npubdate = "";
                // Each tag is searched after the end of the previous one, so the fields are read
                // in the order title, link, description, pubDate. The numbers added are the tag
                // lengths (7, 6, 13, 9); for the last three a +1 is taken back by a later
                // decrement.
                int pos3 = item.indexOf("<title>", 0) + 7;
                int pos4 = item.indexOf("</title>", pos3);
                if (pos3 != -1 && pos4 != -1) {
                    ntitle = PortfolioQuotes.unescapeXml(item.substring(pos3, pos4));
                }
                // Moves past "</title>" (8 chars) so the link search starts after the title.
                pos4 += 8;
                pos3 = item.indexOf("<link>", pos4) + 6 + 1;
                pos4 = item.indexOf("</link>", pos3);
                if (pos3 != -1 && pos4 != -1) {
                    pos3--;
                    nlink = PortfolioQuotes.unescapeXml(item.substring(pos3, pos4));
                }
                pos4 += 7;
                pos3 = item.indexOf("<description>", pos4) + 13 + 1;
                pos4 = item.indexOf("</description>", pos3);
                if (pos3 != -1 && pos4 != -1) {
                    pos3--;
                    ndesc = PortfolioQuotes.unescapeXml(item.substring(pos3, pos4));
                }
                pos4 += 14;
                pos3 = item.indexOf("<pubDate>", pos4) + 9 + 1;
                pos4 = item.indexOf("</pubDate>", pos3);
                if (pos3 != -1 && pos4 != -1) {
                    pos3--;
                    npubdate = item.substring(pos3, pos4);
                }
                // An item whose title contains " RSS " is not stored. It sets rss to true, which
                // triggers the second feed below.
                if (ntitle.indexOf(" RSS ") == -1) {
                    this.news.add(new IndexEntry(ntitle, nlink, ndesc, npubdate));
                } else {
                    rss = true;
                }
            } else {
                // An "<item>" without a closing tag ends parsing; items already added stay in
                // news.
                break;
            }
            // 7 is the length of "</item>", so the next search starts right after this item.
            pos1 = pos2 + 7;
        }
        if (rss) {
            // Items from the second feed are appended to the same news list after those from the
            // first; here, titles containing " RSS " are simply dropped.
            this.lastResponse = PortfolioQuotes.download(altFeedUrl);
            pos1 = 0;
            while (this.lastResponse.indexOf("<item>", pos1) != -1) {
                int start = this.lastResponse.indexOf("<item>", pos1) + 6;
                int pos2 = this.lastResponse.indexOf("</item>", start);
                if (pos2 != -1) {
                    String item = this.lastResponse.substring(start, pos2);
                    String ntitle = "";
                    String nlink = "";
                    String ndesc = "";
                    String npubdate = "";
                    int pos3 = item.indexOf("<title>", 0) + 7;
                    int pos4 = item.indexOf("</title>", pos3);
                    if (pos3 != -1 && pos4 != -1) {
                        ntitle = PortfolioQuotes.unescapeXml(item.substring(pos3, pos4));
                    }
                    pos4 += 8;
                    pos3 = item.indexOf("<link>", pos4) + 6 + 1;
                    pos4 = item.indexOf("</link>", pos3);
                    if (pos3 != -1 && pos4 != -1) {
                        pos3--;
                        nlink = PortfolioQuotes.unescapeXml(item.substring(pos3, pos4));
                        Log.d("LINK", nlink);
                    }
                    pos4 += 7;
                    pos3 = item.indexOf("<description>", pos4) + 13 + 1;
                    pos4 = item.indexOf("</description>", pos3);
                    if (pos3 != -1 && pos4 != -1) {
                        pos3--;
                        ndesc = PortfolioQuotes.unescapeXml(item.substring(pos3, pos4));
                        Log.d("DESCRIPTION", ndesc);
                    }
                    pos4 += 14;
                    pos3 = item.indexOf("<pubDate>", pos4) + 9 + 1;
                    pos4 = item.indexOf("</pubDate>", pos3);
                    if (pos3 != -1 && pos4 != -1) {
                        pos3--;
                        npubdate = item.substring(pos3, pos4);
                        Log.d("PUBDATE", npubdate);
                    }
                    if (ntitle.indexOf(" RSS ") == -1) {
                        this.news.add(new IndexEntry(ntitle, nlink, ndesc, npubdate));
                    }
                } else {
                    break;
                }
                pos1 = pos2 + 7;
            }
        }
        return this.news;
    }

    //Fetch quotes según simbolo
    public final ArrayList fetchQuotes(String symbol) {
        // Quotes the lots of one symbol: it loads them with loadPositions, joins their symbols
        // with commas and sends the whole string to one source. mercado keeps the flag of the last
        // lot read, or 1 when there are none. That single flag picks fetchElEconomistaQuotes for 1
        // and fetchYahooQuotes otherwise.
        ArrayList Lcartera = new ArrayList();
        String simbolos = "";
        int mercado = 1;
        Lcartera = loadPositions(symbol);
        for (int i = 0; i < Lcartera.size(); i++) {
            QuoteItem q = (QuoteItem) Lcartera.get(i);
            mercado = q.mercadoContinuo;
            simbolos = StringConcat.concatWithSeparator(StringConcat.orEmpty(simbolos), q.symbolName, ",");
        }
        List l2 = new ArrayList();
        if (mercado == 1) {
            l2 = fetchElEconomistaQuotes(simbolos);
        }
        else {
            l2 = fetchYahooQuotes(simbolos);
        }
        ArrayList resultado = new ArrayList();
        Log.d("l2=", "" + l2.size());
        Log.d("l=", "" + Lcartera.size());
        // Pairs lots and quotes by position, not by symbol: the i-th quote joins the i-th lot, and
        // the shorter list sets the count, so 3 lots and 1 quote yield one result.
        for (int i = 0; i < l2.size() && i < Lcartera.size(); i++) {
            QuoteItem nuevo = new QuoteItem();
            // Purchase data come from the database lot, and market data come from the fetched
            // quote.
            nuevo.amountPerShare = ((QuoteItem) Lcartera.get(i)).amountPerShare;
            nuevo.shares = ((QuoteItem) Lcartera.get(i)).shares;
            nuevo.symbolName = ((QuoteItem) Lcartera.get(i)).symbolName;
            nuevo.price = ((QuoteItem) l2.get(i)).price;
            nuevo.sign = ((QuoteItem) l2.get(i)).sign;
            nuevo.variation = ((QuoteItem) l2.get(i)).variation;
            nuevo.changePercent = ((QuoteItem) l2.get(i)).changePercent;
            nuevo.mercadoContinuo = ((QuoteItem) l2.get(i)).mercadoContinuo;
            resultado.add(nuevo);
        }
        // Clearing the local list leaves resultado intact, since its entries are new QuoteItems.
        Lcartera.clear();
        return resultado;
    }

    //Obtener cotizaciones cartera
    public final ArrayList fetchPortfolioQuotes(){
        // Quotes every position and returns them merged by symbol, with a currency factor set
        // where a rate was found. Order of steps: load all lots, fetch the flag-1 symbols in one
        // fetchElEconomistaQuotes call and the flag-0 symbols in one fetchYahooQuotes call, copy
        // each quote onto its lots by exact symbol match, merge the lots, then look up one
        // exchange rate per currency.
        Log.d("tiempos", "iniciando obtener cotizaciones cartera");
        Log.d("obtenerCotizacionesCart", "obtenerCotizacionesCartera");
        ArrayList Lcartera = new ArrayList();
        ArrayList l2 = new ArrayList();
        String simbolos = "";
        String simbolos2 = "";
        int mercado = 1;
        Lcartera = loadAllPositions();
        for (int i = 0; i < Lcartera.size(); i++) {
            QuoteItem q = (QuoteItem) Lcartera.get(i);
            mercado = q.mercadoContinuo;
            if (mercado == 1){
                simbolos = StringConcat.concatWithSeparator(StringConcat.orEmpty(simbolos), q.symbolName, ",");
            }
        }
        Log.d("tiempos", "iniciando obtener listado eleconomista");
        // Called even when simbolos is empty; it also appends its quotes to holdings.
        l2 = fetchElEconomistaQuotes(simbolos);
        Log.d("tiempos", "terminado obtener listado eleconomista");
        List l3 = new ArrayList();
        for (int i = 0; i < Lcartera.size(); i++) {
            QuoteItem q = (QuoteItem) Lcartera.get(i);
            mercado = q.mercadoContinuo;
            if (mercado == 0){
                simbolos2 = StringConcat.concatWithSeparator(StringConcat.orEmpty(simbolos2), q.symbolName, ",");
            }
        }
        Log.d("tiempos", "iniciando obtener listado yahoo");
        // fetchYahooQuotes is skipped when no flag-0 lot exists, which leaves l3 empty.
        if (!simbolos2.equals("")){
            l3 = fetchYahooQuotes(simbolos2);
        }
        Log.d("tiempos", "terminado obtener listado yahoo");
        // Each lot takes the first quote whose symbolName equals its own; a lot with no matching
        // quote keeps its fields unchanged.
        for (int i = 0; i < Lcartera.size(); i++) {
            String simbolo = "";
            if (((QuoteItem) Lcartera.get(i)).mercadoContinuo == 1){
                for (int x = 0; x < l2.size(); x++) {
                    simbolo = ((QuoteItem) l2.get(x)).symbolName;
                    String cartsimb = ((QuoteItem) Lcartera.get(i)).symbolName;
                    // Flag-1 quotes also supply hour, while flag-0 quotes in the loop below supply
                    // currency instead.
                    if (cartsimb.compareTo(simbolo) == 0) {
                        ((QuoteItem) Lcartera.get(i)).price = ((QuoteItem) l2.get(x)).price;
                        ((QuoteItem) Lcartera.get(i)).variation = ((QuoteItem) l2.get(x)).variation;
                        ((QuoteItem) Lcartera.get(i)).changePercent = ((QuoteItem) l2.get(x)).changePercent;
                        ((QuoteItem) Lcartera.get(i)).sign = ((QuoteItem) l2.get(x)).sign;
                        ((QuoteItem) Lcartera.get(i)).mercadoContinuo = ((QuoteItem) l2.get(x)).mercadoContinuo;
                        ((QuoteItem) Lcartera.get(i)).hour = ((QuoteItem) l2.get(x)).hour;
                        break;
                    }
                }
            }
            // The flag is read again after the copy above, which set it to the quote's own value,
            // so a lot quoted in the first loop enters the second only if that copied value is 0.
            simbolo = "";
            if (((QuoteItem) Lcartera.get(i)).mercadoContinuo == 0){
                for (int x = 0; x < l3.size(); x++) {
                    simbolo = ((QuoteItem) l3.get(x)).symbolName;
                    String cartsimb = ((QuoteItem) Lcartera.get(i)).symbolName;
                    if (cartsimb.compareTo(simbolo) == 0) {
                        ((QuoteItem) Lcartera.get(i)).price = ((QuoteItem) l3.get(x)).price;
                        ((QuoteItem) Lcartera.get(i)).variation = ((QuoteItem) l3.get(x)).variation;
                        ((QuoteItem) Lcartera.get(i)).changePercent = ((QuoteItem) l3.get(x)).changePercent;
                        ((QuoteItem) Lcartera.get(i)).sign = ((QuoteItem) l3.get(x)).sign;
                        ((QuoteItem) Lcartera.get(i)).mercadoContinuo = ((QuoteItem) l3.get(x)).mercadoContinuo;
                        ((QuoteItem) Lcartera.get(i)).currency = ((QuoteItem) l3.get(x)).currency;
                        break;
                    }

                }
            }
        }

        Log.d("tiempos", "terminado obtener cotizaciones");
        //AGRUPAR  VALORES REPETIDOS
        Log.d("tiempos", "iniciando agrupar valores");
        // Merging after the prices are copied means each merged entry carries the quote of its
        // first lot plus the averaged purchase price and summed shares.
        ArrayList cartfiltrada = mergeDuplicates(Lcartera);
        Log.d("tiempos", "terminado agrupar valores");
        //VALORES EN OTRA MONEDA
        Log.d("tiempos", "iniciando obtener cambios de moneda");
        ArrayList otramoneda = new ArrayList();
        ArrayList valorpormoneda = new ArrayList();
        boolean encontrado;
        // otramoneda and valorpormoneda are parallel lists: index y holds a QuoteFetcher and its
        // currency+"EUR" key, so two positions in one currency share a single QuoteFetcher call. A
        // currency whose lookup returned no quote is not cached and is tried again for the next
        // position that has it.
        for (int i = 0; i < cartfiltrada.size(); i++) {
            QuoteItem q = (QuoteItem) cartfiltrada.get(i);
            String moneda = q.currency;
            encontrado = false;
            for (int y = 0; y < valorpormoneda.size(); y++) {
                if (((String)valorpormoneda.get(y)).equals(moneda + "EUR")){
                    ((QuoteItem)cartfiltrada.get(i)).factor = ((QuoteFetcher)otramoneda.get(y)).quote.price;
                    encontrado = true;
                }

            }
            if (! encontrado){
                String parmoneda = moneda+"EUR";
                Log.d("DEBUG","Conexion cambio moneda");
                QuoteFetcher qf = new QuoteFetcher(moneda);
                QuoteRecord quoteRecord = qf.quote;
                // When QuoteFetcher yields no quote, this position's factor is left as it was, and
                // the totals multiply by that value.
                if (quoteRecord != null) {
                    otramoneda.add(qf);
                    valorpormoneda.add(parmoneda);
                    ((QuoteItem)cartfiltrada.get(i)).factor = quoteRecord.price;
                }
            }
        }
        Log.d("tiempos", "terminado");
        // The result is not stored in holdings; the totals see it only if it is passed in as
        // holdings through the second constructor.
        return cartfiltrada;
    }

    /**
     * Clears holdings, downloads a JSON array and adds one QuoteItem per element. The replace
     * calls delete three fixed error texts from the body before parsing. A JSONException is
     * caught, which leaves holdings with the items added so far. holdings itself is returned, so a
     * later clear by another fetch also empties the list the caller got.
     */
    public final List fetchIbex() {
        this.holdings.clear();
        String response = PortfolioQuotes.download(this.ibexUrl)
                .replace("Un error ha ocurrido : 'Operation timed out after 2000 milliseconds with 0 bytes received'", "")
                .replace("Un error ha ocurrido : 'Operation timed out after 2001 milliseconds with 0 bytes received'", "")
                .replace("Un error ha ocurrido : 'connect() timed out!", "");
        JSONArray array;
        try {
            array = new JSONArray(response);
            for (int j = 0; j < array.length(); ++j) {
                JSONObject jsonList = array.getJSONObject(j);
                holdings.add(new QuoteItem(jsonList));
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }

        return this.holdings;
    }

    /**
     * Returns the components of an index as QuoteItems parsed from a CSV file named after the
     * symbol. "%5EIBEX" goes to fetchIbex instead, which returns holdings rather than a new list.
     */
    public final List fetchIndexComponents(String symbol) {
        // The index symbol is compared in percent-encoded form, the same way parsedSymbol below encodes "^".
        if (symbol.equals("%5EIBEX")) {
            return this.fetchIbex();
        }
        int j;
        ArrayList symbolsList = new ArrayList();

        String parsedSymbol = symbol.replace("^", "%5E");
        String holdingsUrl = "https://android.quotesource.example/quotes/cotizaciones_componentes/@" + parsedSymbol + ".txt";
        Log.d("urlvaloresindice", holdingsUrl);
        this.lastResponse = PortfolioQuotes.download(holdingsUrl);
        // CRLF line ends become commas, so the whole file turns into one flat field list in which
        // each record follows the last.
        this.lastResponse = this.lastResponse.replaceAll("[\\r][\\n]", ",");
        // Splits on commas followed by an even number of quote characters up to the end, that is,
        // commas outside quoted text, so "\"A, B\"" stays one field; the quotes are stripped
        // afterwards.
        this.fields = this.lastResponse.split(",(?=([^\"]*\"[^\"]*\")*[^\"]*$)");
        for (j = 0; j < this.fields.length; ++j) {
            this.fields[j] = this.fields[j].replace("\"", "");
        }
        int i = 0;
        // Each record is 8 fields: symbol, name, quantity, change, variation, time, currency,
        // exchange. The test i + 7 < length requires a full record, so 17 fields give two records
        // (i = 0 and 8) and the trailing field is ignored.
        while (i + 8 - 1 < this.fields.length) {
            String symbolRow = this.fields[i].replaceAll("[\\r\\n]", "");
            String name = this.fields[++i];
            String quantity = this.fields[++i];
            String change = this.fields[++i];
            String variation = this.fields[++i];
            // "9:35pm" becomes "9:35 PM" to fit the "h:mm a" pattern, and control characters such
            // as a stray CR are removed.
            String date = this.fields[++i].replaceAll("am", " AM").replaceAll("pm", " PM").replaceAll("\\p{Cntrl}", "");
            try {
                // Parsing and reformatting normalises the time, so "09:05 AM" comes back as "9:05
                // AM"; on ParseException the edited string is kept as it is.
                SimpleDateFormat df = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
                Date result = df.parse(date);
                Calendar cal = Calendar.getInstance();
                cal.setTime(result);
                if (!PortfolioPrefs.isGlobal(context)) {
                    cal.add(Calendar.HOUR, 0);
                }
                date = df.format(cal.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String hour = date.replaceAll("[\\r\\n]", "");
            Log.d("campos","hora"+hour);
            String currency = this.fields[++i];
            String exchange = this.fields[++i];
            QuoteItem q = new QuoteItem(symbolRow, name, quantity, variation, change, hour);
            q.extra = exchange;
            q.currency = currency;
            symbolsList.add(q);
            // Steps past the exchange field to the first field of the next record.
            ++i;
        }
        return symbolsList;
    }

    /**
     * Same flow as fetchIbex with a different file and two more error texts removed before
     * parsing; it also clears and returns holdings itself.
     */
    public final List fetchMercadoContinuo() {
        this.holdings.clear();
        String response = PortfolioQuotes.download(this.mercadoContinuoUrl)
                .replace("Un error ha ocurrido : 'Operation timed out after 2000 milliseconds with 0 bytes received'", "")
                .replace("Un error ha ocurrido : 'Operation timed out after 2001 milliseconds with 0 bytes received'", "")
                .replace("Un error ha ocurrido : 'connect() timed out!'", "")
                .replace("Un error ha ocurrido : 'Operation timed out after 2000 milliseconds with 1 out of 1 bytes received'", "")
                .replace("Un error ha ocurrido : 'couldn't connect to host'", "");
        JSONArray array;
        try {
            array = new JSONArray(response);
            for (int j = 0; j < array.length(); ++j) {
                JSONObject jsonList = array.getJSONObject(j);
                holdings.add(new QuoteItem(jsonList));
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return this.holdings;
    }

    /**
     * Downloads one JSON file per comma-separated symbol and keeps a quote only when its fullName
     * equals the file name from SymbolTable.toFileName. A JSONException on any symbol ends the
     * loop: later symbols are not fetched, but quotes parsed before it are kept. The kept quotes
     * are appended to holdings, which is not cleared here, and also returned as a new list.
     */
    public final ArrayList fetchElEconomistaQuotes(String idcarstring) {
        ArrayList symbolsList = new ArrayList();
        String response;
        try {
            int j;
            // An empty idcarstring still splits into one empty entry, so one request is made.
            String[] cartarr = idcarstring.split(",");
            for (j = 0; j < cartarr.length; ++j) {
                String name = SymbolTable.toFileName(cartarr[j]);
                response = PortfolioQuotes.download(valuesUrl + name + ".txt")
                        .replace("Un error ha ocurrido : 'Operation timed out after 2000 milliseconds with 0 bytes received'", "")
                        .replace("Un error ha ocurrido : 'Operation timed out after 2001 milliseconds with 0 bytes received'", "")
                        .replace("Un error ha ocurrido : 'connect() timed out!", "");
                Log.d("JSON", response);
                JSONObject jsonObject = new JSONObject(response);
                QuoteItem q = new QuoteItem(jsonObject);
                String nombre = q.fullName;
                // compareTo == 0 is exact, case-sensitive equality.
                if (nombre.compareTo(name) == 0) {
                    symbolsList.add(q);
                }
            }
        }
        catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }

        for (int j = 0; j < symbolsList.size(); ++j) {
            QuoteItem q = (QuoteItem) symbolsList.get(j);
            holdings.add(q);
        }
        return symbolsList;

    }

    /**
     * Requests one CSV listing for all symbols, passed comma-joined and unencoded in the query. It
     * then clears holdings and fills it with one QuoteItem per 8-field record, marked
     * mercadoContinuo 0. Records here read symbol, name, quantity, variation, change, time,
     * currency, exchange. The clear also removes quotes that fetchElEconomistaQuotes appended
     * earlier.
     */
    public final List fetchYahooQuotes(String symbol) {
        int j;
        String listaYahooUrl = "https://android.quotesource.example/quotes/cotizaciones_valores_inter/_listado.asp?simbolo=";
        this.lastResponse = PortfolioQuotes.download(listaYahooUrl + symbol);
        this.lastResponse = this.lastResponse.replaceAll("[\\r][\\n]", ",");
        this.fields = this.lastResponse.split(",(?=([^\"]*\"[^\"]*\")*[^\"]*$)");
        for (j = 0; j < this.fields.length; ++j) {
            this.fields[j] = this.fields[j].replace("\"", "");
        }
        this.holdings.clear();
        int i = 0;
        while (i + 8 - 1 < this.fields.length) {
            String symbolRow = this.fields[i].replaceAll("[\\r\\n]", "");
            String name = this.fields[++i];
            String quantity = this.fields[++i];
            String variation = this.fields[++i];
            String change = this.fields[++i];
            String date = this.fields[++i].replaceAll("am", " AM").replaceAll("pm", " PM").replaceAll("\\p{Cntrl}", "");
            // A time of "N/A" becomes an empty hour instead of being parsed.
            if (!date.equals("N/A")) {
                try {
                    SimpleDateFormat df = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
                    Date result = df.parse(date);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(result);
                    if (!PortfolioPrefs.isGlobal(context)) {
                        cal.add(Calendar.HOUR, 0);
                    }
                    date = df.format(cal.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                date = "";
            }
            String hour = date.replaceAll("[\\r\\n]", "");
            String currency = this.fields[++i];
            String exchange = this.fields[++i];
            // The exchange goes into the constructor here, while fetchIndexComponents sets it on
            // extra.
            QuoteItem q = new QuoteItem(symbolRow, name, quantity, change, variation, hour, exchange);
            q.currency = currency;
            q.mercadoContinuo = 0;
            this.holdings.add(q);
            ++i;
        }
        return this.holdings;
    }

    /**
     * Reads the same per-symbol JSON file as fetchQuote but builds a StockQuote tagged with source
     * "elecon". On a JSONException it returns the default StockQuote, whose source this method has
     * not set.
     */
    public final StockQuote fetchFund(String symbol) {
        StockQuote sq = new StockQuote();
        String response = PortfolioQuotes.download(valuesUrl + SymbolTable.toFileName(symbol) + ".txt")
                .replace("Un error ha ocurrido : 'Operation timed out after 2000 milliseconds with 0 bytes received'", "")
                .replace("Un error ha ocurrido : 'Operation timed out after 2001 milliseconds with 0 bytes received'", "")
                .replace("Un error ha ocurrido : 'connect() timed out!", "");
        try {
            JSONObject jsonObject = new JSONObject(response);
            sq = new StockQuote(jsonObject);
            sq.source = "elecon";
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }

        return sq;
    }

    /**
     * Falls back to the raw symbol when SymbolTable.toFileName gives "", then parses the JSON file
     * into a QuoteItem; on a JSONException the no-argument QuoteItem is returned. Unlike
     * fetchElEconomistaQuotes, fullName is not checked against the file name.
     */
    public final QuoteItem fetchQuote(String symbol) {
        QuoteItem q = new QuoteItem();
        try {
            String name = SymbolTable.toFileName(symbol);
            if (name.equals("")) {
                name = symbol;
            }
            String response = PortfolioQuotes.download(valuesUrl + name + ".txt")
                    .replace("Un error ha ocurrido : 'Operation timed out after 2000 milliseconds with 0 bytes received'", "")
                    .replace("Un error ha ocurrido : 'Operation timed out after 2001 milliseconds with 0 bytes received'", "")
                    .replace("Un error ha ocurrido : 'connect() timed out!", "");
            JSONObject jsonObject = new JSONObject(response);
            q = new QuoteItem(jsonObject);
        }
        catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return q;
    }

    /**
     * Downloads one CSV line, strips the quotes and splits on every comma. Only exactly 8 fields
     * build a new lastQuote, so a name containing a comma (9 fields) or an empty body (1 field)
     * returns the previous lastQuote.
     */
    public final QuoteItem fetchYahooQuote(String symbol) {
        String yahooValorUrl = "https://android.quotesource.example/quotes/cotizaciones_valores_inter/";
        lastResponse = PortfolioQuotes.download(yahooValorUrl + symbol + ".txt");
        lastResponse = lastResponse.replace("\"", "");
        lastResponse = lastResponse.replaceAll("[\\r][\\n]", ",");
        this.fields = this.lastResponse.split(",");
        if (this.fields.length == 8) {
            // Field 0 is used as the name and field 1 is skipped; the symbol comes from the
            // argument.
            String name = this.fields[0].replaceAll("[\\r\\n]", "");
            String quantity = this.fields[2];
            String change = this.fields[3];
            String variation = this.fields[4];
            String date = this.fields[5].replaceAll("am", " AM").replaceAll("pm", " PM").replaceAll("\\p{Cntrl}", "");
            try {
                SimpleDateFormat df = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
                Date result = df.parse(date);
                Calendar cal = Calendar.getInstance();
                cal.setTime(result);
                if (!PortfolioPrefs.isGlobal(context)) {
                    cal.add(Calendar.HOUR, 0);
                }
                date = df.format(cal.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String hour = date.replaceAll("[\\r\\n]", "");
            String cur = this.fields[6];
            String exchange = this.fields[7];
            // mercadoContinuo 0 marks the quote for the flag-0 path that fetchPortfolioQuotes
            // uses.
            lastQuote = new QuoteItem(name, symbol, quantity, variation, change, hour, 0);
            lastQuote.currency = cur;
            lastQuote.mercadoContinuo = 0;
            Log.d("CONSULTAVALORYAHOO", name + " " + symbol + " " + quantity + " " + variation + " " + change + " " + hour);
        }
        return lastQuote;
    }

    /**
     * Folds positions sharing a symbol into one entry whose price is the share-weighted average.
     * The first occurrence is kept and changed in place, so that object in allItems is modified
     * too. Example: 10 shares at 5.00 plus 30 shares at 6.00 gives (50 + 180) / 40 = 5.75, with 40
     * shares.
     */
    public static ArrayList mergeDuplicates(ArrayList allItems) {
        ArrayList filteredItems = new ArrayList();
        boolean duplicated;
        for (int i = 0; i < allItems.size(); i++) {
            QuoteItem item = (QuoteItem) allItems.get(i);
            duplicated = false;
            for (int y = 0; y < filteredItems.size(); y++) {
                QuoteItem repeated = (QuoteItem) filteredItems.get(y);
                // filteredItems holds each symbol once, so at most one entry matches, and the lot
                // is folded into it.
                if (item.symbolName.equals(repeated.symbolName)){
                    double value = item.shares * item.amountPerShare;
                    double value2 = repeated.shares * repeated.amountPerShare;
                    // With no shares in all there is nothing to average: the first price is kept.
                    double totalShares = item.shares + repeated.shares;
                    double precioPromedio = totalShares == 0 ? repeated.amountPerShare : ((value + value2)/totalShares);
                    // Rounds half-up to 2 decimals from the exact binary value of the double, so
                    // 5.7466 becomes 5.75.
                    BigDecimal bdv = new BigDecimal(precioPromedio).setScale(2, BigDecimal.ROUND_HALF_UP);
                    ((QuoteItem) filteredItems.get(y)).amountPerShare = bdv.doubleValue();
                    ((QuoteItem) filteredItems.get(y)).shares = item.shares + repeated.shares;
                    duplicated = true;
                }
            }
            if (!duplicated) {
                filteredItems.add(item);
            }
        }
        return filteredItems;
    }

    /**
     * Sums amountPerShare × factor × shares over holdings, rounded half-up to 2 decimals. A holding
     * with factor 0 adds nothing.
     */
    public final double totalCost() {
        double sum = 0.0d;
        for (int i = 0; i < this.holdings.size(); i++) {
            // With 10 shares at 20.00 and factor 0.9, this term adds 180.
            double totalat = ((QuoteItem) this.holdings.get(i)).amountPerShare * (((QuoteItem) this.holdings.get(i)).factor * ((QuoteItem) this.holdings.get(i)).shares);
            sum += totalat;
        }
        // Only the final sum is rounded, not each term.
        return new BigDecimal(sum).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Sums preciocompra × titulos over the Cartera lots of one symbol, straight from the database
     * and with no currency factor, unlike totalCost, which works on holdings.
     */
    public final double costForSymbol(String selectedItem) {
        double sum = 0.0d;
        PortfolioDbHelper handler = new PortfolioDbHelper(this.context.getApplicationContext(), PortfolioPrefs.getSelectedPortfolioFile(this.context.getApplicationContext()));
        SQLiteDatabase db = handler.getReadableDatabase();
        if ((db != null)) {
            Cursor cur = db.rawQuery(" SELECT sum(preciocompra*titulos) FROM Cartera " +
                    "WHERE simbolo=? " +
                    "ORDER by NOMBRE", new String[]{String.valueOf(selectedItem)});
            if (cur.moveToFirst()) {
                sum = cur.getDouble(0);
            }
            cur.close();
            db.close();
        }
        return sum;
    }

    /**
     * Sums dividendo × titulos over every Dividendos row of the selected portfolio file, across
     * all symbols and without any currency factor.
     */
    public final double totalDividends() {
        double sum = 0.0d;
        PortfolioDbHelper handler = new PortfolioDbHelper(this.context.getApplicationContext(), PortfolioPrefs.getSelectedPortfolioFile(this.context.getApplicationContext()));
        SQLiteDatabase db = handler.getReadableDatabase();

        if ((db != null)) {
            Cursor cur = db.rawQuery (" SELECT sum(dividendo*titulos) FROM Dividendos", null);
            if (cur.moveToFirst()) {
                sum = cur.getDouble(0);
            }
            cur.close();

            db.close();

        }
        return sum ;

    }

    /**
     * Same sum as totalDividends, limited to rows whose simbolo equals selectedItem.
     */
    public final double dividendsForSymbol(String selectedItem) {
        double sum = 0.0d;
        PortfolioDbHelper handler = new PortfolioDbHelper(this.context.getApplicationContext(), PortfolioPrefs.getSelectedPortfolioFile(this.context.getApplicationContext()));
        SQLiteDatabase db = handler.getReadableDatabase();
        if ((db != null)) {
            Cursor cur = db.rawQuery (" SELECT sum(dividendo*titulos) FROM Dividendos WHERE simbolo=? " +
                    "ORDER by NOMBRE", new String[]{String.valueOf(selectedItem)});
            if (cur.moveToFirst()) {
                sum = cur.getDouble(0);
            }
            cur.close();
            db.close();

        }
        return sum;

    }

    /**
     * Market value (parsed price × shares × factor) minus totalCost, rounded to 2 decimals.
     */
    public final double totalGain() {
        double sum = 0.0d;
        // totalCost is already rounded to 2 decimals before the unrounded market value is reduced
        // by it; a market value of 230 against a cost of 200 gives 30.
        double totalcost = totalCost();
        for (int i = 0; i < this.holdings.size(); i++) {
            double actual = ((QuoteItem) this.holdings.get(i)).parsePrice() * ((QuoteItem) this.holdings.get(i)).shares * ((QuoteItem) this.holdings.get(i)).factor;
            sum += actual;

        }
        sum-=totalcost;
        return new BigDecimal(sum).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Returns 0 when totalCost is not positive, which also avoids dividing by zero. Otherwise gain
     * / cost is rounded half-up to 4 decimals, multiplied by 100 and rounded to 1 decimal. A cost
     * of 1000 and a market value of 1125 give 0.125, then 0.1250, then 12.5.
     */
    public final double totalGainPercent() {
        double percent = 0.0d;
        double sum = 0.0d;
        double totalcost = totalCost();
        if (totalcost > 0.0d) {
            for (int i = 0; i < this.holdings.size(); i++) {
                double actual = ((QuoteItem) this.holdings.get(i)).parsePrice() * ((QuoteItem) this.holdings.get(i)).shares * ((QuoteItem) this.holdings.get(i)).factor;
                sum += actual;
            }
            sum -= totalcost;
            BigDecimal gainValue = new BigDecimal(sum);
            BigDecimal costValue = new BigDecimal(totalcost);
            BigDecimal ratio = gainValue.divide(costValue, 4, BigDecimal.ROUND_HALF_UP).setScale(4, BigDecimal.ROUND_HALF_UP);
            BigDecimal value = ratio.multiply(new BigDecimal(100.0));
            percent = value.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        return percent;
    }

    /**
     * Same sum as the market-value part of totalGain, but left unrounded; 10 shares at a parsed
     * price of 20.00 with factor 0.9 give 180.
     */
    public final double totalMarketValue() {
        double sum = 0.0d;
        for (int i = 0; i < this.holdings.size(); i++) {
            double actual = ((QuoteItem) this.holdings.get(i)).parsePrice() * ((QuoteItem) this.holdings.get(i)).shares * ((QuoteItem) this.holdings.get(i)).factor;
            sum += actual;
        }
        return sum;
    }

    /**
     * Sums parsed variation × shares × factor over holdings.
     */
    public final double totalValue() {
        double sum = 0.0d;

        for (int i = 0; i < this.holdings.size(); i++){
            double actual = (((QuoteItem)this.holdings.get(i)).parseVariation() *
                            ((QuoteItem)this.holdings.get(i)).shares*((QuoteItem)this.holdings.get(i)).factor);

            // new BigDecimal(actual).doubleValue() gives back actual, so the sum stays unrounded;
            // the BigDecimal feeds the log text, which shows the exact binary value.
            BigDecimal suma = new BigDecimal(actual);

            sum += suma.doubleValue();
            Log.d("calc valor cartera", " " + suma.toString());
        }
        return sum;
    }
}
