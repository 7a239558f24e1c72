// Stand-in for an ads-SDK internal type named by TooltipPopup (library code the app's dead fragments reference)
package com.google.android.gms.internal.ads;

public interface h10 {
}
