/*
 * The form is filled once in onCreate from the stored alert slot. After that, the spinner and the
 * checkboxes update alertType and the visible row through their listeners. Each onResume starts
 * run() on a new thread to fetch the current quote for the slot's symbol. quote is set before the
 * handler of type 12 is signalled.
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

import app.portfolio.EditarAlertaClickListener;
import app.portfolio.PortfolioPrefs;
import app.portfolio.PortfolioQuotes;
import app.portfolio.QuoteItem;

/**
 * Edits one stored alert slot in place, the twin of NuevaAlerta. The slot comes in the "id" extra
 * (AlertasActivity rows); the form starts from the slot's stored values, and the current quote
 * loads on a background thread (MessageHandler type 12 shows it).
 */
public class EditarAlerta extends BaseActivity implements Runnable {

    public EditText priceEditText;
    public EditText percentEditText;
    public TextView priceText;
    public LinearLayout priceLayout;
    public LinearLayout percentLayout;

    /**
     * Latest quote for symbol; null until the first fetch completes, and written on the worker
     * thread.
     */
    public QuoteItem quote;
    public String symbol;
    /**
     * Slot number from the "id" extra; every PortfolioPrefs read in onCreate is keyed by it.
     */
    public int alertId;
    /** The alert condition: 0 price >, 1 price <, 2 % >, 3 % <. */
    public int alertType;

    /** Checkbox "notification", stored under "notificacion". */
    public boolean notifyEnabled;
    /** Checkbox "emailCheckBox", stored under "email". */
    public boolean emailEnabled;

    public final MessageHandler handler = new MessageHandler(this, 12);

    @Override
    public final void onResume() {
        super.onResume();
        // The quote is fetched again each time the screen comes back, not only when it is created.
        new Thread(this).start();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The nuevaalerta layout is reused, so this form has the same controls as the new-alert
        // screen.
        setContentView(R.layout.nuevaalerta);

        // A missing extra gives slot 0, and the form then edits slot 0.
        alertId = getIntent().getIntExtra("id", 0);
        // symbol is set here, and onCreate always runs before onResume, so run always has a symbol
        // to fetch.
        symbol = PortfolioPrefs.getSymbol(this, alertId);
        alertType = PortfolioPrefs.getCondition(this, alertId);
        notifyEnabled = PortfolioPrefs.isNotificationEnabled(this, alertId);
        emailEnabled = PortfolioPrefs.isEmailEnabled(this, alertId);

        ((TextView) findViewById(R.id.tv_nuevaalerta)).setText(symbol);

        priceEditText = (EditText) findViewById(R.id.precioref);
        percentEditText = (EditText) findViewById(R.id.porcentajeref);
        // Both the stored reference price and the stored percentage are filled in, although only
        // the row for the current condition is visible.
        priceEditText.setText(PortfolioPrefs.getReferencePrice(this, alertId));
        percentEditText.setText(PortfolioPrefs.getReferencePercentage(this, alertId));
        // These layouts are kept as fields so ItemSelectedListener kind 9 can switch their
        // visibility.
        priceLayout = (LinearLayout) findViewById(R.id.precioreferencialayout);
        percentLayout = (LinearLayout) findViewById(R.id.porcentajereferencialayout);
        priceText = (TextView) findViewById(R.id.cotizacionactual);

        Spinner conditionSpinner = (Spinner) findViewById(R.id.condition);
        ArrayAdapter adapter = ArrayAdapter.createFromResource(this, R.array.condiciones_alertas,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        conditionSpinner.setAdapter(adapter);
        // The spinner starts on the stored condition, whose position is the same number as
        // alertType (0-3).
        conditionSpinner.setSelection(alertType);
        // Attached after setSelection; kind 9 then keeps alertType and the visible row in step
        // with the spinner position.
        conditionSpinner.setOnItemSelectedListener(new ItemSelectedListener(9, this));

        CheckBox notification = (CheckBox) findViewById(R.id.notification);
        notification.setChecked(notifyEnabled);
        // Each control gets its own EditarAlertaClickListener kind: 0 for the notification box, 1
        // for the e-mail box and 2 for the save button.
        notification.setOnClickListener(new EditarAlertaClickListener(this, 0));
        CheckBox emailCheckBox = (CheckBox) findViewById(R.id.emailCheckBox);
        emailCheckBox.setChecked(emailEnabled);
        emailCheckBox.setOnClickListener(new EditarAlertaClickListener(this, 1));
        ((Button) findViewById(R.id.btn_nuevaalerta)).setOnClickListener(new EditarAlertaClickListener(this, 2));
    }

    @Override
    public final void run() {
        // Runs on the worker thread; quote is assigned before the message is sent, so the handler
        // finds the new value.
        quote = new PortfolioQuotes(getApplicationContext()).fetchQuote(symbol);
        handler.sendEmptyMessage(0);
    }
}
