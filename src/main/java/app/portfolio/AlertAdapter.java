/*
 * Fills a list with one row per AlertItem, showing its symbol and a condition line: price above or
 * below an amount in euros or a percent, colored by whether the alert is active. Each row's remove
 * button carries its AlertItem as a tag. Clicking it removes that item from the list, deactivates
 * its id through PortfolioPrefs, blanks the stored symbol for that id and refreshes the list.
 */
package app.portfolio;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import ibex.creamun.com.R;

import java.util.ArrayList;
import java.util.List;

public final class AlertAdapter extends BaseAdapter implements View.OnClickListener {
	
	public final Context context;
	/**
	 * Text colors for the condition line of active and inactive alerts, given as packed ARGB ints.
	 */
	public final int activeColor = -11748585;
	public final int inactiveColor = -3403520;
	public List alerts = new ArrayList();
	
	public AlertAdapter(Context context, ArrayList alerts) {
		this.context = context;
		this.alerts = alerts;
	}
	
	public final int getCount() {
		return alerts.size();
	}
	
	public final Object getItem(int index) {
		return alerts.get(index);
	}
	
	public final long getItemId(int id) {
		return id;
	}
	
	public final View getView(int position, View convertView, ViewGroup parent) {
		AlertItem alert = (AlertItem)alerts.get(position);
		Context cnt = this.context;
		View view = convertView;
		if (view == null) {
			// A new row is inflated only when there is no recycled view, so every field below is
			// reset on each call.
			view = ((LayoutInflater)cnt.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.alertaborrar, null);
		}
		((TextView)view.findViewById(R.id.simbolo)).setText(alert.symbol);
		TextView tvCondicion = (TextView)view.findViewById(R.id.condicion);
		Resources res = cnt.getResources();
		res.getStringArray(R.array.condiciones_alertas);
		String rawCond = cnt.getString(R.string.cotizacion);
		int cond = alert.condition;
		// Conditions 0 and 2 read as greater-than and any other code as less-than; for example,
		// condition 3 gives " < ".
		if(cond != 0 && cond != 2) {
			rawCond += " < ";
		} else {
			rawCond += " > ";
		}
		
		String valorComp = "";
		// Conditions 0 and 1 compare against the amount in euros, others against the percent; for
		// example, condition 2 with percent "5" shows the quote label, then " > 5%".
		if(cond != 0 && cond != 1) {
			valorComp += alert.percent + "%";
		} else {
			valorComp += (alert.amount + "\u20ac");
		}
		rawCond = rawCond + valorComp;
		tvCondicion.setText(rawCond);
		tvCondicion.setTextColor(alert.active ? this.activeColor : this.inactiveColor);
		View v = (Button)view.findViewById(R.id.btnRemove);
		// Non-focusable buttons let taps on the rest of the row still reach the list's item click
		// listener.
		v.setFocusableInTouchMode(false);
		v.setFocusable(false);
		((Button)v).setOnClickListener(this);
		((Button)v).setTag(alert);
		return view;
	}
	
	public final void onClick(View v) {
		AlertItem alert = (AlertItem) v.getTag();
		// AlertItem has no equals override here, so this removes the exact tagged instance.
		alerts.remove(alert);
		int id = alert.id;
		Log.d("ANULARALERTA", id + "");
		Context cnt = this.context;
		PortfolioPrefs.deactivate(cnt, id);
		SharedPreferences sp = PortfolioPrefs.getPrefs(cnt);
		String simbolo = "simbolo" + id;
		// The key is "simbolo" plus the id, e.g. "simbolo3" for id 3, and commit writes it
		// synchronously.
		sp.edit().putString(simbolo, "").commit();
		notifyDataSetChanged();
	}
}
