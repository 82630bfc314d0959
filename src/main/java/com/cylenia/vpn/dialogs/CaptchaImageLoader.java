/*
 * Runnable that loads the captcha image in two steps chosen by mode. Mode 0 decodes the cached
 * Base64 captcha, scales it to the dialog's selectedIndex width, stores the bitmap on the dialog
 * and then posts a mode 1 instance to the main thread. Mode 1 puts that bitmap into the dialog's
 * ImageView and makes it visible, since views may only be changed on the main thread.
 */
package com.cylenia.vpn.dialogs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.cylenia.vpn.utils.Statics;

public final class CaptchaImageLoader implements Runnable {

    public final CaptchaDialog dialog;
    public final int mode;

    public CaptchaImageLoader(CaptchaDialog captchaDialog, int i) {
        this.mode = i;
        this.dialog = captchaDialog;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                CaptchaDialog captchaDialog = dialog;
                captchaDialog.getClass();
                try {
                    // Scale the decoded captcha to 80% of the available width
                    byte[] decode = Base64.decode(captchaDialog.loadCachedCaptcha(), 0);
                    Bitmap decodeByteArray = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                    // Width and target are both divided by density, so density cancels in the
                    // ratio: an image 200 px wide with selectedIndex 500 px gives the factor
                    // 0.8*500/200 = 2.0, scaling it to 400 px wide with its aspect ratio kept.
                    float width = decodeByteArray.getWidth() / captchaDialog.context.getResources().getDisplayMetrics().density;
                    float selectedIndex = (float) ((captchaDialog.selectedIndex / captchaDialog.context.getResources().getDisplayMetrics().density) * 0.8);
                    captchaDialog.captchaBitmap = Bitmap.createScaledBitmap(decodeByteArray, (int) (decodeByteArray.getWidth() * (selectedIndex / width)), (int) (decodeByteArray.getHeight() * (selectedIndex / width)), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Statics.runOnMainThread(new CaptchaImageLoader(captchaDialog, 1));
                return;
            default:
                // captchaImage is nulled when the dialog is dismissed, so a post that arrives late
                // does nothing.
                ImageView imageView = dialog.captchaImage;
                if (imageView != null) {
                    imageView.setImageBitmap(dialog.captchaBitmap);
                    dialog.captchaImage.setVisibility(View.VISIBLE);
                    return;
                }
                return;
        }
    }
}
