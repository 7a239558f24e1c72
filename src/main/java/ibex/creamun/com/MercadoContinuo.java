/*
 * Shows the full continuous-market quote list with no name filter, using the same layout as MAB.
 * onResume turns on the progress indicator and starts run on a new thread; run fetches the list
 * through PortfolioQuotes and then signals updateHandler. onCreate adds a banner whose request
 * carries a collapsible-bottom extra when PortfolioPrefs.showAds is set. The options menu's
 * action_ibex item opens Lista.
 */
package ibex.creamun.com;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.messages.BaseActivity;
import app.messages.MessageHandler;

import java.util.ArrayList;
import java.util.List;

import app.widget.AdRequestBuilder;

import app.portfolio.PortfolioQuotes;
import app.portfolio.QuoteItem;
import app.portfolio.PortfolioPrefs;

import app.ads.AdRequest;
import app.ads.AdSizes;
import app.ads.AdView;

public class MercadoContinuo extends BaseActivity implements Runnable

{

    public ListView listView;
    public List<QuoteItem> items = new ArrayList();

    public AdView AdView;

    public final MessageHandler updateHandler = new MessageHandler(this, 22);

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        prepareWindow();
        setContentView(R.layout.mercadocontinuo);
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
        setProgressBarIndeterminateVisibility(true);
        new Thread(this).start();

    }


    @Override
    public final void run() {
        // The current list is emptied first; the field then points at whatever
        // fetchMercadoContinuo returns.
        this.items.clear();

        this.items = new PortfolioQuotes(this.getApplicationContext()).fetchMercadoContinuo();

        // Sent only after items holds the fetched list.
        updateHandler.sendEmptyMessage(0);

    }

    @Override
    public final boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.menu_mercadocontinuo, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected (MenuItem item) {
        switch(item.getItemId()) {
            // action_ibex opens Lista; any other item falls through to the default handling.
            case R.id.action_ibex:

                startActivity(new Intent(this, Lista.class));

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
