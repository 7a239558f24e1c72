// Stand-in for the Mobile Ads SDK background executors: each task runs on a new thread.
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;

public final class yr {

	public static final Executor a = new Executor() {
		@Override
		public void execute(Runnable task) {
			new Thread(task).start();
		}
	};
	public static final Executor b = a;
}
