/*
 * Rewrites fetch URLs so that one system property can redirect every fetch to a single server,
 * keeping each URL's host, path and query as the path under that server.
 */
package app.portfolio;

/**
 * Where the app's fetches go. By default a URL is fetched as the code names it; the system
 * property {@code ibex.server} (e.g. {@code http://127.0.0.1:8080}) points every fetch at that
 * server instead, {@code https://HOST/PATH?QUERY} becoming {@code <ibex.server>/HOST/PATH?QUERY}.
 */
public final class Endpoint {

	private Endpoint() {
	}

	public static String resolve(String url) {
		String server = System.getProperty("ibex.server");
		if (server == null || server.isEmpty() || url == null) {
			return url;
		}
		// A URL without "://" has nothing to rebase and comes back unchanged, as does any URL when
		// the property is unset or empty.
		int start = url.indexOf("://");
		return start < 0 ? url : server + "/" + url.substring(start + 3);
	}
}
