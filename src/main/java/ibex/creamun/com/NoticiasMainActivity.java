/*
 * Menu of news source buttons. onCreate binds each of seven buttons to a NoticiasClickListener
 * holding this activity and an index from 0 to 6, so what a tap does depends on that index. When
 * PortfolioPrefs.showAds is set, it also appends a banner ad to mainLayout. The screen loads no
 * data of its own.
 */
package ibex.creamun.com;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import app.messages.BaseActivity;

import app.portfolio.NoticiasClickListener;
import app.portfolio.PortfolioPrefs;

import app.widget.AdRequestBuilder;

import app.ads.AdRequest;
import app.ads.AdSizes;
import app.ads.AdView;

public class NoticiasMainActivity extends BaseActivity {
    // --- CAMPOS ---
    public AdView adView;

    // onResume
    @Override
    public final void onResume() {
        // Adds nothing beyond the base class behaviour.
        super.onResume();
    }

    // onCreate
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noticiasmain);

        // Click Listeners para los botones de fuentes
        
        // Expansion
        ((Button) findViewById(R.id.expansion)).setOnClickListener(new NoticiasClickListener(this, 0));
        
        // Economista
        ((Button) findViewById(R.id.eleconomista)).setOnClickListener(new NoticiasClickListener(this, 1));
        
        // Bolsamania
        ((Button) findViewById(R.id.bolsamania)).setOnClickListener(new NoticiasClickListener(this, 2));
        
        // Norbolsa
        ((Button) findViewById(R.id.norbolsa)).setOnClickListener(new NoticiasClickListener(this, 3));
        
        // Bolsa Canaria
        ((Button) findViewById(R.id.bolsacanaria)).setOnClickListener(new NoticiasClickListener(this, 4));
        
        // Capital Radio
        ((Button) findViewById(R.id.capitalradio)).setOnClickListener(new NoticiasClickListener(this, 5));
        
        // Cazadividendos
        ((Button) findViewById(R.id.cazadividendos)).setOnClickListener(new NoticiasClickListener(this, 6));

        // Anuncios
        if (PortfolioPrefs.showAds) {
            // Only created when ads are enabled, so adView stays null otherwise.
            adView = new AdView(this);
            adView.setAdUnitId(PortfolioPrefs.bannerAdUnitId);
            adView.setAdSize(AdSizes.BANNER);
            ((LinearLayout) findViewById(R.id.mainLayout)).addView(adView);

            // Same request setup as the news list screen: the collapsible extra is handed to the
            // builder, and the AdRequest is built from that builder.
            Bundle b = new Bundle();
            b.putString("collapsible", "bottom");
            
            AdRequestBuilder builder = new AdRequestBuilder(8);
            builder.addExtras(b);
            AdRequest adRequest = new AdRequest(builder);
            
            // Loading is requested after the view has been added to mainLayout.
            adView.loadAd(adRequest);
        }
    }
}
