/*
 * Base for the screen and widget tests. Before each test it starts a StubServer on a free port,
 * stores its base URL in the ibex.server property and registers PicassoProvider; after each test
 * it clears the property and stops both servers. serve swaps in a small HttpServer with fixed
 * answers for tests that need a particular body or status. settle and texts let tests wait for
 * worker-thread fetches and then read a screen as plain text.
 */
package ibex.creamun.com;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stubserver.StubServer;

/** Base of the tests: the local stub server is up and the app's fetches point at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	protected StubServer server;

	/**
	 * Only set once a test calls serve; stopServer checks for null.
	 */
	protected HttpServer crafted;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port.
		server = StubServer.start(0);
		System.setProperty("ibex.server", server.baseUrl());
		Robolectric.setupContentProvider(PicassoProvider.class);
	}

	@After
	public void stopServer() {
		System.clearProperty("ibex.server");
		server.stop();
		if (crafted != null) {
			crafted.stop(0);
		}
	}

	/** Lets worker threads fetch from the server and post their results to the main looper. */
	protected static void settle() {
		// Fifteen rounds of 100 ms, about 1.5 s, each running whatever was posted to the main
		// looper. A fetch that takes longer is not seen.
		for (int i = 0; i < 15; i++) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Points the app at a server giving these bodies ("/host/path", body, ...), 404 for the rest. */
	protected void serve(String... pathsAndBodies) throws IOException {
		serve(200, pathsAndBodies);
	}

	/** The same, with this status for the bodies given. */
	protected void serve(int status, String... pathsAndBodies) throws IOException {
		Map<String, byte[]> bodies = new HashMap<>();
		// Arguments come in path and body pairs; an odd count throws at the missing body.
		for (int i = 0; i < pathsAndBodies.length; i += 2) {
			bodies.put(pathsAndBodies[i], pathsAndBodies[i + 1].getBytes(StandardCharsets.UTF_8));
		}
		// Bound to loopback on a system-chosen port.
		crafted = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		crafted.createContext("/", ex -> {
			byte[] body = bodies.get(ex.getRequestURI().getPath());
			// A length of -1 sends no body, used for unknown paths.
			ex.sendResponseHeaders(body == null ? 404 : status, body == null ? -1 : body.length);
			if (body != null) {
				ex.getResponseBody().write(body);
			}
			ex.close();
		});
		crafted.start();
		// This replaces the stub server's address, so the app's later fetches reach these answers
		// instead.
		System.setProperty("ibex.server", "http://127.0.0.1:" + crafted.getAddress().getPort());
	}

	/** Every visible text under view, one per line. */
	protected static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// A hidden view is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			// A view's own text comes before that of its children, so the output follows layout
			// order.
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
