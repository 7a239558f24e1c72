/*
 * Click handler that opens one of three screens from a DividendosValor activity, choosing the
 * screen by the destination code fixed at construction.
 */
package app.portfolio;

import android.content.Intent;
import android.view.View;

import ibex.creamun.com.DividendosActivity;
import ibex.creamun.com.DividendosValor;
import ibex.creamun.com.GestionDividendos;
import ibex.creamun.com.IBEXActivity;

public final class DividendosNavListener implements View.OnClickListener {
   public final int destination;
   public final DividendosValor owner;

   public DividendosNavListener(DividendosValor owner, int destination) {
      this.destination = destination;
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      // Destination 0 opens GestionDividendos and 1 opens DividendosActivity; any other value,
      // negative ones included, opens IBEXActivity, with owner serving as the launching context.
      switch(this.destination) {
      case 0:
         this.owner.startActivity(new Intent(this.owner, GestionDividendos.class));
         return;
      case 1:
         this.owner.startActivity(new Intent(this.owner, DividendosActivity.class));
         return;
      default:
         this.owner.startActivity(new Intent(this.owner, IBEXActivity.class));
      }
   }
}
