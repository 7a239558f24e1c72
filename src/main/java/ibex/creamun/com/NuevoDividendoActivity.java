/*
 * Form for entering a dividend on one holding. onCreate reads the symbol, name, market code and
 * position from the intent, shows the name as the title and binds the dividend and share fields.
 * It then gives the button to an ActionClickListener built with code 9 and this activity.
 */
package ibex.creamun.com;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.messages.ActionClickListener;
import app.messages.BaseActivity;

public class NuevoDividendoActivity extends BaseActivity {

    // --- CAMPOS ---
    public String symbol;
    public String valueName;
    /**
     * Stays -1 only when the intent has no extras; when extras exist, getInt returns 0 for a
     * missing "posicion".
     */
    public int position = -1;
    
    public String title;
    public String subtitle;
    
    // UI
    public EditText dividendInput;
    public EditText sharesInput;
    
    // Código de mercado
    public int marketCode = 0;

    // onCreate
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nuevodividendo);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.symbol = extras.getString("simbolonuevo");
            this.valueName = extras.getString("valornuevo");
            this.marketCode = extras.getInt("mc", 1);
            this.position = extras.getInt("posicion");
        }

        TextView titleText = (TextView) findViewById(R.id.tv_nuevodividendo);
        titleText.setText(valueName);

        this.dividendInput = (EditText) findViewById(R.id.dividendo);
        this.sharesInput = (EditText) findViewById(R.id.titulos);

        ((Button) findViewById(R.id.btn_nuevodividendo)).setOnClickListener(new ActionClickListener(9, this));
    }
}
