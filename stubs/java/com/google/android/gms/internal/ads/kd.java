// Stand-in for an ads-SDK offline-signal statistic message (type and time) (library code the app's dead fragments reference)
package com.google.android.gms.internal.ads;

public interface kd {
    int T();

    long B();
}
