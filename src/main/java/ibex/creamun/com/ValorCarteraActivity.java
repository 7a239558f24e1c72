package ibex.creamun.com;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.messages.MessageHandler;
import app.messages.BaseActivity;

import app.portfolio.PortfolioQuotes;
import app.portfolio.QuoteItem;
import app.portfolio.ValorCarteraClickListener;

import java.util.ArrayList;

/**
 * Activity que muestra los detalles de un valor de la cartera,
 * con su cotización y sus posiciones.
 */
public class ValorCarteraActivity extends BaseActivity implements Runnable {

    // --- CAMPOS ---
    public String symbol;             // Símbolo del valor
    public String valueName;          // Nombre completo del valor
    public ArrayList items;           // Lista de posiciones del valor
    public int marketCode = 1;        // Código de mercado
    public QuoteItem holding;          // Ítem de cotización principal
    public final MessageHandler handler = new MessageHandler(this, 27);
    public ListView listView;         // Vista para mostrar los datos
    public TextView todayText;        // Texto 'hoy'

    // --- MÉTODOS ---

    @Override
    public final void onResume() {
        super.onResume();
        // Iniciar la carga de datos en segundo plano
        new Thread(this).start();
    }

    /**
     * Carga en segundo plano la cotización y las posiciones del valor.
     */
    @Override
    public final void run() {
        // Runs on the thread started from onResume, after onCreate has set symbol and marketCode.
        Log.d("run", "run");
        
        PortfolioQuotes quotes = new PortfolioQuotes(getApplicationContext());
        PortfolioQuotes portfolioQuotes;
        // This placeholder is overwritten in both branches below.
        this.holding = new QuoteItem("", "");
        
        // Market code 1 uses fetchQuote and any other code uses fetchYahooQuote. Both branches
        // build the same kind of PortfolioQuotes for the positions.
        if (this.marketCode == 1) {
            this.holding = quotes.fetchQuote(this.symbol);
            portfolioQuotes = new PortfolioQuotes(getApplicationContext());
        } else {
            this.holding = quotes.fetchYahooQuote(this.symbol);
            portfolioQuotes = new PortfolioQuotes(getApplicationContext());
        }
        
        // Obtener las posiciones del valor
        this.items = portfolioQuotes.fetchQuotes(this.symbol);
        
        for (int i = 0; i < this.items.size(); i++) {
            // Every element must be a QuoteItem, or this cast throws.
            Log.d("ValorCarteraActivity", "i=" + i + " " + ((QuoteItem) this.items.get(i)).shares);
        }
        
        // loadPositions is tried only when fetchQuotes returns an empty list. A non-empty result
        // is used as is.
        if (this.items.size() == 0) {
            this.items = portfolioQuotes.loadPositions(this.symbol);
        }
        
        // holding and items are both assigned on this thread before the message is sent, so the
        // handler reads them as a pair.
        handler.sendEmptyMessage(0);
    }

    /**
     * Método de inicialización de la Activity.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.carteradetallevalor);
        
        // Intent para recibir datos (símbolo, nombre y código de mercado)
        Intent intent = getIntent();
        this.symbol = intent.getStringExtra("simbolo");
        this.valueName = intent.getStringExtra("valor");
        // A missing "mc" means code 1, which selects the fetchQuote path in run().
        this.marketCode = intent.getIntExtra("mc", 1);
        
        // Click listener para editar el valor
        ((Button) findViewById(R.id.editar)).setOnClickListener(new ValorCarteraClickListener(this, 0));
        
        // Click listener para ver gráfico
        ((ImageView) findViewById(R.id.vergrafico)).setOnClickListener(new ValorCarteraClickListener(this, 1));
        
        // Configurar ListView
        this.listView = (ListView) findViewById(R.id.list);
        
        // Click listener para la cartera
        ((Button) findViewById(R.id.btn_cartera)).setOnClickListener(new ValorCarteraClickListener(this, 2));
        
        // Click listener para dividendos
        ((Button) findViewById(R.id.btn_dividendos)).setOnClickListener(new ValorCarteraClickListener(this, 3));
        
        // Click listener para actualizar
        ((Button) findViewById(R.id.actualizar)).setOnClickListener(new ValorCarteraClickListener(this, 4));
        
        // Configurar TextView 'hoy'
        this.todayText = (TextView) findViewById(R.id.hoy);
        
        // Establecer nombre del valor
        ((TextView) findViewById(R.id.nombrevalor)).setText(this.valueName);
    }
}
