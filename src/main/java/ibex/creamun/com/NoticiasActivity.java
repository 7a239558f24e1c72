/*
 * Shows a list of news items for either a numbered feed source or a single symbol. onCreate reads
 * the "fuente" and "simbolo" extras, titles the action bar from the source number, binds the list
 * and progress bar and, when PortfolioPrefs.showAds is set, appends a banner ad. Each onResume
 * starts a background thread running run, which replaces the news field and then reports
 * completion by sending message 0 to the handler built with code 23.
 */
package ibex.creamun.com;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import app.messages.BaseActivity;
import app.messages.MessageHandler;

import app.portfolio.FeedReader;
import app.portfolio.IndexEntry;
import app.portfolio.PortfolioPrefs;
import app.portfolio.PortfolioQuotes;

import app.widget.AdRequestBuilder;

import java.util.ArrayList;

import app.ads.AdRequest;
import app.ads.AdSizes;
import app.ads.AdView;

public class NoticiasActivity extends BaseActivity implements Runnable {
    // --- CAMPOS ---
    public int source;
    public String symbol;
    public ListView listView;
    public ProgressBar progressBar;
    /**
     * Replaced as a whole by run on the worker thread, not filled in place.
     */
    public ArrayList<IndexEntry> news = new ArrayList();
    public AdView adView;
    
    // Handler
    public final MessageHandler handler = new MessageHandler(this, 23);

    // onResume
    @Override
    public final void onResume() {
        super.onResume();
        // Loading runs off the main thread and starts again on every resume, so coming back to the
        // screen fetches the list again.
        new Thread(this).start();
        progressBar.setVisibility(View.VISIBLE);
    }

    // onCreate
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noticias);
        
        Intent intent = getIntent();
        // May be null when the screen is opened for a source; it is only used when source is -1.
        symbol = intent.getStringExtra("simbolo");
        
        // Fuente
        this.source = getIntent().getIntExtra("fuente", -1);
        
        // ActionBar
        if (this.source != -1) {
            // getActionBar can return null, for example under a theme without an action bar, so
            // the title is only set when one exists.
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                String titulo = "";
                int s = this.source;
                
                // Numbers 0, 1 and 17 are checked before the switch; a number outside every listed
                // case, such as 10, gives an empty title.
                if (s == 0) {
                    titulo = "CincoDias";
                } else if (s != 1) {
                    if (s != 17) {
                        switch (s) {
                            case 2: titulo = "elEconomista"; break;
                            case 3: titulo = "Bolsamania"; break;
                            case 7: titulo = "Más Leídas"; break;
                            case 8: titulo = "Dividendo Dogma"; break;
                            case 9: titulo = "Don Dividendo"; break;
                            case 11: titulo = "Gurus Blog"; break;
                            case 12: titulo = "Estrategias de Inversión Videos"; break;
                            case 13: titulo = "Gestiona Radio"; break;
                            case 14: titulo = "Bolsamania TV"; break;
                            case 15: titulo = "Mercados en Continuo"; break;
                            case 16: titulo = "Roberto Moro"; break;
                            case 18: titulo = "Cazadividendos"; break;
                            case 4: titulo = "Invertia"; break;
                            case 5: titulo = "Norbolsa"; break;
                            case 6: titulo = "Invertir y Especular (B. Canaria)"; break;
                            default: titulo = ""; break;
                        }
                    } else {
                        titulo = "XTB";
                    }
                } else {
                    titulo = "Expansion";
                }
                actionBar.setTitle(titulo);
            }
        }

        listView = (ListView) findViewById(R.id.listview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Ads
        if (PortfolioPrefs.showAds) {
            // Built in code and appended to the end of mainLayout, so the banner comes after the
            // views already in that layout.
            adView = new AdView(this);
            adView.setAdUnitId(PortfolioPrefs.bannerAdUnitId);
            adView.setAdSize(AdSizes.BANNER);
            ((LinearLayout) findViewById(R.id.mainLayout)).addView(adView);

            Bundle b = new Bundle();
            // The "collapsible" extra set to "bottom" goes into the request through the builder's
            // addExtras before the AdRequest is built.
            b.putString("collapsible", "bottom");
            
            AdRequestBuilder builder = new AdRequestBuilder(8);
            builder.addExtras(b);
            AdRequest adRequest = new AdRequest(builder);
            adView.loadAd(adRequest);
        }
    }

    // run
    @Override
    public final void run() {
        if (this.source != -1) {
            // A source number reads its feed through FeedReader and then requests a URL carrying
            // the source and the device's android_id setting, passing true as the second argument.
            news = FeedReader.getItems(source);
            String id = Settings.Secure.getString(getContentResolver(), "android_id");
            // VistaFuenteNoticia
            FeedReader.readText("https://api.stocks.example/analytics/VistaFuenteNoticia.php?f=" + source + "&did=" + id, true);
        } else {
            news = new PortfolioQuotes(getApplicationContext()).fetchNews(symbol);
        }
        // Sent after either branch, so the handler runs once per load even when the fetch gave
        // back an empty list.
        handler.sendEmptyMessage(0);
    }
}
