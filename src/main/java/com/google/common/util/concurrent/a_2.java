/*
 * Provides a Callable whose call() chooses its task from the integer given at construction and
 * casts the two stored objects to what that task needs. The config task writes the text to a
 * Downloads file and returns its name; it writes directly to the public folder below API 29 and
 * inserts a MediaStore entry from API 29 up.
 */
package com.google.common.util.concurrent;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.google.common.base.Supplier;
import com.cylenia.vpn.dialogs.ads.usecase.ShowAdForRewardUseCase;
import com.cylenia.vpn.dialogs.configpreview.DownloadedConfigPreviewController;
import com.cylenia.vpn.dialogs.configpreview.DownloadedConfigPreviewView;
import com.cylenia.vpn.fragment.connectionfragment.map.MapDrawingUtil;
import com.cylenia.vpn.utils.preferences.ApiPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

public final class a_2 implements Callable {
    public final int a;
    public final Object b;
    public final Object c;

    public a_2(int type, Object first, Object second) {
        // The objects are untyped, so a wrong pair for the chosen type fails with
        // ClassCastException only when call runs.
        this.a = type;
        this.b = first;
        this.c = second;
    }

    // Runs one of several tasks, chosen by the type given at construction.
    @Override
    public final Object call() throws Exception {
        int type = this.a;
        Object second = this.c;
        Object first = this.b;
        // Type 1 reads a VIP ad session, 2 saves a config file, any other
        // value renders the map.
        switch (type) {
            case 1:
                // This branch uses only the second object and ignores the first.
                String session = (String) second;
                return ApiPreferences.getVipAdSession(session);
            case 2:
                DownloadedConfigPreviewController controller = (DownloadedConfigPreviewController) first;
                String config = (String) second;
                if (controller.configText == null) {
                    // Named once per controller and then reused, e.g. 14:05:09 gives
                    // Cylenia_140509.conf.
                    controller.configText = String.format("Cylenia_%s.conf", new SimpleDateFormat("HHmmss").format(new Date()));
                }
                String fileName = controller.configText;
                // From API 29 the file goes through a MediaStore row and its content URI instead
                // of a direct path.
                if (Build.VERSION.SDK_INT < 29) {
                    File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
                    // An existing file with the same name is truncated and overwritten.
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    try {
                        fileOutputStream.write(config.getBytes("utf-8"));
                    } finally {
                        fileOutputStream.close();
                    }
                } else {
                    ContentResolver contentResolver = ((DownloadedConfigPreviewView) controller.view).getActivity().getContentResolver();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("_display_name", fileName);
                    contentValues.put("mime_type", "application/octet-stream");
                    // relative_path places the new entry under the Downloads collection.
                    contentValues.put("relative_path", Environment.DIRECTORY_DOWNLOADS);
                    Uri uri = contentResolver.insert(MediaStore.Files.getContentUri("external"), contentValues);
                    // With a null URI nothing is written, and the method still returns fileName.
                    if (uri != null) {
                        OutputStream outputStream = contentResolver.openOutputStream(uri);
                        try {
                            outputStream.write(config.getBytes("UTF-8"));
                        } finally {
                            outputStream.close();
                        }
                    }
                }
                // The same name is returned on both storage paths, so repeated calls on one
                // controller report one name.
                return fileName;
            default:
                return MapDrawingUtil.render((MapDrawingUtil) first, (View) second);
        }
    }
}
