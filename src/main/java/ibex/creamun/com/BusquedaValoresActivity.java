/*
 * A quote search screen. onCreate binds the search box and result list and, when ads are enabled,
 * appends a banner. onResume sets the box's item-click dispatcher and starts run on a new thread.
 * search starts run again with the box text. run downloads results for query, parses them into
 * quoteList and then messages mKillProgressHandler. query, quoteList and searching are plain
 * fields that the UI thread and the worker threads both read and write. isFlagged reads quoteList,
 * which can be null after an empty download.
 */
package ibex.creamun.com;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.messages.MessageHandler;

import app.portfolio.PortfolioPrefs;
import app.portfolio.PortfolioQuotes;
import app.portfolio.QuoteItem;

import app.widget.ItemClickDispatcher;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import app.widget.AdRequestBuilder;

import app.ads.AdRequest;
import app.ads.AdSizes;
import app.ads.AdView;

public class BusquedaValoresActivity extends Activity implements Runnable
{
	public AutoCompleteTextView 	mSearchBox;
	public ListView 				mListview;
	
	public List<QuoteItem> quoteList = new ArrayList<QuoteItem>();
	
	/**
	 * Starts empty, so the run started by the first onResume searches with an empty query until
	 * search sets the text.
	 */
	public String query = "";
	
	/**
	 * Returns true as soon as name contains any listed marker, matched case-sensitively as a
	 * substring, so "FTSE 100" and "S&P 500" both match; the activity argument is not read.
	 */
	public static boolean isIndexName(BusquedaValoresActivity activity, String name)
	{
		boolean isIndex = false;
		
		String[] indices = { "ESTX", "EURONEXT", "FTSE", "IBOVESPA", "IPC", "IPSA", "MERVAL", "NASDAQ", "Nikkei", "PSI", "S&P", "DOW-JONES" };
		
		for(int i = 0; i < indices.length; i++)
		{
			if(name.contains(indices[i]))
			{
				isIndex = true;
				break;
			}
		}
		
		return isIndex;
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.busqueda_valores);
		
		mSearchBox = (AutoCompleteTextView)findViewById(R.id.search_box);
		mListview = (ListView)findViewById(R.id.listview);			
		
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
		
		mSearchBox.setOnItemClickListener(new ItemClickDispatcher(1,this));
		
		(new Thread(this)).start();
		
	}
	
	@Override
    public final void onDestroy() 
	{
        super.onDestroy();
    }
	
	/**
	 * True only when the first item whose symbolName equals simbolo has a nonzero mercadoContinuo.
	 * Later items with the same symbol are ignored, and no match gives false.
	 */
	public static boolean isFlagged(BusquedaValoresActivity activity, String simbolo)
	{
		boolean isKnown = false;
		
		// The loop stops at the first item with a matching symbol, whether or not it is flagged.
		for(int i = 0; i < activity.quoteList.size(); i++)
		{	
			if( activity.quoteList.get(i).symbolName.equals(simbolo)  )
			{
				if(activity.quoteList.get(i).mercadoContinuo != 0)
				{
					isKnown = true;
				}
				break;
			}
		}
		
		return isKnown;
	}
	
	/**
	 * Set by search; nothing shown here resets it.
	 */
	public boolean searching = false;
	
	public final void run() 
	{
		List<QuoteItem> responses = new ArrayList<QuoteItem>();
		
		String encodedQuery;
		try
		{
			// UTF-8 support is guaranteed on Java platforms, so the fallback to the raw query is
			// not expected to run.
			encodedQuery = URLEncoder.encode(query, "UTF-8");
		}
		catch(UnsupportedEncodingException e)
		{
			encodedQuery = query;
		}
		
		String responseList = PortfolioQuotes.download("https://quotes.example/quotes/search.asp?query=" + encodedQuery);
		
		// clear before inserting the new data
		responses.clear();
		
		// A null or empty response sets quoteList to null rather than to an empty list.
		if (responseList != null && !responseList.equals(""))
		{
			String[] tokens = responseList.split(";");
			
			// skip results with only one or less results.
			
			if(tokens.length >= 2)
			{
				// tokens come in pairs: symbol, flag
				for(int i = 0; i < tokens.length; ++i)
				{
					QuoteItem newSearchResult = new QuoteItem();
					newSearchResult.name = newSearchResult.symbolName = tokens[i];
					// Moves to the flag token. A trailing symbol with no flag is dropped: for
					// "AAA;1;BBB;0;CCC", AAA gets 0, BBB gets 1 and CCC is skipped.
					i++;
					
					if(i < tokens.length)
					{
						// The mapping is inverted: a flag of "1" stores 0, and any other text
						// stores 1.
						if( tokens[i].equals("1") )
						{
							newSearchResult.mercadoContinuo = 0;
						}
						else
						{
							newSearchResult.mercadoContinuo = 1;
						}
					
						responses.add(newSearchResult);
					}
				}
			}
		}
		else
		{
			responses = null;
		}
		
		// Assigned on the worker thread before the message is sent, so the handler sees the new
		// list.
		quoteList = responses;
		
		mKillProgressHandler.sendEmptyMessage(0);
	}	
	
    /**
     * Built with this activity and code 6; run sends it an empty message 0 when it finishes.
     */
    public final MessageHandler mKillProgressHandler = new MessageHandler(this, 6);	
    
    public void search(View v)
    {
    	// query must be set before the thread starts, because run reads it only once, when it
    	// encodes the text.
    	query = mSearchBox.getText().toString();

    	searching = true;
    	
    	(new Thread(this)).start();
    }
    
    public AdView adView;
    
    
}
