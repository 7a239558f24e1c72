/*
 * Turns a tap on a list row into a screen launch. The kind fixed at construction picks one branch
 * of the switch in onItemClick. That branch casts target to the matching activity, either directly
 * or through MessageHandler.target, and reads the tapped row from that activity's list by
 * position. It then starts FichaValor, DividendosValor, ValorCarteraActivity or BrowserActivity
 * with string and boolean extras. Both fields are final, so one dispatcher serves one screen for
 * its whole life, and the activity's list must still hold a row at the tapped position when the
 * click arrives.
 */
package app.widget;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.SearchView;

import app.messages.MessageHandler;
import app.portfolio.QuoteItem;

import app.util.SymbolTable;

import ibex.creamun.com.BrowserActivity;
import ibex.creamun.com.BusquedaValoresActivity;
import ibex.creamun.com.DivCalendarActivity;
import ibex.creamun.com.DividendosActivity;
import ibex.creamun.com.DividendosValor;
import ibex.creamun.com.DivisasActivity;
import ibex.creamun.com.FichaValor;
import ibex.creamun.com.ListaInternacional;
import ibex.creamun.com.MAB;
import ibex.creamun.com.MercadoContinuo;
import ibex.creamun.com.NoticiasActivity;
import ibex.creamun.com.ValorCarteraActivity;
import ibex.creamun.com.ValoresCarteraActivity;
import ibex.creamun.com.ValoresSeguidosActivity;

import java.util.List;

/**
 * The kind decides what target must be. Kinds 2 and 5 to 9 expect a MessageHandler whose target is
 * the activity. The others expect the view or activity itself, and a mismatch fails at the cast.
 */
public final class ItemClickDispatcher implements AdapterView.OnItemClickListener {
    /**
     * Switch selector: 0 to 10 each have their own branch, and any other value, negative ones
     * included, falls to the default branch for ValoresSeguidosActivity.
     */
    public final int kind;
    /**
     * Declared as Object so one listener class can serve every screen; its real type is checked
     * only by the cast in the branch that kind selects.
     */
    public final Object target;

    public ItemClickDispatcher(int kind, Object target){
        this.kind = kind;
        this.target = target;
    }

