/*
 * Imitates the news sources the app reads, without real articles: each feed's ten items are
 * written from the news.csv headline templates, filled in with the market's gainers, losers,
 * indices and coming dividends. Each item's link carries its feed code and item index, so
 * article() can rebuild the same item later as a bare HTML page.
 */
package stubserver;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.Market.Security;

/**
 * The news: RSS feeds of feeds.csv and the per-symbol headline feeds, written from the headline
 * templates of news.csv and the market (the day's movers, indices, coming dividends), and the
 * article pages their links lead to.
 */
final class Feeds {

	/** One feed of feeds.csv. */
	static final class Feed {
		String match, name, style, articleHost, section;
		int code;
		Charset charset;
	}

	/** One generated item. */
	static final class Item {
		int id;
		String title, summary, link;
		ZonedDateTime date;
	}

	static final int ITEMS = 10;

	final Market market;
	final List<Feed> feeds = new ArrayList<>();
	final List<String[]> templates;

	Feeds(Market market) throws IOException {
		this.market = market;
		for (String[] r : market.rows("feeds.csv")) {
			Feed f = new Feed();
			f.match = r[0];
			f.code = Integer.parseInt(r[1]);
			f.name = r[2];
			f.charset = Charset.forName(r[3]);
			f.style = r[4];
			f.articleHost = r[5];
			f.section = r[6];
			feeds.add(f);
		}
		templates = market.rows("news.csv");
	}

	/** The feed at host/path, or null. */
	Feed feed(String hostPath) {
		for (Feed f : feeds) {
			if (f.match.equals(hostPath) || (f.match + "/").equals(hostPath) || f.match.equals(hostPath + "/")) {
				return f;
			}
		}
		return null;
	}

