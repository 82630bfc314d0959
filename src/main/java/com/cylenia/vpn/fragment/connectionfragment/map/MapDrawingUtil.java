/*
 * Renders the connection screen's world map, with location dots, into a BitmapDrawable sized to a
 * container view. The setters record theme, dot style and zoom, and raise the shared dirty flag
 * when a value changes. The static render reads those fields once and fits the map from a
 * 2334x1000 reference space to the container. It draws the dots on an intermediate bitmap, then
 * places that bitmap on a canvas filled with the theme color, centered on the map or, when zoomed,
 * on the dots.
 */
package com.cylenia.vpn.fragment.connectionfragment.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;


import com.cylenia.vpn.utils.Statics;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class MapDrawingUtil {

    /**
     * Raw list of int[] {x, y} in the 2334x1000 reference space; render casts each entry, so any
     * other element type throws ClassCastException.
     */
    public ArrayList dots;
    /**
     * Must be assigned before any setter runs; each setter ORs its change into it, and nothing in
     * this class sets it back to false.
     */
    public AtomicBoolean dirty;
    public MapColor mapColor;
    public MapDotColor dotColor;
    /**
     * Zoom multiplied into the fitted size; any value other than exactly 1 makes render center on
     * the dots instead of the map.
     */
    public float scale;

    public Context context;

    public final void setMapColor(MapColor color) {
        dirty.set(color != mapColor || dirty.get());
        mapColor = color;
    }

    public final void setDotColor(MapDotColor color) {
        dirty.set(color != dotColor || dirty.get());
        dotColor = color;
    }

    public final void setScale(float scaleFactor) {
        dirty.set(scaleFactor != scale || dirty.get());
        scale = scaleFactor;
    }

    /**
     * The container must already be laid out with a non-zero size, since Bitmap.createBitmap
     * rejects a zero width or height.
     */
    public static BitmapDrawable render(MapDrawingUtil self, View containerView) {
        MapColor color = self.mapColor;
        MapDotColor dotColor = self.dotColor;
        ArrayList dots = self.dots;
        float scale = self.scale;

        DrawingWorker worker = new DrawingWorker();
        worker.width = 2334;
        worker.height = 1000;
        Context context = self.context;
        worker.dotColor = dotColor;

        // Shallow copy taken up front so later edits to self.dots don't change this render; the
        // int[] entries themselves are shared.
        ArrayList reqDots = new ArrayList<>(dots);

        int containerWidth = containerView.getWidth();
        int containerHeight = containerView.getHeight();

        // Example: a 1080x1920 container gives 1080/2334 → 0.46 and 1920/1000 → 1.92, so the
        // factor is 0.46 and at scale 1 the map becomes 1073x460.
        float factorRequired;
        if(containerWidth >= worker.width && containerHeight >= worker.height) {
            factorRequired = 1;
        } else {
            // calculate the factor required by division of sizes in required area and container window
            factorRequired = Math.min(
                    new BigDecimal(containerWidth)
                            .divide(
                                    new BigDecimal(worker.width),
                                    2,
                                    RoundingMode.HALF_UP
                            ).floatValue(),
                    new BigDecimal(containerHeight)
                            .divide(
                                    new BigDecimal(worker.height),
                                    2,
                                    RoundingMode.HALF_UP
                            ).floatValue()
            );
        }

        // Scale is applied after fitting, so values above 1 make the map larger than the
        // container, and whatever falls outside the output is clipped.
        worker.width = (int) (factorRequired * 2334.0F * scale);
        worker.height = (int) (factorRequired * 1000.0F * scale);

        Bitmap ans = Bitmap.createBitmap(
                containerWidth,
                containerHeight,
                Bitmap.Config.ARGB_8888
        );

        Canvas canvas = new Canvas(ans);
        canvas.drawColor(Color.parseColor(color.colorHex));

        // copying the list
        ArrayList alreadyDrawn = new ArrayList<>(reqDots);

        int actualWidth = worker.width;
        int actualHeight = worker.height;

        // create a bitmap in memory first, sized by the scaled map width and height
        Bitmap intermediate = Bitmap.createBitmap(
                actualWidth,
                actualHeight,
                Bitmap.Config.ARGB_8888
        );

        // create a canvas for the intermediate bitmap
        canvas = new Canvas(intermediate);

        // draw the map in the image canvas
        Drawable mapDrawable = context.getResources().getDrawable(color.backgroundRes, context.getTheme());
        // Stretching the drawable to exactly these bounds is what lets the 2334 and 1000 divisors
        // below place dots on the right spots.
        mapDrawable.setBounds(
                new Rect(
                        0,
                        0,
                        actualWidth,
                        actualHeight
                )
        );
        mapDrawable.draw(canvas);

        // After the dp conversion the dot radius is rounded down to even and the ring radius up,
        // so the ring never ends up smaller than the dot.
        int ringSize = (int) Statics.dpToPx(context, 4);
        int dotSize = (int) Statics.dpToPx(context, 3);

        // lets convert these sizes to even
        if(dotSize % 2 != 0) {
            dotSize -= 1;
        }

        if(ringSize % 2 != 0) {
            ringSize += 1;
        }

        // draw dots on map
        for(int i = 0; i < alreadyDrawn.size(); i++) {
            // Maps reference coordinates onto the scaled bitmap, e.g. x=1167 with actualWidth 1073
            // gives 1167/(2334/1073) = 536.
            int[] reqPos = new int[] {
                    (int) (((int[])alreadyDrawn.get(i))[0] / (2334.0F / actualWidth)),
                    (int) (((int[])alreadyDrawn.get(i))[1] / (1000.0F / actualHeight))
            };

            Paint p = new Paint();
            p.setColor(Color.parseColor(worker.dotColor.fillColor));
            // The wider fill circle is drawn first and the ring-color circle on top, an order that
            // keeps the smaller circle visible.
            canvas.drawCircle(
                    reqPos[0],
                    reqPos[1],
                    ringSize,
                    p
            );
            p.setColor(Color.parseColor(worker.dotColor.ringColor));
            canvas.drawCircle(
                    reqPos[0],
                    reqPos[1],
                    dotSize,
                    p
            );

        }

        // calculate position of center dot and calculate required displacement
        int[] midPos;
        if(scale != 1) {
            // zoomed in: calculate the bounding box of the dots to center on it
            ArrayList reqDimensions = new ArrayList<>(reqDots);

            int mostLeft = Integer.MAX_VALUE;
            int mostRight = Integer.MIN_VALUE;
            int mostTop = Integer.MAX_VALUE;
            int mostBottom = Integer.MIN_VALUE;
            // With no dots the bounds stay at the extremes; MAX_VALUE plus MIN_VALUE is -1, which
            // halves to 0, so the midpoint becomes (0, 0).
            for (int i = 0; i < reqDimensions.size(); i++) {
                mostLeft = Math.min(mostLeft, ((int[])reqDimensions.get(i))[0]);
                mostRight = Math.max(mostRight, ((int[])reqDimensions.get(i))[0]);
                mostTop = Math.min(mostTop, ((int[])reqDimensions.get(i))[1]);
                mostBottom = Math.max(mostBottom, ((int[])reqDimensions.get(i))[1]);
            }

            // now calculate the center dot of these dimensions
            int[] boundMidPos = new int[] { (mostRight + mostLeft) / 2, (mostBottom + mostTop) / 2};

            // optimize for actual required drawing bounds
            midPos =
                    new int[]{
                            (int) (boundMidPos[0] / (2334.0F / actualWidth)),
                            (int) (boundMidPos[1] / (1000.0F / actualHeight))
                    };
        } else {
            // not zoomed, just center the map
            midPos = new int[] {actualWidth / 2, actualHeight / 2};
        }

        // The shift moves the chosen midpoint onto the bitmap's center and is zero when not
        // zoomed; at scale 1 in a 1080x1920 container, left = (1080-1073)/2 = 3 and top =
        // (1920-460)/2 = 730.
        int shiftX = (int) (actualWidth / 2) - midPos[0];
        int shiftY = (int) (actualHeight / 2) - midPos[1];

        // calculate position of intermediate bitmap image such that it lies in center (of mid point) coordinates
        int left = (containerWidth - actualWidth) / 2 + shiftX;
        int top = (containerHeight - actualHeight) / 2 + shiftY;

        canvas = new Canvas(ans);
        Rect rect = new Rect();
        rect.left = left;
        rect.top = top;
        rect.right = left + actualWidth;
        rect.bottom = top + actualHeight;

        // now draw the intermediate bitmap in actual in memory canvas
        canvas.drawBitmap(intermediate, null, rect, null);

        Resources resources = context.getResources();
        // The output keeps the container's width and height.
        return new BitmapDrawable(resources, Bitmap.createScaledBitmap(ans, ans.getWidth(), ans.getHeight(), true));
    }

}
