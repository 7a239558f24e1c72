// Stand-in for the ads SDK's media-codec buffer enqueuer (library code the app's dead fragments reference)
package com.google.android.gms.internal.ads;

import android.media.MediaCodec;
import android.os.ConditionVariable;

import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicReference;

public final class zk1 {
    public static final ArrayDeque g = new ArrayDeque();
    public static final Object h = new Object();
    public MediaCodec a;
    public final AtomicReference d = new AtomicReference();
    public final Condition e = new Condition();

    public static final class Condition extends ConditionVariable {
        public void h() {
            open();
        }
    }
}
