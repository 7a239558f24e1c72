/*
 * Screen that resolves a stream address for an audio source and offers play and stop actions.
 * onCreate registers an ActivityCallback for "ibex.REQUEST_PROCESSED" broadcasts through
 * BatchQueue, reads the url, source and title extras, adds a banner ad when showAds is set and
 * starts one background thread. That thread's run sets resolvedUrl, requests a URL carrying the
 * source number and android_id, and sends message 0 to the handler built with code 26. Start and
 * Stop start and stop the service named by serviceIntent.
 */
package ibex.creamun.com;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.messages.ActivityCallback;
import app.messages.BaseActivity;
import app.messages.MessageHandler;

import app.portfolio.Endpoint;
import app.portfolio.FeedReader;
import app.portfolio.PortfolioPrefs;

import app.widget.AdRequestBuilder;

import broadcast.BatchQueue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import app.ads.AdRequest;
import app.ads.AdSizes;
import app.ads.AdView;

public class RadioPlayerActivity extends BaseActivity implements Runnable {

    // --- CAMPOS ---
    public String title;
    public TextView infoText;
    /**
     * Holds -1 when the intent has no "fuente" extra, and is sent as is in the request made by
     * run.
     */
    public int sourceId; // 'fuente'
    
    public String url = "";      // 'url' recibida
    /**
     * Either the received url itself or the first line containing "http" read from it; null when
     * no such line is found or the read fails.
     */
    public String resolvedUrl;   // url del stream tras la descarga
    public Intent serviceIntent;
    
    // Anuncios
    public AdView adView;
    
    // Handler con ID 26
    public final MessageHandler handler = new MessageHandler(this, 26);

    // onCreate
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Log.i("WakeUpRadio", "Radio Starts");
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.radioplayer);
        
        // Registration happens on every onCreate, before the layout's views are looked up.
        BatchQueue.getInstance(this).registerReceiver(new ActivityCallback(9, this), new IntentFilter("ibex.REQUEST_PROCESSED"));
        
        this.infoText = (TextView) findViewById(R.id.textInfo);
        
        // Procesar Intent
        Intent intent = getIntent();
        this.url = intent.getStringExtra("url");
        this.sourceId = intent.getIntExtra("fuente", -1);
        
        this.title = intent.getStringExtra("titulo");
        // An empty title leaves the default activity title in place.
        if (!this.title.equals("")) {
            setTitle(this.title);
        }

        // Configuración Ads
        if (PortfolioPrefs.showAds) {
            adView = new AdView(this);
            adView.setAdUnitId(PortfolioPrefs.bannerAdUnitId);
            adView.setAdSize(AdSizes.BANNER);
            ((LinearLayout) findViewById(R.id.mainLayout)).addView(adView);
            
            AdRequestBuilder builder = new AdRequestBuilder(8);
            AdRequest adRequest = new AdRequest(builder);
            adView.loadAd(adRequest);
        }

        // The thread starts once per onCreate, not on every resume, so the stream address is
        // resolved once each time the screen is created.
        new Thread(this).start();
    }

    // run
    @Override
    public final void run() {
        // An address containing ".mp3" is used as the stream itself; for example, a url ending in
        // "/live.mp3" skips the download.
        if (this.url.contains(".mp3")) {
            this.resolvedUrl = this.url;
        } else {
            this.resolvedUrl = null;
            try {
                // The address opened is whatever Endpoint.resolve returns for the received url.
                HttpURLConnection conn = (HttpURLConnection) new URL(Endpoint.resolve(this.url)).openConnection();
                InputStream is = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuffer sb = new StringBuffer();
                
                // Primera línea que contiene una URL
                String found = null;
                String line;
                try {
                    // Reads line by line and stops at the first line containing "http"; lines
                    // before it are appended to sb.
                    while ((line = reader.readLine()) != null) {
                        if (line.contains("http")) {
                            found = line;
                            break;
                        } else {
                            sb.append(line);
                        }
                    }
                } finally {
                    // The finally block closes the connection, reader and stream whether or not a
                    // matching line was found.
                    conn.disconnect();
                    reader.close();
                    is.close();
                }
                // Only reached when reading ends without an exception; after an IOException,
                // resolvedUrl keeps the null set above.
                this.resolvedUrl = found;
                
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        // Registro de la visita
        String id = Settings.Secure.getString(getContentResolver(), "android_id");
        // Runs after both branches, even when no stream address was found.
        FeedReader.readText("https://api.stocks.example/analytics/VistaFuenteNoticia.php?f=" + this.sourceId + "&did=" + id, true);
        handler.sendEmptyMessage(0);
    }

    // Start
    public void Start(View v) {
        // The public method taking a View has the signature used by layout onClick handlers.
        Log.v("FreshAir", "Play button pressed");
        startService(this.serviceIntent);
    }

    // Stop
    public void Stop(View v) {
        // Clears the info text before stopping the service.
        this.infoText.setText("");
        stopService(this.serviceIntent);
    }
}
