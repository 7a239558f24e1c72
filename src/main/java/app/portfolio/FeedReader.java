/*
 * Downloads RSS feeds over HTTP and turns their <item> elements into IndexEntry records by plain
 * string searching, not an XML parser. getItems maps a numeric action code to a feed: some codes
 * only set a URL and charset flag and defer to parseItems, while others carry their own copy of
 * the item loop with per-feed changes to where fields start and end. Both paths fetch the whole
 * body through readText, which opens the connection with openStream, and pass most extracted
 * fields through decodeEntities. Every method is static, so no state is kept between calls.
 */
package app.portfolio;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public abstract class FeedReader {
	/**
	 * Returns the whole response body as one string, reading up to 2000 chars at a time and
	 * appending each chunk. With getLatin1 true the bytes are decoded as ISO-8859-1, otherwise
	 * with the platform default charset. Any IOException, including the one openStream throws when
	 * a request fails, is printed and turned into an empty string, so a failed fetch reaches the
	 * parsers as "" and yields no items.
	 */
	public static String readText(String source, boolean getLatin1) 
	{
	    String text= "";
	    
	    // The try-with-resources block closes the stream from openStream both after a full read
	    // and on error.
	    try (InputStream in = openStream(source))
	    {
	        Reader r;
	    	    	
	    	if (getLatin1 && in!=null) 
	    		r= new InputStreamReader(in, "ISO-8859-1");
	    	else 
	    		if (in!=null)
	    			r= new InputStreamReader(in);
	    		else 
	    			r= null;
	    		char[] buffer = new char[2000];
	    		text="";
	    		int len;
	    		// read returns -1 at the end of the stream, which ends the loop.
	    		while ((len = r.read(buffer)) > 0)  
	    		{
	    			text += String.copyValueOf(buffer, 0, len);
	    			buffer = new char[2000];
	    		}
	    	
	    } catch (IOException e) { 
	        e.printStackTrace();
	        return "";
	    }
	    return text; 
	}// Método readText -- String
		
	//-------------------------------------------
	/**
	 * Opens an HTTP GET stream to the given source
	 * @param source URL to read
	 * @return the content stream of the response
	 * @throws IOException if the connection fails
	 */
	public static InputStream openStream(String source) throws IOException
	{
		// Every failure inside this block, whatever its type, is logged under the "Network" tag
		// and then surfaces as the one IOException thrown after it, so callers only have to catch
		// IOException.
		try	{
			// Open connection with the desired Source
			HttpGet httpget = new HttpGet(Endpoint.resolve(source));
			httpget.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.3; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/37.0.2049.0 Safari/537.36");
			
			BasicHttpParams httpParams = new BasicHttpParams();   
			// Connecting is limited to 3000 ms; waiting for data is limited separately by the
			// socket timeout below.
			HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
			// And set the 5 seconds socket timeout
			HttpConnectionParams.setSoTimeout(httpParams, 5000);
		    
			HttpClient client = new DefaultHttpClient(httpParams);
			
			// Read the content of the network
			HttpResponse response = client.execute(httpget);
		    // The content stream is returned still open; the caller owns it and must close it, as
		    // readText does.
		    return response.getEntity().getContent();
		} catch (Exception e)
		{
			Log.d("Network",e.toString());
		}
		throw new IOException("Errorconnecting");
	}
	
	/**
	 * Parses the items of a RSS feed into title, link, description and date
	 * @param source URL of the feed
	 * @param utftrans whether the feed is read as ISO-8859-1
	 * @return the parsed entries
	 */
	public static ArrayList <IndexEntry> parseItems(String source, boolean utftrans)
	{
		// An empty list comes back when the fetch fails or the text has no complete item.
		ArrayList <IndexEntry> items = new ArrayList<IndexEntry>();
		String feedXML = readText(source, utftrans);
		
		// i is the offset where the search for the next item starts; each pass moves it past the
		// closing tag of the item just read, so items come out in document order and none is read
		// twice.
		int i=0;
		while (feedXML.indexOf("<item>",i)!=-1)			// Find the next Item in the list
		{
			// Find where begins and ends the item (just to avoid be confused)
			int end=feedXML.indexOf("</item>",feedXML.indexOf("<item>",i)+6);
			// The closing tag is searched from 6 chars past the opening one, the length of
			// "<item>". An item with no closing tag stops the loop and the items found so far are
			// returned.
			if (end!=-1)
			{
				// item holds only the text between the tags, so the field searches below cannot
				// run into the next item.
				String item = feedXML.substring(feedXML.indexOf("<item>",i)+6, end);
				int pos= item.indexOf("<title>",0);
				// "<title>" is 7 chars, so start is the first char of the title text. Each field
				// falls back to "" when its closing tag is not found.
				int start=pos+7,finish=item.indexOf("</title>",start);
				String titule=(start==-1 || finish==-1)?"":decodeEntities(item.substring(start,finish));
				// "</title>" is 8 chars, so the link is searched only after the title.
				pos=finish+8;
				pos= item.indexOf("<link>",pos);
				start=pos+6+1;
				finish=item.indexOf("</link>",start);
				String link=(start==-1 || finish==-1)?"":decodeEntities(item.substring(start-1,finish));
				
				// If it's norbolsa, we have to alterate the link
				int comIndex=link.indexOf("PNBCOM=");
				// Only a "PNBCOM=" after position 0 triggers the rewrite. Its value runs from 7
				// chars past the key up to the next "&", or to the end when it is the last one.
				int comEnd=link.indexOf("&",comIndex+7);
				if (comIndex>0)
					link="https://www.norbolsa.es/NASApp/norline/SesionServlet?PNBCOM="+
							link.substring(comIndex+7,comEnd==-1?link.length():comEnd)+
							"&g=17&PNBVEW=1&o=COMDET00";
				
				// The description is searched from the start of the item; "<description>" is 13
				// chars.
				pos=item.indexOf("<description>");
				start=pos+13+1;
				finish=item.indexOf("</description>",start);
				String description=(start==-1 || finish==-1)?"":decodeEntities(item.substring(start-1,finish));
				// Cut off the trailing "more" link
				int whiteSpace=description.indexOf("<a class=\"more-link\"");
				// The cut runs on decoded text, so an entity-encoded "&lt;a class=..." in the feed
				// is matched as well.
				if (whiteSpace>0)
					description=description.substring(0, whiteSpace);

				// "<pubDate>" is 9 chars; the date is decoded but not parsed, so it keeps the
				// feed's own format.
				pos=item.indexOf("<pubDate>");
				start=pos+9+1;
				finish=item.indexOf("</pubDate>",start);
				String date=(start==-1 || finish==-1)?"":decodeEntities(item.substring(start-1,finish));
				
				items.add(new IndexEntry(titule, link, description, date));
				// "</item>" is 7 chars, so the next search begins right after this item.
				i=end+7;
			}
			else 
				break;
		}	
		return items;
	}
	
	public static ArrayList <IndexEntry> getItems(int action) 
	{
		// Each known code either returns from its own block or sets source and utfNeede and breaks
		// to the parseItems call at the end. utfNeede becomes readText's getLatin1 flag, so it
		// starts true and a code that leaves it unchanged, such as 6, reads its feed as
		// ISO-8859-1.
		ArrayList <IndexEntry> items = new ArrayList<IndexEntry>();
		String source="";
		boolean utfNeede=true;
		switch (action)
		{
		// Code 5 repeats the parseItems loop on a fixed URL read as ISO-8859-1, with the same
		// PNBCOM link rewrite but without cutting the "more-link" tail from the description.
		case 5:
		{
				 int i=0;
			      items = new ArrayList<IndexEntry>();
				  String feedXML = readText("https://www.norbolsa.es/NASApp/norline/JumpServlet?PNBIDI=es&PNBINS=9573&PNBJMP=rss_comentarios&PNBPOR=pc1a&PNBVEW=2",true);
				  while (feedXML.indexOf("<item>",i)!=-1)
				  {
					 int end=feedXML.indexOf("</item>",feedXML.indexOf("<item>",i)+6);
					 if (end!=-1)
					 {
						 String item = feedXML.substring(feedXML.indexOf("<item>",i)+6, end);
						 
						 
						  // Title
						  int pos=item.indexOf("<title>",0);
						  int start=pos+7,finish=item.indexOf("</title>",start);
						  String titule=(start==-1 || finish==-1)?"":decodeEntities((item.substring(start,finish)));
						  pos=finish+8;
						  
						  // Link and URL
						  pos=item.indexOf("<link>",pos);
						  start=pos+6+1;
						  finish=item.indexOf("</link>",start);
						  String link=(start==-1 || finish==-1)?"":decodeEntities((item.substring(start-1,finish)));
							// If it's norbolsa, we have to alterate the link
							int comIndex=link.indexOf("PNBCOM=");
							int comEnd=link.indexOf("&",comIndex+7);
							if (comIndex>0)
								link="https://www.norbolsa.es/NASApp/norline/SesionServlet?PNBCOM="+
										link.substring(comIndex+7,comEnd==-1?link.length():comEnd)+
										"&g=17&PNBVEW=1&o=COMDET00";						  
						  
						  // Description
						  pos=item.indexOf("<description>",0);
						  start=pos+13+1;
						  finish=item.indexOf("</description>",start);
						  String description=(start==-1 || finish==-1)?"":decodeEntities((item.substring(start-1,finish)));
						  
						  // Date Published
						  pos=item.indexOf("<pubDate>",0);
						  start=pos+9+1;
						  finish=item.indexOf("</pubDate>",start);
						  String date=(start==-1 || finish==-1)?"":decodeEntities((item.substring(start-1,finish)));
						  						  
						  items.add(new IndexEntry(titule, link,  description, date));
						 
						  i=end+7;
					 }
					 else
						 break;
				  }
			
			return items;
		}
		case 8:
			source="https://www.dividendogma.com/feed/";
			utfNeede=false; 
			break;
		case 9:
			source="https://www.dondividendo.com/feeds/posts/default?alt=rss";
			utfNeede=false;
			break;
		case 18:
			source="https://www.cazadividendos.com/feeds/posts/default?alt=rss";
			utfNeede=false;
			break;
		case 20:
			source="https://www.inversorbolsa.com/feeds/posts/default?alt=rss";
			utfNeede=false;
			break;
		case 19:
			source="https://invertirendividendos.com/feed/";
			utfNeede=false;
			break;
		case 6:
			source="https://invertiryespecular.com/feed/";
			break;
		case 17:
			source="https://gdata.youtube.com/feeds/base/users/xtbes/uploads?alt=rss&v=2&orderby=published&client=ytapi-youtube-profile";
			utfNeede=false;
			break;
		case 16:
			source="https://gdata.youtube.com/feeds/base/users/endora3/uploads?alt=rss&v=2&orderby=published&client=ytapi-youtube-profile";
			utfNeede=false;
			break;
		case 15:
			source="https://mercadosencontinuo.es/feed";
			utfNeede=false;
			break;
		case 11:
			source="https://feeds.feedburner.com/gurusblog/ocIz";
			utfNeede=false;
			break;
		case 7:
		{
			// Only title and link are read from this feed
			int i=0;
			items = new ArrayList<IndexEntry>();
			String feedXML = readText("https://android.feeds.example/feed.php",true);
			while (feedXML.indexOf("<item>",i)!=-1)
			{
				int end=feedXML.indexOf("</item>",feedXML.indexOf("<item>",i)+6);
				if (end!=-1)
				{
					String item = feedXML.substring(feedXML.indexOf("<item>",i)+6, end);
					
					// Title
					int pos=item.indexOf("<title>",0);
					int start=pos+7,finish=item.indexOf("</title>",start);
					String titule=(start==-1 || finish==-1)?"":decodeEntities((item.substring(start,finish)));
					pos=finish+8;
					
					// Link and URL
					pos=item.indexOf("<link>",pos);
					start=pos+6+1;
					finish=item.indexOf("</link>",start);
					String link=(start==-1 || finish==-1)?"":decodeEntities((item.substring(start-1,finish)));
					
					// Description and date are stored as empty strings for this feed.
					items.add(new IndexEntry(titule, link, "", ""));
					
					i=end+7;
				}
				else
					break;
			}
			return items;
		}
		// Code 4 reads its feed with the default charset; the host replace in the link runs after
		// decoding and leaves links without that host unchanged.
		case 4:
		{
			int i=0;
			items = new ArrayList<IndexEntry>();
			String feedXML = readText("https://www.invertia.com/es/rss/-/rss/getNews?_rss_WAR_ivrssportlet_category=mercados",false);
			while (feedXML.indexOf("<item>",i)!=-1)
			{
				int end=feedXML.indexOf("</item>",feedXML.indexOf("<item>",i)+6);
				if (end!=-1)
				{
					String item = feedXML.substring(feedXML.indexOf("<item>",i)+6, end);
					
					// Title
					int pos=item.indexOf("<title>",0);
					int start=pos+7,finish=item.indexOf("</title>",start);
					String titule=(start==-1 || finish==-1)?"":decodeEntities((item.substring(start,finish)));
					pos=finish+8;
					
					// Link and URL, pointing to the mobile site
					pos=item.indexOf("<link>",pos);
					start=pos+6+1;
					finish=item.indexOf("</link>",start);
					String link=(start==-1 || finish==-1)?"":decodeEntities((item.substring(start-1,finish))).replace("eleconomista.es", "eleconomista.mobi");
					
					// Description
					pos=item.indexOf("<description>",0);
					start=pos+13+1;
					finish=item.indexOf("</description>",start);
					String description=(start==-1 || finish==-1)?"":decodeEntities((item.substring(start-1,finish)));
					
					// Date Published
					pos=item.indexOf("<pubDate>",0);
					start=pos+9+1;
					finish=item.indexOf("</pubDate>",start);
					String date=(start==-1 || finish==-1)?"":decodeEntities((item.substring(start-1,finish)));
					
					items.add(new IndexEntry(titule, link, description, date));
					
					i=end+7;
				}
				else
					break;
			}
			return items;
		}
		// Code 1 differs from the common loop in how the description and date are bounded.
		case 1:
		{
			int i=0;
			items = new ArrayList<IndexEntry>();
			String feedXML = readText("https://estaticos.expansion.com/rss/mercados.xml",false);
			while (feedXML.indexOf("<item>",i)!=-1)
			{
				int end=feedXML.indexOf("</item>",feedXML.indexOf("<item>",i)+6);
				if (end!=-1)
				{
					String item = feedXML.substring(feedXML.indexOf("<item>",i)+6, end);
					
					// Title
					int pos=item.indexOf("<title>",0);
					int start=pos+7,finish=item.indexOf("</title>",start);
					String titule=(start==-1 || finish==-1)?"":decodeEntities((item.substring(start,finish)));
					pos=finish+8;
					
					// Link and URL
					pos=item.indexOf("<link>",pos);
					start=pos+6+1;
					finish=item.indexOf("</link>",start);
					String link;
					if (start==-1 || finish==-1)
						link="";
					else
					{
						link=decodeEntities((item.substring(start-1,finish)));
						// Each decoded link is also written to the debug log under the "LINK" tag.
						Log.d("LINK",link);
					}
					
					// Description follows the next title and ends before the trailing link
					pos=item.indexOf("<title>",start)+7;
					pos=item.indexOf("<description>",pos);
					start=pos+13+1;
					// The description ends at the marker "&amp;#160;&lt;a href=", which is matched
					// in the encoded text before decoding; an item without it gets an empty
					// description.
					finish=item.indexOf("&amp;#160;&lt;a href=",start);
					String description=(start==-1 || finish==-1)?"":decodeEntities((item.substring(start-1,finish)));
					// 21 is the length of that marker, so the date is searched only after it.
					pos=finish+21;
					
					// Date Published, kept as read
					pos=item.indexOf("<pubDate>",pos);
					start=pos+9+1;
					finish=item.indexOf("</pubDate>",start);
					String date=(start==-1 || finish==-1)?"":item.substring(start-1,finish);
					
					items.add(new IndexEntry(titule, link, description, date));
					
					i=end+7;
				}
				else
					break;
			}
			return items;
		}
		case 2:
		{
			int i=0;
			items = new ArrayList<IndexEntry>();
			String feedXML = readText("https://www.eleconomista.es/rss/rss-mercados.php",false);
			while (feedXML.indexOf("<item>",i)!=-1)
			{
				int end=feedXML.indexOf("</item>",feedXML.indexOf("<item>",i)+6);
				if (end!=-1)
				{
					String item = feedXML.substring(feedXML.indexOf("<item>",i)+6, end);
					
					// Title
					int pos=item.indexOf("<title>",0);
					int start=pos+7,finish=item.indexOf("</title>",start);
					String titule=(start==-1 || finish==-1)?"":decodeEntities((item.substring(start,finish)));
					pos=finish+8;
					
					// Link and URL, pointing to the mobile site
					pos=item.indexOf("<link>",pos);
					start=pos+6+1;
					finish=item.indexOf("</link>",start);
					String link=(start==-1 || finish==-1)?"":decodeEntities((item.substring(start-1,finish))).replace("eleconomista.es", "eleconomista.mobi");
					
					// Description
					pos=item.indexOf("<description>",0);
					start=pos+13+1;
					finish=item.indexOf("</description>",start);
					String description=(start==-1 || finish==-1)?"":decodeEntities((item.substring(start-1,finish)));
					
					// Date Published
					pos=item.indexOf("<pubDate>",0);
					start=pos+9+1;
					finish=item.indexOf("</pubDate>",start);
					String date=(start==-1 || finish==-1)?"":decodeEntities((item.substring(start-1,finish)));
					
					items.add(new IndexEntry(titule, link, description, date));
					
					i=end+7;
				}
				else
					break;
			}
			return items;
		}
		case 0:
		{
			int i=0;
			items = new ArrayList<IndexEntry>();
			String feedXML = readText("https://com.cincodias.feedsportal.com/17102",false);
			while (feedXML.indexOf("<item>",i)!=-1)
			{
				int end=feedXML.indexOf("</item>",feedXML.indexOf("<item>",i)+6);
				if (end!=-1)
				{
					String item = feedXML.substring(feedXML.indexOf("<item>",i)+6, end);
					
					// Title
					int pos=item.indexOf("<title>",0);
					int start=pos+7,finish=item.indexOf("</title>",start);
					String titule=(start==-1 || finish==-1)?"":decodeEntities((item.substring(start,finish)));
					pos=finish+8;
					
					// Link and URL
					pos=item.indexOf("<link>",pos);
					start=pos+6+1;
					finish=item.indexOf("</link>",start);
					String link=(start==-1 || finish==-1)?"":decodeEntities((item.substring(start-1,finish)));
					// "</link>" is 7 chars, so the description is searched only after the link.
					pos=finish+7;
					
					// Description, up to the embedded image
					pos=item.indexOf("<description>",pos);
					start=pos+13+1;
					// Matched in the encoded text before decodeEntities, so the marker stays
					// "&lt;img".
					finish=item.indexOf("&lt;img",start);
					String description=(start==-1 || finish==-1)?"":decodeEntities((item.substring(start-1,finish)));
					// 7 is the length of "&lt;img".
					pos=finish+7;
					
					// Date Published
					pos=item.indexOf("<pubDate>",pos);
					start=pos+9+1;
					finish=item.indexOf("</pubDate>",start);
					String date=(start==-1 || finish==-1)?"":decodeEntities((item.substring(start-1,finish)));
					
					items.add(new IndexEntry(titule, link, description, date));
					
					i=end+7;
				}
				else
					break;
			}
			return items;
		}
		// Code 3 parses the same way as code 2 but reads its feed as ISO-8859-1.
		case 3:
		{
			int i=0;
			items = new ArrayList<IndexEntry>();
			String feedXML = readText("https://www.bolsamania.com/rss/generarRss2.php",true);
			while (feedXML.indexOf("<item>",i)!=-1)
			{
				int end=feedXML.indexOf("</item>",feedXML.indexOf("<item>",i)+6);
				if (end!=-1)
				{
					String item = feedXML.substring(feedXML.indexOf("<item>",i)+6, end);
					
					// Title
					int pos=item.indexOf("<title>",0);
					int start=pos+7,finish=item.indexOf("</title>",start);
					String titule=(start==-1 || finish==-1)?"":decodeEntities((item.substring(start,finish)));
					pos=finish+8;
					
					// Link and URL, pointing to the mobile site
					pos=item.indexOf("<link>",pos);
					start=pos+6+1;
					finish=item.indexOf("</link>",start);
					String link=(start==-1 || finish==-1)?"":decodeEntities((item.substring(start-1,finish))).replace("eleconomista.es", "eleconomista.mobi");
					
					// Description
					pos=item.indexOf("<description>",0);
					start=pos+13+1;
					finish=item.indexOf("</description>",start);
					String description=(start==-1 || finish==-1)?"":decodeEntities((item.substring(start-1,finish)));
					
					// Date Published
					pos=item.indexOf("<pubDate>",0);
					start=pos+9+1;
					finish=item.indexOf("</pubDate>",start);
					String date=(start==-1 || finish==-1)?"":decodeEntities((item.substring(start-1,finish)));
					
					items.add(new IndexEntry(titule, link, description, date));
					
					i=end+7;
				}
				else
					break;
			}
			return items;
		}
		case 14:
			source="https://gdata.youtube.com/feeds/base/users/bolsamaniaTV/uploads?alt=rss&v=2&orderby=published&client=ytapi-youtube-profile";
			utfNeede=false;
			break;
		case 12:
			source="https://gdata.youtube.com/feeds/base/users/estrategiasTV/uploads?alt=rss&v=2&orderby=published&client=ytapi-youtube-profile";
			utfNeede=false;
			break;
		// Codes with no case, such as 10 or 13, return the empty list without any request.
		default:
			return items;
		}
		
		// The fetch and the parsing both happen inside this one call.
		return parseItems(source, utfNeede);	
	}
	
	/**
	 * Decodes by plain string replacement of four named entities plus removal of the CDATA
	 * markers; "&quot;" and numeric references such as "&#160;" pass through unchanged.
	 */
	public static String decodeEntities(String text)
	{
		// "&amp;" is replaced first, so a double-escaped "&amp;lt;" comes out as "<". CDATA
		// markers are removed and their contents are kept.
		return text.replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">").replace("&apos;", "'").replace("<![CDATA[","").replace("]]>","");
	}
	
}
