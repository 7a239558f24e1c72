/*
 * Serves price-chart and logo PNGs as a quote site's image service would, but the prices are not
 * market data: bars() builds a random walk seeded by the ticker and period and pinned to end at
 * the security's current price, so the same request gives the same picture until that price
 * changes. For one day, the walk also starts at the previous close. Logos are not the companies'
 * images but a tile coloured from the ticker's hash, carrying the symbol's initials.
 */
package stubserver;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

import stubserver.Market.Security;

/**
 * PNG images drawn per request: price charts of a security (a price path generated from the
 * security's ticker and period that ends at its current price and, for one day, starts at its
 * previous close) with the style, scale, overlays and indicator panels the URL asks for, and row
 * logos.
 */
final class Charts {

	/** What a chart URL asks for. */
	static final class Spec {
		int width = 512, height = 288;
		String period = "1d";
		String style = "line";
		boolean log;
		boolean grow;
		Set<String> overlays = new HashSet<>();
		List<String> indicators = new ArrayList<>();
	}

	/** Bars of a generated price path. */
	static final class Bars {
		ZonedDateTime[] time;
		double[] o, h, l, c;
		double[] v;
	}

	static final Color UP = new Color(0x2e9e44), DOWN = new Color(0xd23c3c), LINE = new Color(0x1f5fbf),
			GRID = new Color(0xe4e7eb), TEXT = new Color(0x33383d);
	static final Locale ES = new Locale("es", "ES");
	private static volatile boolean textWorks = true;

	private Charts() {
	}

	static byte[] png(BufferedImage img) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Draws text unless the machine has no usable fonts (then charts come without labels). */
	static void text(Graphics2D g, String s, float x, float y) {
		if (!textWorks) {
			return;
		}
		try {
			g.drawString(s, x, y);
		} catch (Throwable t) {
			textWorks = false;
		}
	}

	static int textWidth(Graphics2D g, String s) {
		try {
			return textWorks ? g.getFontMetrics().stringWidth(s) : s.length() * 6;
		} catch (Throwable t) {
			textWorks = false;
			return s.length() * 6;
		}
	}

	// ---------------------------------------------------------------- logo

