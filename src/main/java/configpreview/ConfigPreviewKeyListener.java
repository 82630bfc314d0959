/*
 * Intercepts the back key on the config preview dialog and forwards it to the dialog's
 * onDialogReady.
 */
package configpreview;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.cylenia.vpn.dialogs.configpreview.DownloadedConfigPreviewDialog;

public final class ConfigPreviewKeyListener
    implements android.content.DialogInterface.OnKeyListener
{

    public final DownloadedConfigPreviewDialog dialog;

    public ConfigPreviewKeyListener(DownloadedConfigPreviewDialog downloadedconfigpreviewdialog)
    {
        dialog = downloadedconfigpreviewdialog;
    }

    public final boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent)
    {
        // Key code 4 is KEYCODE_BACK and action 1 is ACTION_UP, so only the release is consumed;
        // the press and every other key return false and keep their default handling.
        if(i == 4 && keyevent.getAction() == 1)
        {
            dialog.onDialogReady();
            return true;
        }
        return false;
    }
}
