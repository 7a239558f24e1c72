// Stand-in for the Mobile Ads SDK mediation adapter creator registered at start-up.
package com.google.android.gms.internal.ads;

public final class il {
}
