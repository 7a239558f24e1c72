/*
 * Groups several unrelated builders behind seven untyped Object slots whose contents depend on the
 * constructor used. The Context constructor inflates a tooltip view and prepares window
 * parameters, while the others store types from the ads package. b() casts slots back to their
 * types to build a jw. saveLastSuccessTime is a static helper that writes the latest qualifying
 * timestamp into an SQLite table. Because the slots are Object, a slot filled by one constructor
 * and read as another type fails only at the cast.
 */
package app.widget;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.internal.ads.cf0;
import com.google.android.gms.internal.ads.dj0;
import com.google.android.gms.internal.ads.f10;
import com.google.android.gms.internal.ads.h10;
import com.google.android.gms.internal.ads.io0;
import com.google.android.gms.internal.ads.is;
import com.google.android.gms.internal.ads.jw;
import com.google.android.gms.internal.ads.kd;
import com.google.android.gms.internal.ads.nw;
import com.google.android.gms.internal.ads.r60;
import com.google.android.gms.internal.ads.rr0;
import com.google.android.gms.internal.ads.ss0;
import com.google.android.gms.internal.ads.t40;
import com.google.android.gms.internal.ads.u30;
import com.google.android.gms.internal.ads.vy;
import com.google.android.gms.internal.ads.xk;
import com.google.android.gms.internal.ads.yo0;
import com.google.android.gms.internal.ads.zb;

import collection.SimpleMap;
import ibex.creamun.com.R;
import services.ServiceLocator;
import util.CompatHelper;

import java.util.ArrayList;
import java.util.HashMap;

public final class TooltipPopup implements f10 {
    /**
     * Holds an nw, a Context or a u30 depending on the constructor; b() casts it to nw.
     */
    public Object context;

    public Object layoutParams;
    public Object tempRect;
    public Object locationA;
    public Object locationB;
    public Object view;
    public Object messageView;

    public TooltipPopup(nw component){
        context = component;
    }

    public TooltipPopup(){
        // Only locationA and locationB are filled here; every other slot stays null.
        locationA = new SimpleMap();
        locationB = new SimpleMap();

    }

    public static final void saveLastSuccessTime(SQLiteDatabase database, ArrayList statistics) {
        int size = statistics.size();
        long latest = 0;
        for (int i = 0; i < size; i++) {
            kd entry = (kd) statistics.get(i);
            // Keeps the largest B() among entries whose T() is 2; for entries (2,100), (1,500) and
            // (2,300), latest ends at 300.
            if (entry.T() == 2 && entry.B() > latest) {
                latest = entry.B();
            }
        }
        // An empty list, or one with no qualifying positive value, leaves latest at 0, and nothing
        // is written.
        if (latest != 0) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("value", Long.valueOf(latest));
            // update changes only an existing row matched by the where clause; it inserts none.
            database.update("offline_signal_statistics", contentValues,
                    "statistic_name = 'last_successful_request_time'", null);
        }
    }

    public final jw b() {
        // Each of these four slots goes to requireSet with its expected class before construction;
        // view and messageView are cast to yo0 and io0 without that call.
        CompatHelper.requireSet((t40) this.layoutParams, t40.class);
        CompatHelper.requireSet((h10) this.tempRect, h10.class);
        CompatHelper.requireSet((r60) this.locationA, r60.class);
        CompatHelper.requireSet((vy) this.locationB, vy.class);
        return new jw((nw) this.context, (vy)this.locationB, (r60)this.locationA, new cf0(6), new xk(null), (t40) this.layoutParams, (h10) this.tempRect, new dj0(22), (yo0) this.view, (io0) this.messageView);
    }

    public TooltipPopup(final Context context) {
        this.context = context;
        this.view = LayoutInflater.from(context).inflate(R.layout.abc_tooltip, null);
        this.messageView = (TextView) ((View) this.view).findViewById(R.id.message);

        // A sub-panel window sized to its content and translucent, flagged neither focusable nor
        // touchable, so key focus and touches pass to the window beneath.
        this.layoutParams = new WindowManager.LayoutParams();
        ((WindowManager.LayoutParams) this.layoutParams).setTitle(TooltipPopup.class.getSimpleName());
        ((WindowManager.LayoutParams) this.layoutParams).packageName = ((Context) this.context).getPackageName();
        ((WindowManager.LayoutParams) this.layoutParams).type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
        ((WindowManager.LayoutParams) this.layoutParams).width = WindowManager.LayoutParams.WRAP_CONTENT;
        ((WindowManager.LayoutParams) this.layoutParams).height = WindowManager.LayoutParams.WRAP_CONTENT;
        ((WindowManager.LayoutParams) this.layoutParams).format = PixelFormat.TRANSLUCENT;
        ((WindowManager.LayoutParams) this.layoutParams).windowAnimations = R.style.Animation_AppCompat_Tooltip;
        ((WindowManager.LayoutParams) this.layoutParams).flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

        // In this constructor these Object slots hold a Rect and two two-element int arrays.
        this.tempRect = new Rect();
        this.locationA = new int[2];
        this.locationB = new int[2];
    }

    public TooltipPopup(Context context, is source, zb client, r60 listener, String str, rr0 tracker) {
        this.context = context;
        this.layoutParams = source;
        this.view = client;
        this.messageView = listener;
        this.tempRect = str;
        this.locationA = tracker;
        // locationB is fetched from the shared ServiceLocator at construction rather than passed
        // in.
        this.locationB = ServiceLocator.instance.provider.get();
    }

    public TooltipPopup(u30 owner, WebView webView, String str, ss0 tracker) {
        this.messageView = new ArrayList<>();
        this.layoutParams = new HashMap<>();
        this.context = owner;
        this.view = webView;
        this.locationB = tracker;
        this.locationA = str;
        this.tempRect = "";
    }
}
