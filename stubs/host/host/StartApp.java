// Host stand-in: starts the app as Android would, under Robolectric, against the local stub server.
// Run it with the README's start command; -Dstart names an activity (default: the manifest's
// launcher), -Dqualifiers sets device qualifiers (e.g. sw600dp). It prints the texts the screen
// shows and writes target/screenshot-<Activity>.png.
package host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * Launches one activity under Robolectric against a local stub server, lets its background work
 * settle, then prints the visible texts and saves a PNG; the finally block stops the server and
 * clears ibex.server even on failure.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start(0);
		System.setProperty("ibex.server", server.baseUrl());
		try {
			String qualifiers = System.getProperty("qualifiers");
			if (qualifiers != null && !qualifiers.isEmpty()) {
				RuntimeEnvironment.setQualifiers(qualifiers);
			}
			Robolectric.setupContentProvider(PicassoProvider.class);
			Intent intent = launchIntent(System.getProperty("start"));
			Activity activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			settle();
			View root = activity.getWindow().getDecorView();
			// Unlike a device, which sizes the window to its display, layout here is fixed at 480
			// by 800 whatever the qualifiers.
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			StringBuilder texts = new StringBuilder();
			collectTexts(root, texts);
			System.out.println("== " + activity.getClass().getSimpleName() + " shows:\n" + texts);
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			String file = "target/screenshot-" + activity.getClass().getSimpleName() + ".png";
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("== screenshot: " + file);
		} finally {
			System.clearProperty("ibex.server");
			server.stop();
		}
	}

	private static Intent launchIntent(String name) {
		Intent intent;
		if (name == null || name.isEmpty()) {
			intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
			name = found.get(0).activityInfo.name;
		} else if (!name.contains(".")) {
			name = "ibex.creamun.com." + name;
		}
		return new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
	}

	/** Lets the screen's worker threads fetch and post their results to the main looper. */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 40; i++) {
			Thread.sleep(100);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void collectTexts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("  ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), out);
			}
		}
	}
}
