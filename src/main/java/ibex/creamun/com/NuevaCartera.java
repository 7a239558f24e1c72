/*
 * Form for naming a new portfolio. onCreate binds the name field and hands the save button to an
 * ActionClickListener built with code 8 and this activity; nameInput is public so code holding the
 * activity can read it.
 */
package ibex.creamun.com;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import app.messages.ActionClickListener;
import app.messages.BaseActivity;

public class NuevaCartera extends BaseActivity {

    // --- CAMPOS ---
    public EditText nameInput;

    // onCreate
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nuevacartera);
        
        this.nameInput = (EditText) findViewById(R.id.nombre);
        ((Button) findViewById(R.id.btn_nuevacartera)).setOnClickListener(new ActionClickListener(8, this));
    }
}
