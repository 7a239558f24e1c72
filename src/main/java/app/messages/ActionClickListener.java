/*
 * One click listener serves many screens: the integer action code picks a branch in onClick, and
 * that branch casts target to the type it expects. An action and a target that don't match fail
 * with ClassCastException only when the view is clicked. Most branches start another screen with
 * an Intent whose extras carry the current symbol, name, position or market code. Several branches
 * first open the selected portfolio's SQLite database through PortfolioDbHelper. They write a row
 * with bound parameters and close the database before navigating. Codes 0 to 9 have their own
 * cases, and any other code falls through to the default branch.
 */
package app.messages;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import ibex.creamun.com.DividendosActivity;
import ibex.creamun.com.EditarValorCarteraActivity;
import ibex.creamun.com.EuriborActivity;
import ibex.creamun.com.FichaValor;
import ibex.creamun.com.GestionAlertas;
import ibex.creamun.com.GestionCartera;
import ibex.creamun.com.GestionDividendos;
import ibex.creamun.com.GestionValoresSeguidos;
import ibex.creamun.com.IBEXActivity;
import ibex.creamun.com.NuevaAlerta;
import ibex.creamun.com.NuevaCartera;
import ibex.creamun.com.NuevoDividendoActivity;
import ibex.creamun.com.NuevoValorCarteraActivity;
import ibex.creamun.com.ValoresCarteraActivity;

import app.portfolio.PortfolioDbHelper;
import app.portfolio.PortfolioPrefs;
import app.portfolio.QuoteItem;

