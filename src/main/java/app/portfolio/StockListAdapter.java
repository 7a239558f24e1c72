/*
 * Binds several kinds of portfolio and market rows to a ListView. The integer type chosen at
 * construction decides which item class the shared list holds, which layout each row inflates and
 * how a click behaves. getCount, getItem and getItemId read the list directly. getView reuses the
 * passed view when there is one, fills its text, colours and arrow icons from the item, and for
 * the default type also starts a company logo load through an image loader built on first use.
 * That load must run on the main thread. onClick removes the tagged item from the shared list, for
 * two types also deletes its database row, then calls notifyDataSetChanged so the list redraws.
 */
package app.portfolio;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.internal.ads.ta;
import com.squareup.picasso.PicassoProvider;

import app.util.StringConcat;
import cache.MemoryCache;
import ibex.creamun.com.R;
import imageloader.CacheEntry;
import imageloader.Defaults;
import imageloader.DispatchAction;
import imageloader.Dispatcher;
import imageloader.FadingDrawable;
import imageloader.LoadedFrom;
import imageloader.PicassoHolder;
import imageloader.Request;
import imageloader.RequestCreator;
import imageloader.RequestData;
import imageloader.StatsCounter;
import imageloader.ThreadPool;
import imageloader.Utils;
import threading.MainThreadHandler;
import transform.IdentityTransformer;

import java.math.BigDecimal;
import java.util.List;

/**
 * Acts both as the data source of a list and as the click listener that getView attaches to each
 * row's remove button.
 */
public final class StockListAdapter extends BaseAdapter implements OnClickListener
{
	/**
	 * Used to inflate layouts, read string and array resources, open the portfolio database and
	 * start activities. getView and onClick both depend on it being set.
	 */
	public final Context context;
	/**
	 * Element class depends on type: 0 holds AlertItem, 3 CalendarItem, 8 StockQuote, 9
	 * IndexEntry, and the others QuoteItem. getView and onClick cast without checking, so a
	 * mismatched element throws ClassCastException.
	 */
	public List items;
	
	/**
	 * Final, so a single adapter never switches row kind. A separate adapter is needed for each
	 * kind of list.
	 */
	public final int type;

	/**
	 * The list is kept by reference, not copied, so removals in onClick change the caller's list
	 * too.
	 */
	public StockListAdapter(Context context, List list, int type)
	{
		// Every branch below stores the same two values, so the type only matters later in
		// getCount, getView and onClick.
		this.type = type;
		switch (type) {
			case 0: 
				this.context = context;
				items = list;
				break;
			
			case 1: 
				this.context = context;
				items = list;
				break;
			
			case 2: 
				this.context = context;
				items = list;
				break;
			
			default:
				this.context = context;
				items = list;
				break;
		}
	}

	@Override
	public final int getCount() {
		List list = items;
		switch (type) {
			case 0:	
				return list.size();
			
			case 1:	
				return list.size();
			
			case 2:	
				return list.size();
			
			case 3:	
				return list.size();
			
			case 4:	
				return list.size();
			
			case 5:	
				return list.size();
			
			case 6:	
				return list.size();
			
			case 7:	
				return list.size();
			
			case 8:	
				return list.size();
			
			case 9:	
				return list != null ?  list.size() : 0; 
			
			case 10:	
				return list.size();
			
			default:
				return list.size();
		}
			
	}

	@Override
	public final Object getItem(int i) {
		List list = items;
		switch (type)
        {
        case 0: 
            return list.get(i);

        case 1: 
            return list.get(i);

        case 2: 
            return list.get(i);

        case 3: 
            return list.get(i);

        case 4: 
            return list.get(i);

        case 5: 
            return list.get(i);

        case 6: 
			return list.get(i);

        case 7: 
            return list.get(i);

        case 8: 
            return list.get(i);

        case 9: 
            return list.get(i);

        case 10: 
            return list.get(i);

        default:
        	return list.get(i);
        }
	}
	
