/*
 * Shows the continuous-market quotes, restricted to the names listed in R.array.mab_array.
 * onResume turns on the title progress indicator and starts run on a new thread. run fetches the
 * full list through PortfolioQuotes, drops each row whose symbolName is not in the array, and then
 * signals updateHandler. The options menu opens Lista.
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
import app.portfolio.PortfolioPrefs;
import app.portfolio.QuoteItem;

import app.ads.AdRequest;
import app.ads.AdSizes;
import app.ads.AdView;

public class MAB extends BaseActivity implements Runnable
{

    public ListView listView;
    /**
     * run replaces this with the fetched list and then filters that list in place.
     */
    public List<QuoteItem> items = new ArrayList();

    public AdView AdView;

    public final MessageHandler updateHandler = new MessageHandler(this, 20);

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
            AdRequestBuilder adRequestBuilder = new AdRequestBuilder(8);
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
        // Empties the current list before the field is pointed at the fetched one.
        this.items.clear();
        this.items = new PortfolioQuotes(getApplicationContext()).fetchMercadoContinuo();

        String[] nombresMAB = getResources().getStringArray(R.array.mab_array);
        // keep only the values listed in mab_array
        for(int i = 0;i <this.items.size();i++) {
            String nombre = this.items.get(i).symbolName;
         boolean found = false;
            for(int j = 0;j <nombresMAB.length;j++) {
                // This is an exact, case-sensitive match; the inner loop keeps scanning after a
                // hit, which does not change the result.
                if (nombre.equals(nombresMAB[j])) {
                    found = true;
                }
            }
            if (found == false)  {
                // Removing a row shifts the later rows down one slot, so i is stepped back to
                // check the row that moved into slot i. For [X, Y] with X unlisted, X is removed,
                // i becomes -1, and the next pass checks Y at 0.
                this.items.remove(i);
                i--;
            }
        }

        // Sent once the list holds only the listed names.
        updateHandler.sendEmptyMessage(0);

    }

    @Override
    public final boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.menu_mab, menu);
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
