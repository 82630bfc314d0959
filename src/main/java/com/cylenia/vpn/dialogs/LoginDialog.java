/*
 * A SlideUpDialog subclass that adds nothing but a private tag constant.
 */
package com.cylenia.vpn.dialogs;

import com.cylenia.vpn.utils.Statics;

public class LoginDialog extends SlideUpDialog {
    private static final String DIALOG_TAG = Statics.decode("");
}
