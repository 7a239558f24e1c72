// Stand-in for the Mobile Ads SDK full-screen callback: run() is called when a shown ad is dismissed.
package q3;

public abstract class ActivityRunnable implements Runnable {

	@Override
	public abstract void run();
}
