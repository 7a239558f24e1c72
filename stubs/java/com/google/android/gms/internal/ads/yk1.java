// Stand-in for the ads SDK's media-codec queueing parameters (library code the app's dead fragments reference)
package com.google.android.gms.internal.ads;

import android.media.MediaCodec;

public final class yk1 {
    public int a, b, e;
    public MediaCodec.CryptoInfo c;
    public long d;
}
