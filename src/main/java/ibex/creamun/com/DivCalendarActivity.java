/*
 * A dividend calendar. Each onResume starts run on a worker thread. run downloads a
 * semicolon-separated list and reads it in groups of four tokens. It resolves the symbol from the
 * first token and ignores the second. It looks up the company name by the symbol's position in
 * simbolos_array, then takes the type and date. Each finished group becomes a CalendarItem, except
 * a "pendientes" marker group. The new list replaces events, and handler gets an empty message.
 * When ads are on, onCreate adds a banner, and onDestroy releases it.
 */
package ibex.creamun.com;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.messages.BaseActivity;
import app.messages.MessageHandler;

import java.util.ArrayList;

import app.portfolio.CalendarItem;
import app.portfolio.PortfolioPrefs;
import app.portfolio.PortfolioQuotes;

import app.widget.AdRequestBuilder;

import app.util.SymbolTable;

import app.ads.AdRequest;
import app.ads.AdSizes;
import app.ads.AdView;

public class DivCalendarActivity extends BaseActivity implements Runnable
{
	public ListView 	listView;
	public AdView adView;
	
	public ArrayList<CalendarItem>	events 		= new  ArrayList<CalendarItem>();
	
	@Override
	public final void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.divcalendar_activity);
		
		listView = (ListView) findViewById(R.id.list);
		listView.setClickable(true);
		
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
	 * Built with this activity and code 8; run messages it after events is replaced.
	 */
	public final MessageHandler handler = new MessageHandler(this,8);
	
	public final void run()
	{
		// Clears the current list; events is then replaced by raw_events at the end of run.
		events.clear();
		
		Context context = getApplicationContext();

		ArrayList<CalendarItem> raw_events = new ArrayList<CalendarItem>();
		
		String symbol = "";
		String name = "";
		String type = "";
		String date = "";
		// Starts true for each run and only ever switches to false, so the switch lasts to the end
		// of the list.
		boolean isDefault = true;
		
		String eventsList = PortfolioQuotes.download("https://quotes.example/quotes/proximos_dividendos.txt");
		
		String[] tokens = eventsList.split(";");
		int tmpCount = 0;
		
		// each event takes four tokens: symbol, (unused), type, date
		for(int i = 0; i < tokens.length; i+=1)
		{
			// The position within each group of four picks the token's role: for
			// "A;x;Cash;D;B;y;Cash;E", indexes 0 and 4 are symbols and 3 and 7 are dates.
			tmpCount = i%4;
			
			if(tmpCount==0)
			{					
				symbol = SymbolTable.symbolForName(tokens[i]);
				
			}
			else if(tmpCount==1)
			{			
					Resources res = context.getResources();
					// The two arrays are read as parallel: the name for simbolosArray[j] is
					// valoresArray[j].
					String[] symbolTranslationList = res.getStringArray(R.array.valores_array);
					String[] symbolNativeList = res.getStringArray(R.array.simbolos_array);
				
					// determine company name
					name = "";
					
					for(int j = 0; j < symbolNativeList.length; j++)						
					{
						
						// When no symbol matches, name stays empty.
						if(symbolNativeList[j].compareTo(symbol)==0)
						{
							name = symbolTranslationList[j];				
							break;
						}
					}
		
			}
				
			else if(tmpCount==2)
			{	
				
				type = tokens[i];
					
			}
				
			else if(tmpCount==3)
			{	
				date = tokens[i];
				
				// a "pendientes" entry is not listed; it marks all later events as not default
				if(type.equalsIgnoreCase("pendientes"))
				{
					// The marker group itself is not added. Every event after it is built with
					// isDefault false.
					isDefault = false;
				}
				else
				{
					// The constructor takes date before type, which is the reverse of the token
					// order.
					raw_events.add( new CalendarItem(symbol,name,date,type,isDefault) );
				}
				
			}		
					
		}
		
		events = raw_events;
		handler.sendEmptyMessage(0);
	}

	@Override
    public final void onDestroy() 
	{
		if (adView != null) 
		{
            adView.destroy();
        }
        super.onDestroy();
    }
	
	
}
