/*
 * Runs the alert management screen. onCreate wires the email field, the alarm spinner and the
 * new-alarm button. Each onResume rebuilds the alert list from ten numbered preference slots, so
 * the list is re-read every time the screen comes back to the front. An optional "posicioninicial"
 * extra preselects a spinner entry.
 */
package ibex.creamun.com;

import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import app.messages.ActionClickListener;
import app.messages.BaseActivity;

import app.portfolio.AlertAdapter;
import app.portfolio.AlertItem;
import app.portfolio.PortfolioPrefs;

import app.widget.ItemSelectedListener;
import widget.TextChangeWatcher;

import java.util.ArrayList;

public class GestionAlertas extends BaseActivity
{
    public ListView alertList;
    public String[] values;
    public String[] symbols;
    public EditText emailField;
    public int initialPosition;
    public Spinner alarmSpinner;
    
    public int selectedIndex;

    public GestionAlertas()
    {
        selectedIndex = -1;
        initialPosition = -1;
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // Scans slots 0 to 9 and keeps only those whose symbol is not the empty string. Each
        // AlertItem carries its slot number, so with symbols in slots 0 and 3 the list holds two
        // items tagged 0 and 3.
        ArrayList alerts = new ArrayList();
        for (int i = 0; i < 10; i++)
        {
	        String symbol = PortfolioPrefs.getSymbol(this, i);
	        int condition = PortfolioPrefs.getCondition(this, i);
	        String refprice = PortfolioPrefs.getReferencePrice(this, i);
	        String refpercent = PortfolioPrefs.getReferencePercentage(this, i);
	        boolean status = PortfolioPrefs.isActive(this,i);
	        if (!"".equals(symbol))
	            {
	                alerts.add(new AlertItem(symbol, condition, refprice, refpercent, status, i));
	            }        	
        }
        alertList.setAdapter(new AlertAdapter(this, alerts));
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle); 
        setContentView(R.layout.gestionalertas);
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            // Bundle.getInt returns 0 for a missing key, so the -1 default survives only when the
            // intent carries no extras at all.
            initialPosition = extras.getInt("posicioninicial");
            Log.d("seleccioninicialnuevo", "" + initialPosition);
        }
        alertList = (ListView)findViewById(R.id.listborraralertas);
        emailField = (EditText)findViewById(R.id.emailto);
        emailField.setText(PortfolioPrefs.getEmailTo(this));
        // The watcher is attached after setText, so filling in the stored address does not notify
        // it.
        emailField.addTextChangedListener(new TextChangeWatcher(this, 1));
        alarmSpinner = (Spinner)findViewById(R.id.spinneralarma);
        ArrayAdapter spinnerAdapter = ArrayAdapter.createFromResource(this, R.array.valores_array, android.R.layout.simple_spinner_item);
        // values is read from the same array resource the spinner displays, so a spinner position
        // indexes it directly.
        values = getResources().getStringArray(R.array.valores_array);
        symbols = getResources().getStringArray(R.array.simbolos_array);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        alarmSpinner.setAdapter(spinnerAdapter);
        alarmSpinner.setOnItemSelectedListener(new ItemSelectedListener(3, this));
        if (initialPosition != -1)
        {
            alarmSpinner.setSelection(initialPosition);
        }
        ((Button)findViewById(R.id.nuevaalarma)).setOnClickListener(new ActionClickListener(5, this));
    }
}
