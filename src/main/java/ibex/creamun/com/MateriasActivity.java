/*
 * Each resume starts a worker thread that downloads a JSON array, turns each object into a
 * QuoteItem, stores the result in items and signals updateHandler. onCreate prepares the list view
 * and, when PortfolioPrefs.showAds is set, adds a banner ad to mainLayout.
 */
package ibex.creamun.com;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.messages.BaseActivity;
import app.messages.MessageHandler;

import java.util.ArrayList;
import java.util.List;

import app.widget.AdRequestBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import app.portfolio.PortfolioQuotes;
import app.portfolio.PortfolioPrefs;
import app.portfolio.QuoteItem;

import app.ads.AdRequest;
import app.ads.AdSizes;
import app.ads.AdView;

/**
 * Lists the QuoteItem entries parsed from a downloaded JSON array, reloaded on every resume.
 */
public class MateriasActivity extends BaseActivity implements Runnable

{

    public ListView listView;
    /**
     * This raw list holds QuoteItem objects; run empties it and then points the field at the newly
     * built list.
     */
    public List items = new ArrayList();

    public AdView AdView;

    public final MessageHandler updateHandler = new MessageHandler(this, 21);

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.materias);
        this.listView = (ListView) findViewById(R.id.list);

        if (PortfolioPrefs.showAds){
            this.AdView = new AdView(this);
            AdView.setAdUnitId(PortfolioPrefs.bannerAdUnitId);
            AdView.setAdSize(AdSizes.BANNER);
            ((LinearLayout)findViewById(R.id.mainLayout)).addView(AdView);
            AdRequestBuilder adRequestBuilder = new AdRequestBuilder(8);
            AdRequest adRequest = new AdRequest(adRequestBuilder);
            AdView.loadAd(adRequest);
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
        // A new thread is started on each resume, so the list is downloaded again whenever the
        // screen comes back.
        new Thread(this).start();
    }


    @Override
    public final void run() {
        this.items.clear();

        List acciones = new ArrayList();

      String response = PortfolioQuotes.download("https://quotes.example/quotes/materias_primas.txt");
        // Known timeout messages are cut out; if the reply was only such a message, the empty text
        // makes JSONArray throw and items ends up empty.
        response = response.replace("Un error ha ocurrido : 'Operation timed out after 2000 milliseconds with 0 bytes received'","");
        response = response.replace("Un error ha ocurrido : 'Operation timed out after 2001 milliseconds with 0 bytes received'","");
        response = response.replace("Un error ha ocurrido : 'connect() timed out!","");


        // acciones is assigned to items after the catch, so when an entry fails to parse, the list
        // keeps the entries parsed before it.
        try {
            JSONArray jsonArray = new JSONArray(response);
            for (int i=0; i<jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Built as a plain QuoteItem with no source set, unlike the StockQuote lists on the
                // other screens.
                QuoteItem stockQuote = new QuoteItem(jsonObject);
                acciones.add(stockQuote);
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }

        this.items = acciones;

        // Sent after items holds the new list.
        updateHandler.sendEmptyMessage(0);

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
