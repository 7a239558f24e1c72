// Stand-in for appcompat's DropDownListView (library code the app's dead fragments reference)
package app.widget;

import android.content.Context;
import android.widget.ListView;

public class DropDownListView extends ListView {
    private boolean listSelectionHidden;

    public DropDownListView(Context context) {
        super(context);
    }

    public void setListSelectionHidden(boolean hide) {
        listSelectionHidden = hide;
    }
}
