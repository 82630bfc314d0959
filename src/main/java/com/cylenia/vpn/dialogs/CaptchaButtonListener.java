/*
 * Click handler for a CaptchaDialog's two buttons, selected by mode. Mode 0 submits: it rejects
 * blank input with a field error, otherwise stores the trimmed answer under captcha_result, clears
 * captcha_ready, asks the VPN controller to update and dismisses. Any other mode cancels: it stops
 * the connection, empties the stored answer and dismisses. Its only shared state with other code
 * is those two preference keys and AppClass.vpnController.
 */
package com.cylenia.vpn.dialogs;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.items.VpnController;
import com.cylenia.vpn.utils.Preferences;

import cylenia.vpn.R;

public final class CaptchaButtonListener implements View.OnClickListener {
    public final CaptchaDialog dialog;
    public final int mode;

    public CaptchaButtonListener(CaptchaDialog captchaDialog, int i) {
        this.mode = i;
        this.dialog = captchaDialog;
    }

    @Override
    public void onClick(View view) {
        switch (this.mode) {
            case 0:
                // A missing input view counts as empty text, and input such as "  " trims to ""
                // and is refused.
                String trim = dialog.captchaInput != null ? dialog.captchaInput.getText().toString().trim() : "";
                if (trim.isEmpty()) {
                    TextView textView = dialog.captchaInput;
                    if (textView != null) {
                        textView.setError(dialog.context.getString(R.string.empty_text));
                        return;
                    }
                    return;
                }
                TextView textView2 = dialog.captchaInput;
                if (textView2 != null) {
                    // Clears an earlier empty-text error once valid input is given.
                    textView2.setError(null);
                }
                Preferences.putBoolean("captcha_ready", false);
                Preferences.putString("captcha_result", trim);
                // The call after this block dereferences AppClass.vpnController, so it assumes
                // MainActivity.p has set it when it was null.
                if (AppClass.vpnController == null) {
                    MainActivity.p(dialog.context);
                }
                AppClass.vpnController.updateTrackerProtocol();
                Dialog dialog2 = dialog.dialog;
                if (dialog2 != null) {
                    dialog2.dismiss();
                    return;
                }
                return;
            default:
                CaptchaDialog captchaDialog = dialog;
                captchaDialog.getClass();
                VpnController vpnController = AppClass.vpnController;
                if (vpnController != null) {
                    vpnController.stopConnection();
                }
                // Both keys are reset so a later read does not pick up the cancelled answer.
                Preferences.putString("captcha_result", "");
                Preferences.putBoolean("captcha_ready", false);
                Dialog dialog3 = captchaDialog.dialog;
                if (dialog3 != null) {
                    dialog3.dismiss();
                    return;
                }
                return;
        }
    }
}
