// Stand-in for the image loader's Picasso (main handler, logging flag) (library code the app's dead fragments reference)
package o3;

import android.os.Handler;
import android.os.Looper;

public class u_2 {
    public static final Handler l = new Handler(Looper.getMainLooper());
    public boolean k;
}