	Feed feed(int code) {
		for (Feed f : feeds) {
			if (f.code == code) {
				return f;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- item generation

	/** The items of one source: a mix of the day's movers, indices, the session and dividends. */
	List<Item> items(Feed f, ZonedDateTime now) {
		List<Security> spanish = market.spanish();
		List<Security> up = new ArrayList<>(), down = new ArrayList<>();
		for (Security s : spanish) {
			if (s.pct > 0) {
				up.add(s);
			} else if (s.pct < 0) {
				down.add(s);
			}
		}
		up.sort(Comparator.comparingDouble((Security s) -> -s.pct));
		down.sort(Comparator.comparingDouble((Security s) -> s.pct));
		List<Security> indices = market.kind("INDEX");
		List<Object[]> dividends = comingDividends(now);
		String[] kinds = {"market", "up", "down", "index", "up", "dividend", "down", "up", "index", "down"};
		List<Item> out = new ArrayList<>();
		for (int k = 0; k < ITEMS; k++) {
			String kind = kinds[(k + f.code) % kinds.length];
			int pick = k / 2 + f.code;
			Item it = null;
			if (kind.equals("up") && !up.isEmpty()) {
				it = fill(kind, pick, up.get(pick % up.size()), null);
			} else if (kind.equals("down") && !down.isEmpty()) {
				it = fill(kind, pick, down.get(pick % down.size()), null);
			} else if (kind.equals("index")) {
				it = fill(kind, pick, indices.get(pick % indices.size()), null);
			} else if (kind.equals("dividend") && !dividends.isEmpty()) {
				it = fill(kind, pick, null, dividends.get(pick % dividends.size()));
			}
			if (it == null) {
				it = fill("market", pick, market.find("^IBEX"), null);
			}
			// The id packs the feed code and the item index: feed 3, item 4 gives 304. article()
			// recovers them as id / 100 and id % 100, so this only holds while a feed has fewer
			// than 100 items.
			it.id = f.code * 100 + k;
			// Publication times are invented offsets before now. For example, feed 2's item 1 is 1
			// × 47 + 2 × 7 + 3 = 64 minutes old.
			it.date = now.truncatedTo(ChronoUnit.MINUTES).minusMinutes(k * 47L + f.code * 7L + 3);
			it.link = link(f, it);
			out.add(it);
		}
		return out;
	}

	/** Headlines about one symbol: its own moves for a stock, its movers for an index. */
	List<Item> symbolItems(Security s, ZonedDateTime now) {
		List<Security> subjects = new ArrayList<>();
		if (s.kind.equals("INDEX")) {
			subjects.addAll(market.components(s.ticker));
			subjects.sort(Comparator.comparingDouble((Security c) -> -Math.abs(c.pct)));
		}
		List<Item> out = new ArrayList<>();
		for (int k = 0; k < ITEMS; k++) {
			Item it;
			if (k % 3 == 0 || subjects.isEmpty()) {
				it = fill(s.kind.equals("INDEX") ? "index" : s.pct < 0 ? "down" : "up", k, s, null);
			} else {
				Security c = subjects.get((k - 1 - k / 3) % subjects.size());
				it = fill(c.pct < 0 ? "down" : "up", k, c, null);
			}
			it.id = 9000 + k;
			it.date = now.truncatedTo(ChronoUnit.MINUTES).minusMinutes(k * 53L + 11);
			it.link = "https://es.finance.yahoo.com/noticias/" + slug(it.title) + ".html?s=" + s.ticker.replace("^", "%5E")
					+ "&n=" + k;
			out.add(it);
		}
		return out;
	}

	private List<Object[]> comingDividends(ZonedDateTime now) {
		List<Object[]> out = new ArrayList<>();
		String[] t = market.dividendCalendar(now).split(";");
		for (int i = 0; i + 3 < t.length; i += 4) {
			Security s = market.find(t[i]);
			if (s != null) {
				out.add(new Object[] {s, t[i + 2], t[i + 3]});
			}
		}
		return out;
	}

	private Item fill(String kind, int pick, Security s, Object[] dividend) {
		List<String[]> of = new ArrayList<>();
		for (String[] t : templates) {
			if (t[0].equals(kind)) {
				of.add(t);
			}
		}
		String[] t = of.get(pick % of.size());
		if (dividend != null) {
			s = (Security) dividend[0];
		}
		Security ibex = market.find("^IBEX");
		Security idx = kind.equals("index") ? s : ibex;
		String[][] values = {
			{"{name}", s.name}, {"{ticker}", s.ticker}, {"{pct}", Market.es(Math.abs(kind.equals("market") ? ibex.pct : s.pct), 2)},
			{"{price}", Market.es(s.price, s.decimals())}, {"{currency}", s.currency}, {"{index}", idx.name},
			{"{points}", Market.es(idx.price, 2)}, {"{verb}", (kind.equals("market") ? ibex.pct : s.pct) < 0 ? "cae" : "sube"},
			{"{amount}", dividend == null ? "" : (String) dividend[1]}, {"{date}", dividend == null ? "" : (String) dividend[2]},
		};
		Item it = new Item();
		it.title = t[1];
		it.summary = t[2];
		for (String[] v : values) {
			it.title = it.title.replace(v[0], v[1]);
			it.summary = it.summary.replace(v[0], v[1]);
		}
		return it;
	}

	private String link(Feed f, Item it) {
		switch (f.style) {
			case "norbolsa":
				return "https://www.norbolsa.es/NASApp/norline/JumpServlet?PNBIDI=es&PNBCOM=" + it.id
						+ "&PNBJMP=rss_comentarios&PNBVEW=2";
			default:
				if (f.articleHost.equals("www.youtube.com")) {
					return "https://www.youtube.com/watch?v=" + f.section + "-" + it.id;
				}
				return "https://" + f.articleHost + "/" + f.section + "/" + it.date.format(DateTimeFormatter.ofPattern("yyyy/MM/dd"))
						+ "/" + slug(it.title) + "-" + it.id + ".html";
		}
	}

	static String slug(String title) {
		return Market.fold(title).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
	}

	// ---------------------------------------------------------------- XML

	static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static String rfc822(ZonedDateTime t) {
		return t.withZoneSameInstant(Market.MADRID).format(DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH));
	}

	/** The RSS document of a feed, in its charset. */
	byte[] rss(Feed f, ZonedDateTime now) {
		StringBuilder b = head(f.charset, f.name, "https://" + f.articleHost + "/");
		for (Item it : items(f, now)) {
			b.append("<item>");
			b.append("<title>").append(xml(it.title)).append("</title>");
			b.append("<link>").append(xml(it.link)).append("</link>");
			switch (f.style) {
				case "titles":
					break;
				case "expansion":
					b.append("<description>").append(xml(it.summary)).append("&amp;#160;&lt;a href=\"").append(xml(xml(it.link)))
							.append("\"&gt;Leer&lt;/a&gt;</description>");
					b.append("<pubDate>").append(rfc822(it.date)).append("</pubDate>");
					break;
				case "cincodias":
					b.append("<description>").append(xml(it.summary)).append("&lt;img src=\"https://").append(f.articleHost)
							.append("/img/").append(it.id).append(".jpg\" /&gt;</description>");
					b.append("<pubDate>").append(rfc822(it.date)).append("</pubDate>");
					break;
				case "wordpress":
					b.append("<description><![CDATA[<p>").append(it.summary).append("</p> <a class=\"more-link\" href=\"")
							.append(it.link).append("\">Sigue leyendo</a>]]></description>");
					b.append("<pubDate>").append(rfc822(it.date)).append("</pubDate>");
					break;
				default:
					b.append("<description>").append(xml(it.summary)).append("</description>");
					b.append("<pubDate>").append(rfc822(it.date)).append("</pubDate>");
			}
			b.append("<guid isPermaLink=\"false\">").append(f.code).append('-').append(it.id).append("</guid>");
			b.append("</item>\n");
		}
		return b.append("</channel></rss>\n").toString().getBytes(f.charset);
	}

	/** The headline feed of one symbol (yahoo style: title, link, description, pubDate). */
	byte[] symbolRss(Security s, ZonedDateTime now) {
		StringBuilder b = head(StandardCharsets.UTF_8, "Titulares de " + s.name, "https://es.finance.yahoo.com/");
		for (Item it : symbolItems(s, now)) {
			b.append("<item><title>").append(xml(it.title)).append("</title><link>").append(xml(it.link))
					.append("</link><description>").append(xml(it.summary)).append("</description><pubDate>")
					.append(rfc822(it.date)).append("</pubDate></item>\n");
		}
		return b.append("</channel></rss>\n").toString().getBytes(StandardCharsets.UTF_8);
	}

	private static StringBuilder head(Charset cs, String title, String link) {
		return new StringBuilder("<?xml version=\"1.0\" encoding=\"" + cs.name() + "\"?>\n<rss version=\"2.0\"><channel><title>")
				.append(xml(title)).append("</title><link>").append(xml(link)).append("</link><language>es</language>\n");
	}

	// ---------------------------------------------------------------- articles

	/**
	 * The article page a feed link leads to, or null: paths ending in "-<id>.html" on a feed's
	 * article host (and elEconomista's mobile host), norbolsa's servlets with PNBCOM, youtube's
	 * watch?v, yahoo's noticias with s and n.
	 */
	byte[] article(String host, String path, Map<String, String> query, ZonedDateTime now) {
		Item found = null;
		Feed source = null;
		if (host.endsWith("finance.yahoo.com") && path.startsWith("/noticias/")) {
			Security s = market.find(query.get("s"));
			int n = Market.parse(query.get("n"), -1);
			if (s != null && n >= 0 && n < ITEMS) {
				found = symbolItems(s, now).get(n);
			}
		} else {
			int id = -1;
			if (host.equals("www.norbolsa.es") && query.containsKey("PNBCOM")) {
				id = Market.parse(query.get("PNBCOM"), -1);
			} else if (host.equals("www.youtube.com") && path.equals("/watch") && query.containsKey("v")) {
				String v = query.get("v");
				id = Market.parse(v.substring(v.lastIndexOf('-') + 1), -1);
			} else if (path.endsWith(".html") && path.lastIndexOf('-') > 0) {
				id = Market.parse(path.substring(path.lastIndexOf('-') + 1, path.length() - 5), -1);
			}
			source = id < 0 ? null : feed(id / 100);
			String h = host.replace("eleconomista.mobi", "eleconomista.es");
			// The item is regenerated from the current market rather than stored. A link opened
			// later can therefore show a different headline if the movers have changed since the
			// feed was read.
			if (source != null && id % 100 < ITEMS && (source.articleHost.equals(h) || host.equals("www.norbolsa.es"))) {
				found = items(source, now).get(id % 100);
			}
		}
		if (found == null) {
			return null;
		}
		Charset cs = source == null ? StandardCharsets.UTF_8 : source.charset;
		String name = source == null ? "Yahoo Finanzas" : source.name;
		String html = "<!DOCTYPE html>\n<html lang=\"es\"><head><meta charset=\"" + cs.name() + "\"><title>" + xml(found.title)
				+ "</title></head><body><p>" + xml(name) + " · " + rfc822(found.date) + "</p><h1>" + xml(found.title)
				+ "</h1><p>" + xml(found.summary) + "</p></body></html>\n";
		return html.getBytes(cs);
	}
}