import menu.MenuItemModel;
import toolbar.ToolbarMenuState;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * Branch selector for onClick. Values 0 to 9 each have a case, and every other value,
     * including negatives, runs the default branch.
     */
    public final int action;
    /**
     * Receiver of the click's work. Its runtime type must match what the chosen action casts it
     * to, for example a ViewController for 0 or a Toolbar for 1.
     */
    public final Object target;

    public ActionClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    final public void onClick(View view) {
        switch (action) {
            case 0:
                ViewController viewController = (ViewController) target;
                Button button3 = viewController.firstButton;
                Button button2 = viewController.secondButton;
                Button button = viewController.thirdButton;
                Handler handler = viewController.handler;
                // The click does no work here itself. It posts a message with what=1 and the
                // controller's callbackTarget as obj to the controller's handler, which processes
                // it later on its own looper.
                Message message = handler.obtainMessage(1, viewController.callbackTarget);
                message.sendToTarget();
                break;
            case 1:
                // The field c0 is followed to its expandedItem. If either is null the click does
                // nothing; otherwise the expanded action view is collapsed.
                ToolbarMenuState menuState = ((Toolbar) target).c0;
                MenuItemModel item = menuState == null ? null : menuState.expandedItem;
                if (item != null) {
                    item.collapseActionView();
                    break;
                }
                break;
            case 2:
                DividendosActivity dividendosActivity = (DividendosActivity) target;
                dividendosActivity.startActivity(new Intent(dividendosActivity, GestionDividendos.class));
                break;
            case 3:
                EditarValorCarteraActivity editarValorCarteraActivity = (EditarValorCarteraActivity) target;
                // The portfolio database is chosen by the file name stored as the selected
                // portfolio.
                String selectedPortfolioFile = PortfolioPrefs.getSelectedPortfolioFile(editarValorCarteraActivity);
                PortfolioDbHelper portfolioDbHelper = new PortfolioDbHelper(editarValorCarteraActivity, selectedPortfolioFile);
                SQLiteDatabase writableDatabase = portfolioDbHelper.getWritableDatabase();
                // The update runs only when a writable database is returned, but the jump to
                // GestionCartera below happens either way.
                if (writableDatabase != null) {
                    // The purchase-price text goes into comment and the share-count text into
                    // name, and both are stored as entered text. The row is matched by rowId,
                    // passed as a string parameter.
                    editarValorCarteraActivity.comment = editarValorCarteraActivity.purchasePriceEdit.getText().toString();
                    editarValorCarteraActivity.name = editarValorCarteraActivity.sharesEdit.getText().toString();
                    writableDatabase.execSQL("UPDATE Cartera set preciocompra=?,titulos=? WHERE rowid=?", new Object[]{editarValorCarteraActivity.comment, editarValorCarteraActivity.name, String.valueOf(editarValorCarteraActivity.rowId)});
                    writableDatabase.close();
                }
                editarValorCarteraActivity.startActivity(new Intent(editarValorCarteraActivity, GestionCartera.class));
                break;
            case 4:
                EuriborActivity euriborActivity = (EuriborActivity) target;
                euriborActivity.startActivity(new Intent(euriborActivity, IBEXActivity.class));
                // Finishing here removes this screen, so going back from IBEXActivity does not
                // return to it.
                euriborActivity.finish();
                break;
            case 5:
                GestionAlertas gestionAlertas = (GestionAlertas) target;
                int alertIndex = gestionAlertas.selectedIndex;
                // An index of -1 means nothing is selected, so the click does nothing. Otherwise
                // the symbol and value at that index go to NuevaAlerta as extras under
                // simbolonuevo, valornuevo and posicion.
                if (alertIndex != -1) {
                    Log.d("a\ufffdadir ", gestionAlertas.symbols[alertIndex] + " " + gestionAlertas.values[alertIndex]);
                    Intent intent = new Intent(gestionAlertas, NuevaAlerta.class);
                    intent.putExtra("simbolonuevo", gestionAlertas.symbols[alertIndex]);
                    intent.putExtra("valornuevo", gestionAlertas.values[alertIndex]);
                    intent.putExtra("posicion", gestionAlertas.selectedIndex);
                    gestionAlertas.startActivity(intent);
                    break;
                }
                break;
            case 6:
                GestionDividendos gestionDividendos = (GestionDividendos) target;
                int dividendIndex = gestionDividendos.listIndex;
                // Same -1 guard as above. The entry at listIndex in filteredList is cast to
                // QuoteItem, so the list must hold QuoteItem objects and the index must be within
                // range.
                if (dividendIndex != -1) {
                    Intent intent = new Intent(gestionDividendos, NuevoDividendoActivity.class);
                    intent.putExtra("simbolonuevo", ((QuoteItem) gestionDividendos.filteredList.get(gestionDividendos.listIndex)).symbolName);
                    intent.putExtra("valornuevo", ((QuoteItem) gestionDividendos.filteredList.get(gestionDividendos.listIndex)).name);
                    intent.putExtra("mc", ((QuoteItem) gestionDividendos.filteredList.get(gestionDividendos.listIndex)).mercadoContinuo);
                    intent.putExtra("posicion", gestionDividendos.listIndex);
                    gestionDividendos.startActivity(intent);
                    break;
                }
                break;
            case 7:
                GestionValoresSeguidos gestionValoresSeguidos = (GestionValoresSeguidos) target;
                int followedIndex = gestionValoresSeguidos.selectedIndex;
                // With no selection (-1) nothing happens, not even a reload of the list.
                if (followedIndex != -1) {
                    Log.d("anadir ", gestionValoresSeguidos.symbols[followedIndex] + " " + gestionValoresSeguidos.values[followedIndex]);
                    String selectedPortfolioFile3 = PortfolioPrefs.getSelectedPortfolioFile(gestionValoresSeguidos);

                    PortfolioDbHelper portfolioDbHelper2 = new PortfolioDbHelper(gestionValoresSeguidos, selectedPortfolioFile3);
                    SQLiteDatabase writableDatabase3 = portfolioDbHelper2.getWritableDatabase();
                    if (writableDatabase3 != null) {
                        String string = " SELECT simbolo FROM Seguidos WHERE simbolo=? ";
                        String[] strings = new String[1];
                        strings[0] = gestionValoresSeguidos.symbols[followedIndex];
                        // The insert and the OK toast happen only when this lookup finds no
                        // existing Seguidos row for the symbol, so clicking again does not add a
                        // second row for the same symbol through this path.
                        Cursor cursor = writableDatabase3.rawQuery(string, strings);
                        if (!cursor.moveToFirst()) {
                            string = "INSERT INTO Seguidos (simbolo, nombre) VALUES (?, ?)";
                            writableDatabase3.execSQL(string, new Object[]{gestionValoresSeguidos.symbols[gestionValoresSeguidos.selectedIndex], gestionValoresSeguidos.values[gestionValoresSeguidos.selectedIndex]});
                            Toast.makeText(gestionValoresSeguidos, "OK", Toast.LENGTH_SHORT).show();
                        }
                        // The cursor is closed before the database in both outcomes, whether or
                        // not a row was inserted.
                        cursor.close();
                        writableDatabase3.close();
                    }
                    // The list is reloaded after every attempt with a selection, even if nothing
                    // was inserted or the database did not open.
                    gestionValoresSeguidos.loadWatchedValues();
                    break;
                }
                break;
            case 8:
                NuevaCartera nuevaCartera = (NuevaCartera) target;
                String portfolioName = nuevaCartera.nameInput.getText().toString();
                // Order matters here. The count is read only after addPortfolio, and that same
                // number is stored as the selected portfolio and sent as the cartera extra to
                // ValoresCarteraActivity.
                PortfolioPrefs.addPortfolio(nuevaCartera, portfolioName);
                Intent intent = new Intent(nuevaCartera, ValoresCarteraActivity.class);
                int portfolioCount = PortfolioPrefs.getPortfolioCount(nuevaCartera);
                PortfolioPrefs.setSelectedPortfolio(nuevaCartera, portfolioCount);
                intent.putExtra("cartera", portfolioCount);
                nuevaCartera.startActivity(intent);
                break;
            case 9:
                NuevoDividendoActivity nuevoDividendoActivity = (NuevoDividendoActivity) target;
                String selectedPortfolioFile2 = PortfolioPrefs.getSelectedPortfolioFile(nuevoDividendoActivity);

                PortfolioDbHelper portfolioDbHelper3 = new PortfolioDbHelper(nuevoDividendoActivity, selectedPortfolioFile2);
                SQLiteDatabase writableDatabase2 = portfolioDbHelper3.getWritableDatabase();
                if (writableDatabase2 != null) {
                    // Dividend text is kept in subtitle and share text in title. These are
                    // inserted with symbol, valueName and marketCode, the last converted to a
                    // string for the mc column.
                    nuevoDividendoActivity.subtitle = nuevoDividendoActivity.dividendInput.getText().toString();
                    nuevoDividendoActivity.title = nuevoDividendoActivity.sharesInput.getText().toString();
                    writableDatabase2.execSQL("INSERT INTO Dividendos (simbolo, nombre,dividendo,titulos,mc) VALUES (?, ?, ?, ?, ?)", new Object[]{nuevoDividendoActivity.symbol, nuevoDividendoActivity.valueName, nuevoDividendoActivity.subtitle, nuevoDividendoActivity.title, String.valueOf(nuevoDividendoActivity.marketCode)});
                    writableDatabase2.close();
                }
                // Returns to GestionDividendos with symbol, name, market code and the starting
                // position as extras, even when the database could not be opened.
                Intent listIntent = new Intent(nuevoDividendoActivity, GestionDividendos.class);
                listIntent.putExtra("simbolo", nuevoDividendoActivity.symbol);
                listIntent.putExtra("valor", nuevoDividendoActivity.valueName);
                listIntent.putExtra("mc", nuevoDividendoActivity.marketCode);
                listIntent.putExtra("posicioninicial", nuevoDividendoActivity.position);
                nuevoDividendoActivity.startActivity(listIntent);
                break;
            default:
                // Reached for every action code outside 0 to 9, so target must then be a
                // NuevoValorCarteraActivity.
                NuevoValorCarteraActivity nuevoValorCarteraActivity = (NuevoValorCarteraActivity) target;
                String selectedPortfolioFile4 = PortfolioPrefs.getSelectedPortfolioFile(nuevoValorCarteraActivity);

                PortfolioDbHelper portfolioDbHelper4 = new PortfolioDbHelper(nuevoValorCarteraActivity, selectedPortfolioFile4);
                SQLiteDatabase writableDatabase4 = portfolioDbHelper4.getWritableDatabase();
                if (writableDatabase4 != null) {
                    nuevoValorCarteraActivity.subtitle = nuevoValorCarteraActivity.priceInput.getText().toString();
                    nuevoValorCarteraActivity.title = nuevoValorCarteraActivity.sharesInput.getText().toString();

                    // This string is only logged and leaves out mc; the write below uses bound
                    // parameters and also stores mc.
                    String objSummary2 = "INSERT INTO Cartera (simbolo, nombre,preciocompra,titulos) VALUES ('" + nuevoValorCarteraActivity.symbol + "', '" + nuevoValorCarteraActivity.valueName + "', '" + nuevoValorCarteraActivity.subtitle + "', '" + nuevoValorCarteraActivity.title + "')";
                    Log.d("sql", objSummary2);
                    writableDatabase4.execSQL("INSERT INTO Cartera (simbolo, nombre,preciocompra,titulos,mc) VALUES (?, ?, ?, ?, ?)", new Object[]{nuevoValorCarteraActivity.symbol, nuevoValorCarteraActivity.valueName, nuevoValorCarteraActivity.subtitle, nuevoValorCarteraActivity.title, String.valueOf(nuevoValorCarteraActivity.marketCode)});
                    writableDatabase4.close();
                }
                Intent nextIntent;
                // Market code 1 goes to GestionCartera with symbol, name and starting position.
                // Any other code opens FichaValor for the symbol with valor_espana set to false.
                if (nuevoValorCarteraActivity.marketCode == 1) {
                    nextIntent = new Intent(nuevoValorCarteraActivity, GestionCartera.class);
                    nextIntent.putExtra("simbolo", nuevoValorCarteraActivity.symbol);
                    nextIntent.putExtra("valor", nuevoValorCarteraActivity.valueName);
                    nextIntent.putExtra("posicioninicial", nuevoValorCarteraActivity.position);
                } else {
                    nextIntent = new Intent(nuevoValorCarteraActivity, FichaValor.class);
                    nextIntent.putExtra("simbolo", nuevoValorCarteraActivity.symbol);
                    nextIntent.putExtra("valor_espana", false);
                }
                nuevoValorCarteraActivity.startActivity(nextIntent);
                break;
        }
    }
}
