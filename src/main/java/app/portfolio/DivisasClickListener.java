/*
 * Handles button taps on a DivisasActivity, choosing the response by the action code fixed at
 * construction. Code 0 starts IBEXActivity and finishes the current activity; any other code flips
 * the activity's inverse flag and runs the activity itself as a Runnable on a new thread.
 */
package app.portfolio;

import android.content.Intent;
import android.view.View;

import ibex.creamun.com.DivisasActivity;
import ibex.creamun.com.IBEXActivity;

public final class DivisasClickListener implements View.OnClickListener{
	public final int action;
	public final DivisasActivity activity;
	
	public DivisasClickListener(DivisasActivity activity, int action){
		this.action=action;
		this.activity=activity;		
	}		
	
	@Override
	public final void onClick(View view){			
		switch(action){
		case 0:
			// Back to the main screen
			activity.startActivity(new Intent(activity,IBEXActivity.class));
			activity.finish();
			break;
		default:
			// Toggle the inverted quote and reload
			activity.inverse=!activity.inverse;
			new Thread(activity).start();
		break;
		}
	}		
}
