/*
 * A portfolio chart screen. onCreate adds one to a launch counter in preferences. It wires the
 * logo and four buttons to ChartClickListener with codes 0 to 4 and takes chartType from the
 * intent, defaulting to chartTypes[2]. When ads are on, it adds a banner. Each onResume shows the
 * progress bar and runs run on a new thread. run clears chart, fetches the portfolio quotes and,
 * for the composition type only, sums position values into totalCartera. It then messages handler.
 */
package ibex.creamun.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.messages.MessageHandler;

import app.portfolio.ChartClickListener;
import app.portfolio.PortfolioPrefs;
import app.portfolio.PortfolioQuotes;
import app.portfolio.QuoteItem;

import java.util.ArrayList;
import java.util.List;

import app.widget.AdRequestBuilder;

import w4.a;

import app.ads.AdRequest;
import app.ads.AdSizes;
import app.ads.AdView;

public class ChartActivity extends Activity implements Runnable
{
	public final static int DEFAULT_TYPE			= 0;
	/**
	 * The order matters: run checks index 0 for composition and index 1 for performance, and
	 * treats anything else as investment.
	 */
	public final String[] chartTypes			= {"Composition", "Rentabilidad", "Investment"};
	
	
	public a 		chart;
	public ProgressBar 	progressBar;
	public TextView 		totalView;
	public TextView 		titleView;
	public ArrayList		quotes;
	public String			chartType = "";
	public double totalCartera;
	public AdView adView;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chartcartera);

		Context context = getApplicationContext();
		// Reads the stored count, adds one and commits it synchronously, so the first launch
		// stores 1.
		int counter = PortfolioPrefs.getPrefs(context).getInt("counter", 0)+1;
		PortfolioPrefs.getPrefs(context).edit().putInt("counter", counter).commit();
		Log.d("contador", counter+"");
		
		progressBar = (ProgressBar)findViewById(R.id.progressbar);
		
		LinearLayout logo = (LinearLayout)findViewById(R.id.logoibex);
		logo.setOnClickListener(new ChartClickListener(this,0));
		
		Button btn_composition = (Button)findViewById(R.id.btn_composition);
		btn_composition.setOnClickListener(new ChartClickListener(this,1));
		
		Button btn_performance = (Button)findViewById(R.id.btn_performance);
		btn_performance.setOnClickListener(new ChartClickListener(this,2));
		
		
		
		Button btn_investment = (Button)findViewById(R.id.btn_investment);
		btn_investment.setOnClickListener(new ChartClickListener(this,3));
		
		Button btn_share = (Button)findViewById(R.id.share);
		btn_share.setOnClickListener(new ChartClickListener(this,4));
		
		Intent intent = getIntent();
		
		// Without the extra, the screen opens as "Investment".
		if( intent.getStringExtra("chartType") != null)
		{	
			chartType = intent.getStringExtra("chartType");
		}
		else
		{
			chartType = chartTypes[2];
		}
		
		Log.d("chartType oncreate",chartType);
	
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
		
		Log.d("chartType onresume",chartType);
		
		progressBar.setVisibility(View.VISIBLE);
		
		(new Thread(this)).start();
	}
	
	/**
	 * Built with this activity and code 7; run sends it an empty message 0 once quotes is set.
	 */
	public final MessageHandler handler = new MessageHandler(this,7);
	
	public final void run() 
	{
		// Cleared before the data loads, so anything that reads chart during the run sees null.
		chart	 = null;
		
		// An exact, case-sensitive string match. An unknown chartType falls through to the
		// investment branch.
		if( chartType.equals(chartTypes[0]) ) // composition
		{
			PortfolioQuotes pq = new PortfolioQuotes(this);
			quotes = pq.fetchPortfolioQuotes();
			
			double total = 0.0;
			
			List<String> labels = new ArrayList<String>();
			List<Double> data = new ArrayList<Double>();
			
			for(int i = 0; i < quotes.size(); i++)
			{
				double ultimo 		= ((QuoteItem)quotes.get(i)).parsePrice();
				int titulos 		= ((QuoteItem)quotes.get(i)).shares;
				double multiplier 	= ((QuoteItem)quotes.get(i)).factor;
				
				// Position value is price × shares × factor. For example, 10.5 × 100 × 1 = 1050.
				total += (ultimo * titulos * multiplier);
			}
			
			// Only this branch updates totalCartera. After a performance or investment run, it
			// keeps the value from the last composition run.
			totalCartera = total;
		}
		else if( chartType.equals(chartTypes[1]) ) // performance
		{
			PortfolioQuotes pq = new PortfolioQuotes(this);
			
			// Performance and investment load the same quote list and compute nothing more here.
			quotes = pq.fetchPortfolioQuotes();
		}
		else // investment
		{
			PortfolioQuotes pq = new PortfolioQuotes(this);
			
			quotes = pq.fetchPortfolioQuotes();
		}
		
		handler.sendEmptyMessage(0);
	}
}
