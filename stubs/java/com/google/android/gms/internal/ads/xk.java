// Stand-in for an ads-SDK internal component built from one reference (library code the app's dead fragments reference)
package com.google.android.gms.internal.ads;

public final class xk {
    public xk(Object ref) {
    }
}
