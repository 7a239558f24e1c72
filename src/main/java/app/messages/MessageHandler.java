/*
 * Takes Handler messages and turns them into screen updates or bookkeeping, choosing the branch by
 * the type code fixed at construction and casting target to the class that branch expects. For
 * most codes, work done elsewhere leaves quote objects, lists or bitmaps in fields of the target
 * activity and then sends a message; the branch reads those fields and fills views, adapters and
 * item-click listeners. Other codes forward dialog button clicks through a weak reference, hand
 * batched intents to broadcast receivers, queue codec input buffers, and keep maps and counters
 * held by the o3 classes. An instance serves a single type for its whole life, so type and target
 * must match or the first message fails on a cast.
 */
package app.messages;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaCodec;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.util.LruCache;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.internal.ads.yk1;
import com.google.android.gms.internal.ads.zk1;

import app.dialogs.DialogClickListener;
import app.portfolio.IndexEntry;
import app.portfolio.ListItemClickListener;
import app.portfolio.ListItemOpenListener;
import app.portfolio.PerformanceChartBuilder;
import app.portfolio.PieChartBuilder;
import app.portfolio.PortfolioPrefs;
import app.portfolio.PortfolioQuotes;
import app.portfolio.QuoteItem;
import app.portfolio.StockListAdapter;
import app.symbols.SymbolUtils;
import app.widget.AdHolder;
import app.widget.AdRequestBuilder;
import app.widget.ClickTask;
import app.widget.ItemClickDispatcher;

import ibex.creamun.com.BackgroundAudioService;
import ibex.creamun.com.BusquedaValoresActivity;
import ibex.creamun.com.ChartActivity;
import ibex.creamun.com.DivCalendarActivity;
import ibex.creamun.com.DividendosActivity;
import ibex.creamun.com.DivisasActivity;
import ibex.creamun.com.ETFsActivity;
import ibex.creamun.com.EditarAlerta;
import ibex.creamun.com.EuriborActivity;
import ibex.creamun.com.FichaValor;
import ibex.creamun.com.FondosActivity;
import ibex.creamun.com.Grafico;
import ibex.creamun.com.IBEXActivity;
import ibex.creamun.com.Lista;
import ibex.creamun.com.ListaInternacional;
import ibex.creamun.com.MAB;
import ibex.creamun.com.MateriasActivity;
import ibex.creamun.com.MercadoContinuo;
import ibex.creamun.com.NoticiasActivity;
import ibex.creamun.com.NuevaAlerta;
import ibex.creamun.com.PrimasRiesgoActivity;
import ibex.creamun.com.R;
import ibex.creamun.com.RadioPlayerActivity;
import ibex.creamun.com.ValorCarteraActivity;
import ibex.creamun.com.ValoresCarteraActivity;
import ibex.creamun.com.ValoresSeguidosActivity;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * One class serves many unrelated screens. The type code picks a branch, and the private show
 * methods hold the longer branches so that handleMessage stays a flat switch. Every view-updating
 * branch touches views, so such instances must run on the thread that owns those views.
 */
public class MessageHandler extends Handler {
    /**
     * Set once by a constructor and never changed. handleMessage switches on it, and
     * dispatchMessage also checks it for code 2. Codes not listed in handleMessage fall through to
     * the plain Handler behaviour.
     */
    public final int type;
    /**
     * Holds whatever object the chosen branch needs: an activity, a WeakReference to a dialog, the
     * main Looper, or an o3 or zk1 object. Each branch casts it without checking, so a wrong
     * pairing throws ClassCastException.
     */
    public final Object target;

    /**
     * Uses the Handler constructor that takes no Looper, so the handler binds to the looper of the
     * thread that builds it, and that thread must have one. The activity is held strongly for as
     * long as the handler or its queued messages live.
     */
    public MessageHandler(Activity activity, int type) {
        this.type = type;
        this.target = activity;
    }

    /**
     * Always type 0. The dialog sits behind a WeakReference, so the handler does not keep it
     * reachable. Once the dialog is collected, get() returns null and that null is passed on to
     * the click listener.
     */
    public MessageHandler(DialogInterface dialogInterface) {
        type = 0;
        this.target = new WeakReference(dialogInterface);
    }

    /**
     * Fixes type 2 and stores the main Looper as target, while the handler itself runs on the
     * looper passed in. handleMessage has no case for 2, so such messages reach the default
     * Handler handling.
     */
    public MessageHandler(Looper looper) {
        super(looper);
        this.type = 2;
        this.target = Looper.getMainLooper();
    }

    /**
     * Same effect as the constructor below, with the looper and the target object taken in the
     * other order. Both run on the given looper rather than on the creating thread.
     */
    public MessageHandler(Looper looper, Object obj, int type) {
        super(looper);
        this.type = type;
        this.target = obj;
    }

    /**
     * Mirror of the constructor above with the parameters swapped. The resulting fields are
     * identical.
     */
    public MessageHandler(Object obj, Looper looper, int type) {
        super(looper);
        this.type = type;
        this.target = obj;
    }

