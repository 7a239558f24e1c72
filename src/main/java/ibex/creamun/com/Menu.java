/*
 * Settings and tools screen. It shows the hot-news switch saved in the "PrefsUser" preferences and
 * the device's ANDROID_ID. It wires the backup, restore, email, feedback, rating, share, follow,
 * exit and copy-id buttons to MenuActionListener with a code for each, and offers a spinner of
 * MarketIndices entries for choosing the user's index. onResume checks the external-storage write
 * permission every time, disabling the three backup buttons and requesting the permission when it
 * is missing. onRequestPermissionsResult then enables or disables those buttons from the answer,
 * matched by request code 1000.
 */
package ibex.creamun.com;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import app.messages.BaseActivity;

import platform.SdkLevel;

import java.util.ArrayList;

import app.widget.ItemSelectedListener;

import prefs.PrefsReader;

import app.portfolio.MenuActionListener;
import app.portfolio.HotNewsToggleListener;
import app.portfolio.StockQuote;
import app.portfolio.MarketIndices;

import permissions.PermissionRationale;
import permissions.PermissionRequester;

public class Menu extends BaseActivity
{

    public CheckBox hotnews;
    public Button doBackup;
    public Button restoreBackup;
    public Button emailBackup;


    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu);

        this.hotnews = (CheckBox) findViewById(R.id.hotnews);
        // HOTNEWS reads as false when it has never been saved.
        SharedPreferences hotNewsprefs = getSharedPreferences("PrefsUser", Context.MODE_PRIVATE);

        boolean checked = hotNewsprefs.getBoolean("HOTNEWS",false);
        // The saved state is applied before the listener is attached, so loading it does not fire
        // HotNewsToggleListener.
        if (checked) {
            this.hotnews.setChecked(true);
        } else {
            this.hotnews.setChecked(false);
        }
        // set the listener
        this.hotnews.setOnCheckedChangeListener(new HotNewsToggleListener(this));

        this.doBackup = (Button) findViewById(R.id.doBackup);
        // All these buttons share one listener class, so the code passed with each (backup 1,
        // restore 2, email 3, up to exit 8, copy id 0) is what tells them apart.
        this.doBackup.setOnClickListener(new MenuActionListener(this,1));


        this.restoreBackup = (Button) findViewById(R.id.restoreBackup);
        this.restoreBackup.setOnClickListener(new MenuActionListener(this,2));


        this.emailBackup = (Button) findViewById(R.id.emailBackup);
        this.emailBackup.setOnClickListener(new MenuActionListener(this,3));


		Button feedback = (Button) findViewById(R.id.feedback);
		feedback.setOnClickListener(new MenuActionListener(this,4));

		Button rateus = (Button) findViewById(R.id.rateus);
		rateus.setOnClickListener(new MenuActionListener(this,5));

		Button share = (Button) findViewById(R.id.share);
		share.setOnClickListener(new MenuActionListener(this,6));

        Button folowUs = (Button) findViewById(R.id.folowUs);
        folowUs.setOnClickListener(new MenuActionListener(this,7));

        Button exit = (Button) findViewById(R.id.exit);
        exit.setOnClickListener(new MenuActionListener(this,8));

        TextView textAndroidId = (TextView) findViewById(R.id.deviceid);
        // The secure ANDROID_ID is read, logged under "DEVICEID" and shown in the deviceid text.
        String android_id = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
        Log.d("DEVICEID",android_id);
        textAndroidId.setText(android_id);

        Button copyDeviceId = (Button) findViewById(R.id.copy_deviceid);
        copyDeviceId.setOnClickListener(new MenuActionListener(this,0));



        Spinner spinner = (Spinner) findViewById(R.id.spinner);

        // Names are taken by position, so spinner position i is entry i of
        // MarketIndices.instances.
        final ArrayList<StockQuote> searchItems = MarketIndices.instances;
        String[] indexNames = new String[searchItems.size()];

        for(int i = 0 ; i < searchItems.size() ; i++){
            indexNames[i] = searchItems.get(i).shortName;
        }

        ArrayAdapter dataAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, indexNames);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);

        // The spinner starts on the entry whose symbol equals the saved user index; with no match,
        // or a null saved value, it stays at 0, the first entry.
        String symbol = PrefsReader.getUserIndex(this);
        int spinnerPosition = 0;
        for(int indx = 0;indx<searchItems.size();indx++){
            StockQuote searchItem = searchItems.get(indx);
            if (searchItem.symbol.equals(symbol)) {
                spinnerPosition = indx;
                break;
            }
        }
        spinner.setSelection(spinnerPosition);
        spinner.setOnItemSelectedListener(new ItemSelectedListener(7,this));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Checked on every resume because the permission can change while the screen is away;
        // while it is missing, the three backup buttons are off.
        if (PermissionRequester.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            this.restoreBackup.setEnabled(false);
            this.doBackup.setEnabled(false);
            this.emailBackup.setEnabled(false);
            // ask again unless a rationale should be shown first
            if ((SdkLevel.supportsNotificationPermission() || !TextUtils.equals(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? !PermissionRationale.shouldShowRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) : true) {
                // Because && binds tighter than ?:, the condition reads ((notification check ||
                // names differ) && API >= 23) ? !rationale : true. The two permission names
                // differ, so it reduces to this: on API 23 and up, request only when no rationale
                // is due; below 23, always request. When a rationale is due, nothing is requested
                // and the buttons stay disabled.
                PermissionRequester.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1000
                );
            }
        } else {
            this.restoreBackup.setEnabled(true);
            this.doBackup.setEnabled(true);
            this.emailBackup.setEnabled(true);
        }
    }

    /**
     * This public void (View) form is what a layout's android:onClick can name; the link opens in
     * whatever app handles ACTION_VIEW.
     */
    public void followUs (View v) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/sampleaccount"));
        startActivity(browserIntent);

    }

    public void creamunapps (View v) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/developer?id=SampleDeveloper"));
        startActivity(browserIntent);

    }

    public void english (View v) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.example.otherapp"));

        startActivity(browserIntent);

    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1000) {
            // An empty grantResults, as when the request is cancelled, counts as denied, so the
            // buttons stay disabled.
            boolean permissionGranted = (grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED);
            this.doBackup.setEnabled(permissionGranted);
            this.restoreBackup.setEnabled(permissionGranted);
            this.emailBackup.setEnabled(permissionGranted);
        }
    }


}
