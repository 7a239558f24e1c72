/*
 * A currency rate screen. onCreate wires the logo and the inverse button to DivisasClickListener
 * with codes 0 and 1, and adds a banner when ads are on. Each onResume starts run on a worker
 * thread. run fetches seven pairs, with their direction set by inverse, removes "to" from each
 * name and messages handler.
 */
package ibex.creamun.com;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.messages.MessageHandler;

import java.util.ArrayList;
import java.util.List;

import app.portfolio.DivisasClickListener;
import app.portfolio.PortfolioPrefs;
import app.portfolio.PortfolioQuotes;
import app.portfolio.QuoteItem;

import app.widget.AdRequestBuilder;

import app.ads.AdRequest;
import app.ads.AdSizes;
import app.ads.AdView;

public class DivisasActivity extends Activity implements Runnable
{
	public ListView listView;
	
	public List<QuoteItem> 	rates	= new ArrayList<QuoteItem>();
	public AdView 				adView;
	
	public boolean inverse = false; // false: FX/EUR pairs, true: EUR/FX pairs
	
	@Override
	public final void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.divisas);

		listView = (ListView) findViewById(R.id.list);
		
		LinearLayout logo = (LinearLayout)findViewById(R.id.logoibex);
		logo.setOnClickListener(new DivisasClickListener(this,0));
		
		Button inverseButton = (Button)findViewById(R.id.inversa_btn);
		inverseButton.setOnClickListener(new DivisasClickListener(this,1));
		
		if(PortfolioPrefs.showAds)
		{
			adView = new AdView(this);
        	adView.setAdUnitId(PortfolioPrefs.bannerAdUnitId);
        	adView.setAdSize(AdSizes.BANNER);
        	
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
		
		(new Thread(this)).start();	
	}
	
	/**
	 * Built with this activity and code 10; run messages it after rates is replaced.
	 */
	public final MessageHandler handler = new MessageHandler(this,10);
	
	public final void run()
	{
		// Clears the old list; the fetch below then replaces the reference with a new list.
		rates.clear();
		
		PortfolioQuotes quotes = new PortfolioQuotes(this.getApplicationContext());
		
		// inverse is read only here, so flipping it takes effect on the next run. Both lists hold
		// the same seven pairs, written in opposite directions.
		rates = (inverse) ? quotes.fetchYahooQuotes("EURUSD=X,EURGBP=X,USDGBP=X,EURJPY=X,USDJPY=X,USDBTC=X,EURBTC=X") : quotes.fetchYahooQuotes("USDEUR=X,GBPEUR=X,GBPUSD=X,JPYEUR=X,JPYUSD=X,BTCUSD=X,BTCEUR=X");
		
		for(int i = 0; i < rates.size(); i++)
		{
			String tmpName = rates.get(i).name;
			// Removes every case-sensitive "to" in the name, so "USD to EUR" becomes "USD  EUR"
			// with two spaces.
			tmpName = tmpName.replace("to","");
			
			rates.get(i).name = tmpName;
		}
		
		handler.sendEmptyMessage(0);
	}
	
	@Override
    public final void onDestroy() 
	{
		super.onDestroy();
    }
}
