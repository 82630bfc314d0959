package com.cylenia.vpn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import com.cylenia.apiserver.ApiServer;
import com.cylenia.vpn.utils.Preferences;

import cylenia.vpn.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README "Start"): Robolectric is the host. Starts the API server replacement, points the
 * app's API host at it, launches MainActivity with the real AppClass, runs the main looper until the first
 * screen settles, prints the visible texts and writes target/start.png; then accepts the user agreement and the
 * privacy policy as a user does and shows the next screens the same way (target/after-agreement.png, main.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // the host's part of the start: Android runs the manifest's start-up provider (WorkManager's initializer)
        Robolectric.setupContentProvider(InitializationProvider.class, "cylenia.vpn.androidx-startup");
        ApiServer server = ApiServer.start();
        Preferences.putString(Preferences.API_HOST_KEY, server.url());
        AppClass.instance.getSharedPreferences("mivaren.settings", 0).edit().putString("log_address", server.url() + "/logs").apply();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        show(activity, "start");
        // as the user goes on: accept the user agreement, then the privacy policy
        for (int step = 0; step < 2 && activity.findViewById(R.id.agree_button) != null; step++) {
            activity.findViewById(R.id.agree_button).performClick();
            show(activity, step == 0 ? "after-agreement" : "main");
        }
        server.stop();
    }

    /** Runs the main looper about five seconds, prints the visible texts, draws the window to target/NAME.png. */
    private static void show(MainActivity activity, String name) throws Exception {
        long until = System.currentTimeMillis() + 5000;
        AppJobsTest.idleUntil(() -> System.currentTimeMillis() > until);
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " screen texts:");
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== window drawn to target/" + name + ".png");
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