	/** A logo: a rounded tile in a colour of the symbol with the symbol's first letters. */
	static byte[] logo(Security s, int size) {
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		float hue = Math.floorMod(s.ticker.hashCode(), 360) / 360f;
		g.setColor(Color.getHSBColor(hue, 0.55f, 0.72f));
		g.fillRoundRect(0, 0, size, size, size / 4, size / 4);
		String letters = initials(s);
		g.setColor(Color.WHITE);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(8, size * (letters.length() > 2 ? 28 : 38) / 100)));
		int w = textWidth(g, letters);
		text(g, letters, (size - w) / 2f, size / 2f + size * 0.13f);
		g.dispose();
		return png(img);
	}

	static String initials(Security s) {
		if (s.kind.equals("FUND") || s.kind.equals("ETF") || s.kind.equals("PREMIUM") || s.kind.equals("COMMODITY")) {
			StringBuilder b = new StringBuilder();
			for (String w : s.name.split("\\s+")) {
				if (!w.isEmpty() && Character.isUpperCase(w.charAt(0)) && b.length() < 3) {
					b.append(w.charAt(0));
				}
			}
			return b.length() == 0 ? s.name.substring(0, 1).toUpperCase(Locale.ROOT) : b.toString();
		}
		String t = s.ticker.replace("^", "");
		int cut = t.indexOf('.');
		if (cut > 0) {
			t = t.substring(0, cut);
		}
		t = t.replaceAll("[^A-Za-z0-9]", "");
		return t.substring(0, Math.min(t.length(), s.kind.equals("CURRENCY") ? 3 : 4)).toUpperCase(Locale.ROOT);
	}

	// ---------------------------------------------------------------- price path

	static double dailyVolatility(Security s) {
		switch (s.kind) {
			case "INDEX": return 0.011;
			case "CURRENCY": return s.ticker.contains("BTC") ? 0.035 : 0.005;
			case "COMMODITY": return 0.016;
			case "PREMIUM": return 0.03;
			case "FUND": return 0.006;
			case "ETF": return 0.01;
			default: return 0.018;
		}
	}

	/** The bars of a period ending at the security's last trade. */
	static Bars bars(Security s, String period, ZonedDateTime now) {
		ZonedDateTime last = Market.lastTrade(s.ex, now);
		ZoneId zone = s.ex.zone;
		boolean allDay = s.ex.close.toSecondOfDay() - s.ex.open.toSecondOfDay() > 12 * 3600;
		List<ZonedDateTime> times = new ArrayList<>();
		double barDays, days;
		switch (period) {
			case "1d": {
				int step = allDay ? 15 : 5;
				ZonedDateTime start = allDay ? last.minusHours(24) : last.toLocalDate().atTime(s.ex.open).atZone(zone);
				for (ZonedDateTime t = start; !t.isAfter(last); t = t.plusMinutes(step)) {
					times.add(t);
				}
				while (times.size() < 12) {
					times.add(0, times.get(0).minusMinutes(step));
				}
				barDays = step / (allDay ? 1440.0 : (s.ex.close.toSecondOfDay() - s.ex.open.toSecondOfDay()) / 60.0);
				days = 1;
				break;
			}
			case "5d": {
				int step = allDay ? 120 : 30;
				LocalDate d = last.toLocalDate();
				List<LocalDate> sessions = new ArrayList<>();
				while (sessions.size() < 5) {
					if (Market.tradingDay(d)) {
						sessions.add(0, d);
					}
					d = d.minusDays(1);
				}
				for (LocalDate day : sessions) {
					ZonedDateTime from = allDay ? day.atStartOfDay(zone) : day.atTime(s.ex.open).atZone(zone);
					ZonedDateTime to = day.equals(last.toLocalDate()) ? last : allDay ? day.plusDays(1).atStartOfDay(zone).minusMinutes(1)
							: day.atTime(s.ex.close).atZone(zone);
					for (ZonedDateTime t = from; !t.isAfter(to); t = t.plusMinutes(step)) {
						times.add(t);
					}
				}
				barDays = 5.0 / times.size();
				days = 5;
				break;
			}
			case "1m": case "3m": case "6m": case "1y": {
				int n = period.equals("1m") ? 22 : period.equals("3m") ? 63 : period.equals("6m") ? 126 : 252;
				LocalDate d = last.toLocalDate();
				while (times.size() < n) {
					if (Market.tradingDay(d)) {
						times.add(0, d.atTime(s.ex.close).atZone(zone));
					}
					d = d.minusDays(1);
				}
				times.set(times.size() - 1, last);
				barDays = 1;
				days = n;
				break;
			}
			case "2y": case "5y": {
				int n = period.equals("2y") ? 104 : 260;
				for (int k = n - 1; k >= 0; k--) {
					times.add(last.minusWeeks(k));
				}
				barDays = 5;
				days = n * 5;
				break;
			}
			default: {
				for (int k = 239; k >= 0; k--) {
					times.add(last.minusMonths(k));
				}
				barDays = 21;
				days = 240 * 21;
			}
		}
		int n = times.size();
		// Seeding from the ticker and period makes the shape repeatable: two requests for the same
		// security and period draw the same path, and only the price, previous close and trading
		// times move it.
		Random rnd = new Random((s.ticker + "|" + period).hashCode());
		double sd = dailyVolatility(s);
		double sigma = sd * Math.sqrt(barDays);
		double end = Math.log(s.price);
		// Away from one day, the starting level is invented: a Gaussian jump scaled by the
		// period's length plus a drift of 0.00025 per day. For one year that drift is 0.00025 ×
		// 252 = 0.063 in log terms, so on average the path starts about 6% below today's price.
		double start = period.equals("1d") ? Math.log(s.prevClose())
				: end - (rnd.nextGaussian() * sd * Math.sqrt(days) * 0.8 + 0.00025 * days);
		double[] w = new double[n + 1];
		for (int i = 1; i <= n; i++) {
			w[i] = w[i - 1] + rnd.nextGaussian() * sigma;
		}
		Bars b = new Bars();
		b.time = times.toArray(new ZonedDateTime[0]);
		b.o = new double[n];
		b.h = new double[n];
		b.l = new double[n];
		b.c = new double[n];
		b.v = new double[n];
		double prev = Math.exp(start);
		for (int i = 0; i < n; i++) {
			// Subtracting the walk's end, spread linearly over the bars, forces the last close to
			// the current price. At i = n − 1 this gives x = start + w[n] − (w[n] − (end − start))
			// = end, whatever the random steps were.
			double x = start + w[i + 1] - (i + 1.0) / n * (w[n] - (end - start));
			b.o[i] = prev;
			b.c[i] = Math.exp(x);
			b.h[i] = Math.max(b.o[i], b.c[i]) * Math.exp(Math.abs(rnd.nextGaussian()) * sigma * 0.5);
			b.l[i] = Math.min(b.o[i], b.c[i]) * Math.exp(-Math.abs(rnd.nextGaussian()) * sigma * 0.5);
			// Volumes are made up as well: the security's volume (at least 1), times the bar's
			// share of a day, times a random factor between 0.5 and 1.5.
			b.v[i] = Math.max(1, s.volume) * barDays * (0.5 + rnd.nextDouble());
			prev = b.c[i];
		}
		// The last close is set to the quoted price itself, not exp(log(price)), so the chart ends
		// exactly on the header's figure. The high and low are widened to contain it.
		b.c[n - 1] = s.price;
		b.h[n - 1] = Math.max(b.h[n - 1], s.price);
		b.l[n - 1] = Math.min(b.l[n - 1], s.price);
		return b;
	}

	// ---------------------------------------------------------------- indicators

	static double[] sma(double[] x, int n) {
		double[] out = new double[x.length];
		for (int i = 0; i < x.length; i++) {
			double sum = 0;
			int count = 0;
			for (int j = Math.max(0, i - n + 1); j <= i && !Double.isNaN(x[j]); j++) {
				sum += x[j];
				count++;
			}
			out[i] = count == n ? sum / n : Double.NaN;
		}
		return out;
	}

	static double[] ema(double[] x, int n) {
		double[] out = new double[x.length];
		double k = 2.0 / (n + 1);
		for (int i = 0; i < x.length; i++) {
			out[i] = i == 0 ? x[0] : x[i] * k + out[i - 1] * (1 - k);
		}
		return out;
	}

	static double[] stdev(double[] x, int n) {
		double[] m = sma(x, n), out = new double[x.length];
		for (int i = 0; i < x.length; i++) {
			if (Double.isNaN(m[i])) {
				out[i] = Double.NaN;
				continue;
			}
			double s = 0;
			for (int j = i - n + 1; j <= i; j++) {
				s += (x[j] - m[i]) * (x[j] - m[i]);
			}
			out[i] = Math.sqrt(s / n);
		}
		return out;
	}

	static double[] rsi(double[] c, int n) {
		double[] out = new double[c.length];
		double gain = 0, loss = 0;
		out[0] = Double.NaN;
		for (int i = 1; i < c.length; i++) {
			double d = c[i] - c[i - 1];
			gain = (gain * (n - 1) + Math.max(d, 0)) / n;
			loss = (loss * (n - 1) + Math.max(-d, 0)) / n;
			out[i] = i < n ? Double.NaN : loss == 0 ? 100 : 100 - 100 / (1 + gain / loss);
		}
		return out;
	}

	static double[] roc(double[] c, int n) {
		double[] out = new double[c.length];
		for (int i = 0; i < c.length; i++) {
			out[i] = i < n ? Double.NaN : (c[i] / c[i - n] - 1) * 100;
		}
		return out;
	}

	/** %K of the stochastic over n bars (Williams %R is %K - 100). */
	static double[] stochK(Bars b, int n) {
		double[] out = new double[b.c.length];
		for (int i = 0; i < out.length; i++) {
			if (i + 1 < n) {
				out[i] = Double.NaN;
				continue;
			}
			double hi = -Double.MAX_VALUE, lo = Double.MAX_VALUE;
			for (int j = i - n + 1; j <= i; j++) {
				hi = Math.max(hi, b.h[j]);
				lo = Math.min(lo, b.l[j]);
			}
			out[i] = hi == lo ? 50 : (b.c[i] - lo) / (hi - lo) * 100;
		}
		return out;
	}

	static double[] mfi(Bars b, int n) {
		double[] out = new double[b.c.length];
		for (int i = 0; i < out.length; i++) {
			if (i < n) {
				out[i] = Double.NaN;
				continue;
			}
			double pos = 0, neg = 0;
			for (int j = i - n + 1; j <= i; j++) {
				double tp = (b.h[j] + b.l[j] + b.c[j]) / 3, tp0 = (b.h[j - 1] + b.l[j - 1] + b.c[j - 1]) / 3;
				if (tp > tp0) {
					pos += tp * b.v[j];
				} else {
					neg += tp * b.v[j];
				}
			}
			out[i] = neg == 0 ? 100 : 100 - 100 / (1 + pos / neg);
		}
		return out;
	}

	static double[] psar(Bars b) {
		double[] out = new double[b.c.length];
		boolean up = true;
		double af = 0.02, ep = b.h[0], sar = b.l[0];
		for (int i = 0; i < out.length; i++) {
			out[i] = sar;
			if (up) {
				if (b.h[i] > ep) {
					ep = b.h[i];
					af = Math.min(0.2, af + 0.02);
				}
				sar = sar + af * (ep - sar);
				if (i + 1 < out.length && b.l[i + 1] < sar) {
					up = false;
					sar = ep;
					ep = b.l[i + 1];
					af = 0.02;
				}
			} else {
				if (b.l[i] < ep) {
					ep = b.l[i];
					af = Math.min(0.2, af + 0.02);
				}
				sar = sar + af * (ep - sar);
				if (i + 1 < out.length && b.h[i + 1] > sar) {
					up = true;
					sar = ep;
					ep = b.h[i + 1];
					af = 0.02;
				}
			}
		}
		return out;
	}

	// ---------------------------------------------------------------- chart

	/** A panel of the chart: its area and value range. */
	static final class Panel {
		int x, y, w, h;
		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		boolean log;

		void include(double... vs) {
			for (double v : vs) {
				if (!Double.isNaN(v) && !Double.isInfinite(v)) {
					min = Math.min(min, v);
					max = Math.max(max, v);
				}
			}
		}

		void pad() {
			if (max <= min) {
				max = min + (min == 0 ? 1 : Math.abs(min) * 0.01);
			}
			double p = (max - min) * 0.06;
			if (!log || min - p > 0) {
				min -= p;
			}
			max += p;
		}

		double f(double v) {
			return log ? Math.log(Math.max(v, 1e-9)) : v;
		}

		float yOf(double v) {
			return (float) (y + h - (f(v) - f(min)) / (f(max) - f(min)) * h);
		}
	}

	static byte[] chart(Security s, Spec spec, ZonedDateTime now) {
		Bars b = bars(s, spec.period, now);
		int n = b.c.length;
		boolean volume = spec.overlays.contains("v");
		List<String> panels = new ArrayList<>();
		if (volume) {
			panels.add("vol");
		}
		panels.addAll(spec.indicators);
		int panelH = 64;
		int width = Math.max(120, spec.width);
		int height = Math.max(80, spec.height) + (spec.grow ? panels.size() * panelH : 0);
		int top = 22, bottom = 18, left = 6, right = 62;
		int mainH = height - top - bottom - panels.size() * panelH;
		if (mainH < 40) {
			panels.clear();
			mainH = height - top - bottom;
		}
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 10));

		Panel main = new Panel();
		main.x = left;
		main.y = top;
		main.w = width - left - right;
		main.h = mainH;
		main.log = spec.log;
		main.include(b.l);
		main.include(b.h);
		List<double[]> lines = new ArrayList<>();
		List<Color> lineColors = new ArrayList<>();
		if (spec.overlays.contains("m50")) {
			lines.add(sma(b.c, Math.min(50, Math.max(2, n / 3))));
			lineColors.add(new Color(0xe08a00));
		}
		if (spec.overlays.contains("e50")) {
			lines.add(ema(b.c, Math.min(50, Math.max(2, n / 3))));
			lineColors.add(new Color(0x8e44ad));
		}
		if (spec.overlays.contains("b")) {
			double[] m = sma(b.c, 20), sd = stdev(b.c, 20), hi = new double[n], lo = new double[n];
			for (int i = 0; i < n; i++) {
				hi[i] = m[i] + 2 * sd[i];
				lo[i] = m[i] - 2 * sd[i];
			}
			for (double[] l : List.of(m, hi, lo)) {
				lines.add(l);
				lineColors.add(new Color(0x8a9099));
			}
		}
		for (double[] l : lines) {
			main.include(l);
		}
		main.pad();
		grid(g, main, s.decimals() > 2 ? s.decimals() : 2);

		float step = (float) main.w / n;
		float barW = Math.max(1f, step * 0.6f);
		switch (spec.style) {
			case "mountain": {
				Polygon p = new Polygon();
				p.addPoint(main.x, main.y + main.h);
				for (int i = 0; i < n; i++) {
					p.addPoint(Math.round(xOf(main, step, i)), Math.round(main.yOf(b.c[i])));
				}
				p.addPoint(Math.round(xOf(main, step, n - 1)), main.y + main.h);
				g.setColor(new Color(0x1f5fbf & 0xffffff | 0x40000000, true));
				g.fillPolygon(p);
				polyline(g, main, step, b.c, LINE, 1.6f);
				break;
			}
			case "ohlc": case "candle": case "candlecolor":
				for (int i = 0; i < n; i++) {
					float x = xOf(main, step, i);
					boolean rise = b.c[i] >= b.o[i];
					Color col = spec.style.equals("candle") ? Color.BLACK : rise ? UP : DOWN;
					g.setColor(col);
					g.setStroke(new BasicStroke(1f));
					g.drawLine(Math.round(x), Math.round(main.yOf(b.h[i])), Math.round(x), Math.round(main.yOf(b.l[i])));
					if (spec.style.equals("ohlc")) {
						g.drawLine(Math.round(x - barW / 2), Math.round(main.yOf(b.o[i])), Math.round(x), Math.round(main.yOf(b.o[i])));
						g.drawLine(Math.round(x), Math.round(main.yOf(b.c[i])), Math.round(x + barW / 2), Math.round(main.yOf(b.c[i])));
					} else {
						int y0 = Math.round(main.yOf(Math.max(b.o[i], b.c[i])));
						int y1 = Math.round(main.yOf(Math.min(b.o[i], b.c[i])));
						int bx = Math.round(x - barW / 2), bw = Math.max(1, Math.round(barW));
						if (spec.style.equals("candle") && rise) {
							g.setColor(Color.WHITE);
							g.fillRect(bx, y0, bw, Math.max(1, y1 - y0));
							g.setColor(Color.BLACK);
							g.drawRect(bx, y0, bw, Math.max(1, y1 - y0));
						} else {
							g.fillRect(bx, y0, bw, Math.max(1, y1 - y0));
						}
					}
				}
				break;
			default:
				polyline(g, main, step, b.c, LINE, 1.6f);
		}
		for (int k = 0; k < lines.size(); k++) {
			polyline(g, main, step, lines.get(k), lineColors.get(k), 1f);
		}
		if (spec.overlays.contains("p")) {
			double[] sar = psar(b);
			g.setColor(new Color(0x16a085));
			for (int i = 0; i < n; i++) {
				g.fillOval(Math.round(xOf(main, step, i)) - 1, Math.round(main.yOf(sar[i])) - 1, 3, 3);
			}
		}
		if (spec.period.equals("1d")) {
			g.setColor(new Color(0x9aa0a6));
			g.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, new float[] {3f, 3f}, 0f));
			float yp = main.yOf(s.prevClose());
			if (yp >= main.y && yp <= main.y + main.h) {
				g.drawLine(main.x, Math.round(yp), main.x + main.w, Math.round(yp));
			}
		}

		int y = main.y + main.h;
		for (String p : panels) {
			Panel panel = new Panel();
			panel.x = left;
			panel.y = y + 4;
			panel.w = main.w;
			panel.h = panelH - 8;
			indicator(g, panel, p, b, step);
			y += panelH;
		}
		timeLabels(g, main, step, b, spec.period, y + 13);

		g.setColor(TEXT);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 11));
		String head = s.name + "  " + Market.es(s.price, s.decimals()) + "  " + Market.signed(Market.es(s.pct, 2)) + "%";
		text(g, head, left, 15);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 10));
		String label = periodLabel(spec.period) + (spec.log ? " · log" : "");
		text(g, label, width - right + 58 - textWidth(g, label), 15);
		g.setColor(s.pct < 0 ? DOWN : UP);
		g.fillOval(width - right + 4 - textWidth(g, label), 8, 6, 6);
		g.dispose();
		return png(img);
	}

	static float xOf(Panel p, float step, int i) {
		return p.x + step * (i + 0.5f);
	}

	static void polyline(Graphics2D g, Panel p, float step, double[] v, Color c, float width) {
		g.setColor(c);
		g.setStroke(new BasicStroke(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		int px = -1, py = -1;
		for (int i = 0; i < v.length; i++) {
			if (Double.isNaN(v[i])) {
				px = -1;
				continue;
			}
			int x = Math.round(xOf(p, step, i)), y = Math.round(p.yOf(v[i]));
			if (px >= 0) {
				g.drawLine(px, py, x, y);
			}
			px = x;
			py = y;
		}
		g.setStroke(new BasicStroke(1f));
	}

	/** Horizontal grid lines at round values, labelled on the right. */
	static void grid(Graphics2D g, Panel p, int decimals) {
		double range = p.max - p.min;
		double raw = range / 5;
		double mag = Math.pow(10, Math.floor(Math.log10(raw)));
		double nice = raw / mag < 1.5 ? 1 : raw / mag < 3 ? 2 : raw / mag < 7 ? 5 : 10;
		double tick = nice * mag;
		g.setStroke(new BasicStroke(1f));
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 10));
		int d = tick >= 1 ? Math.min(decimals, 2) : Math.max(2, (int) Math.ceil(-Math.log10(tick)));
		for (double v = Math.ceil(p.min / tick) * tick; v <= p.max; v += tick) {
			int yy = Math.round(p.yOf(v));
			g.setColor(GRID);
			g.drawLine(p.x, yy, p.x + p.w, yy);
			g.setColor(TEXT);
			text(g, Market.es(v, tick >= 1 && v >= 1000 ? 0 : d), p.x + p.w + 4, yy + 4);
		}
		g.setColor(new Color(0xb0b6bd));
		g.drawRect(p.x, p.y, p.w, p.h);
	}

	static void indicator(Graphics2D g, Panel p, String name, Bars b, float step) {
		int n = b.c.length;
		List<double[]> series = new ArrayList<>();
		String title;
		boolean bars = false;
		double lo = Double.NaN, hi = Double.NaN;
		switch (name) {
			case "vol": case "vm":
				series.add(b.v);
				if (name.equals("vm")) {
					series.add(sma(b.v, Math.min(20, Math.max(2, n / 4))));
				}
				bars = true;
				title = "Volumen";
				break;
			case "m26-12-9": {
				double[] e12 = ema(b.c, 12), e26 = ema(b.c, 26), macd = new double[n];
				for (int i = 0; i < n; i++) {
					macd[i] = e12[i] - e26[i];
				}
				series.add(macd);
				series.add(ema(macd, 9));
				title = "MACD (26,12,9)";
				break;
			}
			case "f14":
				series.add(mfi(b, 14));
				title = "MFI (14)";
				lo = 20;
				hi = 80;
				break;
			case "p12":
				series.add(roc(b.c, 12));
				title = "ROC (12)";
				lo = 0;
				break;
			case "r14":
				series.add(rsi(b.c, 14));
				title = "RSI (14)";
				lo = 30;
				hi = 70;
				break;
			case "ss": {
				double[] k = sma(stochK(b, 14), 3);
				series.add(k);
				series.add(sma(k, 3));
				title = "Estocástico lento (14,3)";
				lo = 20;
				hi = 80;
				break;
			}
			case "fs": {
				double[] k = stochK(b, 14);
				series.add(k);
				series.add(sma(k, 3));
				title = "Estocástico rápido (14,3)";
				lo = 20;
				hi = 80;
				break;
			}
			case "w14": {
				double[] k = stochK(b, 14), w = new double[n];
				for (int i = 0; i < n; i++) {
					w[i] = k[i] - 100;
				}
				series.add(w);
				title = "Williams %R (14)";
				lo = -80;
				hi = -20;
				break;
			}
			default:
				title = name;
		}
		for (double[] s : series) {
			p.include(s);
		}
		if (bars) {
			p.min = 0;
		}
		p.pad();
		g.setColor(new Color(0xb0b6bd));
		g.drawRect(p.x, p.y, p.w, p.h);
		g.setColor(GRID);
		for (double level : new double[] {lo, hi}) {
			if (!Double.isNaN(level) && level > p.min && level < p.max) {
				g.drawLine(p.x, Math.round(p.yOf(level)), p.x + p.w, Math.round(p.yOf(level)));
			}
		}
		Color[] colors = {LINE, new Color(0xe08a00)};
		for (int k = 0; k < series.size(); k++) {
			if (bars && k == 0) {
				g.setColor(new Color(0x9fb7d9));
				for (int i = 0; i < n; i++) {
					int x = Math.round(xOf(p, step, i) - Math.max(1f, step * 0.6f) / 2);
					int y0 = Math.round(p.yOf(series.get(0)[i]));
					g.fillRect(x, y0, Math.max(1, Math.round(step * 0.6f)), p.y + p.h - y0);
				}
			} else {
				polyline(g, p, step, series.get(k), colors[k % 2], 1.2f);
			}
		}
		g.setColor(TEXT);
		text(g, title, p.x + 4, p.y + 12);
	}

	static void timeLabels(Graphics2D g, Panel p, float step, Bars b, String period, int y) {
		DateTimeFormatter f;
		switch (period) {
			case "1d": f = DateTimeFormatter.ofPattern("HH:mm"); break;
			case "5d": f = DateTimeFormatter.ofPattern("EEE d", ES); break;
			case "1m": case "3m": case "6m": f = DateTimeFormatter.ofPattern("d MMM", ES); break;
			case "1y": case "2y": f = DateTimeFormatter.ofPattern("MMM yy", ES); break;
			default: f = DateTimeFormatter.ofPattern("yyyy");
		}
		g.setColor(TEXT);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 10));
		int n = b.time.length;
		int labels = Math.max(2, Math.min(6, p.w / 80));
		for (int k = 0; k < labels; k++) {
			int i = Math.round((n - 1) * (k + 0.5f) / labels);
			String t = b.time[i].format(f);
			text(g, t, xOf(p, step, i) - textWidth(g, t) / 2f, y);
		}
	}

	static String periodLabel(String period) {
		switch (period) {
			case "1d": return "1 día";
			case "5d": return "5 días";
			case "1m": return "1 mes";
			case "3m": return "3 meses";
			case "6m": return "6 meses";
			case "1y": return "1 año";
			case "2y": return "2 años";
			case "5y": return "5 años";
			default: return "Máximo";
		}
	}
}
