// Stand-in for the image loader's Dispatcher (library code the app's dead fragments reference)
package o3;

import android.content.Context;
import android.os.Handler;

import app.widget.AdRequestBuilder;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

public abstract class h_2 {
    public Context a;
    public ExecutorService b;
    public Map d, e, f;
    public Set g;
    public Handler i;
    public AdRequestBuilder j;
    public ArrayList l;
    public boolean m;

    public abstract void e(j_2 action, boolean dismissFailed);

    public abstract void d(d_2 hunter, boolean willReplay);

    public abstract void a(d_2 hunter);
}
