// Stand-in for an ads-SDK internal component built from a kind number (library code the app's dead fragments reference)
package com.google.android.gms.internal.ads;

public final class dj0 {
    public dj0(int kind) {
    }
}
