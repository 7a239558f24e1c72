/*
 * Turns a tap on a news menu entry into starting a new activity, with the target chosen by the
 * action code given at construction. Codes 0 to 4, and any code without a case, open
 * NoticiasActivity with an integer "fuente" extra; code 5 opens RadioPlayerActivity with a stream
 * URL and a title.
 */
package app.portfolio;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import ibex.creamun.com.NoticiasActivity;
import ibex.creamun.com.NoticiasMainActivity;
import ibex.creamun.com.RadioPlayerActivity;

public final class NoticiasClickListener implements View.OnClickListener{
	public final int action;
	public final NoticiasMainActivity activity;
	
	public NoticiasClickListener(NoticiasMainActivity activity, int action){
		this.action=action;
		this.activity=activity;		
	}		
	
	@Override
	public final void onClick(View view){			
		// The current activity is not finished, so it stays on the back stack under the one that
		// starts.
		Context context=activity;
		// "fuente" selects the feed source read by FeedReader.getItems
		switch(action){
		// Codes do not map to equal "fuente" values: 0, 1 and 2 send 1, 2 and 3, code 3 sends 5,
		// code 4 sends 6, and any other code sends 18.
		case 0:
			Intent intent=new Intent(context,NoticiasActivity.class);
			intent.putExtra("fuente", 1);
		    context.startActivity(intent);
			break;
		case 1:
			Intent intent2=new Intent(context,NoticiasActivity.class);
			intent2.putExtra("fuente", 2);
		    context.startActivity(intent2);
			break;
		case 2:
			Intent intent3=new Intent(context,NoticiasActivity.class);
			intent3.putExtra("fuente", 3);
		    context.startActivity(intent3);
			break;
		case 3:
			Intent intent4=new Intent(context,NoticiasActivity.class);
			intent4.putExtra("fuente", 5);
		    context.startActivity(intent4);
			break;
		case 4:
			Intent intent5=new Intent(context,NoticiasActivity.class);
			intent5.putExtra("fuente", 6);
		    context.startActivity(intent5);
			break;
		// The radio player also gets "fuente" 10 next to its "url" and "titulo" extras.
		case 5:
			Intent intent6=new Intent(context,RadioPlayerActivity.class);
			intent6.putExtra("fuente", 10);
			intent6.putExtra("url","https://capitalradio-live.flumotion.com/capital-radio/capitalradio.mp3");
			intent6.putExtra("titulo","Capital Radio");
			context.startActivity(intent6);
			break;	
		default:
			Intent intent7=new Intent(context,NoticiasActivity.class);
			intent7.putExtra("fuente", 18);
		    context.startActivity(intent7);
			break;
		}
				
	}		
}
