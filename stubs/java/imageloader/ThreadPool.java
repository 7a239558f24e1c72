// Stand-in for the image loader's executor (PicassoExecutorService): three daemon worker threads.
package imageloader;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPool extends ThreadPoolExecutor {

	public ThreadPool() {
		// FIFO queue; Picasso's PicassoExecutorService orders tasks by request priority.
		super(3, 3, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "image-loader");
				t.setDaemon(true);
				return t;
			}
		});
	}
}
