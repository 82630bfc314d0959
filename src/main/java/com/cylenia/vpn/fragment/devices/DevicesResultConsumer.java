package com.cylenia.vpn.fragment.devices;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.utils.ErrorHelper;

import io.reactivex.rxjava3.functions.Consumer;

import cylenia.vpn.R;

/**
 * Ends a devices load on the main thread. Kind 0 gets the list and shows it, kind 1 gets the
 * error and tells the user; both stop the loading indicator so another load can start.
 */
public final class DevicesResultConsumer implements Consumer<Object> {

    public final DevicesFragmentController controller;
    public final int kind;

    public DevicesResultConsumer(DevicesFragmentController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public final void accept(Object result) {
        controller.loading = false;
        DevicesFragmentView view = (DevicesFragmentView) controller.view;
        view.dismissIfShowing();

        switch (kind) {
            case 0:
                view.showDevices((DevicesResponse) result);
                return;
            default:
                Throwable error = (Throwable) result;
                // An API error carries its code as the message; anything else is a network failure.
                String message = error.getMessage();
                AppClass.showToast(message != null && !message.isEmpty()
                        ? ErrorHelper.getErrorMessage(view.getActivity(), -1, message)
                        : view.getActivity().getString(R.string.network_error));
        }
    }
}
