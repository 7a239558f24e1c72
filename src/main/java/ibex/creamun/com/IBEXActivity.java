/*
 * Main market screen. onCreate starts the mobile ads SDK if no other caller has, connects the
 * screen's buttons and images to navigation listeners, and loads a banner. onResume counts screen
 * views to decide whether to prepare an interstitial, shows either the IBEX logo or the user's
 * chosen index, and starts a background thread running run(). That thread downloads a server
 * message, ad settings, the chosen index's quote, a marquee of its components and news, plus
 * portfolio data and a chart image on tablets, storing each in fields. It then posts message 0 to
 * the handler. Menu items open other screens, first showing an interstitial when one is loaded.
 */
package ibex.creamun.com;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.internal.ads.il;
import com.google.android.gms.internal.ads.rf;
import com.google.android.gms.internal.ads.se;
import com.google.android.gms.internal.ads.yr;

import app.messages.BaseActivity;
import app.messages.MessageHandler;

import app.portfolio.Endpoint;
import app.portfolio.FeedReader;
import portfolio.InitListener;
import app.portfolio.MarketIndices;
import app.portfolio.NavClickListener;
import app.portfolio.NavigationRunnable;
import app.portfolio.PortfolioPrefs;
import app.portfolio.PortfolioQuotes;
import app.portfolio.QuoteItem;
import app.portfolio.RefreshClickListener;
import app.portfolio.StockQuote;

import app.widget.AdHolder;
import app.widget.AdRequestBuilder;

import client.InitTask;
import client.ManagerCallback;
import client.MobileAdsManager;
import client.RequestConfigUpdate;
import client.SettingsHolder;

import logging.AdLog;

import fullscreen.AdResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import prefs.PrefsReader;

import app.util.SymbolTable;

import app.ads.AdRequest;
import app.ads.AdSizes;
import app.ads.AdView;
import advertising.RequestConfigParcel;

/**
 * Implements Runnable so that onResume can run the downloads in run() on a worker thread.
 */
public class IBEXActivity extends BaseActivity implements Runnable {

    /**
     * Quote of the user's chosen index. Each run() replaces it with either a fetched fund quote or
     * the matching downloaded record, and the chart menu item reads it.
     */
    public StockQuote indexQuote;
    public TextView marqueeText;
    public TextView totalCompra;
    public TextView rentabilidad;
    public TextView rentabilidadHoy;
    public TextView valormercado;
    public TextView label;
    public int trendColor;

    public LinearLayout logoibex;
    public TextView indiceAlternativo;
    public Bitmap imagen;
    public TextView noticiadestacada;
    public ImageView arrowImage;
    public ImageView verGrafico;
    public ImageView noticias;
    public ImageView calendario;

    /**
     * Shared with run(), which uses its watchlist and fields arrays and, on tablets, replaces it
     * with a new instance.
     */
    public PortfolioQuotes quoteManager;
    /**
     * News items from FeedReader, replaced on each run(); featuredIndex points into this list.
     */
    public ArrayList newsItems     = new ArrayList<>();
    public int featuredIndex = 0;

    public AdView mAdView;
    public AdHolder interstitialAd;

    /**
     * Text downloaded first in run(); it is empty when that download fails.
     */
    public String serverMessage;
    /**
     * Built by run() as "name price signchange%" entries joined by " | ".
     */
    public String mensajeMarquee = "";
    public boolean tablet = false;
    public Resources resources;
    /**
     * Filled by run() on tablets only.
     */
    public ArrayList datosPortfolio;
    public static final int defaultInt=0;

    /**
     * Receives message 0 when run() has finished filling the fields.
     */
    public final MessageHandler handler = new MessageHandler(this, 17);

	/**
	 * Tablet only: news for the IBEX symbol, filled by run().
	 */
	public ArrayList datosIbexFeed=new ArrayList<>();
	
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below.
        super.onCreate(savedInstanceState);
        prepareWindow();
        setContentView(R.layout.main);

