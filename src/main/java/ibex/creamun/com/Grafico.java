/*
 * Downloads a stock chart image and shows it in chartView. The checkbox, chart-style spinner and
 * log-scale toggle handlers rebuild the url field from symbol, period, chartStyle, logScale,
 * overlays and indicators, then call startDownload. The download runs on a background thread in
 * run(), which stores the decoded image in chartBitmap and signals the handler. onResume also
 * starts a download, so the chart is fetched when the screen first appears and after each return
 * to it.
 */
package ibex.creamun.com;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.ToggleButton;

import app.messages.MessageHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.portfolio.ChartPeriodListener;
import app.portfolio.Endpoint;

public class Grafico extends Activity
    implements android.widget.AdapterView.OnItemSelectedListener, Runnable
{

    /**
     * Each run on the worker thread ends by sending this handler an empty message 0, whether or
     * not a bitmap was decoded.
     */
    public final MessageHandler handler = new MessageHandler(this, 16);
    /**
     * Written by run(): the decoded image, or null when the request, the response or the decode
     * fails.
     */
    public Bitmap chartBitmap;
    public String symbol;
    /**
     * Either "on" or "off", sent as the l parameter; only the toggle changes it.
     */
    public String logScale = "off";
    public String chartStyle;
    public String period;
    public String url;
    /**
     * Overlay fragment of the form "&p=..." or empty, appended to url after the base parameters.
     */
    public String overlays;
    /**
     * Indicator fragment of the form "&a=..." or empty; it always follows overlays in the url.
     */
    public String indicators;
    public TouchImageView chartView;
    public BitmapFactory.Options decodeOptions;
    /**
     * These flags mirror the checkbox states and persist between clicks, so each click rebuilds
     * both fragments from all of them, not just from the clicked box.
     */
    public boolean smaEnabled;
    public boolean emaEnabled;
    public boolean bollingerEnabled;
    public boolean psarEnabled;
    public boolean splitsEnabled;
    public boolean volumeEnabled;
    public boolean macdEnabled;
    public boolean mfiEnabled;
    public boolean rocEnabled;
    public boolean rsiEnabled;
    public boolean slowStochEnabled;
    public boolean fastStochEnabled;
    public boolean vmEnabled;
    public boolean w14Enabled;

    public Grafico()
    {
        overlays = "";
        period = "1d";
        chartStyle = "l";
        indicators = "";
        smaEnabled = false;
        emaEnabled = false;
        bollingerEnabled = false;
        psarEnabled = false;
        splitsEnabled = false;
        volumeEnabled = false;
        macdEnabled = false;
        mfiEnabled = false;
        rocEnabled = false;
        rsiEnabled = false;
        slowStochEnabled = false;
        fastStochEnabled = false;
        vmEnabled = false;
        w14Enabled = false;
    }

    /**
     * Each call starts a new thread and no earlier one is stopped. run() is synchronized, so
     * overlapping downloads run one after another and each reads the url current when it starts.
     */
    public final void startDownload()
    {
        (new Thread(this)).start();
    }

    public void onCheckboxClicked(View v)
    {
        // Both fragments and url are reset to the base query first, so the final append never
        // stacks old parameters on top of new ones.
        boolean flag = ((CheckBox)v).isChecked();
        indicators = "";
        overlays = "";
        url = (new StringBuilder("https://chart.finance.yahoo.com/z?s=")).append(symbol).append("&t=").append(period).append("&q=").append(chartStyle).append("&l=").append(logScale).append("&z=l&lang=es-ES").toString();
        // Only the clicked box's flag changes; an id not listed here leaves every flag as it was.
        switch (v.getId()) {
		case R.id.checkbox_volume:
        	if (flag)
	            volumeEnabled = true;
	        else
	            volumeEnabled = false;
            break;

		case R.id.checkbox_sma:
            if (flag)
                smaEnabled = true;
            else
                smaEnabled = false;
            break;

		case R.id.checkbox_ema:
            if (flag)
                emaEnabled = true;
            else
                emaEnabled = false;
            break;

		case R.id.checkbox_bollinger:
        	if (flag)
	            bollingerEnabled = true;
	        else
	            bollingerEnabled = false;
            break;

		case R.id.checkbox_psar:
            if (flag)
                psarEnabled = true;
            else
                psarEnabled = false;
            break;

        case R.id.checkbox_splits:
            if (flag)
                splitsEnabled = true;
            else
                splitsEnabled = false;
            break;

            case R.id.checkbox_macd:
            	if (flag)
            	macdEnabled = true;
            	else
                macdEnabled = false;
            	break;

            case R.id.checkbox_mfi:
            	if (flag)
	                mfiEnabled = true;
	            else
	                mfiEnabled = false;
	            break;

            case R.id.checkbox_roc:
            	if (flag)
	                rocEnabled = true;
	            else
	                rocEnabled = false;
	            break;

            case R.id.checkbox_rsi:
            	if (flag)
	                rsiEnabled = true;
	            else
	                rsiEnabled = false;
	            break;

            case R.id.checkbox_sstoch:
            	if (flag)
	                slowStochEnabled = true;
	            else
	                slowStochEnabled = false;
	            break;

            case R.id.checkbox_fstoch:
            	if (flag)
	                fastStochEnabled = true;
	            else
	                fastStochEnabled = false;
	            break;

            case R.id.checkbox_vm:
            	if (flag)
	                vmEnabled = true;
	            else
	                vmEnabled = false;
	            break;

            case R.id.checkbox_w14:
            	if (flag)
	                w14Enabled = true;
	            else
	                w14Enabled = false;
	            break;
        
        }        
            // whether the current parameter list already has an entry
            boolean started = false;
            // SMA and EMA are combined by hand because each one alone assigns overlays its own
            // "&p=" fragment, so the second would overwrite the first. Later overlays add a comma
            // entry once started is true: SMA, Bollinger and volume checked give "&p=m50,b,v".
            if (smaEnabled && emaEnabled)
            {
                started = true;
                overlays = "&p=m50,e50";
            } else
            {
                if (smaEnabled)
                {
                    started = true;
                    overlays = "&p=m50";
                }
                if (emaEnabled)
                {
                    started = true;
                    overlays = "&p=e50";
                }
                if (!smaEnabled && !emaEnabled)
                    overlays = "";
            }
            // The Bollinger, psar, splits and volume entries follow in this fixed order, whatever
            // order the boxes were clicked in.
            if (bollingerEnabled)
            {
                if (!started)
                {
                    started = true;
                    overlays = "&p=b";
                } 
                else
                {
                    overlays = (new StringBuilder()).append(overlays).append(",b").toString();
                }
            }
            if (psarEnabled)
            {
                if (!started)
                {
                    started = true;
                    overlays = "&p=p";
                } 
                else
                {
                    overlays = (new StringBuilder()).append(overlays).append(",p").toString();
                }
            }
            if (splitsEnabled)
            {
                if (!started)
                {
                    started = true;
                    overlays = "&p=s";
                } 
                else
                {
                    overlays = (new StringBuilder()).append(overlays).append(",s").toString();
                }
            }
            if (volumeEnabled)
            {
                if (!started)
                {
                    started = true;
                    overlays = "&p=v";
                } 
                else
                {
                    overlays = (new StringBuilder()).append(overlays).append(",v").toString();
                }
            }
            // started is reset so the indicators get their own "&a=" prefix instead of continuing
            // the overlay list; MACD plus RSI gives "&a=m26-12-9,r14".
            started = false;
            if (macdEnabled)
            {
                if (!started)
                {
                    started = true;
                    indicators = "&a=m26-12-9";
                } 
                else
                {
                    indicators = (new StringBuilder()).append(indicators).append(",m26-12-9").toString();
                }
            }
            if (mfiEnabled)
            {
                if (!started)
                {
                    started = true;
                    indicators = "&a=f14";
                } 
                else
                {
                    indicators = (new StringBuilder()).append(indicators).append(",f14").toString();
                }
            }
            if (rocEnabled)
            {
                if (!started)
                {
                    started = true;
                    indicators = "&a=p12";
                } 
                else
                {
                    indicators = (new StringBuilder()).append(indicators).append(",p12").toString();
                }
            }
            if (rsiEnabled)
            {
                if (!started)
                {
                    started = true;
                    indicators = "&a=r14";
                } 
                else
                {
                    indicators = (new StringBuilder()).append(indicators).append(",r14").toString();
                }
            }
            if (slowStochEnabled)
            {
                if (!started)
                {
                    started = true;
                    indicators = "&a=ss";
                } 
                else
                {
                    indicators = (new StringBuilder()).append(indicators).append(",ss").toString();
                }
            }
            if (fastStochEnabled)
            {
                if (!started)
                {
                    started = true;
                    indicators = "&a=fs";
                } 
                else
                {
                    indicators = (new StringBuilder()).append(indicators).append(",fs").toString();
                }
            }
            if (vmEnabled)
            {
                if (!started)
                {
                    started = true;
                    indicators = "&a=vm";
                } 
                else
                {
                    indicators = (new StringBuilder()).append(indicators).append(",vm").toString();
                }
            }
            if (w14Enabled)
            {
                if (!started)
                {
                    started = true;
                    indicators = "&a=w14";
                } 
                else
                {
                    indicators = (new StringBuilder()).append(indicators).append(",w14").toString();
                }
            }
            // Overlays then indicators: with "&p=m50" and "&a=r14" the url ends in "&p=m50&a=r14".
            url = (new StringBuilder()).append(url).append(overlays).append(indicators).toString();
            Log.d("IMAGEURL", url);
            // A download starts on every click, including one that unchecks the last box and
            // leaves both fragments empty.
            startDownload();
        }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grafico);
        Intent i = getIntent();
        symbol = i.getStringExtra("simbolo");
        String u = i.getStringExtra("periodo");
        // A missing "periodo" extra falls back to "1d", the same value the constructor set.
        if (u == null)
            period = "1d";
        else
            period = i.getStringExtra("periodo");
        // A supplied "url" extra is used as given, so its parameters need not match period,
        // chartStyle or the checkboxes until a control rebuilds it.
        u = i.getStringExtra("url");
        // The default is built after "periodo" is read, with the current logScale.
        if (u == null)
            url = (new StringBuilder("https://chart.finance.yahoo.com/z?s=")).append(symbol).append("&t=").append(period).append("&q=l&l=").append(logScale).append("&z=l&lang=es-ES").toString();
        else
            url = i.getStringExtra("url");
        chartView = (TouchImageView)findViewById(R.id.grafico);
        decodeOptions = new BitmapFactory.Options();
        // inSampleSize 1 decodes at full resolution; run() reuses this same Options object for
        // every download.
        decodeOptions.inSampleSize = 1;
        Log.d("url_image", url);
        Spinner spinner = (Spinner)findViewById(R.id.tipo);
        spinner.setOnItemSelectedListener(this);
        ArrayAdapter adapter = ArrayAdapter.createFromResource(this, R.array.tipos_grafico, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        ((Button)findViewById(R.id.b1d)).setOnClickListener(new ChartPeriodListener(this, 0));
        ((Button)findViewById(R.id.b5d)).setOnClickListener(new ChartPeriodListener(this, 1));
        ((Button)findViewById(R.id.b1m)).setOnClickListener(new ChartPeriodListener(this, 2));
        ((Button)findViewById(R.id.b1a)).setOnClickListener(new ChartPeriodListener(this, 3));
        ((Button)findViewById(R.id.b2a)).setOnClickListener(new ChartPeriodListener(this, 4));
        ((Button)findViewById(R.id.b5a)).setOnClickListener(new ChartPeriodListener(this, 5));
        ((Button)findViewById(R.id.bma)).setOnClickListener(new ChartPeriodListener(this, 6));
    }

    @Override
    public final void onItemSelected(AdapterView adapterview, View view, int position, long id)
    {
        // The old style is saved so that a download happens only when the selection actually
        // changes it. Positions 0, 1 and 2 map to "l", "b" and "c"; any other position keeps the
        // current style and therefore downloads nothing.
        String chl = chartStyle;
        Log.d("POS", (new StringBuilder()).append(position).toString());
        switch (position) {
        case 0:
        	chartStyle = "l";        	
        	break;

        case 1:
        	chartStyle = "b";
        	break;

        case 2:
        	chartStyle = "c";
        	break;
        }

        if (chl.compareTo(chartStyle) != 0)
        {
            // Rebuilt with the new style, keeping the current logScale, overlays and indicators.
            url = (new StringBuilder("https://chart.finance.yahoo.com/z?s=")).append(symbol).append("&t=").append(period).append("&q=").append(chartStyle).append("&l=").append(logScale).append("&z=l&lang=es-ES").append(overlays).append(indicators).toString();
            startDownload();
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterview)
    {
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // Each resume starts a download with the current url, so returning to the screen fetches
        // the chart again.
        startDownload();
    }

    public void onToggleClicked(View view)
    {
        boolean on = ((ToggleButton)view).isChecked();
        if (on)
            logScale = "on";
        else
            logScale = "off";
        // This rebuild keeps overlays and indicators.
        url = (new StringBuilder("https://chart.finance.yahoo.com/z?s=")).append(symbol).append("&t=").append(period).append("&q=").append(chartStyle).append("&l=").append(logScale).append("&z=l&lang=es-ES").append(overlays).append(indicators).toString();
        startDownload();
    }

    @Override
    public final synchronized void run()
    {
        // url is copied into u once, so the request and the failure log use the same value even if
        // a UI handler changes url during the download.
        String u = url;
        InputStream is = null;
        BitmapFactory.Options options = decodeOptions;
        try
        {
            // The address opened is whatever Endpoint.resolve returns for u. Any exception here,
            // from URL parsing through connecting, is logged and leaves is null.
            HttpURLConnection conn = (HttpURLConnection) new URL(Endpoint.resolve(u)).openConnection();
            conn.setRequestMethod("GET");
            conn.connect();
            // Only HTTP 200 yields a stream; any other code disconnects, and chartBitmap is set to
            // null below.
            if(conn.getResponseCode()==HttpURLConnection.HTTP_OK) {
            is = conn.getInputStream();
            } else
            conn.disconnect();
        }
        catch(Exception ex) {
            Log.e("url_image", "chart download failed: " + u, ex);
        }
        if (is != null)
            try
            {
                // decodeStream returns null for data it cannot decode, so chartBitmap can be null
                // even after a 200 response.
                chartBitmap = BitmapFactory.decodeStream(is, null, options);
                is.close();
            }
            catch (IOException e)
            {
                // a failed close keeps the decoded bitmap
            }
            else
            chartBitmap = null;
            // Sent on every path, so the receiver gets message 0 after failures too, with
            // chartBitmap null.
            handler.sendEmptyMessage(0);
    }

}
