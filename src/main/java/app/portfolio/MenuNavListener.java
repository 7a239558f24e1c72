/*
 * Click listener for MenuActivity that maps an action code, fixed at construction, to one screen
 * and starts it with a plain explicit intent. Codes 0–8, 10 and 11 each open a specific activity.
 * Every other code opens MateriasActivity.
 */
package app.portfolio;

import android.content.Intent;
import android.view.View;

import ibex.creamun.com.DivCalendarActivity;
import ibex.creamun.com.DivisasActivity;
import ibex.creamun.com.ETFsActivity;
import ibex.creamun.com.EuriborActivity;
import ibex.creamun.com.FondosActivity;
import ibex.creamun.com.IBEXActivity;
import ibex.creamun.com.ListaInternacional;
import ibex.creamun.com.MAB;
import ibex.creamun.com.MateriasActivity;
import ibex.creamun.com.Menu;
import ibex.creamun.com.MenuActivity;
import ibex.creamun.com.NoticiasMainActivity;
import ibex.creamun.com.PrimasRiesgoActivity;

public final class MenuNavListener implements View.OnClickListener {

    public final int action;
    public final MenuActivity activity;

    public MenuNavListener(MenuActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        // There is no case 9, so code 9, like any code above 11 or below 0, falls to the default
        // branch.
        switch (action) {

            case 0:
                activity.startActivity(new Intent(activity, FondosActivity.class));
                break;

            case 1:
                activity.startActivity(new Intent(activity, IBEXActivity.class));
                break;

            case 2:
                activity.startActivity(new Intent(activity, Menu.class));
                break;

            case 3:
                activity.startActivity(new Intent(activity, ListaInternacional.class));
                break;

            case 4:
                activity.startActivity(new Intent(activity, NoticiasMainActivity.class));
                break;

            case 5:
                activity.startActivity(new Intent(activity, DivCalendarActivity.class));
                break;

            case 6:
                activity.startActivity(new Intent(activity, PrimasRiesgoActivity.class));
                break;

            case 7:
                activity.startActivity(new Intent(activity, EuriborActivity.class));
                break;

            case 8:
                activity.startActivity(new Intent(activity, DivisasActivity.class));
                break;

            case 10:
                activity.startActivity(new Intent(activity, MAB.class));
                break;

            case 11:
                activity.startActivity(new Intent(activity, ETFsActivity.class));
                break;

            // This default branch is the only way MateriasActivity is reached from this listener.
            default:
                activity.startActivity(new Intent(activity, MateriasActivity.class));
                break;
        }
    }
}
