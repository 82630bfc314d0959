/*
 * Contract the email preferences fragment implements so its controller can ask it to save.
 */
package com.cylenia.vpn.fragment.emailpref;

import com.cylenia.vpn.views.BaseView;

public interface EmailPreferencesFragmentView extends BaseView {
    void saveSettings();
}
