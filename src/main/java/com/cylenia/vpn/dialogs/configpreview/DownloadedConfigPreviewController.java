/*
 * Presenter for the config preview dialog; BaseController keeps the view and RxController that the
 * dialog reaches through controller.view and controller.rxController.
 */
package com.cylenia.vpn.dialogs.configpreview;

import com.cylenia.vpn.utils.rx.RxController;
import com.cylenia.vpn.views.BaseController;
import com.cylenia.vpn.views.BaseView;

public class DownloadedConfigPreviewController extends BaseController<DownloadedConfigPreviewView> {

    public String configText;

    public DownloadedConfigPreviewController(BaseView view, RxController rxController) {
        super(view, rxController);
    }

}
