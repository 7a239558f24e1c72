// Stand-in for the image loader's downloader (a merged class, built with selector 6): fetches an
// image over HTTP and decodes it; a failed fetch gives null. The caller passes the URL already
// resolved with app.portfolio.Endpoint.resolve (StockListAdapter).
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ta {

	public final Context context;
	public final int kind;

	public ta(Context context, int kind) {
		this.context = context;
		this.kind = kind;
	}

	public Bitmap load(Uri uri) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(20000);
			// A status of 300 or above gives null here, while Picasso's UrlConnectionDownloader
			// throws a ResponseException.
			if (connection.getResponseCode() >= 300) {
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
