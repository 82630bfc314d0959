/*
 * Serves several buttons of the downloaded-config preview dialog with one listener class, where
 * kind picks the action: toggle the raw config text, copy it, share it as a QR code, share it as
 * plain text, or export it to a file. Every case except export reads the dialog's exportAction.
 * The export case first requests legacy storage permission through the dialog's permissionLauncher
 * when it is needed, and otherwise calls exportConfig directly.
 */
package configpreview;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.dialogs.DialogFactory;
import com.cylenia.vpn.dialogs.MultiFunction;
import com.cylenia.vpn.dialogs.configpreview.DownloadedConfigPreviewDialog;
import com.cylenia.vpn.dialogs.qrshare.ShareQrCodeDialog;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.ViewUtils;

import java.util.Optional;

import java.util.ArrayList;

import cylenia.vpn.R;

public final class ConfigPreviewClickListener
    implements android.view.View.OnClickListener
{

    public final int kind;
    public final DownloadedConfigPreviewDialog dialog;

    public ConfigPreviewClickListener(DownloadedConfigPreviewDialog downloadedconfigpreviewdialog, int i)
    {
        kind = i;
        dialog = downloadedconfigpreviewdialog;
    }

    public final void onClick(View view)
    {
        switch (kind)
        {
        case 0:
        {
            int visibility = 0;
            int indicatorRes;
            // 8 is View.GONE: a hidden container is shown (visibility stays 0, VISIBLE) with an up
            // arrow, and a shown one is hidden with a down arrow.
            if(dialog.getView().findViewById(R.id.config_text_container).getVisibility() == 8)
            {
                indicatorRes = R.drawable.arrow_up;
            } else
            {
                indicatorRes = R.drawable.arrow_down;
                visibility = 8;
            }
            dialog.getView().findViewById(R.id.config_text_container).setVisibility(visibility);
            ((ImageView)dialog.getView().findViewById(R.id.show_text_config_button_indicator)).setImageDrawable(ContextCompat.getDrawable(dialog.getContext(), indicatorRes));
            ((ImageView)dialog.getView().findViewById(R.id.show_text_config_button_indicator)).setImageTintList(ColorStateList.valueOf(ViewUtils.getThemeColor(R.attr.configPreviewMainContentColor, dialog.requireActivity())));
            ((TextView)dialog.getView().findViewById(R.id.config_text)).setText(dialog.exportAction.text);
            return;
        }

        case 1:
            // Copies the same exportAction text that the toggle shows, then confirms with a toast.
            Statics.copyToClipboard(dialog.exportAction.text);
            AppClass.showToast(dialog.getString(R.string.configuration_copied));
            return;

        case 2:
        {
            DialogFactory dialogfactory = dialog.getDialogFactory();
            String s = dialog.exportAction.image;
            // The new transaction and the shared tag go to removeExistingFragment before the
            // freshly built ShareQrCodeDialog is shown under that same tag.
            FragmentTransaction transaction = dialogfactory.activity.getSupportFragmentManager().beginTransaction();
            String tag = ShareQrCodeDialog.DIALOG_TAG;
            dialogfactory.removeExistingFragment(transaction, tag);
            ShareQrCodeDialog shareDialog = new ShareQrCodeDialog();
            shareDialog.contentLayoutRes = R.layout.dialog_share_qr_code;
            shareDialog.titleRes = R.string.share_via_qr_code;
            shareDialog.fullHeight = false;
            shareDialog.configData = s;
            dialogfactory.showDialog(shareDialog, tag);
            return;
        }

        case 3:
        {
            // A null exportAction, or a mapping that yields null, becomes an empty string here,
            // which then reaches the cannot-share toast below.
            String text = (String)Optional.ofNullable(dialog.exportAction).map(new MultiFunction(11)).orElse("");
            int length = text.length();
            int index = 0;
            // Share only when the text has at least one non-whitespace character
            while(index < length)
            {
                // The loop steps by code point, so a surrogate pair counts as one character; the
                // first non-whitespace one starts the share and returns. For example, "  \n" ends
                // at the toast, while " a" is shared.
                int codePoint = text.codePointAt(index);
                if(Character.isWhitespace(codePoint))
                {
                    index += Character.charCount(codePoint);
                    continue;
                }
                Context context = dialog.requireActivity();
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                intent.putExtra("android.intent.extra.TEXT", text);
                intent.setType("text/plain");
                // A null chooser title leaves the system's default title in place.
                context.startActivity(Intent.createChooser(intent, null));
                return;
            }
            AppClass.showToast(dialog.getString(R.string.configuration_cannot_be_shared));
            return;
        }

        default:
        {
            ArrayList list = new ArrayList<>();
            // From API 30 on, no permission is requested; below it, a check result other than 0
            // (PERMISSION_GRANTED) adds WRITE_EXTERNAL_STORAGE to the request.
            if(Build.VERSION.SDK_INT < 30 && ContextCompat.checkSelfPermission(dialog.requireActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") != 0)
            {
                list.add("android.permission.WRITE_EXTERNAL_STORAGE");
            }
            if(!list.isEmpty())
            {
                // On this path exportConfig is not called; the click ends once the permission
                // request is launched.
                dialog.permissionLauncher.launch((String[])list.toArray(new String[list.size()]));
            } else
            {
                dialog.exportConfig();
            }
            return;
        }
        }
    }
}
