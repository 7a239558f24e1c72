// Stand-in for the Mobile Ads SDK banner sizes (AdSize).
package app.ads;

/**
 * Holds no width or height, unlike the SDK's AdSize constants.
 */
public final class AdSizes {

	public static final AdSizes BANNER = new AdSizes();
	public static final AdSizes LARGE_BANNER = new AdSizes();

	private AdSizes() {
	}
}
