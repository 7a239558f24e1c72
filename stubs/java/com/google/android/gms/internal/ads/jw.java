// Stand-in for an ads-SDK internal component assembled from its parts (library code the app's dead fragments reference)
package com.google.android.gms.internal.ads;

public final class jw {
    public jw(nw a, vy b, r60 c, cf0 d, xk e, t40 f, h10 g, dj0 h, yo0 i, io0 j) {
    }
}
