/*
 * Callback contract that receives an int position, once when it is selected and once when it is
 * highlighted.
 */
package app.widget;

public interface IntValueListener {
    void onPositionSelected(int pos);
    void onPositionHighlighted(int pos);
}
