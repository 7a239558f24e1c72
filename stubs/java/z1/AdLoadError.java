// Stand-in for the Mobile Ads SDK load error (LoadAdError).
package z1;

/**
 * Carries no code or message, unlike LoadAdError.
 */
public final class AdLoadError {
}
