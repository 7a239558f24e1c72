/*
 * Immutable value for one dividend calendar entry: all five fields are set once in the constructor
 * and never change after that.
 */
package app.portfolio;

/**
 * One row of the dividend calendar (DivCalendarActivity): the ticker, the company name, the date
 * (shown in the "hora" view), the amount per share, and whether the payment is confirmed (rows
 * after the "pendientes" marker are not).
 */
public final class CalendarItem {

	public final String symbol;
	public final String name;
	public final String hour;
	public final String amount;
	public final boolean confirmed;

	public CalendarItem(String symbol, String name, String hour, String amount, boolean confirmed) {
		this.symbol = symbol;
		this.name = name;
		this.hour = hour;
		this.amount = amount;
		this.confirmed = confirmed;
	}
}
