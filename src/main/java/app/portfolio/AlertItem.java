/*
 * Holds one alert's values unchanged after construction: symbol, a condition code, amount and
 * percent kept as strings, an active flag and the alert's id.
 */
package app.portfolio;

public final class AlertItem {
	
	public final String symbol;
	public final int condition;
	public final String amount;
	public final String percent;
	public final boolean active;
	public final int id;
	
	public AlertItem(String symbol, int condition, String amount, String percent, boolean active, int id) {
		this.symbol = symbol;
		this.condition = condition;
		this.amount = amount;
		this.percent = percent;
		this.active = active;
		this.id = id;
	}
}
