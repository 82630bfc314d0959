/*
 * Renders a country flag SVG from the app's assets into an ImageView, drawn on a white square
 * bitmap sized to 24dp, and falls back to a placeholder drawable when the code is empty or the
 * asset can't be read or parsed.
 */
package com.cylenia.vpn.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.cylenia.vpn.AppClass;

import java.io.IOException;

import cylenia.vpn.R;

public class FlagLoader {

    public static void loadFlag(ImageView image, String code) {
        // An empty code skips the asset lookup entirely; a null code throws here.
        if (code.isEmpty()) {
            image.setImageResource(R.drawable.empty_flag);
            return;
        }
        try {
            SVG svg = SVG.getFromAsset(AppClass.instance.getAssets(), "flags/" + code + ".svg");
            // 24dp square
            int size = (int) (24 * AppClass.instance.getResources().getDisplayMetrics().density);
            // The side length is 24 times the display density, truncated: a density of 2.75 gives
            // 66 px.
            Bitmap svgBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(svgBitmap);
            // The white fill goes down before the SVG so transparent areas of the flag show white.
            canvas.drawRGB(255, 255, 255);
            svg.renderToCanvas(canvas);
            image.setImageBitmap(svgBitmap);
        } catch (SVGParseException | IOException exception) {
            image.setImageResource(R.drawable.empty_flag);
        }
    }

}
