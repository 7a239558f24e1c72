// Stand-in for the Mobile Ads SDK start-up listener (OnInitializationCompleteListener) the home
// screen passes; the app does nothing on completion.
package portfolio;

public final class InitListener {

	public void onInitializationComplete() {
	}
}
