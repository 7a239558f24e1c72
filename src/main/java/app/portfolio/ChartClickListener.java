/*
 * Runs one fixed action per click, chosen by the action code given at construction. Code 0 opens
 * IBEXActivity. Codes 1 to 3 reopen ChartActivity with the first, second or third entry of the
 * activity's chartTypes and finish the current screen. Any other code saves the window as a JPEG
 * on external storage and offers it through a share chooser.
 */
package app.portfolio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import ibex.creamun.com.ChartActivity;
import ibex.creamun.com.IBEXActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ChartClickListener implements View.OnClickListener {
	
	public final ChartActivity activity;
	public final int action;
	
	public ChartClickListener(ChartActivity activity, int action) {
		this.activity = activity;
		this.action = action;
	}
	
	public final void onClick(View view) {
		switch (action) {
			case 0: {
				Intent i = new Intent(activity, IBEXActivity.class);
				activity.startActivity(i);
				break;
			}
			case 1: {
				Intent i = new Intent(activity, ChartActivity.class);
				// chartTypes must hold at least three entries for codes 1 to 3.
				i.putExtra("chartType", activity.chartTypes[0]);
				activity.startActivity(i);
				// Finishing here replaces the current chart screen instead of stacking another one
				// on it.
				activity.finish();
				break;
			}
			case 2: {
				Intent i = new Intent(activity, ChartActivity.class);
				i.putExtra("chartType", activity.chartTypes[1]);
				activity.startActivity(i);
				activity.finish();
				break;
			}
			case 3: {
				Intent i = new Intent(activity, ChartActivity.class);
				i.putExtra("chartType", activity.chartTypes[2]);
				activity.startActivity(i);
				activity.finish();
				break;
			}
			default: {
				// capture the window as a JPEG and share it
				String mPath = Environment.getExternalStorageDirectory().toString() + "/screenshoot.jpg";
				View v = activity.getWindow().getDecorView().getRootView();
				// The drawing cache must be on before getDrawingCache returns the rendered view;
				// createBitmap copies it, so turning the cache off next leaves the bitmap intact.
				v.setDrawingCacheEnabled(true);
				Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
				v.setDrawingCacheEnabled(false);
				OutputStream fout = null;
				File imageFile = new File(mPath);
				try {
					fout = new FileOutputStream(imageFile);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
					fout.flush();
					fout.close();
					Uri uri = Uri.fromFile(new File(mPath));
					Intent share = new Intent(Intent.ACTION_SEND);
					try {
						// Opening and closing a stream on the uri checks that it resolves; a
						// failure is only logged and sharing still goes ahead.
						activity.getContentResolver().openInputStream(uri).close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					share.setType("image/jpeg");
					share.putExtra(Intent.EXTRA_STREAM, uri);
					activity.startActivity(Intent.createChooser(share, "Share image using"));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Toast.makeText(activity, "ERROR", Toast.LENGTH_LONG).show();
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(activity, "ERROR", Toast.LENGTH_LONG).show();
				} finally {
					// Closes the stream when an exception skipped the close inside the try; a
					// second close after success has no effect.
					try {
						if (fout != null) {
							fout.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	}
}
