package androidx.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.utils.Statics;

import java.io.IOException;

import cylenia.vpn.R;

/**
 * The app's own merged runnable (the decompiler left it under this package name).
 * 6 (FlagLoader): renders assets/flags/&lt;flag&gt;.svg at sizeDp on a white square, off the UI
 * thread, then sets it on the view on the UI thread, but only while the view still waits for this
 * flag (its tag). A flag that cannot be read shows the empty flag.
 */
public final class f implements Runnable {
    public final Object first;
    public final int sizeDp;
    public final Object second;
    public final int kind;

    public f(Object first, int sizeDp, Object second, int kind) {
        this.first = first;
        this.sizeDp = sizeDp;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 6: {
                String flag = (String) first;
                ImageView imageView = (ImageView) second;
                Bitmap bitmap = null;
                try {
                    SVG svg = SVG.getFromAsset(AppClass.instance.getAssets(), "flags/" + flag + ".svg");
                    int size = (int) (sizeDp * AppClass.instance.getResources().getDisplayMetrics().density);
                    bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // transparent parts of the flag show white, not the view background
                    canvas.drawRGB(255, 255, 255);
                    svg.renderToCanvas(canvas);
                } catch (SVGParseException | IOException exception) {
                    bitmap = null;
                }
                Bitmap result = bitmap;
                Statics.runOnMainThread(() -> {
                    if (!flag.equals(imageView.getTag())) {
                        return;
                    }
                    if (result != null) {
                        imageView.setImageBitmap(result);
                    } else {
                        imageView.setImageResource(R.drawable.empty_flag);
                    }
                });
                return;
            }
            default:
                throw new IllegalStateException("not written yet");
        }
    }
}
