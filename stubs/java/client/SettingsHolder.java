// Stand-in for the Mobile Ads SDK flag registry: no flag is switched on, every flag reads FALSE.
package client;

public final class SettingsHolder {

	public static final SettingsHolder instance = new SettingsHolder();

	public final Flags flags = new Flags();

	public static final class Flags {

		public Object get(Object key) {
			return Boolean.FALSE;
		}
	}
}
