/*
 * Form for creating an alert on one symbol. onCreate reads the symbol, display name and position
 * from the intent and shows the name. It binds the price and percent inputs and fills the
 * condition spinner from the condiciones_alertas array. It then wires the two checkboxes and the
 * save button to NuevaAlertaClickListener with indices 0, 1 and 2. Each onResume starts a thread
 * that fetches the current quote for the symbol into quote and then sends message 0 to the handler
 * built with code 24.
 */
package ibex.creamun.com;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.messages.BaseActivity;
import app.messages.MessageHandler;

import app.widget.ItemSelectedListener;

import app.portfolio.NuevaAlertaClickListener;
import app.portfolio.PortfolioQuotes;
import app.portfolio.QuoteItem;

public class NuevaAlerta extends BaseActivity implements Runnable {

    // --- CAMPOS ---
    public EditText priceInput;
    public EditText percentInput;
    public Spinner conditionSpinner;
    public LinearLayout priceLayout;
    public LinearLayout percentLayout;
    
    public TextView currentQuoteText;
    
    // Lógica interna
    public String alertName;
    public String alertSymbol; // 'simbolonuevo'
    public String alertValue;  // 'valornuevo'
    
    public int position;       // 'posicion'
    public int alertType;
    
    /**
     * The alert starts with notification off and email on.
     */
    public boolean notifyEnabled = false;
    public boolean emailEnabled = true;
    
    // Handler
    public final MessageHandler handler = new MessageHandler(this, 24);

    public QuoteItem quote;
    public final int refreshDelay = 15;

    // onResume
    @Override
    public final void onResume() {
        super.onResume();
        // Fetches the quote off the main thread on every resume.
        new Thread(this).start();
    }

    // onCreate
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nuevaalerta);
        
        Bundle extras = getIntent().getExtras();
        // Without extras, alertSymbol stays null and is passed as is to fetchQuote in run, and the
        // title TextView shows no text.
        if (extras != null) {
            this.alertSymbol = extras.getString("simbolonuevo");
            this.alertValue = extras.getString("valornuevo");
            // Bundle.getInt returns 0 when the key is absent.
            this.position = extras.getInt("posicion");
        }
        
        TextView titleText = (TextView) findViewById(R.id.tv_nuevaalerta);
        titleText.setText(alertValue);
        
        this.priceInput = (EditText) findViewById(R.id.precioref);
        this.percentInput = (EditText) findViewById(R.id.porcentajeref);
        this.priceLayout = (LinearLayout) findViewById(R.id.precioreferencialayout);
        this.currentQuoteText = (TextView) findViewById(R.id.cotizacionactual);
        this.percentLayout = (LinearLayout) findViewById(R.id.porcentajereferencialayout);
        
        this.conditionSpinner = (Spinner) findViewById(R.id.condition);
        
        // Configuración Spinner (condiciones de alerta)
        ArrayAdapter adapter = ArrayAdapter.createFromResource(this,
                R.array.condiciones_alertas, // ID del recurso array.condiciones_alertas
                android.R.layout.simple_spinner_item);

        // The closed spinner uses simple_spinner_item, while its open list uses the platform
        // dropdown row layout.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        conditionSpinner.setAdapter(adapter);
        
        // ItemSelectedListener
        conditionSpinner.setOnItemSelectedListener(new ItemSelectedListener(8, this));

        ((CheckBox) findViewById(R.id.notification)).setOnClickListener(new NuevaAlertaClickListener(this, 0));
        ((CheckBox) findViewById(R.id.emailCheckBox)).setOnClickListener(new NuevaAlertaClickListener(this, 1));
        ((Button) findViewById(R.id.btn_nuevaalerta)).setOnClickListener(new NuevaAlertaClickListener(this, 2));
    }

    // run
    @Override
    public final void run() {
        PortfolioQuotes quotes = new PortfolioQuotes(getApplicationContext());
        // The empty placeholder is overwritten right away by the result of fetchQuote.
        this.quote = new QuoteItem("", "");
        this.quote = quotes.fetchQuote(this.alertSymbol);
        // Sent after the fetch so the handler runs once per load.
        handler.sendEmptyMessage(0);
    }
}
