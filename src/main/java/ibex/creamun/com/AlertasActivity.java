/*
 * Lists the configured alerts and links to the screen that edits them. onCreate only sets the
 * layout and finds the ListView. The list is rebuilt from preferences in onResume, so changes made
 * in GestionAlertas show up on return.
 */
package ibex.creamun.com;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import app.portfolio.ListItemClickListener;
import app.messages.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.portfolio.AlertItem;
import app.portfolio.StockListAdapter;
import app.portfolio.PortfolioPrefs;

public class AlertasActivity extends BaseActivity {

    public ListView listView;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ibex.creamun.com.R.layout.alertas);

        listView = (ListView) findViewById(ibex.creamun.com.R.id.list);
    }


    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(ibex.creamun.com.R.menu.menu_alertas, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The edit action opens GestionAlertas; any other item goes to the base class.
            case ibex.creamun.com.R.id.action_edit:
                this.startActivity(new Intent(this, GestionAlertas.class));
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Rebuilt from the ten preference slots on every resume.
        List<AlertItem> lStocks = new ArrayList<AlertItem>();
        for (int i = 0; i < 10; i++) {
            String symbol = PortfolioPrefs.getSymbol(this, i);
            int type = PortfolioPrefs.getCondition(this, i);
            String priceRef = PortfolioPrefs.getReferencePrice(this, i);
            String percentageRef = PortfolioPrefs.getReferencePercentage(this, i);
            boolean isActive = PortfolioPrefs.isActive(this, i);


            // Slots with an empty symbol are skipped, while inactive ones are still shown. Passing
            // i keeps each item tied to its preference slot, since skipped slots make list
            // positions differ from slot numbers.
            if (!symbol.equals("")) {
                Log.d("ALERTASACTIVITY", "i " + i);
                AlertItem item = new AlertItem(symbol, type, priceRef, percentageRef, isActive, i);
                lStocks.add(item);
            }
        }

        StockListAdapter adapter = new StockListAdapter(this, lStocks, 0);
        listView.setAdapter(adapter);

        // The same list backs both the adapter and the click listener, so a clicked position maps
        // to the item shown there.
        listView.setOnItemClickListener(new ListItemClickListener(this, 2, lStocks));
    }
}
