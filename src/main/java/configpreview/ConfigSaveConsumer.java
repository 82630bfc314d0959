/*
 * Acts as both the success and the error callback of an RxJava config save, chosen by kind. Kind 0
 * receives the saved file name and reports where the file went; any other kind receives the
 * failure. Both paths cast the controller's view to DownloadedConfigPreviewView.
 */
package configpreview;

import android.os.Environment;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.dialogs.configpreview.DownloadedConfigPreviewController;
import com.cylenia.vpn.dialogs.configpreview.DownloadedConfigPreviewView;
import com.cylenia.vpn.utils.logs.AppLogger;

import io.reactivex.rxjava3.functions.Consumer;

import cylenia.vpn.R;

public final class ConfigSaveConsumer
    implements Consumer
{

    public final int kind;
    public final DownloadedConfigPreviewController controller;

    public ConfigSaveConsumer(DownloadedConfigPreviewController downloadedconfigpreviewcontroller, int i)
    {
        kind = i;
        controller = downloadedconfigpreviewcontroller;
    }

    public final void accept(Object obj)
    {
        switch (kind)
        {
        case 0:
        {
            String s = (String)obj;
            ((DownloadedConfigPreviewView)controller.view).showFileSavedMessage(
                    String.format("%s/%s", Environment.DIRECTORY_DOWNLOADS, s));
            return;
        }

        default:
        {
            Throwable throwable = (Throwable)obj;
            // The exception is logged first; the toast text is then resolved through the view's
            // activity.
            AppLogger.logException(throwable);
            AppClass.showToast(((DownloadedConfigPreviewView)controller.view).getActivity()
                    .getString(R.string.error_saving_configuration_file));
            return;
        }
        }
    }
}
