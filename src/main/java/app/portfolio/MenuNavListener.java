package app.portfolio;

import android.content.Context;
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

        switch (action) {

            case 0:
                MenuActivity menuActivity = activity;
                menuActivity.startActivity(new Intent(menuActivity, FondosActivity.class));
                break;

            case 1:
                Context context = activity;
                context.startActivity(new Intent(context, IBEXActivity.class));
                break;

            case 2:
                Context context2 = activity;
                context2.startActivity(new Intent(context2, Menu.class));
                break;

            case 3:
                Context context3 = activity;
                context3.startActivity(new Intent(context3, ListaInternacional.class));
                break;

            case 4:
                Context context4 = activity;
                context4.startActivity(new Intent(context4, NoticiasMainActivity.class));
                break;

            case 5:
                Context context5 = activity;
                context5.startActivity(new Intent(context5, DivCalendarActivity.class));
                break;

            case 6:
                Context context6 = activity;
                context6.startActivity(new Intent(context6, PrimasRiesgoActivity.class));
                break;

            case 7:
                Context context7 = activity;
                context7.startActivity(new Intent(context7, EuriborActivity.class));
                break;

            case 8:
                Context context8 = activity;
                context8.startActivity(new Intent(context8, DivisasActivity.class));
                break;

            case 10:
                Context context10 = activity;
                context10.startActivity(new Intent(context10, MAB.class));
                break;

            case 11:
                Context context11 = activity;
                context11.startActivity(new Intent(context11, ETFsActivity.class));
                break;

            default:
                Context context9 = activity;
                context9.startActivity(new Intent(context9, MateriasActivity.class));
                break;
        }
    }
}
