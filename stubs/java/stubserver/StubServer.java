package stubserver;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import stubserver.Market.Security;

/**
 * A local stand-in, on plain http at 127.0.0.1, for every data host the app fetches from. The app
 * maps {@code https://HOST/PATH?QUERY} to {@code <baseUrl>/HOST/PATH?QUERY} (app.portfolio.Endpoint),
 * so the first path segment names the host. Every answer is computed from the request and the data
 * files of the directory named by the system property {@code ibex.stubdata} (default
 * {@code stubs/data}): quotes, listings, search, funds, calendar, feeds, charts and logos drawn per
 * request, the radio stream. Analytics pings are answered 200 and kept ({@link #hits()}). A path it
 * does not know gets a 404 with an empty body. Only the JDK is used.
 */
public final class StubServer {

	private final HttpServer server;
	private final ExecutorService pool;
	private final Market market;
	private final Feeds feeds;
	private final List<String> hits = Collections.synchronizedList(new ArrayList<>());
	private volatile PrintStream log;

	private StubServer(HttpServer server, ExecutorService pool, Market market, Feeds feeds) {
		this.server = server;
		this.pool = pool;
		this.market = market;
		this.feeds = feeds;
	}

	/** Starts a server on 127.0.0.1 at the port (0 = a free one), reading the data directory. */
	public static StubServer start(int port) {
		if (System.getProperty("java.awt.headless") == null) {
			System.setProperty("java.awt.headless", "true");
		}
		try {
			Path dir = Paths.get(System.getProperty("ibex.stubdata", "stubs/data"));
			Market market = new Market(dir);
			Feeds feeds = new Feeds(market);
			HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			ExecutorService pool = Executors.newFixedThreadPool(8, r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			});
			StubServer stub = new StubServer(http, pool, market, feeds);
			http.createContext("/", stub::handle);
			http.setExecutor(pool);
			http.start();
			return stub;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** "http://127.0.0.1:PORT", the value for the app's ibex.server setting. */
	public String baseUrl() {
		InetSocketAddress a = server.getAddress();
		String host = a.getAddress().getHostAddress();
		return "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + a.getPort();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** The analytics pings received so far, oldest first, each as the URL the app named. */
	public List<String> hits() {
		synchronized (hits) {
			return new ArrayList<>(hits);
		}
	}

	/** Runs the server on the port of the first argument (default 0) and prints its base URL. */
	public static void main(String[] args) throws InterruptedException {
		StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		stub.log = System.out;
		System.out.println(stub.baseUrl());
		System.out.flush();
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- HTTP

	/** A request as the hosts see it: host, decoded path, decoded query. */
	static final class Request {
		String host, path, rawQuery;
		Map<String, String> query = new LinkedHashMap<>();

		String url() {
			return "https://" + host + path + (rawQuery == null ? "" : "?" + rawQuery);
		}
	}

	/** An answer: status, content type, body. */
	static final class Response {
		final int status;
		final String type;
		final byte[] body;

		Response(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	static final Response NOT_FOUND = new Response(404, "text/plain", new byte[0]);

	private void handle(HttpExchange ex) throws IOException {
		Response res;
		Request req = null;
		try {
			req = parse(ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery());
			res = req == null ? NOT_FOUND : route(req, ZonedDateTime.now());
		} catch (RuntimeException e) {
			res = new Response(500, "text/plain; charset=UTF-8", e.toString().getBytes(StandardCharsets.UTF_8));
		}
		PrintStream out = log;
		if (out != null) {
			out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + res.status + " (" + res.body.length + " bytes)");
		}
		ex.getResponseHeaders().set("Content-Type", res.type);
		boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
		ex.sendResponseHeaders(res.status, res.body.length == 0 || head ? -1 : res.body.length);
		if (res.body.length > 0 && !head) {
			try (OutputStream os = ex.getResponseBody()) {
				os.write(res.body);
			}
		}
		ex.close();
	}

	static Request parse(String path, String rawQuery) {
		if (path == null || path.length() < 2) {
			return null;
		}
		int slash = path.indexOf('/', 1);
		Request r = new Request();
		r.host = (slash < 0 ? path.substring(1) : path.substring(1, slash)).toLowerCase(Locale.ROOT);
		r.path = slash < 0 ? "/" : path.substring(slash);
		r.rawQuery = rawQuery;
		if (rawQuery != null) {
			for (String part : rawQuery.split("&")) {
				int eq = part.indexOf('=');
				String k = eq < 0 ? part : part.substring(0, eq);
				String v = eq < 0 ? "" : part.substring(eq + 1);
				r.query.putIfAbsent(decode(k), decode(v));
			}
		}
		return r;
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	static Response text(String body) {
		return new Response(200, "text/plain; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
	}

	static Response json(String body) {
		return new Response(200, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
	}

	/** The part of the path between a prefix and a suffix, or null when it does not fit. */
	static String between(String path, String prefix, String suffix) {
		if (path.startsWith(prefix) && path.endsWith(suffix) && path.length() > prefix.length() + suffix.length()) {
			return path.substring(prefix.length(), path.length() - suffix.length());
		}
		return null;
	}

	// ---------------------------------------------------------------- routes

	Response route(Request r, ZonedDateTime now) throws IOException {
		String p = r.path;
		String stem;
		switch (r.host) {
			case "android.quotesource.example":
				if (p.equals("/quotes/cotizaciones_ibex.txt")) {
					return json(market.jsonArray(market.components("^IBEX"), now));
				}
				if (p.equals("/quotes/cotizaciones_mercadocontinuo.txt")) {
					return json(market.jsonArray(market.spanish(), now));
				}
				if ((stem = between(p, "/quotes/cotizaciones_valores/", ".txt")) != null) {
					Security s = market.find(stem);
					return s == null ? NOT_FOUND : json(market.json(s, stem, now));
				}
				if ((stem = between(p, "/quotes/cotizaciones_componentes/@", ".txt")) != null) {
					Security index = market.find(stem);
					if (index == null || !index.kind.equals("INDEX")) {
						return NOT_FOUND;
					}
					List<String> rows = new ArrayList<>();
					for (Security c : market.components(index.ticker)) {
						rows.add(market.stockCsv(c, c.ticker, now));
					}
					return text(Market.crlf(rows));
				}
				if (p.equals("/quotes/cotizaciones_valores_inter/_listado.asp")) {
					List<String> rows = new ArrayList<>();
					for (String sym : r.query.getOrDefault("simbolo", "").split(",")) {
						if (!sym.isBlank()) {
							Security s = market.find(sym.strip());
							rows.add(s == null ? Market.unknownCsv(sym.strip()) : market.stockCsv(s, sym.strip(), now));
						}
					}
					return text(Market.crlf(rows));
				}
				if ((stem = between(p, "/quotes/cotizaciones_valores_inter/", ".txt")) != null) {
					Security s = market.find(stem);
					return s == null ? NOT_FOUND : text(market.stockCsv(s, stem, now));
				}
				return NOT_FOUND;
			case "app-backend.example":
				if ((stem = between(p, "/quotes/cotizaciones_valores_inter/", ".txt")) != null) {
					Security s = market.find(stem);
					return s == null ? NOT_FOUND : text(market.indexCsv(s, now));
				}
				if ((stem = between(p, "/quotes/brokers/", ".txt")) != null) {
					Security s = market.find(stem);
					return s == null || !s.spanish() ? NOT_FOUND : text(market.brokers(s));
				}
				if (p.equals("/quotes/fondos_inversion.asp")) {
					return text(market.fundList(market.funds, r.query.get("q"), r.query.get("i"), r.query.get("n"), now));
				}
				if (p.equals("/quotes/etfs.asp")) {
					return text(market.fundList(market.etfs, r.query.get("q"), r.query.get("i"), r.query.get("n"), now));
				}
				return NOT_FOUND;
			case "data.stockapp.example":
				if (p.equals("/quotes/emergencias.txt")) {
					return text(market.text("emergencias.txt"));
				}
				if (p.equals("/quotes/configads/configadsibexAndroid.txt")) {
					return text(market.text("configadsibexAndroid.txt"));
				}
				if (p.equals("/quotes/mercados_internacionales.txt")) {
					return worldIndices(now);
				}
				return NOT_FOUND;
			case "quotes.example":
				switch (p) {
					case "/quotes/mercados_internacionales.txt":
						return worldIndices(now);
					case "/quotes/mercados_internacionales_elecon.txt": {
						List<Security> elecon = new ArrayList<>();
						for (Security s : market.kind("INDEX")) {
							if (s.elecon()) {
								elecon.add(s);
							}
						}
						return json(market.jsonArray(elecon, now));
					}
					case "/quotes/materias_primas.txt":
						return json(market.jsonArray(market.kind("COMMODITY"), now));
					case "/quotes/proximos_dividendos.txt":
						return text(market.dividendCalendar(now));
					case "/quotes/search.asp":
						return text(market.search(r.query.get("query")));
					case "/quotes/euribor_diario.txt":
						return text(market.euriborDaily(now));
					case "/quotes/euribor_mensual.txt":
						return text(market.euriborMonthly(now));
					default:
						return NOT_FOUND;
				}
			case "api.stocks.example":
				if (p.equals("/quotes/primas_riesgo.txt")) {
					return json(market.jsonArray(market.kind("PREMIUM"), now));
				}
				return analytics(r);
			case "stats.example":
				return analytics(r);
			case "data.widgetquotes.example":
				if (p.equals("/quotes/cotizacion_ibex.txt")) {
					return json(market.jsonArray(List.of(market.find("^IBEX")), now));
				}
				return NOT_FOUND;
			case "rates.example": {
				String pair = between(p, "/quotes/cotizacion_", ".txt");
				Security s = pair == null || pair.length() != 6 ? null : market.pair(pair.toUpperCase(Locale.ROOT) + "=X");
				return s == null ? NOT_FOUND : text(market.rateCsv(s, "n0s0l1d1t1", now));
			}
			case "download.finance.yahoo.com":
				if (p.equals("/d/quotes.csv")) {
					StringBuilder b = new StringBuilder();
					for (String sym : r.query.getOrDefault("s", "").split("[ ,+]")) {
						Security s = market.find(sym);
						if (s != null) {
							b.append(market.rateCsv(s, r.query.get("f"), now));
						}
					}
					return b.length() == 0 ? NOT_FOUND : new Response(200, "text/csv; charset=UTF-8", b.toString().getBytes(StandardCharsets.UTF_8));
				}
				return NOT_FOUND;
			case "img.stocks.example":
				if ((stem = between(p, "/quotes/companies/img/", ".png")) != null) {
					Security s = market.find(stem);
					return s == null ? NOT_FOUND : png(Charts.logo(s, Market.parse(r.query.get("size"), 64)));
				}
				return NOT_FOUND;
			case "www.reuters.wallst.com":
				if (p.equals("/enhancements/chartapi/index_chart_api.asp")) {
					return reutersChart(r, now);
				}
				return NOT_FOUND;
			case "chart.finance.yahoo.com":
				if (p.equals("/z")) {
					return yahooChart(r, now);
				}
				return NOT_FOUND;
			case "feeds.finance.yahoo.com":
			case "finance.yahoo.com":
				if (p.equals("/rss/2.0/headline") || p.equals("/rss/headline")) {
					Security s = market.find(r.query.get("s"));
					return s == null ? NOT_FOUND : new Response(200, "application/rss+xml; charset=UTF-8", feeds.symbolRss(s, now));
				}
				return NOT_FOUND;
			case "www.eleconomista.es":
				if (p.equals("/Graficos/graficoIntradia_v3.php")) {
					return intradayChart(r, now);
				}
				return newsHost(r, now);
			default:
				return newsHost(r, now);
		}
	}

	/** The world indices of the JSON-less source, index layout, CRLF lines. */
	private Response worldIndices(ZonedDateTime now) {
		List<String> rows = new ArrayList<>();
		for (Security s : market.kind("INDEX")) {
			if (!s.elecon()) {
				rows.add(market.indexCsv(s, now));
			}
		}
		return text(Market.crlf(rows));
	}

	/** An analytics ping: answered 200 "OK" and kept. */
	private Response analytics(Request r) {
		if (!r.path.startsWith("/analytics/") || !r.path.endsWith(".php")) {
			return NOT_FOUND;
		}
		String url = r.url();
		hits.add(url);
		PrintStream out = log;
		if (out != null) {
			out.println("HIT " + url);
		}
		return text("OK");
	}

	/** Feeds, the article pages their links lead to, and radio streams. */
	private Response newsHost(Request r, ZonedDateTime now) throws IOException {
		byte[] page = feeds.article(r.host, r.path, r.query, now);
		if (page != null) {
			boolean latin1 = new String(page, 0, Math.min(page.length, 120), StandardCharsets.ISO_8859_1).contains("ISO-8859-1");
			return new Response(200, "text/html; charset=" + (latin1 ? "ISO-8859-1" : "UTF-8"), page);
		}
		Feeds.Feed f = feeds.feed(r.host + r.path);
		if (f != null) {
			return new Response(200, "application/rss+xml; charset=" + f.charset.name(), feeds.rss(f, now));
		}
		// A radio address gets a fixed-length clip of silence lasting radio[2] seconds, where a
		// real station would send a continuous live stream.
		for (String[] radio : market.rows("radio.csv")) {
			if (radio[0].equals(r.host + r.path)) {
				return new Response(200, "audio/mpeg", silentMp3(Integer.parseInt(radio[2])));
			}
		}
		return NOT_FOUND;
	}

	static Response png(byte[] body) {
		return new Response(200, "image/png", body);
	}

	/** Reuters RIC to the security: ".IBEX" is "^IBEX", ".SPX" the S&P 500, a ".O/.OQ/.N" suffix dropped. */
	private Security ric(String symbol) {
		if (symbol == null || symbol.isEmpty()) {
			return null;
		}
		if (symbol.equals(".SPX")) {
			return market.find("^GSPC");
		}
		Security s = market.find(symbol.startsWith(".") ? "^" + symbol.substring(1) : symbol);
		if (s == null) {
			for (String suffix : new String[] {".OQ", ".O", ".N"}) {
				if (symbol.endsWith(suffix)) {
					Security t = market.find(symbol.substring(0, symbol.length() - suffix.length()));
					return t != null && !t.spanish() && t.kind.equals("STOCK") ? t : null;
				}
			}
		}
		return s;
	}

	private Response reutersChart(Request r, ZonedDateTime now) {
		Security s = ric(r.query.get("symbol"));
		if (s == null) {
			return NOT_FOUND;
		}
		Charts.Spec spec = new Charts.Spec();
		spec.width = Market.parse(r.query.get("width"), 540);
		spec.height = Market.parse(r.query.get("height"), 249);
		int days = Market.parse(r.query.get("duration"), 1);
		spec.period = days <= 1 ? "1d" : days <= 5 ? "5d" : days <= 30 ? "1m" : days <= 90 ? "3m" : days <= 180 ? "6m"
				: days <= 365 ? "1y" : days <= 730 ? "2y" : days <= 1825 ? "5y" : "max";
		String display = r.query.getOrDefault("display", "Mountain").toLowerCase(Locale.ROOT);
		spec.style = display.equals("candlestickcolor") ? "candlecolor" : display.equals("candlestick") ? "candle"
				: display.equals("ohlc") ? "ohlc" : display.equals("line") ? "line" : "mountain";
		return png(Charts.chart(s, spec, now));
	}

	private Response yahooChart(Request r, ZonedDateTime now) {
		Security s = market.find(r.query.get("s"));
		if (s == null) {
			return NOT_FOUND;
		}
		Charts.Spec spec = new Charts.Spec();
		String z = r.query.getOrDefault("z", "m");
		spec.width = z.equals("s") ? 320 : z.equals("l") ? 800 : 512;
		spec.height = z.equals("s") ? 180 : z.equals("l") ? 450 : 288;
		spec.grow = true;
		String t = r.query.getOrDefault("t", "1d");
		spec.period = Arrays.asList("1d", "5d", "1m", "3m", "6m", "1y", "2y", "5y").contains(t) ? t : "max";
		String q = r.query.getOrDefault("q", "l");
		spec.style = q.equals("b") ? "ohlc" : q.equals("c") ? "candle" : "line";
		spec.log = "on".equals(r.query.get("l"));
		if (r.query.containsKey("p")) {
			spec.overlays.addAll(Arrays.asList(r.query.get("p").split(",")));
		}
		if (r.query.containsKey("a")) {
			for (String a : r.query.get("a").split(",")) {
				if (!a.isBlank()) {
					spec.indicators.add(a.strip());
				}
			}
		}
		return png(Charts.chart(s, spec, now));
	}

	private Response intradayChart(Request r, ZonedDateTime now) {
		String id = r.query.get("idQuote");
		Security found = null;
		for (Security s : market.securities) {
			if (s.id.equals(id)) {
				found = s;
			}
		}
		if (found == null) {
			return NOT_FOUND;
		}
		Charts.Spec spec = new Charts.Spec();
		spec.width = Market.parse(r.query.get("width"), 400);
		spec.height = Market.parse(r.query.get("height"), 220);
		spec.style = "b".equals(r.query.get("tipo")) ? "ohlc" : "mountain";
		return png(Charts.chart(found, spec, now));
	}

	/**
	 * Seconds of silence as MPEG-1 Layer III: frames of 64 kbit/s, 44.1 kHz, mono, whose side
	 * information and main data are all zero.
	 */
	static byte[] silentMp3(int seconds) {
		int frameSize = 144 * 64000 / 44100;
		int frames = (int) Math.ceil(seconds * 44100.0 / 1152);
		byte[] out = new byte[frames * frameSize];
		for (int f = 0; f < frames; f++) {
			int o = f * frameSize;
			out[o] = (byte) 0xFF;
			out[o + 1] = (byte) 0xFB;
			out[o + 2] = (byte) 0x50;
			out[o + 3] = (byte) 0xC4;
		}
		return out;
	}
}
