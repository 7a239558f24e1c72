/*
 * Form for adding a holding to the portfolio. onCreate reads the market code, symbol, name and
 * position from the intent, shows the name as the title and binds the purchase price and share
 * count fields. It then gives the button to an ActionClickListener built with code 10 and this
 * activity.
 */
package ibex.creamun.com;

import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.messages.ActionClickListener;
import app.messages.BaseActivity;

public class NuevoValorCarteraActivity extends BaseActivity {

    // --- CAMPOS ---
    public String symbol;      // 'simbolonuevo'
    public String valueName;   // 'valornuevo'
    public String title;
    public String subtitle;
    /**
     * With extras present, a missing "posicion" reads as 0, not -1.
     */
    public int position = -1;  // posición, por defecto -1
    public int marketCode = 1; // código de mercado, por defecto 1
    
    // Referencias a UI
    public EditText priceInput;
    public EditText sharesInput;

    // onCreate
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nuevovalorcartera);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras both marketCode and position keep their field defaults of 1 and -1.
            this.marketCode = extras.getInt("mc", 1);
            this.symbol = extras.getString("simbolonuevo");
            this.valueName = extras.getString("valornuevo");
            this.position = extras.getInt("posicion");
            
            // Logs the position received from the caller.
            Log.d("posicionpasada", "" + this.position);
        }

        TextView titleText = (TextView) findViewById(R.id.tv_nuevovalorcartera);
        titleText.setText(this.valueName);
        
        priceInput = (EditText) findViewById(R.id.preciocompra);
        sharesInput = (EditText) findViewById(R.id.titulos);
        
        ((Button) findViewById(R.id.btn_nuevovalorcartera)).setOnClickListener(new ActionClickListener(10, this));
    }
}
