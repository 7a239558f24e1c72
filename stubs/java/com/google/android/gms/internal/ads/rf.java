// Stand-in for the Mobile Ads SDK start-up flags (background-init switches): both read FALSE.
package com.google.android.gms.internal.ads;

public final class rf {

	public static final rf a = new rf(Boolean.FALSE);
	public static final rf b = new rf(Boolean.FALSE);

	private final Object value;

	private rf(Object value) {
		this.value = value;
	}

	public Object m() {
		return value;
	}
}
