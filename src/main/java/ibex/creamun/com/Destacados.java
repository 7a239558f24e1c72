/*
 * A highlights screen. onCreate wires the logo and the list button to HighlightsNavListener with
 * codes 0 and 1 and makes the list clickable. When ads are on, it adds a large banner. Each
 * onResume starts a new HighlightsLoader for this activity. onDestroy releases the banner if one
 * was created.
 */
package ibex.creamun.com;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.portfolio.HighlightsNavListener;
import app.portfolio.PortfolioPrefs;

import app.tasks.HighlightsLoader;

import app.widget.AdRequestBuilder;

import app.ads.AdRequest;
import app.ads.AdSizes;
import app.ads.AdView;

public class Destacados extends Activity 
{

	public ListView listView;
	public AdView adView;

	@Override
	public final void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.destacados);
		
		List<String> quoteList = new ArrayList<String>();
		
		LinearLayout logo = (LinearLayout)findViewById(R.id.logoibex);
		logo.setOnClickListener(new HighlightsNavListener(this,0));
		Button lista = (Button)findViewById(R.id.lista);
		lista.setOnClickListener(new HighlightsNavListener(this,1));
		
		listView = (ListView) findViewById(R.id.list);
		listView.setClickable(true);
		
		if(PortfolioPrefs.showAds == true)
		{
			adView = new AdView(this);
			adView.setAdUnitId(PortfolioPrefs.bannerAdUnitId);
        	adView.setAdSize(AdSizes.LARGE_BANNER);
        	
        	LinearLayout layout = (LinearLayout)findViewById(R.id.mainLayout);
			layout.addView(adView);
        			
			AdRequestBuilder requestBuilder = new AdRequestBuilder(8);
			AdRequest adRequest = new AdRequest(requestBuilder);
			adView.loadAd(adRequest);
		}
		
	}
	
	@Override
	public final void onResume() 
	{
		super.onResume();
		
		// A new loader runs on every resume, so the highlights reload each time the screen comes
		// back into view.
		new HighlightsLoader(this,0).execute();
	}
	
	@Override
    public final void onDestroy() 
	{
		// adView stays null when ads are off, so the check is needed before destroy.
		if (adView != null)
			adView.destroy();
        super.onDestroy();
    }
	
	
}
