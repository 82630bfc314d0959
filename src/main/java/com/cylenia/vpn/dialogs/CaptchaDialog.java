/*
 * Holds shared captcha dialog state in one instance created by the holder-class idiom. getInstance
 * overwrites its context on every call, so the latest caller's context is used. loadCachedCaptcha
 * reads the file cpic.data from the storage directory into a String.
 */
package com.cylenia.vpn.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.cylenia.vpn.utils.Statics;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class CaptchaDialog
{
    public static class SingletonHelper
    {
        public static final CaptchaDialog INSTANCE = new CaptchaDialog();
    }

    public static CaptchaDialog getInstance(Context context)
    {
        // Replaced on every call, so earlier callers share the new context.
        SingletonHelper.INSTANCE.context = context;
        return SingletonHelper.INSTANCE;
    }

    public AlertDialog dialog = null;
    public Bitmap      captchaBitmap = null;
    public EditText    captchaInput = null;
    public int attemptCount = 0;
    public Context context;
    public int mode = 1;
    public ImageView captchaImage = null;
    public View captchaView = null;

    public int selectedIndex = -1;
    /**
     * Both listeners point back at this instance, told apart by codes 0 and 1.
     */
    public CaptchaButtonListener submitListener = new CaptchaButtonListener(this, 0);
    public CaptchaButtonListener cancelListener = new CaptchaButtonListener(this, 1);


    /**
     * Sizes the buffer from available() and does one read, decoding with the platform default
     * charset. On an IOException the trace is printed and an empty string returned.
     */
    public final String loadCachedCaptcha() {

        String content = "";
        try
        {
            FileInputStream stream = new FileInputStream(new File(Statics.getStorageDir(context), "cpic.data"));
            byte[] bytes = new byte[stream.available()];
            stream.read(bytes);
            stream.close();
            content = new String(bytes);
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        return content;
    }
}