	@Override 
	public final long getItemId(int i) {
		switch (type) {
		
			case 0: 
				return i;
			
			case 1: 
				return i;
			
			case 2: 
				return i;
			
			case 3: 
				return i;
			
			case 4: 
				return i;
			
			case 5: 
				return i;
			
			case 6: 
				return i;
			
			case 7: 
				return i;
			
			case 8: 
				return i;
			
			case 9: 
				return i;
			
			case 10: 
				return i;
			
			default:
				return i;
		}
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewgroup) {
		
		switch (type) {		  
			// Alert row. Conditions 0 and 2 show ">" and the others "<". Conditions 0 and 1 show
			// the amount in euros, the others a percent. For example, condition 2 with percent 5
			// gives the quote label, then " > 5%".
			case 0:
			{
				AlertItem alert = (AlertItem)items.get(i);
				if(view == null)
				{
					LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = inflater.inflate(R.layout.alerta, null);
				}
				
				TextView symbolView = (TextView)view.findViewById(R.id.simbolo);
				symbolView.setText((alert.symbol));
				TextView conditionView = (TextView)view.findViewById(R.id.condicion);
				String cotiz = context.getString(R.string.cotizacion);
				int condition = alert.condition;
				String conditionText;
				if(condition == 0 || condition == 2)
					conditionText = StringConcat.newBuilder(cotiz).append(" > ").toString();
				else
					conditionText = StringConcat.newBuilder(cotiz).append(" < ").toString();
				if(condition == 0 || condition == 1)
					conditionText = StringConcat.newBuilder(conditionText).append(alert.amount).append("\u20ac").toString();
				else
					conditionText = StringConcat.newBuilder(conditionText).append(alert.percent).append("%").toString();
				conditionView.setText("" + conditionText);
				
				int color;
				// Inactive alerts are drawn in red (0xffcc1100) and active ones in green
				// (0xff4cbb17).
				if(!alert.active)
					color = 0xffcc1100;
				else
					color = 0xff4cbb17;
				conditionView.setTextColor(color);
				return view;
			}

			// Removable dividend row. The remove button carries the item so onClick can delete the
			// matching database row by its rowId.
			case 1:
			{
				QuoteItem dividend = (QuoteItem)items.get(i);
				if(view == null)
				{
					LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = inflater.inflate(R.layout.dividendoborrar, null);
				}
				TextView nameView = (TextView)view.findViewById(R.id.nombre);
				
				nameView.setText((dividend.name));
				TextView symbolView = (TextView)view.findViewById(R.id.simbolo);
				symbolView.setText((dividend.symbolName));
				TextView dividendPerShareView = (TextView)view.findViewById(R.id.dividendoporaccionborrar);
				
				dividendPerShareView.setText((new StringBuilder()).append(dividend.amountPerShare).append(" \u20ac x ").append(dividend.shares));
				Button removeButton = (Button)view.findViewById(R.id.btnRemove);
				// A focusable button inside a ListView row takes focus from the row and stops row
				// item clicks. Turning focus off keeps the row clickable while the button still
				// gets its own clicks.
				removeButton.setFocusableInTouchMode(false);
				removeButton.setFocusable(false);
				removeButton.setOnClickListener(this);
				// onClick reads the row's item back from this tag. It is the only link from the
				// button to its QuoteItem.
				removeButton.setTag((dividend));
				return view;
			}

			// Followed-stock row. Same button setup as type 1, but onClick deletes by symbol
			// instead of by rowId.
			case 2:
			{
				QuoteItem stock = (QuoteItem)items.get(i);
				if(view == null)
				{
					LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = inflater.inflate(R.layout.valorseguido, null);
				}
				
				TextView nameView = (TextView)view.findViewById(R.id.nombre);
				nameView.setText((stock.name));
				TextView symbolView = (TextView)view.findViewById(R.id.simbolo);
				symbolView.setText((stock.symbolName));
				Button removeButton = (Button)view.findViewById(R.id.btnRemove);
				removeButton.setFocusableInTouchMode(false);
				removeButton.setFocusable(false);
				removeButton.setOnClickListener(this);
				removeButton.setTag((stock));
				return view;
			}

			// Upcoming-dividend row. The display name is looked up in two parallel resource
			// arrays: the symbol's index in simbolos_array picks the name at the same index in
			// valores_array.
			case 3:
			{
				CalendarItem event = (CalendarItem)items.get(i);
				if(view == null)
				{
					LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = inflater.inflate(R.layout.dividendoproximo, null);
				}
				TextView nameView = (TextView)view.findViewById(R.id.nombre);
				Resources resources = context.getResources();
				String names[] = resources.getStringArray(R.array.valores_array);
				String symbols[] = resources.getStringArray(R.array.simbolos_array);
				String symbol = event.symbol;
				int index = 0;
				String displayName;
				// Linear scan that stops at the first exact symbol match. With no match,
				// displayName is left as the empty string, which serves as the not-found marker
				// below.
				while(true)
				{
					if(index >= symbols.length)
					{
						displayName = "";
						break;
					}
					if(symbols[index].compareTo(symbol) == 0)
					{
						displayName = names[index];
						break;
					}
					index++;
				}
				// Fallback order is resource name, then the event's own name, then its symbol, so
				// the row is never blank as long as the symbol is set.
				if(displayName.equals(""))
				{
					displayName = event.name;
					if(displayName.equals(""))
						displayName = event.symbol;
				}
				nameView.setText(displayName);
				
				TextView dividendView = (TextView)view.findViewById(R.id.dividendo);
				dividendView.setText((new StringBuilder()).append(event.amount).append("\u20ac"));
				TextView hourView = (TextView)view.findViewById(R.id.hora);
				hourView.setText((event.hour));
				// Unconfirmed events are drawn at half opacity on the whole row.
				float alpha = 1.0F;
				if(!event.confirmed)
					alpha = 0.5F;
				view.setAlpha(alpha);
				return view;
			}

			// Portfolio holding row. It only fills the view when i is in range. Otherwise the
			// incoming view, which may be null, is returned unchanged.
			case 4:
			{
				List list = items;
				if(list != null && list.size() > i)
				{
					
					QuoteItem stock = (QuoteItem)list.get(i);
					if(view == null)
					{
						LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						view = inflater.inflate(R.layout.valorcartera, null);
					}
					TextView nameView = (TextView)view.findViewById(R.id.nombre);
					nameView.setText((stock.symbolName));
					TextView purchaseView = (TextView)view.findViewById(R.id.preciocompra);
					
					// Shows shares x purchase price, for example "100 x 10.00". For rows with
					// mercadoContinuo equal to 1, the currency is appended.
					String purchaseText = (new StringBuilder()).append(stock.shares).append(" x ").append(stock.amountPerShare).toString();
					if(stock.mercadoContinuo == 1)
						purchaseText = (new StringBuilder()).append(purchaseText).append(" ").append(stock.currency).toString();
					purchaseView.setText((purchaseText));
					TextView priceView = (TextView)view.findViewById(R.id.cotizacion);
					priceView.setText((stock.price));
					ImageView arrowView = (ImageView)view.findViewById(R.id.flechavalor);
					TextView profitView = (TextView)view.findViewById(R.id.rentabilidad);
					// Starts at zero, so when the price parses as 0 the text shows "-" and the
					// colour test below sees "0", which counts as a gain.
					BigDecimal profit = new BigDecimal(0.0D);
					if(stock.parsePrice().doubleValue() != 0.0D)
					{
						// Unrealised profit is (current price - purchase price) x shares, rounded
						// to 2 places HALF_UP. For example, (12.50 - 10.00) x 100 = 250.00.
						double profitValue = (stock.parsePrice().doubleValue() - stock.amountPerShare.doubleValue()) * stock.shares;
						profit = new BigDecimal(profitValue);
						profit = profit.setScale(2, BigDecimal.ROUND_HALF_UP);
						profitView.setText((new StringBuilder("")).append(profit));
					} else
					{
						profitView.setText(("-"));
					}
					int color;
					// Sign is read from the rounded decimal text: "-3.50" starts with '-' and
					// turns red, while "0.00" or "250.00" stay green.
					if(profit.toString().indexOf('-') == 0)
					{
						arrowView.setImageResource(R.drawable.flecharojapeq);
						color = 0xffcc1100;
					} else
					{
						if(stock.parsePrice().doubleValue() != 0.0D)
							arrowView.setImageResource(R.drawable.flechaverdepeq);
						color = 0xff4cbb17;
					}
					arrowView.setVisibility(View.VISIBLE);
					profitView.setTextColor(color);
					TextView percentView = (TextView)view.findViewById(R.id.rentabilidadp);
					// Percent return is (price - purchase) / purchase x 100, rounded to one place.
					// For example, (12.50 - 10.00) / 10.00 x 100 = 25.0%. Both values must be
					// non-zero so the division is defined and the row has a real price.
					if(stock.amountPerShare.doubleValue() != 0.0D && stock.parsePrice().doubleValue() != 0.0D)
					{
						double returnRatio = (stock.parsePrice().doubleValue() - stock.amountPerShare.doubleValue()) / stock.amountPerShare.doubleValue();
						returnRatio *= 100D;
						BigDecimal returnPercent = new BigDecimal(returnRatio);
						returnPercent = returnPercent.setScale(1, BigDecimal.ROUND_HALF_UP);
						String percentText = (new StringBuilder()).append(returnPercent).append("%").toString();
						percentView.setText(percentText);
						percentView.setTextColor(color);
					}
					TextView todayView = (TextView)view.findViewById(R.id.hoy);
					StringBuilder todayText = (new StringBuilder()).append(context.getString(R.string.hoy)).append(" ");
					todayView.setText(todayText.append(stock.hour).toString());
					TextView todayProfitView = (TextView)view.findViewById(R.id.rentabilidadhoy);
					// Today's profit is the day's variation times shares, for example 0.15 x 100 =
					// 15.00. It is coloured by whether the sign string contains "-", not by the
					// computed value.
					double todayProfitValue = stock.parseVariation() * stock.shares;
					BigDecimal todayProfit = new BigDecimal(todayProfitValue);
					todayProfit = todayProfit.setScale(2, BigDecimal.ROUND_HALF_UP);
					String todayProfitText = (new StringBuilder("")).append(todayProfit).toString();
					todayProfitView.setText(todayProfitText);
					todayProfitView.setTextColor(stock.sign.contains("-") ? 0xffcc1100 : 0xff4cbb17);
					TextView todayPercentView = (TextView)view.findViewById(R.id.rentabilidadphoy);
					String todayPercentText = (new StringBuilder()).append(stock.sign).append(stock.changePercent).append("%").toString();
					todayPercentView.setText(todayPercentText);
					todayPercentView.setTextColor(stock.sign.contains("-") ? 0xffcc1100 : 0xff4cbb17);
				}
				return view;
			}

			// Holding detail row showing cost and market value, each rounded to whole units.
			case 5:	
			{
				List list = items;
				if(list != null && list.size() > i)
				{
					
					QuoteItem stock = (QuoteItem)list.get(i);
					if(view == null)
					{
						LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						view = inflater.inflate(R.layout.valorcompracartera, null);
					}
					
					TextView purchaseView = (TextView)view.findViewById(R.id.preciocompra);
					
					// Example: 10.25 per share x 40 shares = 410, shown as "410 <currency> = 10.25
					// <currency> x 40".
					double cost = stock.amountPerShare.doubleValue() * stock.shares;
					BigDecimal roundedTotal = new BigDecimal(cost);
					roundedTotal = roundedTotal.setScale(0, BigDecimal.ROUND_HALF_UP);
					String purchaseText = (new StringBuilder()).append(roundedTotal.toString()).append(" ").append(stock.currency).append(" = ").append(stock.amountPerShare).append(" ").append(stock.currency).append(" x ").append(stock.shares).toString();
					purchaseView.setText(purchaseText);
					TextView marketView = (TextView)view.findViewById(R.id.valormercado);
					// Market value uses the parsed current price. The text shows the raw price
					// string followed directly by the currency, with no space in between.
					double marketValue = stock.parsePrice().doubleValue() * stock.shares;
					roundedTotal = new BigDecimal(marketValue);
					roundedTotal = roundedTotal.setScale(0, BigDecimal.ROUND_HALF_UP);
					String marketText = (new StringBuilder()).append(roundedTotal.toString()).append(" ").append(stock.currency).append(" = ").append(stock.price).append(stock.currency).append(" x ").append(stock.shares).toString();
					marketView.setText(marketText);
					
					TextView profitView = (TextView)view.findViewById(R.id.rentabilidad);
					BigDecimal profit = new BigDecimal(0.0D);
					
					if(stock.parsePrice().doubleValue() != 0.0D)
					{
						double profitValue = (stock.parsePrice().doubleValue() - stock.amountPerShare.doubleValue()) * stock.shares;
						profit = new BigDecimal(profitValue);
						profit = profit.setScale(2, BigDecimal.ROUND_HALF_UP);
						String profitText = (new StringBuilder("")).append(profit).toString();
						profitView.setText(profitText);
					} else
					{
						profitView.setText(("-"));
					}
					int color;
					if(profit.toString().indexOf('-') == 0)
					{
						color = 0xffcc1100;
					} else
					{
						color = 0xff4cbb17;
						
					}
					profitView.setTextColor(color);
					
					TextView percentView = (TextView)view.findViewById(R.id.rentabilidadp);
					// Same percent formula as type 4, but rounded to two places: (12.50 - 10.00) /
					// 10.00 x 100 gives 25.00%.
					if(stock.amountPerShare.doubleValue() != 0.0D && stock.parsePrice().doubleValue() != 0.0D)
					{
						double returnRatio = (stock.parsePrice().doubleValue() - stock.amountPerShare.doubleValue()) / stock.amountPerShare.doubleValue();
						returnRatio *= 100D;
						BigDecimal returnPercent = new BigDecimal(returnRatio);
						returnPercent = returnPercent.setScale(2, BigDecimal.ROUND_HALF_UP);
						String percentText = (new StringBuilder()).append(returnPercent).append("%").toString();
						percentView.setText(percentText);
						
						percentView.setTextColor(color);
					}
				}
				return view;
			}

			// Per-symbol dividend summary row. A new PortfolioQuotes is created for each row to
			// total the symbol's purchase cost and dividends received.
			case 6:
			{
				QuoteItem dividend1 = (QuoteItem)items.get(i);
				if(view == null)
				{
					LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = inflater.inflate(R.layout.dividendocartera, null);
				}
				TextView nameView = (TextView)view.findViewById(R.id.nombre);
				
				nameView.setText((dividend1.name));
				TextView totalView = (TextView)view.findViewById(R.id.dividendototal);
				PortfolioQuotes portfolioquotes = new PortfolioQuotes(context);
				String symbol = dividend1.symbolName;
				BigDecimal cost = new BigDecimal(portfolioquotes.costForSymbol(symbol));
				BigDecimal dividends = new BigDecimal(portfolioquotes.dividendsForSymbol(symbol));
				BigDecimal dividendYield;
				// The yield is only computed when the cost's integer part is positive. A cost
				// below 1, including zero, avoids dividing by zero and shows 0.0%.
				if(cost.intValue() > 0)
				{
					Log.d("rpd1", (new StringBuilder("")).append(dividends).toString());
					Log.d("totalcompras", (new StringBuilder("")).append(cost).toString());
					// Dividing at scale 4 then multiplying by 100 gives a percent. For example, 30
					// / 1000 = 0.0300, times 100 = 3.0000, and setScale(1) below makes it 3.0%.
					dividendYield = dividends.divide(cost, 4, BigDecimal.ROUND_HALF_UP);
					Log.d("rpd2", (new StringBuilder("")).append(dividendYield).toString());
					dividendYield = dividendYield.multiply(new BigDecimal(100D));
					String yieldText = (new StringBuilder("")).append(dividendYield).toString();
					Log.d("rpd3", yieldText);
				} else
				{
					dividendYield = new BigDecimal(0);
				}
				dividends = dividends.setScale(2, BigDecimal.ROUND_HALF_UP);
				dividendYield = dividendYield.setScale(1, BigDecimal.ROUND_HALF_UP);
				totalView.setTextColor(0xff4cbb17);
				String dividendsText = (new StringBuilder("")).append(dividends).toString();
				totalView.setText(dividendsText);
				
				TextView yieldView = (TextView)view.findViewById(R.id.rpd);
				yieldView.setTextColor(0xff4cbb17);
				
				String yieldPercentText = (new StringBuilder()).append(dividendYield).append("%").toString();
				yieldView.setText(yieldPercentText);
				
				return view;
			}

			// Per-payment dividend row showing amount per share, number of shares and their
			// product.
			case 7:
			{
				QuoteItem dividend2 = (QuoteItem)items.get(i);
				if(view == null)
				{
					LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = inflater.inflate(R.layout.dividendovalor, null);
				}
				
				TextView nameView = (TextView)view.findViewById(R.id.nombre);
				
				nameView.setText((dividend2.symbolName));
				TextView dividendView = (TextView)view.findViewById(R.id.dividendo);
				String dividendText = (new StringBuilder()).append(dividend2.amountPerShare.toString()).append(" \u20AC").toString();
				dividendView.setText(dividendText);
				
				TextView sharesView = (TextView)view.findViewById(R.id.titulos);
				String sharesText = (new StringBuilder("")).append(dividend2.shares).toString();
				sharesView.setText(sharesText);
				
				TextView totalView = (TextView)view.findViewById(R.id.dividendototal);
				
				// The total is dividend2 per share x shares. new BigDecimal(double) keeps the full
				// binary expansion, and setScale(2) cuts it back to cents, e.g. 0.1 shows as 0.10.
				double totalValue = dividend2.amountPerShare.doubleValue() * dividend2.shares;
				BigDecimal total = new BigDecimal(totalValue);
				total = total.setScale(2, BigDecimal.ROUND_HALF_UP);
				
				String totalText = (new StringBuilder("")).append(total).toString();
				totalView.setTextColor(0xff4cbb17);
				totalView.setText(totalText);
				
				return view;
			}

			// Market quote row. Unlike types 4 and 10, this case does not check for a null list
			// before calling size.
			case 8:
			{
				List list = items;
				if(list.size() > i)
				{
					
					StockQuote stockquote = (StockQuote)list.get(i);
					if(view == null)
					{
						LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						view = inflater.inflate(R.layout.mercado, null);
					}
					TextView nameView = (TextView)view.findViewById(R.id.nombre);
					Resources resources = context.getResources();
					String names[] = resources.getStringArray(R.array.valores_array);
					String symbols[] = resources.getStringArray(R.array.simbolos_array);
					String symbol = stockquote.symbol;
					int index = 0;
					String displayName;
					while(true)
					{
						if(index >= symbols.length)
						{
							displayName = "";
							break;
						}
						if(symbols[index].compareTo(symbol) == 0)
						{
							displayName = names[index];
							break;
						}
						index++;
					}
					// Falls back to the quote's short name when the symbol is not in the resource
					// arrays.
					nameView.setText(displayName.equals("") ? stockquote.shortName : displayName);
					TextView priceView = (TextView)view.findViewById(R.id.cotizacion);
					priceView.setText((stockquote.price));
					
					TextView volumeView = (TextView)view.findViewById(R.id.volumen);
					// With no formatted volume, the volume line is hidden. Nothing here sets it
					// back to visible when the view is reused.
					if(stockquote.getFormattedVolume().length() > 0)
					{
						StringBuilder volumeText = (new StringBuilder()).append("Vol: ");
						volumeView.setText(volumeText.append(stockquote.getFormattedVolume()).toString());
					} else
					{
						volumeView.setVisibility(View.GONE);
					}
					ImageView arrowView = (ImageView)view.findViewById(R.id.flechavalor);
					TextView percentView = (TextView)view.findViewById(R.id.porcentaje);
					String percentText = (new StringBuilder()).append(stockquote.normalizePercent()).append("%").toString();
					percentView.setText(percentText);
					int color;
					// Three states: negative gets a red down arrow, positive a green arrow, and
					// neither a grey minus icon (0xff444444).
					if(!stockquote.isNegative())
					{
						if(stockquote.isPositive())
						{
							arrowView.setImageResource(R.drawable.flechaverdepeq);
							color = 0xff4cbb17;
						} else
						{
							arrowView.setImageResource(R.drawable.minus);
							color = 0xff444444;
						}
					} else
					{
						arrowView.setImageResource(R.drawable.flecharojapeq);
						color = 0xffcc1100;
					}
					arrowView.setVisibility(View.VISIBLE);
					percentView.setTextColor(color);
					((TextView)view.findViewById(R.id.hora)).setText(stockquote.hour);
					return view;
				}
				return view;
			}

			// News row. The title and description are rendered from HTML, and an empty description
			// hides its line.
			case 9:
			{
				IndexEntry entry = (IndexEntry)items.get(i);
				if(view == null)
				{
					LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = inflater.inflate(R.layout.noticiafila, null);
				}
				((TextView)view.findViewById(R.id.title)).setText(Html.fromHtml(entry.name));
				TextView descriptionView = (TextView)view.findViewById(R.id.description);
				String description = entry.source;
				// Visibility is reset to VISIBLE first, because a recycled row may have hidden the
				// line for an earlier entry.
				descriptionView.setVisibility(View.VISIBLE);
				if(description.compareTo("") == 0)
					descriptionView.setVisibility(View.GONE);
				else
					descriptionView.setText(Html.fromHtml(description));
				((TextView)view.findViewById(R.id.pubdate)).setText(entry.note);
				return view;
			}

			// Quote row using the valor layout. The display name comes from the resource arrays,
			// falling back to the item's own name.
			case 10:
			{
				List list = items;
				if(list != null && list.size() > i)
				{
					QuoteItem stock4 = (QuoteItem)list.get(i);
					if(view == null)
					{
						LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						view = inflater.inflate(R.layout.valor, null);
					}
					TextView nameView = (TextView)view.findViewById(R.id.nombre);
					Resources resources = context.getResources();
					String names[] = resources.getStringArray(R.array.valores_array);
					String symbols[] = resources.getStringArray(R.array.simbolos_array);
					String symbol = stock4.symbolName;
					int index = 0;
					String displayName;
					while(true)
					{
						if(index >= symbols.length)
						{
							displayName = "";
							break;
						}
						if(symbols[index].compareTo(symbol) == 0)
						{
							displayName = names[index];
							break;
						}
						index++;
					}
					if(displayName.equals(""))
					{
						// When the name is exactly "Espa" followed by the U+FFFD replacement
						// character and "a", that character is swapped for ñ. The item itself is
						// changed, so the corrected name persists.
						if(stock4.name.equals("Espa\ufffda"))
							stock4.name = stock4.name.replace("Espa\ufffda", "Espa\u00f1a");
						displayName = stock4.name;
					}
					nameView.setText(displayName);
					((TextView)view.findViewById(R.id.cotizacion)).setText(stock4.price);
					ImageView arrowView = (ImageView)view.findViewById(R.id.flechavalor);
					TextView percentView = (TextView)view.findViewById(R.id.porcentaje);
					String variation = stock4.variation;
					// Adds a leading "-" when the item is negative but its variation text has
					// none. For example, "1.2" on a falling quote shows as "-1.2".
					percentView.setText(variation.indexOf("-") == -1 && stock4.isNegative() ? "-".concat(variation) : variation);
					int color;
					if(!stock4.isNegative())
					{
						if(stock4.isPositive())
						{
							arrowView.setImageResource(R.drawable.flecharojapeq);
							color = 0xffcc1100;
						} else
						{
							arrowView.setImageResource(R.drawable.minus);
							color = 0xff444444;
						}
					} else
					{
						arrowView.setImageResource(R.drawable.flechaverdepeq);
						color = 0xff4cbb17;
					}
					arrowView.setVisibility(View.VISIBLE);
					percentView.setTextColor(color);
					((TextView)view.findViewById(R.id.hora)).setText(stock4.hour);
					return view;
				}
				return view;
			}

			// Default quote row. Besides the price and change fields, it starts an asynchronous
			// load of the company logo into R.id.logo.
			default:
			{
				List list = items;
				if(list != null && list.size() > i)
				{
					QuoteItem stock5 = (QuoteItem)items.get(i);
					if(view == null)
					{
						LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						view = inflater.inflate(R.layout.valor, null);
					}
					TextView nameView = (TextView)view.findViewById(R.id.nombre);
					Resources resources = context.getResources();
					String names[] = resources.getStringArray(R.array.valores_array);
					String symbols[] = resources.getStringArray(R.array.simbolos_array);
					String symbol = stock5.symbolName;
					int index = 0;
					String displayName;
					while(true)
					{
						if(index >= symbols.length)
						{
							displayName = "";
							break;
						}
						if(symbols[index].compareTo(symbol) == 0)
						{
							displayName = names[index];
							break;
						}
						index++;
					}
					nameView.setText(displayName.equals("") ? stock5.name : displayName);
					((TextView)view.findViewById(R.id.cotizacion)).setText(stock5.price);
					ImageView arrowView = (ImageView)view.findViewById(R.id.flechavalor);
					TextView percentView = (TextView)view.findViewById(R.id.porcentaje);
					String change = stock5.changePercent;
					// Appends "%" only when it is missing, so "1.2" becomes "1.2%" and "1.2%" is
					// left as is.
					percentView.setText(change.indexOf("%") == -1 ? change.concat("%") : change);
					int color;
					if(!stock5.isNegative())
					{
						if(stock5.isPositive())
						{
							arrowView.setImageResource(R.drawable.flechaverdepeq);
							color = 0xff4cbb17;
						} else
						{
							arrowView.setImageResource(R.drawable.minus);
							color = 0xff444444;
						}
					} else
					{
						arrowView.setImageResource(R.drawable.flecharojapeq);
						color = 0xffcc1100;
					}
					arrowView.setVisibility(View.VISIBLE);
					percentView.setTextColor(color);
					((TextView)view.findViewById(R.id.hora)).setText(stock5.hour);
					Log.d("logo", "https://img.stocks.example/quotes/companies/img/" + stock5.symbolName + ".png");
					ImageView logo = (ImageView)view.findViewById(R.id.logo);

					// Lazily create the shared image loader instance
					if(PicassoHolder.singleton == null)
					{
						// Double-checked creation: the second null test under the class lock stops
						// two threads that both passed the first test from building two loaders.
						synchronized(PicassoHolder.class)
						{
							if(PicassoHolder.singleton == null)
							{
								// The loader is built from the application context held by
								// PicassoProvider. When that context is not yet set, this throws
								// instead of building a loader without one.
								Context providerContext = PicassoProvider.context;
								if(providerContext == null)
									throw new IllegalStateException("context == null");
								Context applicationContext = providerContext.getApplicationContext();
								ta loader = new ta(applicationContext, 6);
								MemoryCache memoryCache = new MemoryCache(applicationContext);
								ThreadPool threadPool = new ThreadPool();
								IdentityTransformer transformer = Defaults.identityTransformer;
								StatsCounter statsCounter = new StatsCounter(memoryCache);
								MainThreadHandler mainHandler = PicassoHolder.mainHandler;
								// The dispatcher gets the thread pool, main-thread handler, memory
								// cache and stats counter, and the holder shares the same cache
								// and stats, so results it caches are visible to the lookups
								// below.
								Dispatcher dispatcher = new Dispatcher(applicationContext, threadPool, mainHandler, loader, memoryCache, statsCounter);
								PicassoHolder.singleton = new PicassoHolder(applicationContext, dispatcher, memoryCache, transformer, statsCounter);
							}
						}
					}
					PicassoHolder picasso = PicassoHolder.singleton;
					String url = Endpoint.resolve("https://img.stocks.example/quotes/companies/img/" + stock5.symbolName + ".png");
					RequestCreator creator;
					// A null result from Endpoint.resolve gives a request with no URI, which the
					// no-source branch below handles by clearing the image. A blank but non-null
					// string throws instead.
					if(url == null)
					{
						creator = new RequestCreator(picasso, null);
					} else
					{
						if(url.trim().length() == 0)
							throw new IllegalArgumentException("Path must not be empty.");
						Uri uri = Uri.parse(url);
						creator = new RequestCreator(picasso, uri);
					}
					creator.data.validate();
					long started = System.nanoTime();
					// Image requests must start on the main thread. This also guarantees that the
					// shared static key builder below is only used from one thread.
					if(Looper.getMainLooper().getThread() != Thread.currentThread())
						throw new IllegalStateException("Method call should happen from the main thread.");
					if(logo == null)
						throw new IllegalArgumentException("Target must not be null.");
					RequestData data = creator.data;
					// With neither a URI nor a resource id there is nothing to load. Any pending
					// load for this ImageView is cancelled and the image is cleared so a recycled
					// row shows no stale logo.
					if(data.uri == null && data.resourceId == 0)
					{
						creator.picasso.cancelExistingRequest(logo);
						logo.setImageDrawable(null);
						if(logo.getDrawable() instanceof Animatable)
							((Animatable)logo.getDrawable()).start();
						return view;
					}
					int requestId = RequestCreator.nextId.getAndIncrement();
					RequestData data2 = creator.data;
					// A priority of 0 means none was set, so it is replaced with 2 before the
					// request is built.
					if(data2.priority == 0)
						data2.priority = 2;
					Uri uri = data2.uri;
					int resourceId = data2.resourceId;
					int targetWidth = data2.targetWidth;
					int targetHeight = data2.targetHeight;
					Request request = new Request(uri, resourceId, targetWidth, targetHeight, data2.options, data2.priority);
					request.id = requestId;
					request.started = started;
					if(creator.picasso.loggingEnabled)
						Utils.log("Main", "created", request.logId(), request.toString());

					// Build the memory cache key
					StringBuilder keyBuilder = Utils.keyBuilder;
					// The cache key is the URI text, or the resource id, plus a newline, plus a
					// resize part when a size is set. For example, a 64x64 request for URI u gives
					// "u\nresize:64x64\n".
					if(uri != null)
					{
						String uriText = uri.toString();
						keyBuilder.ensureCapacity(uriText.length() + 50);
						keyBuilder.append(uriText);
					} else
					{
						keyBuilder.ensureCapacity(50);
						keyBuilder.append(resourceId);
					}
					keyBuilder.append('\n');
					if(request.hasSize())
					{
						keyBuilder.append("resize:");
						keyBuilder.append(targetWidth);
						keyBuilder.append('x');
						keyBuilder.append(targetHeight);
						keyBuilder.append('\n');
					}
					String key = keyBuilder.toString();
					// The builder is shared and static, so it must be emptied after each use or
					// the next key would start with this one.
					keyBuilder.setLength(0);
					PicassoHolder owner = creator.picasso;
					CacheEntry entry = (CacheEntry)((LruCache)owner.cache.lruCache).get(key);
					Bitmap bitmap;
					if(entry != null)
						bitmap = entry.bitmap;
					else
						bitmap = null;
					StatsCounter stats = owner.stats;
					// The stats counter gets message 0 on a memory hit and 1 on a miss, before
					// either path runs.
					if(bitmap != null)
						stats.handler.sendEmptyMessage(0);
					else
						stats.handler.sendEmptyMessage(1);
					if(bitmap != null)
					{
						// Cancelling first stops an earlier queued load for this recycled
						// ImageView from later overwriting the cached bitmap set here.
						creator.picasso.cancelExistingRequest(logo);
						PicassoHolder target = creator.picasso;
						Context targetContext = target.context;
						LoadedFrom from = LoadedFrom.MEMORY;
						FadingDrawable.setBitmap(logo, targetContext, bitmap, from, false, target.indicatorsEnabled);
						if(creator.picasso.loggingEnabled)
							Utils.log("Main", "completed", request.logId(), "from " + from);
						return view;
					}
					// On a miss, the old logo is cleared so a recycled row does not show another
					// company's image while this request is queued under the same cache key.
					logo.setImageDrawable(null);
					if(logo.getDrawable() instanceof Animatable)
						((Animatable)logo.getDrawable()).start();
					PicassoHolder target = creator.picasso;
					DispatchAction action = new DispatchAction(target, logo, request, key);
					creator.picasso.enqueueAndSubmit(action);
					return view;
				}
				return view;
			}
		}
	}