    /**
     * The view and rowId arguments are never read; every branch goes by position alone, and kind 1
     * ignores position as well.
     */
    @Override
    public final void onItemClick(AdapterView parent, final View view, final int position, final long rowId) {
        final Intent intent;
        switch (kind) {
            // Kind 0 hands the position to the search view's o method and launches nothing.
            case 0:
                ((SearchView) target).o(position); break;
            case 1:
                final BusquedaValoresActivity activity = (BusquedaValoresActivity) target;
                // Kind 1 builds the launch from the text in the search box, not from the tapped
                // row; the symbol and both boolean extras come from that same name through
                // SymbolTable and the activity's static helpers.
                final String name = activity.mSearchBox.getText().toString();
                intent = new Intent(activity, FichaValor.class);
                intent.putExtra("simbolo", SymbolTable.symbolFor(name));
                intent.putExtra("nombreValor", name);
                intent.putExtra("valor_espana", BusquedaValoresActivity.isFlagged(activity, name));
                intent.putExtra("mercado", BusquedaValoresActivity.isIndexName(activity, name));
                // The feed extra is fixed here, while kind 6 copies it from the row's source
                // field.
                intent.putExtra("feed", "yahoo");
                activity.startActivity(intent); break;
            case 2:
                // Kinds 2 and 5 to 9 unwrap MessageHandler.target again on every use rather than
                // keeping it in a local.
                intent = new Intent((DivCalendarActivity) ((MessageHandler) target).target, FichaValor.class);
                intent.putExtra("simbolo", ((DivCalendarActivity) ((MessageHandler) target).target).events.get(position).symbol);
                ((DivCalendarActivity) ((MessageHandler) target).target).startActivity(intent); break;
            case 3:
                intent = new Intent((DividendosActivity) target, DividendosValor.class);
                intent.putExtra("simbolo", ((DividendosActivity) target).dividend_list.get(position).symbolName);
                intent.putExtra("nombrevalor", ((DividendosActivity) target).dividend_list.get(position).name);
                ((DividendosActivity) target).startActivity(intent); break;
            case 4:
                intent = new Intent((DividendosValor) target, FichaValor.class);
                intent.putExtra("simbolo", ((DividendosValor) target).valor_list.get(position).symbolName);
                ((DividendosValor) target).startActivity(intent); break;
            case 5:
                intent = new Intent((DivisasActivity) ((MessageHandler) target).target, FichaValor.class);
                intent.putExtra("simbolo", ((DivisasActivity) ((MessageHandler) target).target).rates.get(position).symbolName);
                // Rows opened from the currency list always carry valor_espana false.
                intent.putExtra("valor_espana", false);
                ((DivisasActivity) ((MessageHandler) target).target).startActivity(intent); break;
            case 6:
                intent = new Intent((ListaInternacional) ((MessageHandler) target).target, FichaValor.class);
                // The caret is percent-encoded before the symbol is sent, so ^IBEX becomes
                // %5EIBEX; all other characters pass through unchanged.
                intent.putExtra("simbolo", ((ListaInternacional) ((MessageHandler) target).target).items.get(position).symbol.replace("^", "%5E"));
                intent.putExtra("nombreValor", ((ListaInternacional) ((MessageHandler) target).target).items.get(position).shortName);
                intent.putExtra("mercado", true);
                intent.putExtra("feed", ((ListaInternacional) ((MessageHandler) target).target).items.get(position).source);
                ((ListaInternacional) ((MessageHandler) target).target).startActivity(intent); break;
            case 7:
                intent = new Intent((MAB) ((MessageHandler) target).target, FichaValor.class);
                intent.putExtra("simbolo", ((MAB) ((MessageHandler) target).target).items.get(position).symbolName);
                ((MAB) ((MessageHandler) target).target).startActivity(intent); break;
            case 8:
                intent = new Intent((MercadoContinuo) ((MessageHandler) target).target, FichaValor.class);
                intent.putExtra("simbolo", ((MercadoContinuo) ((MessageHandler) target).target).items.get(position).symbolName);
                ((MercadoContinuo) ((MessageHandler) target).target).startActivity(intent); break;
            case 9:
                // For news, the row's symbol field carries the URL and its name field the title,
                // while the fuente extra comes from the activity, not the row.
                final String url = ((NoticiasActivity) ((MessageHandler) target).target).news.get(position).symbol;
                final String titulo = ((NoticiasActivity) ((MessageHandler) target).target).news.get(position).name;
                intent = new Intent((NoticiasActivity) ((MessageHandler) target).target, BrowserActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("fuente", ((NoticiasActivity) ((MessageHandler) target).target).source);
                intent.putExtra("titulo", titulo);
                ((NoticiasActivity) ((MessageHandler) target).target).startActivity(intent);
                Log.d("click", "CLICK"); break;
            case 10:
                final ValoresCarteraActivity parent2 = (ValoresCarteraActivity) target;
                final Intent intent1 = new Intent(parent2, ValorCarteraActivity.class);
                // defaultIndex picks the list: 1 reads items, any other value reads extraItems.
                // With defaultIndex 1 and position 3, simbolo, valor and mc all come from
                // items.get(3).
                if (parent2.defaultIndex == 1) {
                    intent1.putExtra("simbolo", parent2.items.get(position).symbolName);
                    intent1.putExtra("valor", parent2.items.get(position).name);
                } else {
                    intent1.putExtra("simbolo", parent2.extraItems.get(position).symbolName);
                    intent1.putExtra("valor", parent2.extraItems.get(position).name);
                }
                // The same test is repeated to choose the list that supplies mc, so mc always
                // comes from the same list as simbolo and valor.
                List<QuoteItem> list;
                if (parent2.defaultIndex == 1) {
                    list = parent2.items;
                } else {
                    list = parent2.extraItems;
                }
                intent1.putExtra("mc", list.get(position).mercadoContinuo);
                parent2.startActivity(intent1); break;

            default:
                // Only simbolo and valor_espana are sent from this branch; no name extra is added.
                final ValoresSeguidosActivity parent1 = (ValoresSeguidosActivity) target;
                final Intent intent2 = new Intent(parent1, FichaValor.class);
                intent2.putExtra("simbolo", parent1.valores.get(position).symbolName);
                // "valor_espana" is true only when mercadoContinuo equals 1.
                if (parent1.valores.get(position).mercadoContinuo == 1) {
                    intent2.putExtra("valor_espana", true);
                } else {
                    intent2.putExtra("valor_espana", false);
                }
                parent1.startActivity(intent2); break;
        }
    }
}
