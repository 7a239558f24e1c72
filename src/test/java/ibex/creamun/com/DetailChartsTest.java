package ibex.creamun.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DetailChartsTest extends ServerTest {

	@Test
	public void spanishStockDetail() {
		FichaValor ficha = Robolectric.buildActivity(FichaValor.class,
				new Intent().putExtra("simbolo", "SAN.MC")).setup().get();
		settle();
		String shown = texts(ficha.findViewById(R.id.mainLayout));
		System.out.println(shown);
		System.out.println(ficha.brokers);
		System.out.println(ficha.chartUrl);
		for (Intent in : new Intent[] {
				new Intent().putExtra("simbolo", "AAPL").putExtra("valor_espana", false),
				new Intent().putExtra("simbolo", "%5EIBEX").putExtra("mercado", true).putExtra("feed", "elecon"),
				new Intent().putExtra("simbolo", "%5EGDAXI").putExtra("mercado", true).putExtra("feed", "yahoo") }) {
			FichaValor f = Robolectric.buildActivity(FichaValor.class, in).setup().get();
			settle();
			System.out.println("=====\n" + texts(f.findViewById(R.id.mainLayout)) + f.chartUrl + " " + f.chartImage.getDrawable());
		}
	}
}