	@Override
	public final void onClick(View view) {
		
	
		switch (type) {
			
			case 0: 	
				
				break;

			case 1: 
			{
				QuoteItem dividend = (QuoteItem)view.getTag();
				// The item leaves the list before the database delete, so the row disappears even
				// when no writable database is returned.
				items.remove(dividend);
				
				Log.d("borrarcarteraadapter click", dividend.symbolName);
				String rowid = "" + dividend.rowId;
				// A new helper is opened on the currently selected portfolio file for each click,
				// and the database is closed right after the delete.
				PortfolioDbHelper dbHelper = new PortfolioDbHelper(context.getApplicationContext(), PortfolioPrefs.getSelectedPortfolioFile(context.getApplicationContext()));
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				
				if(db != null)
				{
					// Deletes by rowid, so only the single dividend record behind this row is
					// removed.
					db.execSQL(" DELETE FROM Dividendos WHERE rowid=? ", new String[]{rowid});
					db.close();
				}
				
				notifyDataSetChanged();
				
				break;
			}

			case 2: 
			{
				QuoteItem stock = (QuoteItem)view.getTag();
				items.remove(stock);
				String symbol = stock.symbolName;
				PortfolioDbHelper dbHelper = new PortfolioDbHelper(context.getApplicationContext(), PortfolioPrefs.getSelectedPortfolioFile(context.getApplicationContext()));
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				if(db != null)
				{
					// Deletes by symbol, so every followed row with that symbol is removed from
					// the table, while only this one item leaves the list.
					db.execSQL(" DELETE FROM Seguidos WHERE simbolo=? ", new String[]{symbol});
					db.close();
				}
				notifyDataSetChanged();
				
				break;
			}

			case 3:
			{
				QuoteItem stock3 = (QuoteItem)view.getTag();
				items.remove(stock3);
				notifyDataSetChanged();
				
				break;
			}

			case 4:
			{
				QuoteItem stock4 = (QuoteItem)view.getTag();
				items.remove(stock4);
				notifyDataSetChanged();
				
				break;
			}

			case 5:
			{
				QuoteItem stock5 = (QuoteItem)view.getTag();
				items.remove(stock5);
				notifyDataSetChanged();
				
				break;
			}

			case 6:
			{
				QuoteItem stock6 = (QuoteItem)view.getTag();
				items.remove(stock6);
				notifyDataSetChanged();
				
				break;
			}

			case 7:
			{
				QuoteItem stock7 = (QuoteItem)view.getTag();
				items.remove(stock7);
				notifyDataSetChanged();
				
				break;
			}

			case 8:
			{
				QuoteItem stock8 = (QuoteItem)view.getTag();
				items.remove(stock8);
				notifyDataSetChanged();
				
				break;
			}

			case 9:
			{
				// The link comes from the IndexEntry's symbol field and is opened with
				// ACTION_VIEW, letting the system pick an app for the URI.
				String link = ((IndexEntry)view.getTag()).symbol;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(link));
				context.startActivity(intent);
				Log.d("click", "CLICK");
				
				break;
			}

			case 10:
			{
				QuoteItem stock10 = (QuoteItem)view.getTag();
				items.remove(stock10);
				notifyDataSetChanged();
				
				break;
			}

			default:
			{
				QuoteItem stock = (QuoteItem)view.getTag();
				items.remove(stock);
				notifyDataSetChanged();
				
				break;
			}
		}
	}

	
	/**
	 * Sets the same three fields as the other constructor, without the switch on type.
	 */
	public  StockListAdapter(Context context, List list, int type, int flag)
	{
		this.type = type;
		items = list;
		this.context = context;
	}
}
