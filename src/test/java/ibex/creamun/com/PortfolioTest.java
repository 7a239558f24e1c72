package ibex.creamun.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PortfolioTest extends ServerTest {

	@Test
	public void explore() {
		GestionCartera manage = Robolectric.buildActivity(GestionCartera.class).setup().get();
		manage.spinner.setSelection(0);
		settle();
		System.out.println("sel=" + manage.selectedIndex);
		manage.findViewById(R.id.nuevocartera).performClick();
		Intent add = shadowOf(manage).getNextStartedActivity();
		NuevoValorCarteraActivity form = Robolectric.buildActivity(NuevoValorCarteraActivity.class, add).setup().get();
		form.priceInput.setText("30");
		form.sharesInput.setText("100");
		form.findViewById(R.id.btn_nuevovalorcartera).performClick();
		System.out.println("next=" + shadowOf(form).getNextStartedActivity());
		ValoresCarteraActivity p = Robolectric.buildActivity(ValoresCarteraActivity.class).setup().get();
		settle();
		System.out.println("PORTFOLIO:\n" + texts(p.getWindow().getDecorView()));
		p.findViewById(R.id.world).performClick();
		settle();
		System.out.println("FOREIGN:\n" + texts(p.getWindow().getDecorView()));
	}
}
