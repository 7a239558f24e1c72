/*
 * Follows the news path under Robolectric. The sources screen (NoticiasMainActivity) opens a list
 * per source or the radio player. The list (NoticiasActivity) shows FeedReader items and opens
 * BrowserActivity, and the player starts BackgroundAudioService. sourceIntents() records the
 * intent each sources button starts, and other tests feed those intents into the next screens.
 * Expected values are rebuilt from the raw stub feeds with tag() and unxml(). Visit reports are
 * checked against the hits the stub server records.
 */
package ibex.creamun.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import app.portfolio.Endpoint;
import app.portfolio.FeedReader;
import app.portfolio.IndexEntry;
import app.portfolio.PortfolioQuotes;
import app.portfolio.StockListAdapter;

import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class NewsRadioTest extends ServerTest {

	/** The news buttons of the sources screen, in order, with the radio last. */
	private static final int[] BUTTONS = { R.id.expansion, R.id.eleconomista, R.id.bolsamania, R.id.norbolsa,
			R.id.bolsacanaria, R.id.cazadividendos, R.id.capitalradio };

	/** Each button's screen as the sources screen opens it. */
	private static List<Intent> sourceIntents() {
		// One sources screen serves all clicks; each started intent is popped right after its
		// click, so the list comes out in button order.
		NoticiasMainActivity main = Robolectric.buildActivity(NoticiasMainActivity.class).setup().get();
		List<Intent> out = new ArrayList<>();
		for (int id : BUTTONS) {
			main.findViewById(id).performClick();
			out.add(shadowOf(main).getNextStartedActivity());
		}
		return out;
	}

	@Test
	public void sourcesScreenOpensEachFeedAndTheRadio() {
		List<Intent> opened = sourceIntents();
		// The "fuente" codes the first six buttons must pass, in button order.
		int[] fuentes = { 1, 2, 3, 5, 6, 18 };
		for (int i = 0; i < fuentes.length; i++) {
			assertEquals(NoticiasActivity.class.getName(), opened.get(i).getComponent().getClassName());
			assertEquals(fuentes[i], opened.get(i).getIntExtra("fuente", -1));
		}
		Intent radio = opened.get(6);
		assertEquals(RadioPlayerActivity.class.getName(), radio.getComponent().getClassName());
		assertTrue(radio.getStringExtra("url").endsWith(".mp3"));
		assertEquals("Capital Radio", radio.getStringExtra("titulo"));
	}

	@Test
	public void newsListOfEverySourceReportsTheVisitAndOpensTheArticle() {
		List<Intent> opened = sourceIntents();
		// subList(0, 6) leaves out the radio intent at index 6.
		for (Intent in : opened.subList(0, 6)) {
			int fuente = in.getIntExtra("fuente", -1);
			NoticiasActivity news = Robolectric.buildActivity(NoticiasActivity.class, in).setup().get();
			settle();
			ListView list = news.findViewById(R.id.listview);
			assertEquals(View.GONE, news.findViewById(R.id.progressBar).getVisibility());
			assertEquals(FeedReader.getItems(fuente).size(), list.getAdapter().getCount());
			assertTrue(list.getAdapter().getCount() > 0);
			// As the per-source rules test shows, an entry's name is the item title, symbol its
			// link, source its description and note its pubDate.
			IndexEntry first = news.news.get(0);
			View row = list.getAdapter().getView(0, null, list);
			assertEquals(first.name, ((TextView) row.findViewById(R.id.title)).getText().toString());
			assertEquals(first.note, ((TextView) row.findViewById(R.id.pubdate)).getText().toString());
			// Opening a list must report a visit to VistaFuenteNoticia.php carrying the source
			// code and a did parameter; on failure the message prints every recorded hit.
			assertTrue(String.valueOf(server.hits()),
					server.hits().stream().anyMatch(h -> h.contains("/VistaFuenteNoticia.php?f=" + fuente + "&did=")));

			list.performItemClick(row, 0, 0);
			Intent article = shadowOf(news).getNextStartedActivity();
			assertEquals(BrowserActivity.class.getName(), article.getComponent().getClassName());
			assertEquals(first.symbol, article.getStringExtra("url"));
			assertEquals(first.name, article.getStringExtra("titulo"));
			assertEquals(fuente, article.getIntExtra("fuente", -1));
		}
	}

	/**
	 * Returns the raw text, with entities and CDATA kept, between the first <name> and the next
	 * </name> after it, or "" when the opening tag is absent. For example, in
	 * "<a><title>X</title>" start is 3, so reading begins at 3+5+2 = 10, giving "X". A missing
	 * closing tag makes substring throw.
	 */
	private static String tag(String item, String name) {
		int start = item.indexOf("<" + name + ">");
		return start < 0 ? "" : item.substring(start + name.length() + 2, item.indexOf("</" + name + ">", start));
	}

	/**
	 * Removes CDATA markers and decodes only &lt;, &gt; and &amp;, with &amp; last, so a doubly
	 * encoded "&amp;lt;" comes out as "&lt;", one level only; numeric entities such as &#160; stay
	 * as they are.
	 */
	private static String unxml(String s) {
		return s.replace("<![CDATA[", "").replace("]]>", "").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
	}

	/** FeedReader's per-source rules, item by item against the raw feed the stub server serves. */
	@Test
	public void feedReaderPerSourceRules() {
		// Each row holds a source code, the feed URL, and the flag passed unchanged to
		// FeedReader.readText.
		Object[][] sources = {
			{ 1, "https://estaticos.expansion.com/rss/mercados.xml", false },
			{ 2, "https://www.eleconomista.es/rss/rss-mercados.php", false },
			{ 3, "https://www.bolsamania.com/rss/generarRss2.php", true },
			{ 5, "https://www.norbolsa.es/NASApp/norline/JumpServlet?PNBIDI=es&PNBINS=9573&PNBJMP=rss_comentarios&PNBPOR=pc1a&PNBVEW=2", true },
			{ 6, "https://invertiryespecular.com/feed/", true },
			{ 18, "https://www.cazadividendos.com/feeds/posts/default?alt=rss", false },
		};
		// Collected over every source: at least one decoded title or description must contain a
		// non-ASCII character.
		boolean accents = false;
		for (Object[] s : sources) {
			int code = (Integer) s[0];
			// Splitting on "<item>" leaves the channel header in raw[0], so item i lines up with
			// raw[i + 1] and the item count is length - 1.
			String[] raw = FeedReader.readText((String) s[1], (Boolean) s[2]).split("<item>");
			ArrayList<IndexEntry> items = FeedReader.getItems(code);
			// Starts true for source 6; every other source must have at least one item with &amp;
			// inside its raw title or description, which proves the reader decoded it.
			boolean entities = code == 6;
			assertEquals(raw.length - 1, items.size());
			for (int i = 0; i < items.size(); i++) {
				String item = raw[i + 1], what = code + "/" + i;
				IndexEntry e = items.get(i);
				assertEquals(what, unxml(tag(item, "title")), e.name);
				String link = unxml(tag(item, "link")), description = tag(item, "description");
				switch (code) {
				case 1:
					// Description up to the still-encoded "&#160;<a href=" marker; the date as read.
					assertTrue(what, description.contains("&amp;#160;&lt;a href="));
					// For source 1 the expected description ends just before that still-encoded
					// marker.
					description = description.substring(0, description.indexOf("&amp;#160;&lt;a href="));
					break;
				case 2:
				case 3:
					// For sources 2 and 3 the expected link has its .es domain swapped for .mobi.
					link = link.replace("eleconomista.es", "eleconomista.mobi");
					break;
				case 5:
					// For source 5 the PNBCOM value, up to the next '&', is moved into a
					// SesionServlet detail URL; a link with "PNBCOM=42&..." gives "42".
					String com = link.substring(link.indexOf("PNBCOM=") + 7, link.indexOf('&', link.indexOf("PNBCOM=")));
					link = "https://www.norbolsa.es/NASApp/norline/SesionServlet?PNBCOM=" + com + "&g=17&PNBVEW=1&o=COMDET00";
					break;
				case 6:
					// For source 6 the description is wrapped in CDATA and cut before the
					// more-link anchor.
					assertTrue(what, description.startsWith("<![CDATA[") && description.contains("<a class=\"more-link\""));
					description = description.substring(0, description.indexOf("<a class=\"more-link\""));
					break;
				}
				assertEquals(what, link, e.symbol);
				assertEquals(what, unxml(description), e.source);
				assertEquals(what, tag(item, "pubDate"), e.note);
				// No encoded entity, CDATA marker, U+FFFD or "Ã" may survive in the decoded text;
				// the last two are signs of text decoded with the wrong charset.
				assertFalse(what, (e.name + e.source).matches("(?s).*(&amp;|&lt;|&gt;|CDATA|\ufffd|Ã).*"));
				accents |= !(e.name + e.source).matches("\\p{ASCII}*");
				// The source-1 marker is removed first so that its encoded &amp; doesn't count as
				// an entity.
				entities |= item.replace("&amp;#160;&lt;a href=", "").matches("(?s).*<(title|description)>[^<]*&amp;.*");
			}
			assertTrue(code + " carries entities", entities);
		}
		assertTrue(accents);
		assertTrue(FeedReader.getItems(2).get(0).symbol.contains("eleconomista.mobi"));
	}

	/** A feed cut short after an item whose norbolsa link ends with PNBCOM: that item is read, and reading ends. */
	@Test(timeout = 30000)
	public void feedCutShortAfterALinkEndingWithPnbcom() throws Exception {
		// The feed stops inside a second item, and the first link ends in "PNBCOM=42" with no '&'
		// after it. Source 5 must still rebuild the URL with "42", and fetchNews must return just
		// one item. The timeout makes a reading loop that never ends fail the test.
		String feed = "<rss><channel><item><title>Uno</title><link>https://www.norbolsa.es/NASApp/norline/"
				+ "JumpServlet?PNBIDI=es&amp;PNBCOM=42</link><description>d</description><pubDate>p</pubDate></item><item><title>Dos</title>";
		serve("/www.norbolsa.es/NASApp/norline/JumpServlet", feed, "/feeds.finance.yahoo.com/rss/2.0/headline", feed);
		assertEquals("https://www.norbolsa.es/NASApp/norline/SesionServlet?PNBCOM=42&g=17&PNBVEW=1&o=COMDET00",
				FeedReader.getItems(5).get(0).symbol);
		assertEquals(1, new PortfolioQuotes(RuntimeEnvironment.getApplication()).fetchNews("SAN.MC").size());
	}

	@Test
	public void recycledNewsRowShowsTheDescriptionAgain() {
		// The first item has an empty description and the second one an HTML description.
		List<IndexEntry> items = Arrays.asList(new IndexEntry("Sin resumen", "https://a.example/1", "", "d1"),
				new IndexEntry("Con resumen", "https://a.example/2", "Resumen <b>breve</b>", "d2"));
		StockListAdapter adapter = new StockListAdapter(RuntimeEnvironment.getApplication(), items, 9, 0);
		View row = adapter.getView(0, null, null);
		assertEquals(View.GONE, row.findViewById(R.id.description).getVisibility());
		// Handing row 0 back as the convertView must reuse it, and the description that was hidden
		// for item 0 must show again, with the tags stripped.
		assertEquals(row, adapter.getView(1, row, null));
		TextView description = row.findViewById(R.id.description);
		assertEquals(View.VISIBLE, description.getVisibility());
		assertEquals("Resumen breve", description.getText().toString());
	}

	@Test
	public void browserLoadsWebLinksOnlyAndReportsTheVisit() throws Exception {
		IndexEntry first = FeedReader.getItems(1).get(0);
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, new Intent()
				.putExtra("url", first.symbol).putExtra("titulo", first.name).putExtra("fuente", 1)).setup().get();
		WebView web = browser.findViewById(R.id.webview);
		// The WebView loads the link after Endpoint.resolve maps it onto the stub server.
		assertEquals(Endpoint.resolve(first.symbol), shadowOf(web).getLastLoadedUrl());
		// The stub page served for the link contains the title with & escaped, so the loaded
		// content belongs to that article.
		assertTrue(FeedReader.readText(first.symbol, false).contains(first.name.replace("&", "&amp;")));
		assertEquals(View.VISIBLE, browser.progressBar.getVisibility());
		// The progress bar hides only when the WebViewClient's onPageFinished runs.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		assertEquals(View.GONE, browser.progressBar.getVisibility());
		settle();
		// The visit carries the source code, the device id and the URL-encoded (UTF-8) url and
		// title, in that order.
		String visit = "/VistaNoticia.php?f=1&did=" + android.provider.Settings.Secure.getString(browser.getContentResolver(), "android_id")
				+ "&url=" + URLEncoder.encode(first.symbol, "utf-8") + "&titulo=" + URLEncoder.encode(first.name, "utf-8");
		assertTrue(String.valueOf(server.hits()), server.hits().stream().anyMatch(h -> h.endsWith(visit)));

		// A javascript: URL must be neither loaded nor reported, so the hit count stays unchanged.
		int before = server.hits().size();
		BrowserActivity other = Robolectric.buildActivity(BrowserActivity.class,
				new Intent().putExtra("url", "javascript:alert(1)")).setup().get();
		settle();
		assertNull(shadowOf((WebView) other.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals(before, server.hits().size());

		// A source without title, or without url and title: the visit is reported with them empty.
		Robolectric.buildActivity(BrowserActivity.class, new Intent().putExtra("url", first.symbol).putExtra("fuente", 2)).setup();
		Robolectric.buildActivity(BrowserActivity.class, new Intent().putExtra("fuente", 3)).setup();
		settle();
		assertTrue(String.valueOf(server.hits()), server.hits().stream().anyMatch(h -> h.contains("/VistaNoticia.php?f=2&") && h.endsWith("&titulo=")));
		assertTrue(String.valueOf(server.hits()), server.hits().stream().anyMatch(h -> h.contains("/VistaNoticia.php?f=3&") && h.endsWith("&url=&titulo=")));
	}

	/** Gives the player the length of audio the stub serves at the stream's URL (radio.csv), as a device finds it there. */
	private static int streamMillis(String url) throws Exception {
		// Reads radio.csv, skips lines starting with "#", and matches field 0 against the part of
		// the URL after "://". Field 2 holds seconds, so 30 gives 30000 ms. That duration is
		// registered for the resolved URL, so the shadow player can prepare and play it, and it is
		// returned. An unlisted URL fails the test.
		for (String line : Files.readAllLines(Paths.get("stubs/data/radio.csv"))) {
			if (!line.startsWith("#") && url.endsWith("://" + line.split(";")[0])) {
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Endpoint.resolve(url)),
						new ShadowMediaPlayer.MediaInfo(Integer.parseInt(line.split(";")[2]) * 1000, 0));
				return Integer.parseInt(line.split(";")[2]) * 1000;
			}
		}
		throw new AssertionError(url);
	}

	@Test
	public void radioStartPlaysTheStreamAndStopStopsIt() throws Exception {
		Intent in = sourceIntents().get(6);
		String url = in.getStringExtra("url");
		streamMillis(url);
		RadioPlayerActivity radio = Robolectric.buildActivity(RadioPlayerActivity.class, in).setup().get();
		settle();
		// Opening the player must itself report a visit with source code 10.
		assertTrue(String.valueOf(server.hits()), server.hits().stream().anyMatch(h -> h.contains("/VistaFuenteNoticia.php?f=10&")));

		radio.findViewById(R.id.start).performClick();
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(BackgroundAudioService.class.getName(), start.getComponent().getClassName());
		assertEquals(url, start.getStringExtra("stream_url"));
		// Robolectric records the started service but doesn't run it, so the service is built and
		// started by hand with the recorded intent.
		ServiceController<BackgroundAudioService> service = Robolectric.buildService(BackgroundAudioService.class, start)
				.create().startCommand(0, 1);
		// Idling lets the player's prepare and start callbacks run.
		ShadowLooper.idleMainLooper();
		MediaPlayer player = service.get().player;
		assertEquals(DataSource.toDataSource(Endpoint.resolve(url)), shadowOf(player).getDataSource());
		assertTrue(player.isPlaying());
		assertEquals("Playing...", radio.infoText.getText().toString());

		radio.findViewById(R.id.stop).performClick();
		assertEquals(start.getComponent(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent());
		// The stop click only records the stop; the service is destroyed by hand, and state END
		// shows the player was released.
		service.destroy();
		ShadowLooper.idleMainLooper();
		assertEquals("", radio.infoText.getText().toString());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	/** After the stream ends the service drops the released player: destroy and the next start don't touch it. */
	@Test
	public void serviceDropsThePlayerItReleased() throws Exception {
		String url = "https://capitalradio-live.flumotion.com/capital-radio/capitalradio.mp3";
		int millis = streamMillis(url);
		// With ASSERT, any call made on a player in an invalid state, such as after release,
		// throws, so touching the dropped player would fail the test.
		ShadowMediaPlayer.setCreateListener((p, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
		Intent start = new Intent(RuntimeEnvironment.getApplication(), BackgroundAudioService.class).putExtra("stream_url", url);
		ServiceController<BackgroundAudioService> service = Robolectric.buildService(BackgroundAudioService.class, start)
				.create().startCommand(0, 1);
		ShadowLooper.idleMainLooper();
		MediaPlayer first = service.get().player;
		assertTrue(first.isPlaying());
		// Moving the clock past the stream length plus one second lets playback complete; the
		// service must then release the player and null its field.
		ShadowLooper.idleMainLooper(millis + 1000, TimeUnit.MILLISECONDS);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertNull(service.get().player);

		// A second start, with start id 2, must build a fresh player and not reuse the released
		// one.
		service.startCommand(0, 2);
		ShadowLooper.idleMainLooper();
		assertNotSame(first, service.get().player);
		assertTrue(service.get().player.isPlaying());
		shadowOf(service.get().player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertNull("an error drops the player too", service.get().player);
		service.destroy();
		// A sticky restart after the process was killed brings no intent: the service stops.
		BackgroundAudioService restarted = Robolectric.buildService(BackgroundAudioService.class).create().get();
		// A null intent must make the service stop itself.
		restarted.onStartCommand(null, 0, 1);
		assertTrue(shadowOf(restarted).isStoppedBySelf());
	}
}
