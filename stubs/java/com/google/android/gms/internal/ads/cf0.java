// Stand-in for an ads-SDK internal component built from a kind number (library code the app's dead fragments reference)
package com.google.android.gms.internal.ads;

public final class cf0 {
    public cf0(int kind) {
    }
}
