package ibex.creamun.com;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.messages.BaseActivity;
import app.messages.MessageHandler;

import app.portfolio.PortfolioPrefs;
import app.portfolio.PortfolioQuotes;
import app.portfolio.QuoteItem;
import app.portfolio.SearchKeyListener;

import app.widget.AdRequestBuilder;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.ads.AdRequest;
import app.ads.AdSizes;
import app.ads.AdView;

/**
 * Listado de fondos de inversión
 */
public class FondosActivity extends BaseActivity implements Runnable {

	/* Vista con el listado de resultados */
	public ListView resultsList;

	/* Vista con el formulario de búsqueda */
	public LinearLayout searchLayout;

	/* Vista con el texto a buscar */
	public EditText searchEdit;

	/* Lista con los fondos */
	public ArrayList<QuoteItem> funds = new ArrayList<QuoteItem>();

	/* Desplazamiento de la página actual del listado de fondos */
	public int pageOffset = 0;

	/* Booleano para indicar si está buscando */
	public boolean searching = false;

	/* Cadena con el texto a buscar */
	public String query = "";

	/* Vista con los datos del AdView */
	public AdView adView;

	/* Manejador de mensajes entre el Thread principal y el Thread de carga */
	public final MessageHandler handler = new MessageHandler(this, 15);

