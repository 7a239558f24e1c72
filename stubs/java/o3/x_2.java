// Stand-in for the image loader's PicassoExecutorService (library code the app's dead fragments reference)
package o3;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class x_2 extends ThreadPoolExecutor {
    public x_2() {
        // FIFO; Picasso's executor orders by priority.
        super(3, 3, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
    }
}
