// Stand-in for the image loader's BitmapHunter (library code the app's dead fragments reference)
package o3;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.concurrent.Future;

public abstract class d_2 implements Runnable {
    public int v, F, w;
    public String t;
    public Bitmap A;
    public u_2 p;
    public Future B;
    public RequestHandler x;
    public Exception D;
    public j_2 y;
    public ArrayList z;

    public abstract void c(j_2 action);

    public abstract boolean a();
}