        // Mobile Ads SDK start-up
        InitListener listener = new InitListener();
        MobileAdsManager manager = MobileAdsManager.getInstance();
        boolean startInitialization = false;
        // Under the manager's lock exactly one of three paths runs: join an init already in
        // progress by queuing the listener, report the status when init is done, or mark init as
        // started so that this call performs it. Setting initializing inside the lock keeps a
        // second caller from also starting it.
        synchronized (manager.lock) {
            if (manager.initializing) {
                manager.listeners.add(listener);
            } else if (manager.initialized) {
                manager.currentStatus();
            } else {
                manager.initializing = true;
                manager.listeners.add(listener);
                startInitialization = true;
            }
        }
        // Only the caller that claimed the start gets here, and settingLock serializes the service
        // setup with other code that takes the same lock.
        if (startInitialization) {
            synchronized (manager.settingLock) {
                try {
                    manager.ensureService(this);
                    manager.service.registerCallback(new ManagerCallback(manager));
                    manager.service.registerAdapter(new il());
                    RequestConfigParcel config = manager.requestConfig;
                    // When both tags are -1 the service call is skipped; if either tag is set, the
                    // whole parcel is sent.
                    if (config.primaryTag != -1 || config.secondaryTag != -1) {
                        try {
                            manager.service.setRequestConfiguration(new RequestConfigUpdate(config));
                        } catch (RemoteException e) {
                            AdLog.logError("Unable to set request configuration parcel.", e);
                        }
                    }
                } catch (RemoteException e) {
                    AdLog.logWarning("MobileAdsSettingManager initialization failed", e);
                }
                se.a(this);
                // Both branches require the same settings flag. The first check that matches runs
                // InitTask on its executor in mode 0 or 1. If neither matches, initialization runs
                // synchronously on this thread.
                if ((Boolean) rf.a.m() && (Boolean) SettingsHolder.instance.flags.get(se.g9)) {
                    AdLog.logDebug("Initializing on bg thread");
                    yr.a.execute(new InitTask(manager, this, 0));
                } else if ((Boolean) rf.b.m() && (Boolean) SettingsHolder.instance.flags.get(se.g9)) {
                    yr.b.execute(new InitTask(manager, this, 1));
                } else {
                    AdLog.logDebug("Initializing on calling thread");
                    manager.initializeNow(this);
                }
            }
        }

        resources = getResources();
        // tablet decides whether run() also loads portfolio, news and chart data, and whether the
        // extra views below are looked up.
        tablet = resources.getBoolean(R.bool.tablet);
        indexQuote = new StockQuote();
        marqueeText = (TextView) findViewById(R.id.MarqueeText);
        // A TextView marquee scrolls only while it is selected.
        marqueeText.setSelected(true);
        quoteManager = new PortfolioQuotes(this.getApplicationContext());

        ((ImageView)this.findViewById(R.id.editIndex)).setVisibility(View.GONE);
        logoibex = (LinearLayout) this.findViewById(R.id.logoibex);

        // Each navigation view gets its own code from 0 to 9 so that one listener class can tell
        // them apart: featured news is 0, the logo 1, international 2, the chart 3, and so on.
        logoibex.setOnClickListener(new NavClickListener(this, 1));

        indiceAlternativo = (TextView) this.findViewById(R.id.indiceAlternativo);
        indiceAlternativo.setOnClickListener(new RefreshClickListener(this));

        LinearLayout mainview = (LinearLayout) this.findViewById(R.id.datosibex);
        ImageView sp = (ImageView) findViewById(R.id.irainternacional);
        sp.setOnClickListener(new NavClickListener(this, 2));

        ImageView grafico=(ImageView)findViewById(R.id.vergraficoibex);
        grafico.setOnClickListener(new NavClickListener(this, 3));

        noticias = (ImageView) findViewById(R.id.noticiasibex);
        // In global mode the news and calendar icons are hidden, but their listeners are still
        // attached.
        if (PortfolioPrefs.isGlobal(this)) noticias.setVisibility(View.GONE);
        noticias.setOnClickListener(new NavClickListener(this, 4));

        Button lista=(Button)findViewById(R.id.lista);
        lista.setOnClickListener(new NavClickListener(this, 5));
        
        Button alertas=(Button)findViewById(R.id.veralertas);
        alertas.setOnClickListener(new NavClickListener(this, 6));
      
        Button watchlist=(Button)findViewById(R.id.verseguidos);
        watchlist.setOnClickListener(new NavClickListener(this, 7));
        
        Button cartera=(Button)findViewById(R.id.vercartera);
        cartera.setOnClickListener(new NavClickListener(this, 8));

