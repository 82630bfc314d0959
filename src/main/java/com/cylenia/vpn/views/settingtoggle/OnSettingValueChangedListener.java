/*
 * Callback that receives a settings toggle's new checked state whenever it changes.
 */
package com.cylenia.vpn.views.settingtoggle;

public interface OnSettingValueChangedListener {
    void onValueChanged(boolean value);
}
