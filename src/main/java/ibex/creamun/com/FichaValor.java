/*
 * Shows the detail sheet of one security or market. onCreate reads the symbol, name, market flags,
 * feed and chart id from the launching Intent, wires the chart images and the chart-type and
 * period spinners to listener objects built with this activity, and may add a banner ad. run()
 * fetches quote data along one of four paths chosen by isMarket, feed and isSpanish, builds the
 * brokers text for Spanish stocks, downloads a chart bitmap with a fallback chart source, and then
 * sends message 0 to the handler. The public fields hold the state that these steps, the listeners
 * and the handler share.
 */
package ibex.creamun.com;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.messages.BaseActivity;
import app.messages.MessageHandler;

import app.portfolio.Endpoint;
import app.portfolio.FichaValorClickListener;
import app.portfolio.FichaValorItemSelectedListener;
import app.portfolio.PortfolioDbHelper;
import app.portfolio.PortfolioPrefs;
import app.portfolio.PortfolioQuotes;
import app.portfolio.QuoteItem;
import app.portfolio.StockQuote;

import app.widget.AdRequestBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.util.SymbolTable;

import app.ads.AdRequest;
import app.ads.AdSizes;
import app.ads.AdView;

/**
 * Ficha de un valor
 */
public class FichaValor extends BaseActivity implements Runnable {

	/* Índice inicial del tipo y del periodo de la gráfica */
	public static final int DEFAULT_INDEX = 0;

	/* Identificador del valor en elEconomista */
	public String ecoId = "";
	/**
	 * Set in onCreate from the "valor_espana" extra, which defaults to true; it picks the mc flag
	 * (1 or 0) for followed and portfolio entries and the quote path in run().
	 */
	public boolean isSpanish;

	/* Indice seleccionados para la gráfica de tipo y periodo */
	public int periodIndex = DEFAULT_INDEX;
	/**
	 * Both indices select entries from periodValues and chartTypeValues when the fallback chart
	 * URL is built, so they must stay within 0..6 and 0..3; the spinners offer exactly 7 periods
	 * and 4 types in the same order.
	 */
	public int chartTypeIndex = DEFAULT_INDEX;

	/* Cadena con la URL para cargar la imágen */
	public String chartUrl = "https://www.eleconomista.es/Graficos/graficoIntradia_v3.php?idQuote=" + ecoId + "&tipo=l";

	/* Vista con la imágen */
	public ImageView zoomImage;
	public ImageView chartImage;
	/**
	 * Left null by run() when no chart source returned a decodable image.
	 */
	public Bitmap chartBitmap;

	/* Configuracion para decodificar la imágen */
	public BitmapFactory.Options decodeOptions;

	/*
	 * Duraciones de la gráfica para cada periodo
	 */
	public final String[] periodValues = new String[] { "1", "5", "30", "365", "730", "1825", "41900" };

	public final String interval = "1d";

	/**
	 * Parallel to chartTypeNames: the spinner shows the name at an index, and the fallback URL
	 * sends the value at the same index as its display parameter.
	 */
	public final String[] chartTypeValues = new String[] { "Mountain", "ohlc", "candlestick", "candlestickcolor" };
	public final String[] chartTypeNames = new String[] { "Línea", "Op-Hi-Lo-Cl", "Velas", "Velas R/V" };

	/* Spinner con el periodo y tipo de grafica */
	public Spinner periodSpinner;
	public Spinner chartTypeSpinner;

	/* Vista con los datos del AdView */
	public AdView adView;

	/* Variables con la información del valor en el mercado */
	public QuoteItem quoteData;
	public StockQuote quote;

	/* Vista con el Brokers y su boton para cargarlos */
	public TextView brokersText;
	public Button brokersButton;

	/* Vista con la información del valor */
	public TextView infoText;
	/**
	 * The fetcher's lastResponse and fields are overwritten directly by the yahoo market path in
	 * run().
	 */
	public PortfolioQuotes quoteFetcher;
	public boolean isMarket = false;
	public String feed = "";
	public String nombrevalor;
	public String simbolo = "TEF.MC";
	public String brokers = "";

	/* Manejador de mensajes entre el Thread principal y el Thread de carga */
	public final MessageHandler handler = new MessageHandler(this, 14);

