/*
 * Builds the international-markets list on a worker thread each time the screen resumes. onCreate
 * sets up the list view and, when PortfolioPrefs.showAds is set, a banner ad; onResume starts run.
 * run downloads a comma-separated quote file and a JSON file and merges both into items, with the
 * JSON rows placed first. It signals updateHandler only after items holds both feeds.
 */
package ibex.creamun.com;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.messages.BaseActivity;
import app.messages.MessageHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.widget.AdRequestBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import app.portfolio.PortfolioPrefs;
import app.portfolio.StockQuote;
import app.portfolio.PortfolioQuotes;

import app.ads.AdRequest;
import app.ads.AdSizes;
import app.ads.AdView;

public class ListaInternacional extends BaseActivity implements Runnable

{

    public ListView listView;
    /**
     * run replaces this with the freshly parsed quote list and then inserts the JSON rows at its
     * front; it stays empty until the first run finishes.
     */
    public List<StockQuote> items = new ArrayList();

    /**
     * Null when showAds is off, which is why onDestroy checks it before calling destroy.
     */
    public AdView AdView;

    public final MessageHandler updateHandler = new MessageHandler(this, 19);

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.listainternacional);
        this.listView = (ListView) findViewById(R.id.list);
        this.listView.setClickable(true);

        if (PortfolioPrefs.showAds){
            this.AdView = new AdView(this);
            AdView.setAdUnitId(PortfolioPrefs.bannerAdUnitId);
            AdView.setAdSize(AdSizes.BANNER);
            ((LinearLayout)findViewById(R.id.mainLayout)).addView(AdView);
            Bundle networkExtra = new Bundle();
            networkExtra.putString("collapsible", "bottom");
            AdRequestBuilder adRequestBuilder = new AdRequestBuilder(8);
            adRequestBuilder.addExtras(networkExtra);
            AdRequest adRequest = new AdRequest(adRequestBuilder);
            AdView.loadAd(adRequest);
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs the downloads off the UI thread; each resume starts another thread, and because run
        // is synchronized these threads take turns on this activity.
        new Thread(this).start();
    }


    @Override
    public final synchronized void run() {
        // The list shown keeps its rows until the new one replaces it below.
        Context context = getApplicationContext();
        List acciones = new ArrayList();

        String quotesResult = PortfolioQuotes.download("https://quotes.example/quotes/mercados_internacionales.txt");
        // An empty quoted field "" becomes " " before the quotes are stripped, so it ends up as a
        // single space. An empty field at the very end would otherwise vanish in split, which
        // drops trailing empty strings.
        quotesResult = quotesResult.replace(",\"\"",",\" \"");
        quotesResult = quotesResult.replace("\"", "");

        // Each CRLF becomes a comma, so all records form one flat comma-separated sequence and a
        // field is found only by its offset in it.
        String quotes = quotesResult.replaceAll("[\\r][\\n]", ",");
        String[] quotesSplit = quotes.split(",");

        // split the quotes into symbols, eight fields per record
        for (int i = 0; i + 7 < quotesSplit.length; i += 8) {
            String symb = quotesSplit[i];
            String name = quotesSplit[i+1];
            String last = quotesSplit[i+2];
            String change = quotesSplit[i+3];
            String volume = quotesSplit[i+4];
            String div = quotesSplit[i+5];
            String lastTrade = quotesSplit[i+6];
            // Turns "4:05pm" into "4:05 PM" so it matches the "h:mm a" pattern below; control
            // characters are then removed so leftovers such as a carriage return do not break
            // parsing.
            lastTrade = lastTrade.replaceAll("am"," AM");
            lastTrade = lastTrade.replaceAll("pm"," PM");
            lastTrade = lastTrade.replaceAll("\\p{Cntrl}","");

            String fecha = lastTrade;

            SimpleDateFormat sdf = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
            Date date;
            // On a ParseException fecha keeps the cleaned text, so the time is shown as received;
            // on success it is reformatted, so "04:05 PM" becomes "4:05 PM".
            try {
                date = sdf.parse(fecha);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                if(PortfolioPrefs.isGlobal(context) == false) {
                    int hora = 0;
                    cal.add(Calendar.HOUR, hora);
                }
                fecha = sdf.format(cal.getTime());
            } catch (java.text.ParseException e) {
                e.printStackTrace();
            }
            lastTrade = fecha.replaceAll("[\\r\\n]", "");

            String percapro = quotesSplit[i+7];
            StockQuote stockQuote = new StockQuote(symb, name, last, change,volume,lastTrade);
            // source records which feed a row came from; the JSON rows below get "elecon".
            stockQuote.source = "yahoo";
            acciones.add(stockQuote);
        }
        // items now points at the new list, so the JSON rows added below go into this same list.
        this.items = acciones;

        List elecon = new ArrayList();

        String eleconResult = PortfolioQuotes.download("https://quotes.example/quotes/mercados_internacionales_elecon.txt");
        // Known timeout messages are cut out so the rest can be parsed; if the reply was only such
        // a message, the empty text makes JSONArray throw and no JSON rows are added.
        eleconResult = eleconResult.replace("Un error ha ocurrido : 'Operation timed out after 2000 milliseconds with 0 bytes received'","");
        eleconResult = eleconResult.replace("Un error ha ocurrido : 'Operation timed out after 2001 milliseconds with 0 bytes received'","");
        eleconResult = eleconResult.replace("Un error ha ocurrido : 'connect() timed out!","");

        // On a JSONException, elecon keeps the objects parsed before the bad entry.
        try {
            JSONArray jsonArray = new JSONArray(eleconResult);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                StockQuote stockQuote = new StockQuote(jsonObject);
                stockQuote.source = "elecon";
                elecon.add(stockQuote);
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }


        // Each row is inserted at index 0, so the JSON rows come before the quote rows in reverse
        // order: a JSON array [A, B] ends up as B, A, then the quote rows.
        for (int i = 0; i < elecon.size(); i++) {
            StockQuote stockQuote = (StockQuote) elecon.get(i);
            this.items.add(0, stockQuote);

        }

        Log.d("num valores ibex",""+this.items.size());
        // Sent only after items holds both feeds.
        updateHandler.sendEmptyMessage(0);

    }

    @Override
    public final void onDestroy() {
        if (AdView != null) AdView.destroy();
        super.onDestroy();
    }
}