	/**
	 * Every call starts a new thread running run(). The progress indicator is turned on here, and
	 * run() ends by sending message 0 to the handler. run() is synchronized, so loads do not
	 * overlap and each reads the page and query current when it starts.
	 */
	public final void loadFunds() {
		setProgressBarIndeterminateVisibility(true);
		new Thread(this).start();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prepareWindow();
		setContentView(R.layout.fondos_activity);

		/* Formulario de búsqueda */
		this.searchLayout = (LinearLayout) findViewById(R.id.custom_search);

		/* Texto a buscar */
		this.searchEdit = (EditText) findViewById(R.id.edit_query);
		this.searchEdit.setOnKeyListener(new SearchKeyListener(this, 1));

		/* Lista con los resultados */
		this.resultsList = (ListView) findViewById(R.id.list);

		/* Vista de la lista debe ser clicable */
		this.resultsList.setClickable(true);

		/* Vista con el anuncio */
		if (PortfolioPrefs.showAds) {
			this.adView = new AdView(this);
			this.adView.setAdUnitId(PortfolioPrefs.bannerAdUnitId);
			this.adView.setAdSize(AdSizes.BANNER);

			LinearLayout root = (LinearLayout) findViewById(R.id.mainLayout);
			root.addView(this.adView);

			Bundle extras = new Bundle();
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
		// The list reloads each time the activity comes back to the foreground, and on first
		// start.
		loadFunds();
	}

	@Override
	public final void onDestroy() {
		if (this.adView != null)
			this.adView.destroy();
		super.onDestroy();
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_fondos, menu);
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_search: {
			if (this.searchLayout.getVisibility() == View.GONE) {
				this.searchLayout.setVisibility(View.VISIBLE);
			} else {
				this.searchLayout.setVisibility(View.GONE);
			}
			return true;
		}
		case R.id.ant: {
			this.searchLayout.setVisibility(View.GONE);
			this.atras(null);
			return true;
		}
		case R.id.sig: {
			this.searchLayout.setVisibility(View.GONE);
			this.adelante(null);
			return true;
		}
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Anterior página del listado de fondos.
	 */
	public void atras(View v) {
		if (this.pageOffset != 0) {
			// Pages are 100 entries apart, matching n=100 in the listing URL. This method never
			// takes the offset below 0.
			this.pageOffset -= 100;
			loadFunds();
		}
	}

	/**
	 * Siguiente página del listado de fondos.
	 */
	public void adelante(View v) {
		// There is no upper limit on the offset.
		this.pageOffset += 100;
		loadFunds();
	}

	/**
	 * Inicia la busqueda
	 */
	public void search(View v) {
		this.searching = true;
		this.query = this.searchEdit.getText().toString();
		loadFunds();
	}

	/*
	 * Carga en segundo plano el listado de fondos
	 */
	@Override
	public final synchronized void run() {
		// The list shown keeps its rows until the parsed list replaces it at the end.
		String url;
		Context ctx = this.getApplicationContext();
		ArrayList<QuoteItem> itemsraw = new ArrayList<QuoteItem>();
		String[] data;
		// The search flag is used once. The next load goes back to the paged listing at the
		// current pageOffset.
		if (this.searching) {
			this.searching = false;
			url = "https://app-backend.example/quotes/fondos_inversion.asp?q=" + Uri.encode(query);
			Log.d("urlvaloresindice", url);
			itemsraw = new ArrayList<QuoteItem>();
			// Splits on commas that lie outside double quotes: the lookahead needs an even number
			// of quotes from the comma to the end. CRLF has already become a comma, so all rows
			// form one flat field list. Example: "A, B",x gives "A, B" and x, and the quotes are
			// stripped just below.
			data = PortfolioQuotes.download(url).replaceAll("[\\r][\\n]", ",").split(",(?=([^\"]*\"[^\"]*\")*[^\"]*$)");
			for (int i = 0; i < data.length; i++) {
				data[i] = data[i].replace("\"", "");
			}
			/* Cada fondo ocupa 8 campos consecutivos */
			for (int i = 0; i + 8 - 1 < data.length;) {
				String nombre = data[i++].replaceAll("[\\r\\n]", "");
				String codigo = data[i++];
				String name = nombre + " (" + codigo + ")";

				String min = data[i++];
				String max = data[i++];
				String vari = data[i++];
				// "4:05pm" becomes "4:05 PM" so that "h:mm a" with
				// Locale.ENGLISH can parse it. If parsing fails, the cleaned text is kept as is.
				String time = data[i++].replaceAll("am", " AM").replaceAll("pm", " PM").replaceAll("\\p{Cntrl}", "");
				try {
					DateFormat parseFormat = new SimpleDateFormat("h:mm a", Locale.ENGLISH);

					Date parsedDate = parseFormat.parse(time);
					Calendar cal = Calendar.getInstance();
					cal.setTime(parsedDate);
					if (!PortfolioPrefs.isGlobal(ctx))
						cal.add(Calendar.HOUR, 0);
					DateFormat printFormat = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
					time = printFormat.format(cal.getTime());
				} catch (final ParseException e) {
					e.printStackTrace();
				}
				String hora = time.replaceAll("[\\r\\n]", "");
				Log.d("campos", "hora" + hora);
				String simbolo = data[i++];
				String pories = data[i++];
				// The constructor takes min, variation, max, which is not the order the fields
				// were read in.
				QuoteItem nuevo = new QuoteItem(name, codigo, min, vari, max, hora);
				nuevo.pories = pories;
				nuevo.simboloFondo = simbolo;
				itemsraw.add(nuevo);
			}
			this.funds = itemsraw;
		} else {
			url = "https://app-backend.example/quotes/fondos_inversion.asp?i=" + this.pageOffset + "&n=100";
			Log.d("urlvaloresindice", url);
			itemsraw = new ArrayList<QuoteItem>();
			data = PortfolioQuotes.download(url).replaceAll("[\\r][\\n]", ",").split(",(?=([^\"]*\"[^\"]*\")*[^\"]*$)");
			for (int i = 0; i < data.length; i++) {
				data[i] = data[i].replace("\"", "");
			}
			/* Cada fondo ocupa 8 campos consecutivos */
			for (int i = 0; i + 8 - 1 < data.length;) {
				String nombre = data[i++].replaceAll("[\\r\\n]", "");
				String codigo = data[i++];
				String name = nombre + " (" + codigo + ")";

				String min = data[i++];
				String max = data[i++];
				String vari = data[i++];
				String time = data[i++].replaceAll("am", " AM").replaceAll("pm", " PM").replaceAll("\\p{Cntrl}", "");
				try {
					DateFormat parseFormat = new SimpleDateFormat("h:mm a", Locale.ENGLISH);

					Date parsedDate = parseFormat.parse(time);
					Calendar cal = Calendar.getInstance();
					cal.setTime(parsedDate);
					if (!PortfolioPrefs.isGlobal(ctx))
						cal.add(Calendar.HOUR, 0);
					DateFormat printFormat = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
					time = printFormat.format(cal.getTime());
				} catch (final ParseException e) {
					e.printStackTrace();
				}
				String hora = time.replaceAll("[\\r\\n]", "");
				Log.d("campos", "hora" + hora);
				String simbolo = data[i++];
				String pories = data[i++];
				QuoteItem nuevo = new QuoteItem(name, codigo, min, vari, max, hora);
				nuevo.pories = pories;
				nuevo.simboloFondo = simbolo;
				itemsraw.add(nuevo);
			}
			this.funds = itemsraw;
		}

		/* Envía mensaje para indicar que ha finalizado la inicialización */
		this.handler.sendEmptyMessage(0);
	}

}
