// Stand-in for the image loader's main-thread Handler.
package threading;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadHandler extends Handler {

	public MainThreadHandler() {
		super(Looper.getMainLooper());
	}
}
