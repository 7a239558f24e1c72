// Stand-in for the image loader's RequestHandler (its retry test) (library code the app's dead fragments reference)
package o3;

import android.net.NetworkInfo;

public abstract class RequestHandler {
    public abstract boolean f(NetworkInfo networkInfo);
}
