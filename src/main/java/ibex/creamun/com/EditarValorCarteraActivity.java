/*
 * onCreate fills the lot form from the extras and keeps the row id, and the save button's
 * ActionClickListener kind 3 works from this screen's fields.
 */
package ibex.creamun.com;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.messages.ActionClickListener;
import app.messages.BaseActivity;

/**
 * Edits the purchase price and share count of one lot (a Cartera row), opened from the edit button
 * of GestionCartera's rows with the extras rowid, titulos, precio and valor. ActionClickListener 3
 * saves it by rowid.
 */
public class EditarValorCarteraActivity extends BaseActivity {

    public int rowId;
    public EditText purchasePriceEdit;
    public EditText sharesEdit;
    /** The price and share count as typed, set by ActionClickListener on save. */
    public String comment;
    public String name;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nuevovalorcartera);

        Intent intent = getIntent();
        // Missing extras fall back to 0 (rowid, precio, titulos), so the form then shows "0.0" and
        // "0".
        rowId = intent.getIntExtra("rowid", 0);
        ((TextView) findViewById(R.id.tv_nuevovalorcartera)).setText(intent.getStringExtra("valor"));

        purchasePriceEdit = (EditText) findViewById(R.id.preciocompra);
        sharesEdit = (EditText) findViewById(R.id.titulos);
        // String.valueOf on a double always shows a decimal part: a price of 12 appears as "12.0"
        // and 12.5 as "12.5".
        purchasePriceEdit.setText(String.valueOf(intent.getDoubleExtra("precio", 0)));
        sharesEdit.setText(String.valueOf(intent.getIntExtra("titulos", 0)));

        ((Button) findViewById(R.id.btn_nuevovalorcartera)).setOnClickListener(new ActionClickListener(3, this));
    }
}
