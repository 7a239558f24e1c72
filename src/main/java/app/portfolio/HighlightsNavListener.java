/*
 * Click listener for the Destacados activity that opens one of two screens, chosen by the action
 * code fixed at construction. Action 0 opens IBEXActivity and every other code opens Lista.
 */
package app.portfolio;

import android.content.Intent;
import android.view.View;

import ibex.creamun.com.Destacados;
import ibex.creamun.com.IBEXActivity;
import ibex.creamun.com.Lista;

public final class HighlightsNavListener implements View.OnClickListener {

    public final int action;
    public final Destacados highlights;

    public HighlightsNavListener(Destacados activity, int action) {
        this.action = action;
        this.highlights = activity;
    }

    @Override
    public final void onClick(View view) {

        // Only 0 is matched explicitly, so any other value, negative included, takes the default
        // branch to Lista.
        switch (this.action) {
            case 0:
                this.highlights.startActivity(new Intent(this.highlights, IBEXActivity.class));
                break;

            default:
                this.highlights.startActivity(new Intent(this.highlights, Lista.class));
                break;
        }
    }
}
