// Stand-in for appcompat's AlertController (button, handler and scroll-indicator members) (library code the app's dead fragments reference)
package app.messages;

import android.os.Handler;
import android.view.View;
import android.widget.Button;

public class ViewController {
    public View primaryAnchor;
    public View secondaryAnchor;
    public Button firstButton;
    public Button secondButton;
    public Button thirdButton;
    public Handler handler;
    public Object callbackTarget;

    /**
     * Empty here, while AlertController sets the scroll indicators' visibility.
     */
    public static void applyAnchor(View anchor, View firstView, View secondView) {
    }
}
