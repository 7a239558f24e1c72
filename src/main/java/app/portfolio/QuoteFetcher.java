/*
 * Fetches an exchange-rate line for a currency against the euro and parses it into a QuoteRecord
 * as the constructor runs. EUR never uses the network and gets a fixed line with rate 1.0. Other
 * currencies are downloaded over HTTP. If the download fails or returns no text, csvText stays
 * empty and quote stays null, so callers must check quote before use.
 */
package app.portfolio;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public final class QuoteFetcher {
    public String csvText = "";
    public QuoteRecord quote;

    public QuoteFetcher(String moneda) {
        String url = "";
        InputStream content = null;
        HttpClient httpClient = null;

        // USD uses its own fixed address. Any other code builds a query for the symbol code +
        // "EUR=X", so "GBP" asks for GBPEUR=X.
        if (moneda.equals("USD")) {
            url = "https://rates.example/quotes/cotizacion_usdeur.txt";
        } else {
            url = "https://download.finance.yahoo.com/d/quotes.csv?s=";
            url = url + moneda + "EUR=X" + "&f=" + "n0s0l1d1t1" + "&e=.csv";
        }

        // The EUR check runs after the URL is built, so EUR gets the fixed line and no request is
        // made.
        if (moneda.equals("EUR")) {
            this.csvText = "\"USD to EUR\",\"USDEUR=X\",1.0,\"1/30/2014\",\"2:27am\"";
        } else {
            try {
                // The address goes through Endpoint.resolve before the request is built.
                HttpGet httpget = new HttpGet(Endpoint.resolve(url));
                HttpParams httpParameters = new BasicHttpParams();
                httpClient = new DefaultHttpClient(httpParameters);
                HttpResponse response = httpClient.execute(httpget);
                HttpEntity entity = response.getEntity();
                // Only a 200 response supplies content. Any other status leaves content null, so
                // csvText stays "" and no quote is made.
                if (response.getStatusLine().getStatusCode() == 200) {
                    content = entity.getContent();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                if (content != null) {
                    InputStreamReader inputreader = new InputStreamReader(content);

                    this.csvText = "";
                    char[] buffer = new char[2000];
                    int chars_read;

                    // Reads in chunks of up to 2000 chars and appends each chunk, so a longer
                    // response is read in several passes.
                    while ((chars_read = inputreader.read(buffer)) > 0) {
                        String conversion = String.copyValueOf(buffer, 0, chars_read);
                        this.csvText += conversion;
                        buffer = new char[2000];
                    }

                    content.close();
                }
            } catch (IOException e) {
                // A read error clears any partial text, so a half-read line is never parsed.
                e.printStackTrace();
                this.csvText = "";
            } finally {
                // The connection manager is shut down whether or not the read succeeded.
                if (httpClient != null) {
                    httpClient.getConnectionManager().shutdown();
                }
            }
        }

        if (this.csvText.length() > 0) {
            // The text is split on every comma, and the first five pieces go in order as name,
            // symbol, price, date and time. A line with fewer than five fields throws
            // ArrayIndexOutOfBoundsException.
            String[] editor = this.csvText.split(",");
            this.quote = new QuoteRecord(editor[0], editor[1], editor[2], editor[3], editor[4]);
        }
    }
}
