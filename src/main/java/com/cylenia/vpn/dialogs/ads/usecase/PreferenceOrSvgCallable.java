/*
 * Runs one of two background jobs chosen by kind, for use as an Rx callable source. Kind 0 settles
 * the preferred region: a positive slotId is marked selected in the database, otherwise the stored
 * selection is marked again, and with none stored two auto preferences are written; it returns
 * true. Any other kind treats packageName as SVG markup and returns it drawn onto a square bitmap,
 * or null if parsing fails.
 */
package com.cylenia.vpn.dialogs.ads.usecase;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.database.items.VpnRegion;
import com.cylenia.vpn.utils.Preferences;

import java.util.concurrent.Callable;

public final class PreferenceOrSvgCallable implements Callable {
    public final int kind;
    public final Object packageName;
    public final int slotId;

    public PreferenceOrSvgCallable(int slotId, int kind, Object packageName) {
        this.kind = kind;
        this.packageName = packageName;
        this.slotId = slotId;
    }

    @Override
    public final Object call() {
        int kind = this.kind;
        int slotId = this.slotId;
        Object packageName = this.packageName;
        switch (kind) {
            case 0:
                if (slotId > 0) {
                    // user prefers a specific region
                    AppClass.getDatabase().dataDao().setSelectedRegion(slotId, true);
                } else {
                    // check if user already has a favorite region saved
                    final VpnRegion favoriteRegion = AppClass.getDatabase().dataDao().getSelectedRegion();
                    if (favoriteRegion != null) {
                        AppClass.getDatabase().dataDao().setSelectedRegion(favoriteRegion.id, true);
                    } else {
                        Preferences.putBoolean("user_prefer_auto_free", false);
                        Preferences.putBoolean("user_prefer_auto_vip", true);
                    }
                }
                return true;
            default:
                String svgString = (String) packageName;
                try {
                    SVG svg = SVG.getFromString(svgString);
                    // Here slotId is a size in density-independent units, so 200 at density 2.0
                    // gives a 400×400 bitmap.
                    int size = (int) (slotId * AppClass.instance.getResources().getDisplayMetrics().density);
                    Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // The white fill comes first so that parts of the SVG it leaves transparent
                    // show as white.
                    canvas.drawRGB(255, 255, 255);
                    svg.renderToCanvas(canvas);
                    return bitmap;
                } catch (SVGParseException e) {
                    return null;
                }
        }
    }
}
