/*
 * Downloads a JSON array of records and keeps them as QuoteItem objects in entries. onCreate binds
 * the list and, when showAds is set, appends a banner ad. Each onResume starts a thread running
 * run, which downloads the text, strips fixed timeout error messages, parses each array element
 * into a QuoteItem and sends message 0 to the handler built with code 25.
 */
package ibex.creamun.com;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.messages.BaseActivity;
import app.messages.MessageHandler;

import app.portfolio.PortfolioPrefs;
import app.portfolio.PortfolioQuotes;
import app.portfolio.QuoteItem;

import app.widget.AdRequestBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ads.AdRequest;
import app.ads.AdSizes;
import app.ads.AdView;

public class PrimasRiesgoActivity extends BaseActivity implements Runnable {

    // --- CAMPOS ---
    public List entries = new ArrayList();
    public ListView listView;
    public AdView adView;
    
    // Handler
    public final MessageHandler handler = new MessageHandler(this, 25);

    // onCreate
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.primasriesgo);
        listView = (ListView) findViewById(R.id.list);

        if (PortfolioPrefs.showAds) {
            adView = new AdView(this);
            adView.setAdUnitId(PortfolioPrefs.bannerAdUnitId);
            adView.setAdSize(AdSizes.BANNER);
            
            // Este bundle no se añade a la petición
            Bundle extras = new Bundle();
            extras.putString("collapsible", "bottom");
            
            ((LinearLayout) findViewById(R.id.mainLayout)).addView(adView);
            
            AdRequestBuilder builder = new AdRequestBuilder(8);
            AdRequest adRequest = new AdRequest(builder);
            adView.loadAd(adRequest);
        }
    }

    // onResume
    @Override
    public final void onResume() {
        super.onResume();
        new Thread(this).start();
    }

    // run
    @Override
    public final void run() {
        // Cleared before the download, so the old items are gone from this point until the new
        // list is assigned at the end.
        this.entries.clear();
        List list = new ArrayList();
        
        String response = PortfolioQuotes.download("https://api.stocks.example/quotes/primas_riesgo.txt");
        // Error text can appear mixed into the response body; removing these exact messages lets
        // the JSON parse when they surround valid data, while a message worded differently is left
        // in place.
        String cleaned = response.replace("Un error ha ocurrido : 'Operation timed out after 2000 milliseconds with 0 bytes received'", "")
                               .replace("Un error ha ocurrido : 'Operation timed out after 2001 milliseconds with 0 bytes received'", "")
                               .replace("Un error ha ocurrido : 'connect() timed out!", "");
        
        try {
            // A bad body makes this constructor throw and leaves the list empty; a failure on
            // element i keeps the items parsed before it.
            JSONArray jsonArray = new JSONArray(cleaned);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                list.add(new QuoteItem(jsonObject));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        this.entries = list;
        // Sent even after a parse failure, so the handler also runs for an empty or partial
        // result.
        handler.sendEmptyMessage(0);
    }

    // onDestroy
    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
