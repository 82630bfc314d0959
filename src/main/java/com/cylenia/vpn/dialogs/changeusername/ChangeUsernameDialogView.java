/*
 * View contract implemented by ChangeUsernameDialog, whose openActivateAccount shows the
 * activation dialog.
 */
package com.cylenia.vpn.dialogs.changeusername;

import com.cylenia.vpn.views.BaseView;

public interface ChangeUsernameDialogView extends BaseView
{
	void openActivateAccount();
}