        calendario = (ImageView) findViewById(R.id.divcalendar);
        if (PortfolioPrefs.isGlobal(this)) calendario.setVisibility(View.GONE);
        calendario.setOnClickListener(new NavClickListener(this, 9));

        noticiadestacada = (TextView) findViewById(R.id.noticiadestacada);
        noticiadestacada.setOnClickListener(new NavClickListener(this, 0));

        // These four views are looked up only on tablets; on phones the fields stay null.
        if (resources.getBoolean(R.bool.tablet)) {
            totalCompra = (TextView) findViewById(R.id.totalcompras);
            rentabilidad = (TextView) findViewById(R.id.rentabilidad);
            rentabilidadHoy = (TextView) findViewById(R.id.rentabilidadhoy);
            valormercado = (TextView) findViewById(R.id.valormercado);
        }
        if (tablet) {
            verGrafico = (ImageView) findViewById(R.id.grafico);
        }

        // The banner exists only when ads are on. onResume resumes it under the same flag, while
        // onPause and onDestroy check for null instead.
        if (PortfolioPrefs.showAds) {
              mAdView = new AdView(this);
              mAdView.setAdUnitId(PortfolioPrefs.bannerAdUnitId);
              mAdView.setAdSize(AdSizes.BANNER);
              Bundle extras = new Bundle();
              // The collapsible extra is passed through the request builder together with the
              // other request settings.
              extras.putString("collapsible", "bottom");
              LinearLayout adHoldLayout = (LinearLayout)findViewById(R.id.bannerLL);
              adHoldLayout.addView(mAdView);

              AdRequestBuilder builder = new AdRequestBuilder(8);
              builder.addExtras(extras);
              AdRequest adRequest = new AdRequest(builder);
              mAdView.loadAd(adRequest);

      }
    }




    @Override
    public final void onResume(){
        // Runs on every return to the screen: it updates the screen counter and the interstitial
        // decision, refreshes the index header and news visibility, and then starts a new download
        // thread.
        super.onResume();
        if (PortfolioPrefs.showAds) mAdView.resume();

        // contadorpantallas counts screen views up to pantallasdeprueba, default 100. A value
        // above the limit is not stored, so with a limit of 100 the stored count goes 1, 2 … 100
        // and then stays at 100.
        int incremento=PortfolioPrefs.getPrefs(this).getInt("contadorpantallas",0);
        incremento++;

        Log.d("contadorpantallas","incremento "+incremento);

        if(incremento<=PortfolioPrefs.getPrefs(this).getInt("pantallasdeprueba",100))
            PortfolioPrefs.getPrefs(this).edit().putInt("contadorpantallas",incremento).commit();

        Log.d("Contadorpantallas",""+PortfolioPrefs.getPrefs(this).getInt("contadorpantallas",0));
        Log.d("Contadorpantallas","pantallas de prueab "+PortfolioPrefs.getPrefs(this).getInt("pantallasdeprueba",100));

        boolean mostrarInterstitial=false;

        // Once the stored count reaches the limit, every resume adds one to the app-wide
        // launchCount. Before that point no interstitial is considered.
        if(PortfolioPrefs.getPrefs(this).getInt("contadorpantallas",0)>=PortfolioPrefs.getPrefs(this).getInt("pantallasdeprueba",100)) {
            int unLaunch = ((GlobalVariablesApplication) getApplicationContext()).launchCount;
            unLaunch++;
            ((GlobalVariablesApplication) getApplicationContext()).launchCount = unLaunch;


            if (PortfolioPrefs.showAds) {
                int num = PortfolioPrefs.getPrefs(this).getInt("pantallasinstersticial",1);
                if(num!=0) {
                    int pantallas = ((GlobalVariablesApplication) this.getApplicationContext()).launchCount;
                    int interstitialsMostrados = ((GlobalVariablesApplication) this.getApplicationContext()).sessionCount;
                    int maxIntersticiales = PortfolioPrefs.getPrefs(this).getInt("maxintersticiales", 5);
                    Log.d("Interstitials", "pantallas: " + pantallas + ", interstitials mostrados: " + interstitialsMostrados + " max: " + maxIntersticiales + " pantallas / interstitial: " + num);
                    if (interstitialsMostrados < maxIntersticiales) {
                        // An interstitial is chosen when launchCount modulo pantallasinstersticial
                        // equals interstitialalinicio and fewer than maxintersticiales have been
                        // shown. With 10, offset 0 and max 5, launches 10, 20, 30, 40 and 50
                        // qualify. A num of 0 is excluded above so the modulo never divides by
                        // zero.
                        if ((pantallas % num) == PortfolioPrefs.getPrefs(this).getInt("interstitialalinicio", 0)) {
                            interstitialsMostrados++;
                            ((GlobalVariablesApplication) this.getApplicationContext()).sessionCount = interstitialsMostrados;
                            mostrarInterstitial = true;
                        }
                    }
                }
            }
        }

                // Menu actions show this holder only once its result is set. When no interstitial
                // is chosen, the field keeps whatever an earlier resume stored in it.
                if(mostrarInterstitial) {
                    interstitialAd = new AdHolder(this);
    	}

        Log.d("Userindex", "" + PrefsReader.getUserIndex(this));
        // Any index other than IBEX-35 swaps the logo for a text label showing the index's short
        // name, found by symbol in MarketIndices. The last match wins, and with no match the label
        // is empty.
        if(!PrefsReader.getUserIndex(this).equals("IBEX-35")){
            logoibex.setVisibility(View.GONE);
            indiceAlternativo.setVisibility(View.VISIBLE);

            String alt="";

            String indice=PrefsReader.getUserIndex(this);
            for(int i=0;i<MarketIndices.instances.size();i++){
                if(((StockQuote) MarketIndices.instances.get(i)).symbol.equals(indice)){
                    alt=((StockQuote) MarketIndices.instances.get(i)).shortName;
                }
            }

            indiceAlternativo.setText(alt);

        }
        else{
            logoibex.setVisibility(View.VISIBLE);
            indiceAlternativo.setVisibility(View.GONE);
        }

        // The featured-news line appears only when HOTNEWS is true in PrefsUser; a missing key
        // means hidden.
        if(!getSharedPreferences("PrefsUser",0).getBoolean("HOTNEWS",false)){
            noticiadestacada.setVisibility(View.GONE);
        }
        else{
            noticiadestacada.setVisibility(View.VISIBLE);
        }

          // Each resume starts a fresh thread. Because run() is synchronized on the activity,
          // overlapping threads take turns instead of interleaving.
          this.setProgressBarIndeterminateVisibility(true);
          Thread t = new Thread(this);
          t.start();

    }


    /**
     * Sends a GET and returns the body stream only for HTTP 200. Any other status, or an exception
     * while connecting, gives null. The URL is built and opened outside the try, so a malformed
     * address throws IOException to the caller.
     */
    public final InputStream openHttpConnection(String urlString)
            throws IOException
    {
        InputStream in = null;
        int response = -1;

        URL     url = new URL(Endpoint.resolve(urlString));
        URLConnection   conn = url.openConnection();

        try{
            HttpURLConnection   httpConn = (HttpURLConnection) conn;
            httpConn.setRequestMethod("GET");
            httpConn.connect();

            response = httpConn.getResponseCode();
            if (response == HttpURLConnection.HTTP_OK) {
                in = httpConn.getInputStream();
            }
        }
        catch (Exception ex) {
            // any failure here yields a null stream
        }
        return in;
    }

    /**
     * Returns the whole body as a string, or an empty string on any failure, so callers test for
     * "" rather than null.
     */
    public final String readURL(String fetchUrl) {

        InputStream streamMercados = null;
        try {
            streamMercados = openHttpConnection(fetchUrl);
        } catch (IOException e1) {
            e1.printStackTrace();
            return "";
        }

        if (streamMercados != null) {
            Reader reader = new InputStreamReader(streamMercados);
            // Reads 2000-character chunks and appends only the n characters actually read, so a
            // short final chunk adds no leftover data. The reader uses the platform default
            // charset.
            char[] buf = new char[2000];
            String result = "";
            int n;

            try {
                while ((n = reader.read(buf)) > 0) {
                    result += String.copyValueOf(buf, 0, n);
                    buf = new char[2000];
                }
                streamMercados.close();
                return result;

            } catch (IOException e) {
                try {
                    streamMercados.close();
                } catch (IOException e2) {
                }
                final String message = e.getLocalizedMessage();
                // run() calls this method off the UI thread, so the error toast is posted through
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(IBEXActivity.this, message,
                                Toast.LENGTH_LONG).show();
                    }
                });
                e.printStackTrace();
            }
        }
        return "";
    }

    @Override
    public final synchronized void run(){

        serverMessage = this.readURL("https://data.stockapp.example/quotes/emergencias.txt");

        //Configuracion Anuncios
        String configadsibexiPhone = this.readURL("https://data.stockapp.example/quotes/configads/configadsibexAndroid.txt");
        // Ad settings are six comma-separated fields: screens per interstitial, maximum per
        // session, offset, test-screen limit, banner unit id and interstitial unit id. An empty
        // body or any other field count stores the defaults 10, 5 and 0 and leaves the test limit
        // and unit ids unchanged. A non-numeric number field throws NumberFormatException out of
        // run().
        String[] configadsP = configadsibexiPhone.split(",");
        if (configadsibexiPhone.equals("")||configadsP.length!=6) {
            PortfolioPrefs.getPrefs(this).edit().putInt("pantallasinstersticial", 10).commit();
            PortfolioPrefs.getPrefs(this).edit().putInt("maxintersticiales", 5).commit();
            PortfolioPrefs.getPrefs(this).edit().putInt("interstitialalinicio", 0).commit();
        } else {
            int pantInstersticial = Integer.parseInt(configadsP[0]);
            PortfolioPrefs.getPrefs(this).edit().putInt("pantallasinstersticial", pantInstersticial).commit();
            int maxInstersticial = Integer.parseInt(configadsP[1]);
            PortfolioPrefs.getPrefs(this).edit().putInt("maxintersticiales", maxInstersticial).commit();
            int instersticialAInicio = Integer.parseInt(configadsP[2]);
            PortfolioPrefs.getPrefs(this).edit().putInt("interstitialalinicio", instersticialAInicio).commit();
            int testScreen = Integer.parseInt(configadsP[3]);
            PortfolioPrefs.getPrefs(this).edit().putInt("pantallasdeprueba", testScreen).commit();
            
            // The unit ids go into static fields, so a banner already built in onCreate keeps the
            // id it was given.
            PortfolioPrefs.bannerAdUnitId=configadsP[4];
            PortfolioPrefs.interstitialAdUnitId=configadsP[5];
        }
        String symbol=PrefsReader.getUserIndex(this);
        StockQuote activeQuote=null;
		 // Finds the MarketIndices entry for the user's symbol; its source decides how the index
		 // quote is loaded.
		 for(int i=0;i<MarketIndices.instances.size();i++){
			 if(((StockQuote) MarketIndices.instances.get(i)).symbol.equals(symbol)){
				 activeQuote=(StockQuote) MarketIndices.instances.get(i);
				 break;
			 }
		 }
		 
		 // An index whose source is elecon loads one fund quote through SymbolTable.yahooSymbol.
		 // All other indices take their quote from the downloaded market list below.
		 if(activeQuote.source.equals("elecon")) indexQuote=quoteManager.fetchFund(SymbolTable.yahooSymbol(symbol));
		 else{
			 List<StockQuote> data=quoteManager.watchlist;
			 // The shared watchlist is cleared before refilling so that quotes from an earlier run
			 // do not remain.
			 data.clear();
			  String fullString = PortfolioQuotes.download("https://data.stockapp.example/quotes/mercados_internacionales.txt");
			  String s = fullString.replace("\"", "");
			  // Each CR LF pair becomes a comma, so line ends also split fields and all records
			  // run on in one array.
			  s = s.replaceAll("[\\r][\\n]", ",");
			  quoteManager.fields = s.split(",");
		      // each record spans 8 fields
		      for (int i = 0; i + 7 < quoteManager.fields.length; i += 8) {

		            String idsEleco = quoteManager.fields[i + 0];
		            String yahooName = quoteManager.fields[i + 1];
		            String description = quoteManager.fields[i + 2];
		            String name = quoteManager.fields[i + 3];
		            String price = quoteManager.fields[i + 4];

		            String quoteTime = quoteManager.fields[i + 5];

		            // A time such as 4:35pm becomes 4:35 PM with control characters removed, so
		            // that it fits the English "h:mm a" pattern.
		            String lastTradeTime = quoteManager.fields[i + 6].replaceAll("am", " AM").replaceAll("pm", " PM").replaceAll("\\p{Cntrl}", "");
		            try {   	
		                	SimpleDateFormat df = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
		                	Date date;
		                        // A parse failure is only logged, and the cleaned text is kept as
		                        // the trade time. On success the time is re-formatted, so 04:35 PM
		                        // becomes 4:35 PM.
		                        date = df.parse(lastTradeTime);
		                    Calendar cal = Calendar.getInstance();
		                        cal.setTime(date);
		                        if(!PortfolioPrefs.isGlobal(quoteManager.context)) cal.add(Calendar.HOUR, 0);

		                        lastTradeTime = df.format(cal.getTime());
		                   
		                } catch (ParseException e) {
		                    e.printStackTrace();
		                }

		            lastTradeTime = lastTradeTime.replaceAll("[\\r\\n]", "");
		            String sign = quoteManager.fields[i + 7];
		            StockQuote quote = new StockQuote(idsEleco, yahooName, description,
		                    name, price, lastTradeTime);
		            quote.source="yahoo";
		            data.add(quote);
		        }
		      
				// indexQuote stays null when no downloaded record matches the user's index. The
				// chart menu action reads its fields.
				indexQuote=null;
				for(int i=0;i<data.size();i++){
					// Matching uses the same SymbolTable mapping as the fund branch, compared
					// against each record's symbol.
					if(data.get(i).symbol.equals(SymbolTable.yahooSymbol(symbol))){
						indexQuote=data.get(i);
						break;
					}
				}
		 }

		 // Component quotes of the index build the marquee. A change value without a percent sign
		 // gets one, so two components give "ABC 10.5 +1.2% | DEF 3.1 -0.4%".
		 List<QuoteItem> components=quoteManager.fetchIndexComponents(SymbolTable.yahooSymbol(symbol));
		 this.mensajeMarquee="";
		 for(int j=0;j<components.size();j++){
			 String variacion = components.get(j).changePercent;
			 if (variacion.indexOf('%') == -1)
		    	variacion+="%";
			 this.mensajeMarquee+=components.get(j).name+" "+components.get(j).price;
			 this.mensajeMarquee+=" "+components.get(j).sign+""+variacion;
				if (j < (components.size() - 1))
				       this.mensajeMarquee+=" | ";
			}

		  // Seven items are requested, and featuredIndex below picks one of them at random.
		  newsItems = FeedReader.getItems(7);
	        // The index falls in 0 to size-1, so any item can be chosen. For example, 7 items give
	        // 0 to 6. With 0 or 1 items it is always 0.
	        featuredIndex = (int) (Math.random() * newsItems.size());
			
	        if (tablet) {
	            PortfolioQuotes portfolioQuotes = new PortfolioQuotes(this.getApplicationContext());
	            datosPortfolio = portfolioQuotes.fetchPortfolioQuotes();
	            // When the portfolio fetch returns nothing, or the first price is exactly "0.00",
	            // the list is rebuilt from all stored positions with duplicates merged.
	            if(datosPortfolio.size()==0||((QuoteItem) datosPortfolio.get(0)).price.compareTo("0.00")==0)datosPortfolio = PortfolioQuotes.mergeDuplicates(portfolioQuotes.loadAllPositions());
	            // The new instance replaces the shared quoteManager, so later runs use it.
	            quoteManager = new PortfolioQuotes(this.getApplicationContext());
	            datosIbexFeed = quoteManager.fetchNews("%5EIBEX");


	        	final BitmapFactory.Options options = new BitmapFactory.Options();
	        	// A sample size of 1 decodes the chart at full resolution.
	        	options.inSampleSize = 1;
	        	
	        	try {   
	        		InputStream inputStreamGrafico = openHttpConnection("https://chart.finance.yahoo.com/z?s=%5EIBEX&t=1d&q=l&l=on&z=m&lang=es-ES");
	                
	                // A null stream leaves imagen null, the same result as a failed open in the
	                // catch below.
	                imagen = (inputStreamGrafico != null) ? BitmapFactory.decodeStream(inputStreamGrafico,null, options) : null;


	        	 if(inputStreamGrafico!=null) {
	             try {
	                inputStreamGrafico.close();

	             } catch (IOException e) {
	                // a failed close keeps the decoded chart
	             }
	             }
	    	        	
	        	} catch (IOException e1) {
	        		imagen = null;
	        	}
	        	
	        }
	        // Message 0 is posted last, after every field above has been set.
	        handler.sendEmptyMessage(0);
          

    }


    @Override
    public final boolean onCreateOptionsMenu(android.view.Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
    	getMenuInflater().inflate(R.menu.menu_inicio, menu);
        return true;
    }
    
    
    
    /**
     * News, chart and dividends show a loaded interstitial and give it a NavigationRunnable with
     * code 1, 0 or 2 as its listener instead of starting the screen here. Without a loaded ad, and
     * for all other items, the screen opens at once.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    
	  switch (item.getItemId()) {
	 	case R.id.settings:
		 		Intent op=new Intent(IBEXActivity.this,Menu.class);
		 		startActivity(op);
		        return true;
	     case R.id.action_rateus:
	            final String appPackageName = getApplicationContext().getPackageName();
	            // The market scheme opens the store page for this app's package name.
	            Intent market_intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + appPackageName));
	            startActivity(market_intent);
	            return true;
	     case R.id.action_news:
		 		if(interstitialAd!=null&&interstitialAd.result!=null){
		 			interstitialAd.show(IBEXActivity.this);
		 			((AdResult) interstitialAd.result).setListener(new NavigationRunnable(this, 1));
		 		}
		 		else{
		 			Intent noticias=new Intent(IBEXActivity.this,NoticiasMainActivity.class);
			 		startActivity(noticias);
		 		}
		 		
		  return true;
	     case R.id.followus:
	            Intent twitter_intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://twitter.com/markets_example"));
	            startActivity(twitter_intent);
	            return true;
	     case R.id.action_grafico_ibex:
	    	 	// No chart until a record of the user's index has been loaded.
	    	 	if(indexQuote==null||indexQuote.symbol.equals("")) return true;
	    	 	if(interstitialAd!=null&&interstitialAd.result!=null){
	    	 		interstitialAd.show(IBEXActivity.this);
	    	 		((AdResult) interstitialAd.result).setListener(new NavigationRunnable(this, 0));
	    	 	}else{
				 	// FichaValor receives the symbol with its caret encoded, the short name, the
				 	// source, a market flag of true and the quote id.
				 	Intent grafico= new Intent(IBEXActivity.this,FichaValor.class);
				 	// The caret is encoded as %5E for the chart's symbol extra.
				 	String nombre=indexQuote.symbol.replace("^", "%5E");
				 		grafico.putExtra("simbolo", nombre);
				 		grafico.putExtra("nombreValor", indexQuote.shortName);
				 		grafico.putExtra("feed", indexQuote.source);
				 		grafico.putExtra("mercado", true);
				 		grafico.putExtra("idEleco", indexQuote.id);
				 		startActivity(grafico);
	    	 	}
	    	 
	    	 	return true;
	    case R.id.action_dividendos:
	    	if(interstitialAd!=null&&interstitialAd.result!=null){
	    			interstitialAd.show(IBEXActivity.this);
	    			((AdResult) interstitialAd.result).setListener(new NavigationRunnable(this, 2));
	    	}
	    	else{
				Intent dividendos=new Intent(IBEXActivity.this,DivCalendarActivity.class);
				startActivity(dividendos);
	    	}
		return true;
		case R.id.euribor_btn:
			Intent euribor=new Intent(IBEXActivity.this,EuriborActivity.class);
			startActivity(euribor);
			return true;
		case R.id.currencies_btn:
			Intent currencies=new Intent(IBEXActivity.this,DivisasActivity.class);
			startActivity(currencies);
			return true;
	     default:
	        return super.onOptionsItemSelected(item);
	  }    
    }  
    
    @Override
    public final void onPause() {
      // The banner is paused before the base class pauses. The null check covers the case where
      // ads are off and no banner was built.
      if (mAdView != null) mAdView.pause();
      super.onPause();
    }

    @Override
    public final void onDestroy() {
      // The banner is destroyed before the base class tears the activity down, guarded by the same
      // null check as onPause.
      if (mAdView != null) mAdView.destroy();
      super.onDestroy();
    }

}