	/**
	 * Añade un valor a la lista de valores seguidos.
	 */
	public void anadirValoraSeguidos(View v) {
		// The symbol is first checked against Seguidos, so following the same symbol twice never
		// inserts a second row; the "OK" toast still appears in that case.
		PortfolioDbHelper db = new PortfolioDbHelper(this, "Valores");
		SQLiteDatabase sql = db.getWritableDatabase();
		if (sql != null) {
			Cursor c = sql.rawQuery(" SELECT simbolo FROM Seguidos WHERE simbolo=? ", new String[] { simbolo });
			if (!c.moveToFirst()) {
				int Bolsa = 0;
				if (isSpanish) {
					Bolsa = 1;
				}
				String query = "INSERT INTO Seguidos (simbolo, nombre,mc) VALUES (?, ?, ?)";
				String nombreValor = "";
				Resources res = getResources();
				// valores_array and simbolos_array are parallel, so a match at index k in the
				// symbol list gives the name at index k; with no match the name stays "".
				String[] ar = res.getStringArray(R.array.valores_array);
				String[] symbols = res.getStringArray(R.array.simbolos_array);
				String symbol = simbolo;
				for (int indice = 0; indice < symbols.length; indice++) {
					if (symbols[indice].compareTo(symbol) == 0) {
						nombreValor = ar[indice];
						break;
					}
				}
				sql.execSQL(query, new Object[] { simbolo, nombreValor, String.valueOf(Bolsa) });
			}
			// The cursor is closed before the database, on both the insert and the
			// already-followed branch.
			c.close();
			Toast.makeText(this, "OK", Toast.LENGTH_SHORT).show();
			sql.close();
		}
	}

	/**
	 * Resolves the name through Endpoint and opens a GET connection with a 15 s connect timeout.
	 * It returns the body stream only on HTTP 200 and returns null on any other code or on any
	 * exception after the connection is created; the caller must close the stream.
	 */
	public final InputStream openStream(String filename) throws IOException {
		InputStream is = null;
		URLConnection urlConn;
		URL url;
		url = new URL(Endpoint.resolve(filename));
		urlConn = url.openConnection();
		try {
			HttpURLConnection connHttp = (HttpURLConnection) urlConn;
			connHttp.setRequestMethod("GET");
			connHttp.setConnectTimeout(15000);
			connHttp.connect();
			Log.d("test", "" + connHttp.getResponseMessage());
			if (connHttp.getResponseCode() == HttpURLConnection.HTTP_OK) {
				is = connHttp.getInputStream();
			}

		} catch (Exception ex) {
		}
		return is;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prepareWindow();

		setContentView(R.layout.fichavalor);

		Resources res = getResources();
		boolean small = res.getBoolean(R.bool.small);
		boolean normal = res.getBoolean(R.bool.normal);

		Intent in = getIntent();
		// These extras drive the whole sheet, so they are read before any view is wired.
		this.nombrevalor = in.getStringExtra("nombreValor");
		this.simbolo = in.getStringExtra("simbolo");

		this.isMarket = in.getBooleanExtra("mercado", false);
		this.isSpanish = in.getBooleanExtra("valor_espana", true);
		this.feed = in.getStringExtra("feed");
		this.ecoId = in.getStringExtra("idEleco");
		// Rebuilt here because the field initializer ran while ecoId was still "".
		this.chartUrl = "https://www.eleconomista.es/Graficos/graficoIntradia_v3.php?idQuote=" + this.ecoId + "&tipo=l";

		/* Mensaje de log con los datos pasados entre actividad */
		Log.d("entradas", "simbolo:" + this.simbolo + " feed:" + this.feed + "valor españa:" + this.isSpanish + " nombrevalor:" + this.nombrevalor);

		/* Vista con la imágen y vista zoom */
		this.chartImage = (ImageView) findViewById(R.id.grafico);
		this.zoomImage = (ImageView) findViewById(R.id.zoom);

		/* Set on click listener */
		this.chartImage.setOnClickListener(new FichaValorClickListener(this, 0));
		this.zoomImage.setOnClickListener(new FichaValorClickListener(this, 1));

		/* Spinner con los tipos de grafica */
		this.chartTypeSpinner = (Spinner) findViewById(R.id.spinnerTipoGrafico);
		ArrayAdapter<CharSequence> chartTypeAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, this.chartTypeNames);
		chartTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		this.chartTypeSpinner.setAdapter(chartTypeAdapter);
		// Selector 0 marks the chart-type spinner; the period spinner below uses 1 with the same
		// listener class.
		this.chartTypeSpinner.setOnItemSelectedListener(new FichaValorItemSelectedListener(this, 0));

