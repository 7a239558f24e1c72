// Stand-in for the Mobile Ads SDK request configuration: a tag left at -1 was never set.
package advertising;

public final class RequestConfigParcel {

	public int primaryTag = -1;
	public int secondaryTag = -1;
}