    // Queues codec input buffers and records the first failure for the codec owner.
    private void handleCodecMessage(Message message) {
        // message.what picks the action. Code 0 queues a plain buffer with fields a, b, d and e of
        // the yk1 object. Code 1 queues a secure buffer with a, c, d and e. Code 2 calls e.h() on
        // the target. Any other code is stored as an IllegalStateException whose text is the code.
        // In the first two cases the offset argument passed to the codec is always 0.
        zk1 enqueuer = (zk1) target;
        ArrayDeque arrayDeque = zk1.g;
        int i = message.what;
        yk1 params = null;
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    IllegalStateException illegalStateException = new IllegalStateException(String.valueOf(message.what));
                    // This loop keeps only the first recorded failure. It exits as soon as
                    // compareAndSet stores this exception, or as soon as d already holds a value.
                    // So a later failure never overwrites an earlier one.
                    while (!enqueuer.d.compareAndSet(null, illegalStateException) && enqueuer.d.get() == null) {
                    }
                } else {
                    enqueuer.e.h();
                }
            } else {
                // The message object must be a yk1 for codes 0 and 1. A different object fails the
                // cast before the codec is touched.
                params = (yk1) message.obj;
                int i2 = params.a;
                MediaCodec.CryptoInfo cryptoInfo = params.c;
                long j = params.d;
                int i3 = params.e;
                try {
                    // zk1.h is reached through the class, so it is one lock shared by every
                    // target. Secure queuing is therefore serialized across all of them, while
                    // plain queuing at code 0 takes no lock.
                    synchronized (zk1.h) {
                        enqueuer.a.queueSecureInputBuffer(i2, 0, cryptoInfo, j, i3);
                    }
                } catch (RuntimeException e) {
                    while (!enqueuer.d.compareAndSet(null, e) && enqueuer.d.get() == null) {
                    }
                }
            }
        } else {
            params = (yk1) message.obj;
            int i4 = params.a;
            int i5 = params.b;
            long j2 = params.d;
            int i6 = params.e;
            try {
                enqueuer.a.queueInputBuffer(i4, 0, i5, j2, i6);
            } catch (RuntimeException e) {
                while (!enqueuer.d.compareAndSet(null, e) && enqueuer.d.get() == null) {
                }
            }
        }
        // Only codes 0 and 1 set params. After the codec call, success or failure, the same yk1
        // object is appended to the shared deque zk1.g under that deque's own monitor. Code 2 and
        // unknown codes add nothing.
        if (params != null) {
            synchronized (zk1.g) {
                zk1.g.add(params);
            }
        }
    }

    /**
     * Fills the quote screen of a FichaValor. The chart bitmap and the broker text are applied
     * before any price check, so they appear even when the price is missing. isMarket selects the
     * source object: quoteData for a single security, quote for a market. A negative quote gets
     * the -3403520 color, a positive one -11748585, and any other Color.DKGRAY.
     */
    private void showQuoteDetails() {
        FichaValor fichaValor = (FichaValor) target;
        int indexColor = -3403520;
        fichaValor.setProgressBarIndeterminateVisibility(false);
        Bitmap bitmap = fichaValor.chartBitmap;
        if (bitmap != null) {
            fichaValor.chartImage.setImageBitmap(bitmap);
        }
        if (!fichaValor.isMarket) {
            // The broker row is shown only when brokers is non-null and non-empty. Otherwise the
            // button keeps whatever visibility the layout gave it.
            if (!(fichaValor.brokers == null || fichaValor.brokers.length() <= 0)) {
                fichaValor.brokersText.setText(fichaValor.brokers);
                fichaValor.brokersButton.setVisibility(View.VISIBLE);
            }
            // An empty or null price stops here. The name, change and range views then keep their
            // previous text.
            if (fichaValor.quoteData.price == null || fichaValor.quoteData.price.equals("")) {
                return;
            }
            int trendColor = !fichaValor.quoteData.isNegative() ? fichaValor.quoteData.isPositive() ? -11748585 : Color.DKGRAY : -3403520;
            // infoText is reused for each view in turn, so its final value is the volume view.
            fichaValor.infoText = fichaValor.findViewById(R.id.nombrevalor);
            fichaValor.infoText.setText(fichaValor.quoteData.name);
            fichaValor.infoText = fichaValor.findViewById(R.id.cambio);
            fichaValor.infoText.setText(fichaValor.quoteData.variation);
            fichaValor.infoText.setTextColor(trendColor);
            fichaValor.infoText = fichaValor.findViewById(R.id.porcentaje);
            fichaValor.infoText.setText(fichaValor.quoteData.changePercent + "%");
            fichaValor.infoText.setTextColor(trendColor);
            fichaValor.infoText = fichaValor.findViewById(R.id.cotizacion);
            // Html.fromHtml renders any entities or markup in currency before it is joined to the
            // price with a space.
            fichaValor.infoText.setText(fichaValor.quoteData.price + " " + Html.fromHtml(fichaValor.quoteData.currency));
            fichaValor.infoText = fichaValor.findViewById(R.id.hora);
            fichaValor.infoText.setText(fichaValor.quoteData.hour);
            fichaValor.infoText = fichaValor.findViewById(R.id.rangodiario);
            fichaValor.infoText.setText(fichaValor.quoteData.dayLow + " - " + fichaValor.quoteData.dayHigh);
            fichaValor.infoText = fichaValor.findViewById(R.id.rangoanual);
            fichaValor.infoText.setText(fichaValor.quoteData.yearRange);
            fichaValor.infoText = fichaValor.findViewById(R.id.volumelabel);
            fichaValor.infoText.setVisibility(View.VISIBLE);
            fichaValor.infoText = fichaValor.findViewById(R.id.volume);
            fichaValor.infoText.setVisibility(View.VISIBLE);
            fichaValor.infoText.setText(fichaValor.quoteData.volume);
        } else {
            // The market branch also returns when quote itself is null. It shows no volume views,
            // and it takes the percent from normalizePercent instead of the raw field.
            if (fichaValor.quote == null || fichaValor.quote.price == null || fichaValor.quote.price.equals("")) {
                return;
            }
            if (!fichaValor.quote.isNegative()) {
                if (fichaValor.quote.isPositive()) {
                    indexColor = -11748585;
                } else {
                    indexColor = Color.DKGRAY;
                }
            }
            fichaValor.infoText = fichaValor.findViewById(R.id.nombrevalor);
            fichaValor.infoText.setText(fichaValor.quote.shortName);
            fichaValor.infoText = fichaValor.findViewById(R.id.cambio);
            fichaValor.infoText.setText(fichaValor.quote.variation);
            fichaValor.infoText.setTextColor(indexColor);
            fichaValor.infoText = fichaValor.findViewById(R.id.porcentaje);
            fichaValor.infoText.setText(fichaValor.quote.normalizePercent() + "%");
            fichaValor.infoText.setTextColor(indexColor);
            fichaValor.infoText = fichaValor.findViewById(R.id.cotizacion);
            fichaValor.infoText.setText(fichaValor.quote.price);
            fichaValor.infoText = fichaValor.findViewById(R.id.hora);
            fichaValor.infoText.setText(fichaValor.quote.hour);
            fichaValor.infoText = fichaValor.findViewById(R.id.rangodiario);
            fichaValor.infoText.setText(fichaValor.quote.dayLow + " - " + fichaValor.quote.dayHigh);
            fichaValor.infoText = fichaValor.findViewById(R.id.rangoanual);
            fichaValor.infoText.setText(fichaValor.quote.yearRange);
        }
    }

    /**
     * Handles the index screen in IBEXActivity. It may first show a blocking alert built from
     * serverMessage, then colors the quote, hides one of the two trend arrows, fills the index
     * labels and the featured news line. Tablet layouts also get a portfolio summary, a list and
     * the chart image. serverMessage and indexQuote must be non-null, since both are read without
     * checks.
     */
    private void showIndexDetails() {
        IBEXActivity iBEXActivity = (IBEXActivity) target;
        // The alert appears only for a non-empty message that does not contain "404". The two
        // emptiness tests give the same answer.
        if (!(iBEXActivity.serverMessage.equals("") || iBEXActivity.serverMessage.length() == 0 || iBEXActivity.serverMessage.contains("404"))) {
            String[] split = iBEXActivity.serverMessage.split(";");
            String title;
            String text;
            // The text is split on ";". "Cierre;Mercado cerrado" gives the title "Cierre" and the
            // text "Mercado cerrado", and anything after a second ";" is dropped. Text with no ";"
            // becomes the message under a fixed title. The dialog cannot be cancelled, so only its
            // OK button closes it.
            if (split == null || split.length < 2) {
                text = iBEXActivity.serverMessage;
                title = "Atenci\u00f3n";
            } else {
                title = split[0];
                text = split[1];
            }
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(iBEXActivity);
            alertDialog.setTitle(title);
            alertDialog.setMessage(text).setCancelable(false).setPositiveButton("OK", new DialogClickListener(4, this));
            alertDialog.create().show();
        }
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.SUBJECT", "Sharing URL");
        String symbol = iBEXActivity.indexQuote.symbol;
        String shareText = iBEXActivity.indexQuote.shortName + " ";
        // Price, sign and percent are added only when both percent and price are non-empty. A "%"
        // is added only if normalizePercent lacks one, so "1.2" becomes "1.2%" and "1.2%" stays as
        // it is.
        if (!iBEXActivity.indexQuote.normalizePercent().equals("") && !iBEXActivity.indexQuote.price.equals("")) {
            shareText = shareText + iBEXActivity.indexQuote.price + " " + iBEXActivity.indexQuote.sign + iBEXActivity.indexQuote.normalizePercent();
            if (!iBEXActivity.indexQuote.normalizePercent().contains("%")) {
                shareText = shareText + "%";
            }
            shareText = shareText + " ";
        }
        intent.putExtra("android.intent.extra.TEXT", shareText + "https://share.example/valor.php?v=" + symbol + "&t=" + SymbolUtils.getObjectType(symbol) + "&p=1d&s=l via @quotesapp");
        iBEXActivity.setProgressBarIndeterminateVisibility(false);
        // The arrow opposite to the trend is hidden: a negative quote hides arrowgreen and a
        // positive one hides arrowred. A flat quote hides neither. On tablets the hidden arrow is
        // GONE and frees its space; elsewhere it is INVISIBLE and keeps its space.
        if (!iBEXActivity.indexQuote.isNegative()) {
            if (iBEXActivity.indexQuote.isPositive()) {
                iBEXActivity.trendColor = -11748585;
                iBEXActivity.arrowImage = iBEXActivity.findViewById(R.id.arrowred);
                if (iBEXActivity.resources.getBoolean(R.bool.tablet)) {
                    iBEXActivity.arrowImage.setVisibility(View.GONE);
                    Log.d("tablet", "true");
                } else {
                    iBEXActivity.arrowImage.setVisibility(View.INVISIBLE);
                    Log.d("tablet", "false");
                }
            } else {
                iBEXActivity.trendColor = Color.DKGRAY;
            }
        } else {
            iBEXActivity.trendColor = -3403520;
            iBEXActivity.arrowImage = iBEXActivity.findViewById(R.id.arrowgreen);
            if (iBEXActivity.resources.getBoolean(R.bool.tablet)) {
                iBEXActivity.arrowImage.setVisibility(View.GONE);
                Log.d("tablet", "true");
            } else {
                iBEXActivity.arrowImage.setVisibility(View.INVISIBLE);
                Log.d("tablet", "false");
            }
            Log.d("cotizacion", "negativa");
        }
        iBEXActivity.label = iBEXActivity.findViewById(R.id.ibexNombre);
        iBEXActivity.label = iBEXActivity.findViewById(R.id.ibexCotizacion);
        iBEXActivity.label.setText(iBEXActivity.indexQuote.price);
        iBEXActivity.label = iBEXActivity.findViewById(R.id.volumen);
        iBEXActivity.label.setText(iBEXActivity.indexQuote.volume);
        iBEXActivity.label = iBEXActivity.findViewById(R.id.ibexPorcentaje);
        // The percent label gets one trailing "%" whatever the feed sends: "0.85" shows "0.85%"
        // and "0.85%" is left alone. It takes the trend color, while the hour label is forced to
        // black.
        if (iBEXActivity.indexQuote.percentChange.contains("%")) {
            iBEXActivity.label.setText(iBEXActivity.indexQuote.percentChange);
        } else {
            iBEXActivity.label.setText(iBEXActivity.indexQuote.percentChange + "%");
        }
        iBEXActivity.label.setTextColor(iBEXActivity.trendColor);
        iBEXActivity.label = iBEXActivity.findViewById(R.id.ibexHora);
        iBEXActivity.label.setText(iBEXActivity.indexQuote.hour);
        iBEXActivity.label.setTextColor(Color.BLACK);
        iBEXActivity.marqueeText.setText(iBEXActivity.mensajeMarquee);
        // The news line is shown only when featuredIndex points inside the list. Text longer than 140
        // characters is cut to its first 139, so a 200-character line shows 139.
        if (!(iBEXActivity.newsItems == null || iBEXActivity.newsItems.size() <= 0 || iBEXActivity.featuredIndex >= iBEXActivity.newsItems.size())) {
            String headline = iBEXActivity.getString(R.string.news) + ": " + ((IndexEntry) iBEXActivity.newsItems.get(iBEXActivity.featuredIndex)).name;
            if (headline.length() > 140) {
                headline = headline.substring(0, 139);
            }
            iBEXActivity.noticiadestacada.setText(headline);
        }
        // PortfolioQuotes is built from datosPortfolio on every message. When its holdings list is
        // null, the whole summary and both list setups are skipped, but the chart bitmap below is
        // still applied.
        if (iBEXActivity.tablet) {
            PortfolioQuotes portfolioQuotes = new PortfolioQuotes(iBEXActivity.getApplicationContext(), iBEXActivity.datosPortfolio);
            List invested = portfolioQuotes.holdings;
            if (invested != null) {
                if (invested.size() > 0) {
                    // Rounded half up: the cost is shown whole (1234.5 becomes 1235) and the value
                    // with 2 places (2.125 becomes 2.13).
                    BigDecimal totalCost = new BigDecimal(portfolioQuotes.totalCost()).setScale(0, RoundingMode.HALF_UP);
                    iBEXActivity.totalCompra.setText(": " + totalCost + "\u20ac");
                    BigDecimal currentValue = new BigDecimal(portfolioQuotes.totalMarketValue()).setScale(2, RoundingMode.HALF_UP);
                    iBEXActivity.valormercado.setText(": " + currentValue + "\u20ac");
                    if (portfolioQuotes.totalGain() < 0.0d) {
                        iBEXActivity.rentabilidad.setTextColor(-3403520);
                    } else {
                        iBEXActivity.rentabilidad.setTextColor(-11748585);
                    }
                    iBEXActivity.rentabilidad.setText(": " + portfolioQuotes.totalGain() + "\u20ac " + portfolioQuotes.totalGainPercent() + "%");
                    double marketValue = portfolioQuotes.totalMarketValue();
                    double dayChange = portfolioQuotes.totalValue();
                    // previousValue is the value before today's change, and the percent is
                    // dayChange * 100 / previousValue. With marketValue = 1100 and dayChange = 100,
                    // previousValue = 1000 and the percent is 10.00.
                    double previousValue = marketValue - dayChange;
                    BigDecimal todayPercent = new BigDecimal(((marketValue * 100.0d) - (100.0d * previousValue)) / previousValue).setScale(2, RoundingMode.HALF_UP);
                    // The "today" line is written only for a non-zero dayChange. At zero it keeps
                    // the text it had before. Its color follows the rounded change, so -0.004
                    // rounds to 0.00 and takes the gain color.
                    if (dayChange != 0.0d) {
                        BigDecimal todayChange = new BigDecimal(dayChange).setScale(2, RoundingMode.HALF_UP);
                        iBEXActivity.rentabilidadHoy.setText(iBEXActivity.getString(R.string.hoy) + ": " + todayChange.toString() + "\u20ac " + todayPercent.toString() + "%");
                        int todayColor;
                        if (todayChange.doubleValue() < 0.0d) {
                            todayColor = -3403520;
                        } else {
                            todayColor = -11748585;
                        }
                        iBEXActivity.rentabilidadHoy.setTextColor(todayColor);
                    }
                } else {
                    ((LinearLayout) iBEXActivity.findViewById(R.id.carterablock)).setVisibility(View.GONE);
                }
                // With saved positions, the main list uses adapter mode 4 and listener mode 0.
                // Without them, that list is hidden and list2 shows datosIbexFeed with adapter
                // mode 9 and listener mode 1.
                if (iBEXActivity.datosPortfolio.size() > 0) {
                    StockListAdapter adapter = new StockListAdapter(iBEXActivity, iBEXActivity.datosPortfolio, 4, 0);
                    ListView listView = (ListView) iBEXActivity.findViewById(R.id.list);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new ListItemClickListener(this, 0));
                } else {
                    ((ListView) iBEXActivity.findViewById(R.id.list)).setVisibility(View.GONE);
                    ListView listView2 = (ListView) iBEXActivity.findViewById(R.id.list2);
                    listView2.setVisibility(View.VISIBLE);
                    StockListAdapter adapter = new StockListAdapter(iBEXActivity, iBEXActivity.datosIbexFeed, 9, 0);
                    listView2.setOnItemClickListener(new ListItemClickListener(this, 1));
                    listView2.setAdapter(adapter);
                }
            }
            Bitmap bitmap = iBEXActivity.imagen;
            if (bitmap != null) {
                iBEXActivity.verGrafico.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * With a null or empty entries list, the adapter is not replaced, so the screen keeps any
     * earlier rows.
     */
    private void showRiskPremiums() {
        PrimasRiesgoActivity primasRiesgoActivity = (PrimasRiesgoActivity) target;
        if (primasRiesgoActivity.entries != null && primasRiesgoActivity.entries.size() > 0) {
            StockListAdapter primasLista = new StockListAdapter(primasRiesgoActivity, primasRiesgoActivity.entries, 10, 0);
            primasRiesgoActivity.listView.setAdapter(primasLista);
        }
    }

    /**
     * Updates one portfolio position in ValorCarteraActivity. The header views change only when
     * the holding has a price, while the lot list adapter is always set, even when empty. holding
     * must be non-null.
     */
    private void showPortfolioQuote() {
        ValorCarteraActivity valorCarteraActivity = (ValorCarteraActivity) target;
        QuoteItem quote = valorCarteraActivity.holding;
        int lossColor = -3403520;
        if (quote.price != null && !quote.price.equals("")) {
            int trendColor;
            // The trend color follows holding: negative gives -3403520, positive -11748585,
            // anything else Color.DKGRAY. The percent view gets a "%" appended without checking
            // whether the text already has one.
            if (!quote.isNegative()) {
                if (valorCarteraActivity.holding.isPositive()) {
                    trendColor = -11748585;
                } else {
                    trendColor = Color.DKGRAY;
                }
            } else {
                trendColor = -3403520;
            }
            TextView changeView = (TextView) valorCarteraActivity.findViewById(R.id.cambio);
            changeView.setText(valorCarteraActivity.holding.variation);
            changeView.setTextColor(trendColor);
            TextView percentView = (TextView) valorCarteraActivity.findViewById(R.id.porcentaje);
            percentView.setText(valorCarteraActivity.holding.changePercent + "%");
            percentView.setTextColor(trendColor);
            ((TextView) valorCarteraActivity.findViewById(R.id.cotizacion)).setText(valorCarteraActivity.holding.price);
            ((TextView) valorCarteraActivity.findViewById(R.id.hora)).setText(valorCarteraActivity.holding.hour);
        }
        StockListAdapter adapter = new StockListAdapter(valorCarteraActivity, valorCarteraActivity.items, 5, 0);
        if (valorCarteraActivity.items.size() > 0) {
            QuoteItem first = (QuoteItem) valorCarteraActivity.items.get(0);
            // The gain is the first item's change times the shares of all the lots, rounded half up
            // to 2 places. A change of 0.35 on lots of 100 and 20 shares shows 42.00.
            double changeValue = first.parseVariation();
            double shares = 0;
            for (Object lot : valorCarteraActivity.items) {
                shares += ((QuoteItem) lot).shares;
            }
            BigDecimal todayGain = new BigDecimal(changeValue * shares).setScale(2, RoundingMode.HALF_UP);
            valorCarteraActivity.todayText.setText(valorCarteraActivity.getString(R.string.hoy) + ": " + ((QuoteItem) valorCarteraActivity.items.get(0)).sign + ((QuoteItem) valorCarteraActivity.items.get(0)).changePercent
                    + "% " + todayGain + "\u20ac");
            // Any "-" in sign selects the loss color; otherwise the gain color is used.
            int todayColor = !((QuoteItem) valorCarteraActivity.items.get(0)).sign.contains("-") ? -11748585 : lossColor;
            valorCarteraActivity.todayText.setTextColor(todayColor);
        }
        valorCarteraActivity.listView.setAdapter(adapter);
    }

    /**
     * Rebuilds the portfolio screen in ValoresCarteraActivity. It splits valores into two lists by
     * market flag, shows one of them according to defaultIndex, then fills the totals from a fresh
     * PortfolioQuotes. The refresh menu item is shown again only if the options menu already
     * exists.
     */
    private void showPortfolio() {
        ValoresCarteraActivity valoresCarteraActivity = (ValoresCarteraActivity) target;
        valoresCarteraActivity.setProgressBarIndeterminateVisibility(false);
        Menu menu = valoresCarteraActivity.menu;
        if (menu != null) {
            menu.findItem(R.id.action_refresh).setVisible(true);
        }
        valoresCarteraActivity.lv.setVisibility(View.VISIBLE);
        valoresCarteraActivity.items = new ArrayList<>();
        valoresCarteraActivity.extraItems = new ArrayList<>();
        for (int i = 0; i < valoresCarteraActivity.valores.size(); i++) {
            QuoteItem quoteItem = (QuoteItem) valoresCarteraActivity.valores.get(i);
            // Flag 1 goes to items and flag 0 to extraItems. Any other value is dropped from both
            // lists. New lists are made on each call, so earlier contents never pile up.
            switch (quoteItem.mercadoContinuo) {
                case 0:
                    valoresCarteraActivity.extraItems.add(quoteItem);
                    break;
                case 1:
                    valoresCarteraActivity.items.add(quoteItem);
                    break;
                default:
                    break;
            }
        }
        StockListAdapter adapter;
        // defaultIndex 1 shows items. Any other value shows extraItems and, when that list is
        // empty, reveals the button for creating the second portfolio.
        if (valoresCarteraActivity.defaultIndex == 1) {
            adapter = new StockListAdapter(valoresCarteraActivity, valoresCarteraActivity.items, 4, 0);
        } else {
            if (valoresCarteraActivity.extraItems.size() == 0) {
                valoresCarteraActivity.button_crear_cartera_extranjeros.setVisibility(View.VISIBLE);
            }
            adapter = new StockListAdapter(valoresCarteraActivity, valoresCarteraActivity.extraItems, 4, 0);
        }
        valoresCarteraActivity.lv.setAdapter(adapter);
        Context applicationContext = valoresCarteraActivity.getApplicationContext();
        ArrayList quotes = valoresCarteraActivity.valores;
        PortfolioPrefs.getPrefs(valoresCarteraActivity);
        PortfolioQuotes portfolioQuotes = new PortfolioQuotes(applicationContext, quotes);
        // Empty holdings hide all four summary containers and show the create button, so no totals
        // are computed.
        if (portfolioQuotes.holdings.size() > 0) {
            double totalCost = portfolioQuotes.totalCost();
            BigDecimal totalCostDecimal = new BigDecimal(totalCost).setScale(0, RoundingMode.HALF_UP);
            valoresCarteraActivity.totalcompras.setText(": " + totalCostDecimal + "\u20ac");
            // The gain color comes from the raw totalGain: exactly 0.0 takes the gain color, and
            // only a value below zero takes the loss color.
            if (portfolioQuotes.totalGain() < 0.0d) {
                valoresCarteraActivity.rentabilidad.setTextColor(-3403520);
            } else {
                valoresCarteraActivity.rentabilidad.setTextColor(-11748585);
            }
            valoresCarteraActivity.rentabilidad.setText(" " + portfolioQuotes.totalGain() + "\u20ac " + portfolioQuotes.totalGainPercent() + "%");
            double marketValue = portfolioQuotes.totalMarketValue();
            double dayChange = portfolioQuotes.totalValue();
            // A market value of zero or less is treated as no prices loaded. A short "offline..."
            // toast is shown, and the market value and today lines keep their old text.
            if (marketValue > 0.0d) {
                BigDecimal currentValue = new BigDecimal(marketValue).setScale(2, RoundingMode.HALF_UP);
                valoresCarteraActivity.marketValue.setText(": " + currentValue.toString() + "\u20ac");
                // The same arithmetic as on the index screen. A market value of 2000 with a day
                // change of -50 gives previousValue 2050 and -2.44 percent, rounded half up.
                double previousValue = marketValue - dayChange;
                BigDecimal todayPercent = new BigDecimal(((marketValue * 100.0d) - (100.0d * previousValue)) / previousValue).setScale(2, RoundingMode.HALF_UP);
                if (dayChange != 0.0d) {
                    BigDecimal todayChange = new BigDecimal(dayChange).setScale(2, RoundingMode.HALF_UP);
                    valoresCarteraActivity.hoy.setText(valoresCarteraActivity.getString(R.string.hoy) + ": " + todayChange.toString() + "\u20ac " + todayPercent.toString() + "%");
                    if (todayChange.doubleValue() < 0.0d) {
                        valoresCarteraActivity.hoy.setTextColor(-3403520);
                    } else {
                        valoresCarteraActivity.hoy.setTextColor(-11748585);
                    }
                }
            } else {
                Toast.makeText(valoresCarteraActivity, "offline...", Toast.LENGTH_SHORT).show();
            }
        } else {
            valoresCarteraActivity.button_crear_cartera.setVisibility(View.VISIBLE);
            valoresCarteraActivity.info_cartera.setVisibility(View.GONE);
            valoresCarteraActivity.info_cartera2.setVisibility(View.GONE);
            valoresCarteraActivity.leyenda_cartera.setVisibility(View.GONE);
            valoresCarteraActivity.contenedor_info_cartera_ybotones.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the watch list with adapter mode 11 and makes refresh visible again. valores is handed
     * to the adapter as it is, without a null check.
     */
    private void showFollowedQuotes() {
        ValoresSeguidosActivity valoresSeguidosActivity = (ValoresSeguidosActivity) target;
        valoresSeguidosActivity.setProgressBarIndeterminateVisibility(false);
        Menu menu = valoresSeguidosActivity.menu;
        if (menu != null) {
            menu.findItem(R.id.action_refresh).setVisible(true);
        }
        valoresSeguidosActivity.lv.setAdapter(new StockListAdapter(valoresSeguidosActivity, valoresSeguidosActivity.valores, 11, 0));
    }

    /**
     * Final, so subclasses cannot change routing. Both branches end in Handler.dispatchMessage;
     * type 2 only goes through the public dispatchDirect on the way. Callbacks, the handler's
     * callback and handleMessage therefore run as usual for every type.
     */
    @Override
    public final void dispatchMessage(Message msg) {
        switch (type) {
            case 2:
                this.dispatchDirect(msg);
                return;
            default:
                super.dispatchMessage(msg);
                return;
        }
    }

    /**
     * Calls the base dispatch directly. It can be used to deliver a message on the current thread
     * without queuing it.
     */
    public void dispatchDirect(Message msg) {
        super.dispatchMessage(msg);
    }

    @Override
    public void handleMessage(Message message) {
        // Every case returns on its own. Only unlisted types and the leftover what values of type
        // 1 reach super.handleMessage, which does nothing by default.
        switch (type) {
            case 0:
                switch (message.what) {
                    // The negative codes are passed unchanged as the "which" argument of onClick,
                    // with obj as the listener. The dialog comes from the weak reference and may
                    // be null.
                    case -3:
                    case -2:
                    case -1:
                        ((DialogInterface.OnClickListener) message.obj).onClick((DialogInterface) ((WeakReference) target).get(), message.what);
                        return;
                    case 1:
                        ((DialogInterface) message.obj).dismiss();
                        return;
                }
                return;
            case 1:
                // Only what 1 drains the queue. It returns from inside the loop, so
                // super.handleMessage runs only for other codes.
                if (message.what == 1) {
                    broadcast.BatchQueue manager = (broadcast.BatchQueue) target;
                    while (true) {
                        int size;
                        AdHolder[] records;
                        // Pending records are copied out and the list is cleared while holding
                        // manager.lock, then handled outside the lock. The outer loop repeats until a
                        // pass finds the list empty, so records added in the meantime are drained
                        // too.
                        synchronized (manager.lock) {
                            size = manager.pending.size();
                            if (size <= 0) {
                                return;
                            }
                            records = new AdHolder[size];
                            manager.pending.toArray(records);
                            manager.pending.clear();
                        }
                        for (int i = 0; i < size; i++) {
                            AdHolder record = records[i];
                            // Every receiver in a record gets that record's intent with
                            // manager.context. Receivers run here, on this handler's thread, one
                            // after another in list order.
                            for (Object receiver : (ArrayList) record.items) {
                                ((BroadcastReceiver) receiver).onReceive(manager.context, record.intent);
                            }
                        }
                    }
                }
                super.handleMessage(message);
                return;
            case 3:
                handleCodecMessage(message);
                return;
            case 4:
                // Image loading dispatcher messages
                switch (message.what) {
                    // Code 1 passes the action to the dispatcher's e method with true. Code 6
                    // below calls d with false, and code 5 may call d with either value.
                    case 1: {
                        o3.j_2 action = (o3.j_2) message.obj;
                        ((o3.h_2) target).e(action, true);
                        break;
                    }
                    case 2: {
                        o3.j_2 action = (o3.j_2) message.obj;
                        o3.h_2 dispatcher = (o3.h_2) target;
                        // Cancellation clears three places in turn. The action is detached from
                        // its entry in d and that entry is removed once a() reports true. The
                        // action is removed from f if its tag j is in g. Finally any entry under
                        // its a() key is removed from e. Each step logs only when the action's a.k
                        // flag is set.
                        String key = action.i;
                        o3.d_2 hunter = (o3.d_2) dispatcher.d.get(key);
                        if (hunter != null) {
                            hunter.c(action);
                            if (hunter.a()) {
                                dispatcher.d.remove(key);
                                if (action.a.k) {
                                    o3.g0_2.c("Dispatcher", "canceled", action.b.b());
                                }
                            }
                        }
                        if (dispatcher.g.contains(action.j)) {
                            dispatcher.f.remove(action.a());
                            if (action.a.k) {
                                o3.g0_2.d("Dispatcher", "canceled", action.b.b(), "because paused request got canceled");
                            }
                        }
                        o3.j_2 replayed = (o3.j_2) dispatcher.e.remove(action.a());
                        if (replayed != null && replayed.a.k) {
                            o3.g0_2.d("Dispatcher", "canceled", replayed.b.b(), "from replaying");
                        }
                        break;
                    }
                    case 4: {
                        o3.d_2 hunter = (o3.d_2) message.obj;
                        o3.h_2 dispatcher = (o3.h_2) target;
                        // Bit 2 of v turns off cache writes. In either case the entry is still
                        // removed from d and handed to a, so completion is unaffected.
                        if ((hunter.v & 2) == 0) {
                            AdRequestBuilder cacheHolder = dispatcher.j;
                            String key = hunter.t;
                            Bitmap bitmap = hunter.A;
                            if (key == null || bitmap == null) {
                                throw new NullPointerException("key == null || bitmap == null");
                            }
                            int allocationByteCount = bitmap.getAllocationByteCount();
                            if (allocationByteCount < 0) {
                                throw new IllegalStateException("Negative size: " + bitmap);
                            }
                            int maxSize = ((LruCache) cacheHolder.cache).maxSize();
                            LruCache lruCache = (LruCache) cacheHolder.cache;
                            // An entry larger than the cache limit is not stored, and any older
                            // value under the same key is dropped. With maxSize 4,000,000 and a
                            // bitmap of 5,000,000 bytes, the key ends up absent. At 3,000,000
                            // bytes it is stored together with that size.
                            if (allocationByteCount > maxSize) {
                                lruCache.remove(key);
                            } else {
                                lruCache.put(key, new o3.l_2(bitmap, allocationByteCount));
                            }
                        }
                        dispatcher.d.remove(hunter.t);
                        dispatcher.a(hunter);
                        if (hunter.p.k) {
                            o3.g0_2.d("Dispatcher", "batched", o3.g0_2.a(hunter), "for completion");
                        }
                        break;
                    }
                    case 5: {
                        o3.d_2 hunter = (o3.d_2) message.obj;
                        o3.h_2 dispatcher = (o3.h_2) target;
                        Future future = hunter.B;
                        // A future that was already cancelled ends handling here, with no retry
                        // and no call to d.
                        if (future != null && future.isCancelled()) {
                            break;
                        }
                        // With the executor shut down, the entry is passed to d with false and
                        // never resubmitted.
                        if (dispatcher.b.isShutdown()) {
                            dispatcher.d(hunter, false);
                            break;
                        }
                        NetworkInfo activeNetworkInfo = null;
                        // The active network is looked up only when m is true. Otherwise x.f and
                        // the replay test see null or false.
                        if (dispatcher.m) {
                            Context context = dispatcher.a;
                            activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
                        }
                        // F counts retries that remain and is lowered before x.f decides. Starting
                        // at 2, the first failure leaves 1 and may retry, the second leaves 0, and
                        // after that every failure skips retrying without calling x.f.
                        int retries = hunter.F;
                        boolean shouldRetry;
                        if (retries <= 0) {
                            shouldRetry = false;
                        } else {
                            retries--;
                            hunter.F = retries;
                            shouldRetry = hunter.x.f(activeNetworkInfo);
                        }
                        if (shouldRetry) {
                            if (hunter.p.k) {
                                o3.g0_2.c("Dispatcher", "retrying", o3.g0_2.a(hunter));
                            }
                            // Resubmitting replaces B, so a later cancellation check sees the new
                            // future.
                            if (hunter.D instanceof o3.o_2) {
                                hunter.w |= 1;
                            }
                            hunter.B = dispatcher.b.submit(hunter);
                            break;
                        }
                        boolean willReplay;
                        if (dispatcher.m) {
                            // Replay is chosen only when m is true and x is an o3.q_2. The d call
                            // receives that choice before the actions are stored.
                            willReplay = hunter.x instanceof o3.q_2;
                        } else {
                            willReplay = false;
                        }
                        dispatcher.d(hunter, willReplay);
                        if (willReplay) {
                            // Each action whose a() key is non-null gets its k flag set and is
                            // stored in e under that key. Actions with a null key are lost. A
                            // later action with the same key replaces the earlier one.
                            o3.j_2 single = hunter.y;
                            if (single != null) {
                                Object actionTarget = single.a();
                                if (actionTarget != null) {
                                    single.k = true;
                                    dispatcher.e.put(actionTarget, single);
                                }
                            }
                            ArrayList joined = hunter.z;
                            if (joined != null) {
                                int size = joined.size();
                                for (int i = 0; i < size; i++) {
                                    o3.j_2 action = (o3.j_2) joined.get(i);
                                    Object actionTarget = action.a();
                                    if (actionTarget != null) {
                                        action.k = true;
                                        dispatcher.e.put(actionTarget, action);
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case 6: {
                        o3.d_2 hunter = (o3.d_2) message.obj;
                        ((o3.h_2) target).d(hunter, false);
                        break;
                    }
                    case 7: {
                        o3.h_2 dispatcher = (o3.h_2) target;
                        // The pending list is copied before it is cleared, so the batch sent with
                        // code 8 keeps its entries. The next batch starts empty.
                        ArrayList batch = new ArrayList<>(dispatcher.l);
                        dispatcher.l.clear();
                        Handler mainHandler = dispatcher.i;
                        mainHandler.sendMessage(mainHandler.obtainMessage(8, batch));
                        // Logging follows the flag of the first entry only. An empty batch is
                        // still sent with code 8 but is never logged.
                        if (batch.isEmpty() || !((o3.d_2) batch.get(0)).p.k) {
                            break;
                        }
                        StringBuilder builder = new StringBuilder();
                        for (o3.d_2 hunter : (ArrayList<o3.d_2>) batch) {
                            if (builder.length() > 0) {
                                builder.append(", ");
                            }
                            builder.append(o3.g0_2.a(hunter));
                        }
                        o3.g0_2.c("Dispatcher", "delivered", builder.toString());
                        break;
                    }
                    case 9: {
                        NetworkInfo networkInfo = (NetworkInfo) message.obj;
                        o3.h_2 dispatcher = (o3.h_2) target;
                        ExecutorService executorService = dispatcher.b;
                        // Pool sizes change only when the executor is an o3.x_2. Core and maximum
                        // are set to the same number, so the pool stays fixed at that size.
                        if (executorService instanceof o3.x_2) {
                            ThreadPoolExecutor executor = (o3.x_2) executorService;
                            // Thread count depends on the kind of connection
                            int threadCount = 3;
                            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                                int networkType = networkInfo.getType();
                                if (networkType == 0) {
                                    switch (networkInfo.getSubtype()) {
                                        case 1:
                                        case 2:
                                            threadCount = 1;
                                            break;
                                        case 3:
                                        case 4:
                                        case 5:
                                        case 6:
                                        case 12:
                                            threadCount = 2;
                                            break;
                                        default:
                                            threadCount = 3;
                                            break;
                                    }
                                } else if (networkType == 1 || networkType == 6 || networkType == 9) {
                                    threadCount = 4;
                                }
                            }
                            executor.setCorePoolSize(threadCount);
                            executor.setMaximumPoolSize(threadCount);
                        }
                        // Replay needs a fully connected network, not one still connecting. Each
                        // entry is taken out of e before e(action, false) runs, so entries added
                        // during that call are not visited in this pass.
                        if (networkInfo != null && networkInfo.isConnected() && !dispatcher.e.isEmpty()) {
                            Iterator iterator = dispatcher.e.values().iterator();
                            while (iterator.hasNext()) {
                                o3.j_2 action = (o3.j_2) iterator.next();
                                iterator.remove();
                                if (action.a.k) {
                                    o3.g0_2.c("Dispatcher", "replaying", action.b.b());
                                }
                                dispatcher.e(action, false);
                            }
                        }
                        break;
                    }
                    case 10: {
                        o3.h_2 dispatcher = (o3.h_2) target;
                        int airplaneMode = message.arg1;
                        break;
                    }
                    case 11: {
                        Object tag = message.obj;
                        o3.h_2 dispatcher = (o3.h_2) target;
                        // When add returns false, the tag is already in g and nothing is done, so
                        // a repeated code 11 for one tag does no extra work.
                        if (!dispatcher.g.add(tag)) {
                            break;
                        }
                        Iterator iterator = dispatcher.d.values().iterator();
                        while (iterator.hasNext()) {
                            o3.d_2 hunter = (o3.d_2) iterator.next();
                            boolean loggingEnabled = hunter.p.k;
                            o3.j_2 single = hunter.y;
                            ArrayList joined = hunter.z;
                            boolean hasJoined = joined != null && !joined.isEmpty();
                            if (single == null && !hasJoined) {
                                continue;
                            }
                            // Matching is by equals on the action's tag j. Every match is detached
                            // from its entry and stored in f under its a() key, where code 12
                            // looks for it.
                            if (single != null && single.j.equals(tag)) {
                                hunter.c(single);
                                dispatcher.f.put(single.a(), single);
                                if (loggingEnabled) {
                                    o3.g0_2.d("Dispatcher", "paused", single.b.b(), "because tag '" + tag + "' was paused");
                                }
                            }
                            if (hasJoined) {
                                // joined is walked from its last index down to 0, so the index of
                                // each entry still to visit stays valid even if entries are
                                // removed from joined during the loop.
                                for (int i = joined.size() - 1; i >= 0; i--) {
                                    o3.j_2 action = (o3.j_2) joined.get(i);
                                    if (!action.j.equals(tag)) {
                                        continue;
                                    }
                                    hunter.c(action);
                                    dispatcher.f.put(action.a(), action);
                                    if (loggingEnabled) {
                                        o3.g0_2.d("Dispatcher", "paused", action.b.b(), "because tag '" + tag + "' was paused");
                                    }
                                }
                            }
                            // An entry whose a() reports true after the matches are detached is
                            // removed from d through the iterator. Removing it while iterating
                            // over values() any other way would throw.
                            if (hunter.a()) {
                                iterator.remove();
                                if (loggingEnabled) {
                                    o3.g0_2.d("Dispatcher", "canceled", o3.g0_2.a(hunter), "all actions paused");
                                }
                            }
                        }
                        break;
                    }
                    case 12: {
                        Object tag = message.obj;
                        o3.h_2 dispatcher = (o3.h_2) target;
                        // A tag that is not in g leaves f untouched, so resuming an unpaused tag
                        // does nothing.
                        if (!dispatcher.g.remove(tag)) {
                            break;
                        }
                        ArrayList resumed = null;
                        Iterator iterator = dispatcher.f.values().iterator();
                        while (iterator.hasNext()) {
                            o3.j_2 action = (o3.j_2) iterator.next();
                            if (action.j.equals(tag)) {
                                if (resumed == null) {
                                    resumed = new ArrayList<>();
                                }
                                resumed.add(action);
                                iterator.remove();
                            }
                        }
                        // Code 13 goes to the main handler i only when at least one action
                        // matched. The list is created lazily, so a tag with no paused actions
                        // sends nothing.
                        if (resumed != null) {
                            Handler mainHandler = dispatcher.i;
                            mainHandler.sendMessage(mainHandler.obtainMessage(13, resumed));
                        }
                        break;
                    }
                    default:
                        // Every code not handled above is wrapped in a ClickTask with code 28 and
                        // posted to o3.u_2.l, not handled on this thread.
                        o3.u_2.l.post(new ClickTask(this, 28, message));
                        break;
                }
                return;
            case 5: {
                // Image loading statistics
                int what = message.what;
                Object stats = target;
                // Codes 0 and 1 each add one to a counter, c or d. Codes 2 to 4 each keep a count,
                // a running total and an average equal to total divided by count.
                if (what == 0) {
                    ((o3.d0_2) stats).c += 1L;
                } else if (what == 1) {
                    ((o3.d0_2) stats).d += 1L;
                } else if (what == 2) {
                    o3.d0_2 counters = (o3.d0_2) stats;
                    // The size arrives in arg1 and is added to f before dividing by the new count
                    // l. Sizes 100 and 300 give f = 400, l = 2 and i = 200.
                    long size = message.arg1;
                    int count = ++counters.l;
                    counters.i = (counters.f += size) / count;
                } else if (what == 3) {
                    o3.d0_2 counters = (o3.d0_2) stats;
                    long size = message.arg1;
                    counters.m++;
                    counters.j = (counters.g += size) / counters.m;
                } else if (what == 4) {
                    o3.d0_2 counters = (o3.d0_2) stats;
                    // Here the amount comes in obj and must be a non-null Long, since it is
                    // unboxed before being added to e. The average h is e divided by k after the
                    // increment.
                    Long downloaded = (Long) message.obj;
                    counters.k++;
                    long total = counters.e;
                    counters.h = (counters.e = downloaded + total) / counters.k;
                } else {
                    // Any other code is posted to o3.u_2.l as an o3.c0_2 wrapping this handler and
                    // the message.
                    o3.u_2.l.post(new o3.c0_2(this, 0, message));
                }
                return;
            }
            case 6: {
                BusquedaValoresActivity busquedaValoresActivityactivity = (BusquedaValoresActivity) target;
                // A null quoteList means the search failed, and only an "Error" toast is shown. An
                // empty list still installs an adapter with no names.
                if (busquedaValoresActivityactivity.quoteList == null) {
                    Toast.makeText(busquedaValoresActivityactivity.getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
                } else {
                    int size = busquedaValoresActivityactivity.quoteList.size();
                    String[] listaNombres = new String[size];
                    Log.d("valoresStr", "" + size);
                    for (int i = 0; i < size; i++) {
                        listaNombres[i] = ((QuoteItem) busquedaValoresActivityactivity.quoteList.get(i)).name;
                    }
                    ArrayAdapter<String> namesAdapter = new ArrayAdapter<String>(busquedaValoresActivityactivity, android.R.layout.simple_dropdown_item_1line, listaNombres);
                    // searching selects the target: the visible dropdown with a click listener,
                    // or the search field's own suggestions with the dropdown hidden.
                    if (busquedaValoresActivityactivity.searching) {
                        busquedaValoresActivityactivity.mListview.setVisibility(View.VISIBLE);
                        busquedaValoresActivityactivity.mListview.setAdapter(namesAdapter);
                        // ItemSelectListener gets the same names array that the adapter shows, so
                        // a tapped position indexes both alike.
                        busquedaValoresActivityactivity.mListview.setOnItemClickListener(new ItemSelectListener(this, 3, listaNombres));
                    } else {
                        busquedaValoresActivityactivity.mListview.setVisibility(View.GONE);
                        busquedaValoresActivityactivity.mSearchBox.setAdapter(namesAdapter);
                    }
                }
                return;
            }
            case 7: {
                // The progress bar is hidden first, so it disappears even when no chart view is
                // produced.
                ChartActivity chartActivity = (ChartActivity) target;
                chartActivity.progressBar.setVisibility(View.GONE);
                LinearLayout chartLayout = chartActivity.findViewById(R.id.chart);
                chartActivity.titleView = chartActivity.findViewById(R.id.titlechart);
                chartActivity.totalView = chartActivity.findViewById(R.id.legendchart);
                // The first entry of chartTypes builds a pie chart. The second builds a
                // performance chart with mode 1 and leaves the legend text as it was. Any other
                // value builds one with mode 0 and sets its own legend.
                if (chartActivity.chartType.equals(chartActivity.chartTypes[0])) {
                    chartActivity.chart = new PieChartBuilder(chartActivity.getApplicationContext(), chartActivity.totalCartera, chartActivity.quotes).chartView;
                    chartActivity.titleView.setText(R.string.portfoliocompositionchart);
                    chartActivity.totalView.setText(R.string.portfoliocompositionchart_legend);
                } else if (chartActivity.chartType.equals(chartActivity.chartTypes[1])) {
                    chartActivity.chart = new PerformanceChartBuilder(chartActivity.getApplicationContext(), chartActivity.quotes, 1).chartView;
                    chartActivity.titleView.setText(R.string.portfolioperformancechart);
                } else {
                    chartActivity.chart = new PerformanceChartBuilder(chartActivity.getApplicationContext(), chartActivity.quotes, 0).chartView;
                    chartActivity.titleView.setText(R.string.portfolioinvestmentchart);
                    chartActivity.totalView.setText(R.string.portfolioinvestmentchart_legend);
                }
                // When the builder returns no view, nothing is added.
                if (chartActivity.chart != null) {
                    chartLayout.addView(chartActivity.chart, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                return;
            }
            case 8: {
                DivCalendarActivity divCalendarActivity = (DivCalendarActivity) target;
                // Calendar events use adapter mode 3, and taps go to ItemClickDispatcher with code
                // 2.
                StockListAdapter calendarioLista = new StockListAdapter(divCalendarActivity, divCalendarActivity.events, 3, 0);
                divCalendarActivity.listView.setOnItemClickListener(new ItemClickDispatcher(2, this));
                divCalendarActivity.listView.setAdapter(calendarioLista);
                return;
            }
            case 9: {
                DividendosActivity dividendosActivity = (DividendosActivity) target;
                // The dividend total and rpd are shown as stored, with no rounding done here.
                dividendosActivity.totalView.setText("Total: " + dividendosActivity.totalDividendos + "\u20ac");
                ((TextView) dividendosActivity.findViewById(R.id.rpd)).setText(": " + dividendosActivity.rpd + "%");
                StockListAdapter lista = new StockListAdapter(dividendosActivity, dividendosActivity.dividend_list, 6, 0);
                dividendosActivity.listView.setAdapter(lista);
                return;
            }
            case 10: {
                DivisasActivity divisasActivity = (DivisasActivity) target;
                // A null rate list leaves the screen unchanged, with no adapter or listener set.
                if (divisasActivity.rates != null) {
                    divisasActivity.listView.setAdapter(new StockListAdapter(divisasActivity, divisasActivity.rates, 11, 0));
                    divisasActivity.listView.setOnItemClickListener(new ItemClickDispatcher(5, this));
                }
                return;
            }
            case 11: {
                ETFsActivity eTFsActivity = (ETFsActivity) target;
                // ETF rows use adapter mode 11, the same mode as several other market lists in
                // this class.
                eTFsActivity.setProgressBarIndeterminateVisibility(false);
                StockListAdapter eTFsLista = new StockListAdapter(eTFsActivity, eTFsActivity.etfs, 11, 0);
                eTFsActivity.listView.setAdapter(eTFsLista);
                return;
            }
            case 12: {
                EditarAlerta editarAlerta = (EditarAlerta) target;
                // price and hour must already be set on quote. A null price shows up as the text
                // "null".
                editarAlerta.priceText.setText(editarAlerta.quote.price + "\u20ac " + editarAlerta.quote.hour);
                return;
            }
            case 13: {
                EuriborActivity euriborActivity = (EuriborActivity) target;
                // The "ERROR" toast appears only when one of the arrays is null. Two non-null
                // arrays with one of them empty return silently with nothing updated.
                if (euriborActivity.dailyData != null && euriborActivity.monthlyData != null) {
                    if (euriborActivity.dailyData.length > 0 && euriborActivity.monthlyData.length > 0) {
                        // Calendar.MONTH counts from 0, so adding 1 gives 1 for January through 12
                        // for December, the numbers the switch and the daily filter expect.
                        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
                        String latestMonthly = "";
                        String monthName;
                        switch (month) {
                            case 1:
                                monthName = "Enero";
                                break;
                            case 2:
                                monthName = "Febrero";
                                break;
                            case 3:
                                monthName = "Marzo";
                                break;
                            case 4:
                                monthName = "Abril";
                                break;
                            case 5:
                                monthName = "Mayo";
                                break;
                            case 6:
                                monthName = "Junio";
                                break;
                            case 7:
                                monthName = "Julio";
                                break;
                            case 8:
                                monthName = "Agosto";
                                break;
                            case 9:
                                monthName = "Septiembre";
                                break;
                            case 10:
                                monthName = "Octubre";
                                break;
                            case 11:
                                monthName = "Noviembre";
                                break;
                            case 12:
                                monthName = "Diciembre";
                                break;
                            default:
                                monthName = "";
                                break;
                        }
                        // Entries before the "12m" marker are dates, the rest are rates
                        List<String> dailyDates = new ArrayList<>();
                        List<String> dailyRates = new ArrayList<>();
                        int dailyIndex = 0;
                        int inDates = 1;
                        // Carriage returns and newlines are removed in place, so the activity's
                        // own array is changed. The "12m" entry itself is added to the rates list,
                        // which therefore starts with the marker.
                        while (dailyIndex < euriborActivity.dailyData.length) {
                            euriborActivity.dailyData[dailyIndex] = euriborActivity.dailyData[dailyIndex].replace("\r", "");
                            euriborActivity.dailyData[dailyIndex] = euriborActivity.dailyData[dailyIndex].replace("\n", "");
                            if (euriborActivity.dailyData[dailyIndex].equals("12m")) {
                                inDates = 0;
                            }
                            if (inDates != 0) {
                                dailyDates.add(euriborActivity.dailyData[dailyIndex]);
                            } else {
                                dailyRates.add(euriborActivity.dailyData[dailyIndex]);
                            }
                            dailyIndex++;
                        }
                        // The loop runs from the last date down to index 1, so entry 0 never
                        // reaches the text list or the average. Each date needs at least 5
                        // characters for substring(0, 5).
                        int size = dailyDates.size() - 1;
                        String dailyList = "Euribor Diario\n";
                        double average = 0.0d;
                        int count = 0;
                        double sum = 0.0d;
                        for (; size > 0; size--) {
                            dailyList = dailyList + "\n" + dailyDates.get(size).substring(0, 5) + "  " + dailyRates.get(size) + "%\n";
                            Log.d("i", "" + size);
                            // Characters 3 and 4 of the date give the month after any "/" is
                            // dropped, so "03" and "3/" both become 3. Only days of the current
                            // month add their rate to the running sum, and the average is
                            // recomputed after each match.
                            if (Integer.valueOf(dailyDates.get(size).substring(3, 5).replace("/", "")).intValue() == month) {
                                count++;
                                sum = Double.valueOf(dailyRates.get(size)) + sum;
                                average = sum / count;
                            }
                        }
                        // The average is rounded half down to 3 places. Rates 2.5 and 2.6 give
                        // 2.55. With no day in the current month it stays 0.0.
                        double monthAverage = new BigDecimal(average).setScale(3, RoundingMode.HALF_DOWN).doubleValue();
                        euriborActivity.dailyText.setText(dailyList);
                        // The date is taken at index dailyRates.size() - 1 of the date list and
                        // the rate at the last index of the rate list. Only the day part, the
                        // first 2 characters, is shown next to the current month's name.
                        String latestDaily = dailyDates.get(dailyRates.size() - 1).substring(0, 2) + " " + monthName + " : " + dailyRates.get(dailyRates.size() - 1) + "%";
                        euriborActivity.latestDailyText.setText(latestDaily);
                        List<String> monthlyDates = new ArrayList<>();
                        List<String> monthlyRates = new ArrayList<>();
                        int inMonthlyDates = 1;
                        int monthlyIndex = 0;
                        while (monthlyIndex < euriborActivity.monthlyData.length) {
                            euriborActivity.monthlyData[monthlyIndex] = euriborActivity.monthlyData[monthlyIndex].replace("\r", "");
                            euriborActivity.monthlyData[monthlyIndex] = euriborActivity.monthlyData[monthlyIndex].replace("\n", "");
                            if (euriborActivity.monthlyData[monthlyIndex].equals("12m")) {
                                inMonthlyDates = 0;
                            }
                            if (inMonthlyDates != 0) {
                                monthlyDates.add(euriborActivity.monthlyData[monthlyIndex]);
                            } else {
                                monthlyRates.add(euriborActivity.monthlyData[monthlyIndex]);
                            }
                            monthlyIndex++;
                        }
                        monthlyIndex = monthlyDates.size() - 1;
                        String monthlyList = "Euribor Mensual\n";
                        // This walks downward, so latestMonthly ends holding the lowest non-marker
                        // index, i.e. the entry nearest the front of the data. Pairs containing
                        // "12m" on either side are skipped.
                        for (; monthlyIndex >= 0; monthlyIndex--) {
                            if (!monthlyDates.get(monthlyIndex).equals("12m") && !monthlyRates.get(monthlyIndex).equals("12m")) {
                                monthlyList = monthlyList + "\n" + EuriborActivity.formatMonth(euriborActivity, monthlyDates.get(monthlyIndex)) + "  " + monthlyRates.get(monthlyIndex) + "%\n";
                                latestMonthly = EuriborActivity.formatMonth(euriborActivity, monthlyDates.get(monthlyIndex)) + ":  " + monthlyRates.get(monthlyIndex) + "%";
                            }
                        }
                        euriborActivity.monthlyText.setText(monthlyList);
                        // The heading uses the current month's name whatever months the monthly
                        // data covers.
                        euriborActivity.monthAverageText.setText(monthName + ": " + monthAverage + "%");
                        euriborActivity.latestMonthlyText.setText(latestMonthly);
                    }
                    return;
                }
                // Both arrays must be non-null for anything to show. Otherwise this toast is the
                // only feedback.
                Toast.makeText(euriborActivity, "ERROR", Toast.LENGTH_SHORT).show();
                return;
            }
            case 14:
                showQuoteDetails();
                return;
            case 15: {
                // Fund results use adapter mode 11. The progress spinner is cleared even when
                // funds is empty.
                FondosActivity fondosActivity = (FondosActivity) target;
                fondosActivity.setProgressBarIndeterminateVisibility(false);
                StockListAdapter fondosLista = new StockListAdapter(fondosActivity, fondosActivity.funds, 11, 0);
                fondosActivity.resultsList.setAdapter(fondosLista);
                return;
            }
            case 16: {
                Grafico grafico = (Grafico) target;
                Bitmap bitmap = grafico.chartBitmap;
                // A null bitmap leaves the image view unchanged.
                if (bitmap != null) {
                    grafico.chartView.setImageBitmap(bitmap);
                }
                return;
            }
            case 17:
                showIndexDetails();
                return;
            case 18: {
                Lista lista = (Lista) target;
                lista.setProgressBarIndeterminateVisibility(false);
                Menu menu = lista.optionsMenu;
                // The refresh item is shown again only when the options menu already exists. If
                // items is null, the list keeps its old adapter and listener.
                if (menu != null) {
                    menu.findItem(R.id.actualizar).setVisible(true);
                }
                if (lista.items != null) {
                    lista.adapter = new StockListAdapter(lista, lista.items, 11, 0);
                    AdapterView view;
                    ListItemOpenListener listener;
                    // An empty symbol and "%5EIBEX" both use listener mode 0; every other
                    // symbol uses mode 1.
                    if (!lista.symbol.equals("") && !lista.symbol.equals("%5EIBEX")) {
                        view = lista.listView;
                        listener = new ListItemOpenListener(this, 1);
                    } else {
                        view = lista.listView;
                        listener = new ListItemOpenListener(this, 0);
                    }
                    view.setOnItemClickListener(listener);
                    lista.listView.setAdapter(lista.adapter);
                }
                return;
            }
            case 19: {
                ListaInternacional listaInternacional = (ListaInternacional) target;
                // International rows use adapter mode 8, and taps go to ItemClickDispatcher with
                // code 6.
                StockListAdapter internacionalLista = new StockListAdapter(listaInternacional, listaInternacional.items, 8, 0);
                listaInternacional.listView.setOnItemClickListener(new ItemClickDispatcher(6, this));
                listaInternacional.listView.setAdapter(internacionalLista);
                return;
            }
            case 20: {
                MAB mAB = (MAB) target;
                mAB.setProgressBarIndeterminateVisibility(false);
                // The MAB list uses adapter mode 11 with dispatcher code 7, and the continuous
                // market list below uses code 8. The code decides what a tap opens.
                StockListAdapter mabLista = new StockListAdapter(mAB, mAB.items, 11, 0);
                mAB.listView.setOnItemClickListener(new ItemClickDispatcher(7, this));
                mAB.listView.setAdapter(mabLista);
                return;
            }
            case 21: {
                MateriasActivity materiasActivity = (MateriasActivity) target;
                if (materiasActivity.items != null) {
                    // A null items list leaves the list untouched. An empty one still installs an
                    // empty adapter.
                    StockListAdapter materiasLista = new StockListAdapter(materiasActivity, materiasActivity.items, 11, 0);
                    materiasActivity.listView.setAdapter(materiasLista);
                }
                return;
            }
            case 22: {
                MercadoContinuo mercadoContinuo = (MercadoContinuo) target;
                mercadoContinuo.setProgressBarIndeterminateVisibility(false);
                StockListAdapter continuoLista = new StockListAdapter(mercadoContinuo, mercadoContinuo.items, 11, 0);
                mercadoContinuo.listView.setOnItemClickListener(new ItemClickDispatcher(8, this));
                mercadoContinuo.listView.setAdapter(continuoLista);
                return;
            }
            case 23: {
                NoticiasActivity noticiasActivity = (NoticiasActivity) target;
                // News rows use adapter mode 9 with dispatcher code 9. The progress bar is hidden
                // before the adapter is set.
                noticiasActivity.progressBar.setVisibility(View.GONE);
                StockListAdapter noticiasLista = new StockListAdapter(noticiasActivity, noticiasActivity.news, 9, 0);
                noticiasActivity.listView.setOnItemClickListener(new ItemClickDispatcher(9, this));
                noticiasActivity.listView.setAdapter(noticiasLista);
                return;
            }
            case 24: {
                NuevaAlerta nuevaAlerta = (NuevaAlerta) target;
                // Same format as the edit-alert case: price, the euro sign, a space and the hour.
                // quote must be non-null.
                nuevaAlerta.currentQuoteText.setText(nuevaAlerta.quote.price + "\u20ac " + nuevaAlerta.quote.hour);
                return;
            }
            case 25:
                showRiskPremiums();
                return;
            case 26: {
                RadioPlayerActivity radioPlayerActivity = (RadioPlayerActivity) target;
                (radioPlayerActivity.serviceIntent = new Intent(radioPlayerActivity, BackgroundAudioService.class)).putExtra("stream_url", radioPlayerActivity.resolvedUrl);
                return;
            }
            case 27:
                showPortfolioQuote();
                return;
            case 28:
                showPortfolio();
                return;
            case 29:
                showFollowedQuotes();
                return;
            default:
                // Types without a case, including 2, reach the base Handler, which does nothing by
                // default.
                super.handleMessage(message);
                return;
        }
    }
}