		/* Spinner con los periodos */
		this.periodSpinner = (Spinner) findViewById(R.id.periodos);
		// Seven labels, in the same order as periodValues: 1D maps to "1" and MAX maps to "41900".
		String[] periodos = new String[] { "1D", "5D", "1M", getString(R.string.oney), getString(R.string.twoy), getString(R.string.fivey), "MAX" };
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, periodos);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		this.periodSpinner.setAdapter(adapter);
		this.periodSpinner.setOnItemSelectedListener(new FichaValorItemSelectedListener(this, 1));

		/* Variables con la vista de los brokers */
		this.brokersText = (TextView) findViewById(R.id.brokers);

		this.brokersButton = (Button) findViewById(R.id.brokersBtn);

		/* Vista con el anuncio */
		if (PortfolioPrefs.showAds) {
			// The ad view is created and appended to mainLayout only when ads are enabled, so
			// adView stays null otherwise, and onDestroy checks for that.
			this.adView = new AdView(this);
			this.adView.setAdUnitId(PortfolioPrefs.bannerAdUnitId);
			this.adView.setAdSize(AdSizes.BANNER);

			LinearLayout root = (LinearLayout) findViewById(R.id.mainLayout);
			root.addView(this.adView);

			Bundle extras = new Bundle();
			// The "collapsible" extra with "bottom" is sent with the ad request through the
			// builder.
			extras.putString("collapsible", "bottom");
			AdRequestBuilder adRequestBuilder = new AdRequestBuilder(8);
			adRequestBuilder.addExtras(extras);
			AdRequest adRequest = new AdRequest(adRequestBuilder);
			this.adView.loadAd(adRequest);

		}

	}

	@Override
	public final void onResume() {
		super.onResume();

	}

	@Override
	public final void onDestroy() {
		// The ad view is released before the superclass tears the activity down.
		if (this.adView != null)
			this.adView.destroy();
		super.onDestroy();
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_ficha, menu);
		MenuItem anadir = menu.findItem(R.id.anadiracartera);
		MenuItem valores = menu.findItem(R.id.valores);

		// An index ("%5EIBEX" or ".IBEX") or a market cannot be added to a portfolio, so it shows
		// the list item instead; any other symbol gets the opposite pair.
		if (this.simbolo.equals("%5EIBEX") || (this.simbolo.equals(".IBEX")) || this.isMarket) {
			anadir.setVisible(false);
			valores.setVisible(true);
		} else {
			anadir.setVisible(true);
			valores.setVisible(false);
		}

		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.anadiraseguidos:
			this.anadirValoraSeguidos(null);
			return true;
		case R.id.anadiracartera:
			Intent intent = new Intent(this, NuevoValorCarteraActivity.class);
			// The mc extra is 1 for a Spanish security and 0 otherwise, matching the value
			// anadirValoraSeguidos stores.
			if (isSpanish)
				intent.putExtra("mc", 1);
			else
				intent.putExtra("mc", 0);

			intent.putExtra("simbolonuevo", this.simbolo);
			Resources res = getResources();
			String[] ar = res.getStringArray(R.array.valores_array);
			String[] symbols = res.getStringArray(R.array.simbolos_array);
			String symbol = this.simbolo;
			String nombreValor = "";
			// Same parallel-array name lookup as in anadirValoraSeguidos; "" is passed when the
			// symbol is not listed.
			for (int indice = 0; indice < symbols.length; indice++) {
				if (symbols[indice].compareTo(symbol) == 0) {
					nombreValor = ar[indice];
					break;
				}
			}
			intent.putExtra("valornuevo", nombreValor);
			startActivity(intent);
			return true;
		case R.id.valores:
			Intent lista = new Intent(this, Lista.class);
			// The list is opened for the symbol returned by SymbolTable, and its display name is
			// looked up from that symbol, not from simbolo.
			String indexSymbol = SymbolTable.symbolFor(this.simbolo);
			lista.putExtra("simbolo", indexSymbol);
			String[] indexNames = getResources().getStringArray(R.array.valores_array);
			String[] indexSymbols = getResources().getStringArray(R.array.simbolos_array);
			String indexName = "";
			for (int indice = 0; indice < indexSymbols.length; indice++) {
				if (indexSymbols[indice].compareTo(indexSymbol) == 0) {
					indexName = indexNames[indice];
					break;
				}
			}
			lista.putExtra("valor", indexName);
			startActivity(lista);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/*
	 * Carga en segundo plano los datos del valor y su gráfica
	 */
	@Override
	public final void run() {
		/* Obtiene el objeto de obtención de cotizaciones */
		this.quoteFetcher = new PortfolioQuotes(this.getApplicationContext());

		/* Crea el objeto con los datos de la información */
		String informacion = "";
		// Starts with empty text so quoteData is non-null on the market paths, which never replace
		// it.
		this.quoteData = new QuoteItem(informacion, informacion);
		if (this.isMarket) {
			if (this.feed.equals("yahoo")) {
				/* Cotización internacional leída del fichero de texto del servidor */
				PortfolioQuotes fetcher = this.quoteFetcher;
				String sym = this.simbolo;
				// Spaces in the symbol are sent as %20 in the file URL.
				String url = ("https://app-backend.example/quotes/cotizaciones_valores_inter/" + sym + ".txt").replace(" ", "%20");
				Log.d("URL", url);
				fetcher.lastResponse = PortfolioQuotes.download(url);
				// A quoted empty field becomes a single space. After the quotes are removed and
				// the line breaks become commas, split then keeps a trailing empty field instead
				// of dropping it, which keeps the field count stable.
				fetcher.lastResponse = fetcher.lastResponse.replace(",\"\"", ",\" \"");
				fetcher.lastResponse = fetcher.lastResponse.replace("\"", "");
				fetcher.lastResponse = fetcher.lastResponse.replaceAll("[\\r][\\n]", ",");
				fetcher.fields = fetcher.lastResponse.split(",");
				// Only a record of exactly 8 fields is used: 0 is the name, 2 to 4 are passed to
				// StockQuote, and 6 is the time; any other count leaves quote null.
				if (fetcher.fields.length == 8) {
					String nombre = fetcher.fields[0].replaceAll("[\\r\\n]", "");
					String hora = fetcher.fields[6];
					// Market symbols arrive with '^' sent as %5E, e.g. "%5EGSPC".
					String plain = sym.replace("%5E", "^");
					// The time is left unconverted for the four US index symbols listed; "%5EGSPC"
					// is compared as "^GSPC".
					if (!plain.contains("^DJI") && !plain.contains("^NDX") && !plain.contains("^GSPC") && !plain.contains("^IXIC")) {
						// "4:05pm" becomes "4:05 PM" so the "h:mm a" English pattern can parse it;
						// on a ParseException the cleaned text is kept as is.
						hora = hora.replaceAll("am", " AM").replaceAll("pm", " PM").replaceAll("\\p{Cntrl}", "");
						try {
							DateFormat format = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
							Date parsedDate = format.parse(hora);
							Calendar cal = Calendar.getInstance();
							cal.setTime(parsedDate);
							if (!PortfolioPrefs.isGlobal(fetcher.context))
								cal.add(Calendar.HOUR, 0);
							hora = format.format(cal.getTime());
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					hora = hora.replaceAll("[\\r\\n]", "");
					StockQuote stock = new StockQuote(nombre, sym, fetcher.fields[2], fetcher.fields[3], fetcher.fields[4], hora, 0);
					stock.source = "yahoo";
					this.quote = stock;
				} else {
					this.quote = null;
				}
			} else {
				// Any market whose feed is not "yahoo" goes through fetchFund.
				this.quote = this.quoteFetcher.fetchFund(this.simbolo);
			}
		} else {
			if (this.isSpanish) {

				this.quoteData = this.quoteFetcher.fetchQuote(this.simbolo);
				// The id returned with the quote replaces the one passed in the Intent.
				this.ecoId = this.quoteData.quoteId;

				/* Descarga y compone el listado de brokers */
				String datosBrokers = PortfolioQuotes.download("https://app-backend.example/quotes/brokers/" + SymbolTable.toFileName(this.simbolo) + ".txt");
				// The brokers text is built only when the download does not contain "Error 404";
				// otherwise brokers stays "".
				if (!datosBrokers.contains("Error 404")) {
					String[] campos = datosBrokers.replace("\n", "").split(";");
					informacion = "BROKERS:";
					for (int indice = 0; indice < campos.length; indice++) {
						// Fields come in groups of four: the first adds a line break and is not
						// shown, the next three are shown with " ", "€ " and "%". For example,
						// "A;Bk;1.5;0.2" gives "BROKERS:\nBk 1.5€ 0.2%".
						switch (indice % 4) {
						case 0:
							informacion = informacion + "\n";
							break;
						case 1:
							informacion = informacion + campos[indice] + " ";
							break;
						case 2:
							informacion = informacion + campos[indice] + "€ ";
							break;
						case 3:
							informacion = informacion + campos[indice] + "%";
							break;
						}
					}
				}
				this.brokers = informacion;

			} else {
				// Non-Spanish stocks that are not markets get only quoteData from this path; quote
				// is not set here.
				this.quoteData = this.quoteFetcher.fetchYahooQuote(this.simbolo);

			}

		}

		/* Reemplaza características de los valores internacionales */
		String symbol = this.simbolo.replace("%5E", ".").replace("^GSPC", ".SPX");

		/* Configura las opciones de decodificación de la imágen */
		this.decodeOptions = new BitmapFactory.Options();
		// A sample size of 1 decodes the chart at full resolution.
		this.decodeOptions.inSampleSize = 1;
		InputStream is = null;

		/* Lee la imágen desde una URL */
		this.chartBitmap = null;
		// The primary chart is tried first at chartUrl, built from the elEconomista id.
		try {
			is = this.openStream(this.chartUrl);
			if (is != null) {
				this.chartBitmap = BitmapFactory.decodeStream(is, null, this.decodeOptions);
				is.close();
			} else {
				this.chartBitmap = null;
				Log.d("error image", "error imagen");
			}
		} catch (IOException e) {
			Log.d("error image", "error imagen");
		}
		Log.d("URLimagencargada", this.chartUrl);
		if (this.chartBitmap == null) {
			// Fallback: the chart is retried with each exchange suffix in turn, using the symbol
			// with "%5E" turned into "."; for example "%5EIBEX" becomes ".IBEX" and is tried as
			// ".IBEX.O", ".IBEX.OQ" and ".IBEX.N".
			String[] extensions = new String[] { ".O", ".OQ", ".N" };

			for (int indice = 0; indice < 3; indice++) {

				// The period and chart type chosen in the spinners are used only by this fallback
				// URL. chartUrl is overwritten, so after the loop it holds the last URL tried.
				this.chartUrl = "https://www.reuters.wallst.com/enhancements/chartapi/index_chart_api.asp?symbol=" + symbol + extensions[indice] + "&headerType=quote&width=540&height=249&duration=" + this.periodValues[this.periodIndex] + "&display=" + this.chartTypeValues[this.chartTypeIndex];
				/* Lee la imágen desde una URL */
				this.chartBitmap = null;
				try {
					is = this.openStream(this.chartUrl);
					if (is != null) {
						this.chartBitmap = BitmapFactory.decodeStream(is, null, this.decodeOptions);
						is.close();
					} else {
						this.chartBitmap = null;
						Log.d("error image", "error imagen");
					}
				} catch (IOException e) {
					Log.d("error image", "error imagen");
				}
				// The loop stops at the first suffix that yields a decoded bitmap.
				if (chartBitmap != null)
					break;

			}

		}

		/* Envía mensaje para indicar que ha finalizado la inicialización */
		this.handler.sendEmptyMessage(0);
	}

	/**
	 * Reveals the brokers text and hides the button that revealed it, so the button can be used
	 * only once per screen.
	 */
	public void verBrokers(View v) {
		this.brokersText.setVisibility(View.VISIBLE);
		this.brokersButton.setVisibility(View.GONE);
	}

}
