/*
 * Fills a list with one row per QuoteItem of a portfolio, showing name, symbol, and price per
 * share times share count. Each row has edit and remove buttons, and both carry the row's
 * QuoteItem as a tag. Remove drops the item from the list, deletes its row from the Cartera table
 * of the database file chosen in PortfolioPrefs, and refreshes the list. Edit opens
 * EditarValorCarteraActivity with the item's values.
 */
package app.portfolio;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import ibex.creamun.com.EditarValorCarteraActivity;
import ibex.creamun.com.R;

import java.util.ArrayList;
import java.util.List;

public final class PortfolioAdapter extends BaseAdapter implements View.OnClickListener {
	
	public final Context context;
	public List entries = new ArrayList();
	
	public PortfolioAdapter(Context context, List entries) {
		this.context = context;
		this.entries = entries;
	}
	
	public final int getCount() {
		return entries.size();
	}
	
	public final Object getItem(int index) {
		return entries.get(index);
	}
	
	public final long getItemId(int id) {
		return id;
	}
	
	public final View getView(int position, View convertView, ViewGroup parent) {
		QuoteItem item = (QuoteItem)entries.get(position);
		Context cnt = this.context;
		View v = convertView;
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater)cnt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated only when there is no recycled view; the fields below are
			// rewritten on every call.
			v = inflater.inflate(R.layout.valorcarteraborrar, null);
		}
		
		((TextView)v.findViewById(R.id.nombre)).setText(item.name);
		((TextView)v.findViewById(R.id.simbolo)).setText(item.symbolName);
		((TextView)v.findViewById(R.id.preciocompraborrar)).setText(item.amountPerShare.toString() + " x " + item.shares);
		
		View view = (Button)v.findViewById(R.id.btnEditar);
		// Non-focusable buttons let taps on the rest of the row still reach the list's item click
		// listener.
		view.setFocusableInTouchMode(false);
		view.setFocusable(false);
		((Button)view).setOnClickListener(this);
		
		View viewRemove = (Button)v.findViewById(R.id.btnRemove);
		viewRemove.setFocusableInTouchMode(false);
		viewRemove.setFocusable(false);
		((Button)viewRemove).setOnClickListener(this);
		
		((Button)view).setTag(item);
		((Button)viewRemove).setTag(item);
		
		return v;
	}
	
	public final void onClick(View v) {
		QuoteItem item = (QuoteItem) v.getTag();
		int id = v.getId();
		Context cnt = this.context;
		// One listener serves both buttons, which are told apart by view id.
		if(id == R.id.btnRemove) {
			entries.remove(item);
			Log.d("borrarcarteraadapter click", item.symbolName);
			// rowId is turned into a string for the bound argument of the DELETE.
			String rowid = "" + item.rowId;
			PortfolioDbHelper dbHelper = new PortfolioDbHelper(cnt.getApplicationContext(), PortfolioPrefs.getSelectedPortfolioFile(cnt));
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// If no database comes back, the item is still gone from the list but its row stays
			// stored.
			if(db != null){
				db.execSQL(" DELETE FROM Cartera WHERE rowid=? ", new String[]{rowid});
				db.close();
			}
			notifyDataSetChanged();	
		}
		// This check is separate from the remove branch, so a view matching neither id does
		// nothing.
		if (v.getId() == R.id.btnEditar) {
			Intent intent = new Intent(cnt, EditarValorCarteraActivity.class);
			// The editor is always told cartera 0, whichever portfolio file is selected.
			intent.putExtra("cartera", 0);
			intent.putExtra("rowid", item.rowId);
			intent.putExtra("titulos", item.shares);
			intent.putExtra("valor", item.name);
			intent.putExtra("precio", item.amountPerShare);
			intent.putExtra("simbolo", item.symbolName);
			cnt.startActivity(intent);
		}
	}
}
