// Stand-in for the Mobile Ads SDK flag set: a(Context) loads the flags (none here); g9 is a flag key.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class se {

	public static final Object g9 = new Object();

	public static void a(Context context) {
	}
}
