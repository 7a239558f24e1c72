/*
 * On process start, reads the device's Secure ANDROID_ID, and when PortfolioPrefs.isKnownId
 * accepts it, sets the static PortfolioPrefs.showAds to false; otherwise the flag is left
 * unchanged.
 */
package ibex.creamun.com;

import android.app.Application;
import android.provider.Settings;

import app.portfolio.PortfolioPrefs;

public class GlobalVariablesApplication extends Application
{
    public int launchCount;
    public int sessionCount;

    public GlobalVariablesApplication()
    {
        sessionCount = 0;
        launchCount = 0;
    }

    @Override
    public final void onCreate()
    {
        String id;
        super.onCreate();
        id = Settings.Secure.getString(getContentResolver(), "android_id");
        if (!PortfolioPrefs.isKnownId(id)) {
        	return;
        } else {
        	PortfolioPrefs.showAds = false;
        	return;
        }
    }
}
