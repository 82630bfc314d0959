package com.cylenia.vpn.views;

import com.cylenia.vpn.utils.rx.RxController;

/**
 * Keeps the given view and RxController, with the view typed as BaseView rather than T.
 */
public abstract class BaseController<T extends BaseView> {

    public final BaseView view;
    public final RxController rxController;

    public BaseController(BaseView base, RxController c) {
        view = base;
        rxController = c;
    }

}
