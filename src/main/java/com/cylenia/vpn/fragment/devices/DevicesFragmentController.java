/*
 * Drives device loading and removal for DevicesFragment through RxController, with use cases that
 * send the network requests. One shared loading flag lets only one request run at a time, and a
 * second flag, loaded, also blocks loadDevices. A successful removal clears the loading flag and
 * then calls loadDevices, so the list is requested again.
 */
package com.cylenia.vpn.fragment.devices;

import com.cylenia.vpn.action.reponse.action.devices.Device;
import com.cylenia.vpn.network.response.convert.ResponseConverter;
import com.cylenia.vpn.utils.network.ApiComms;
import com.cylenia.vpn.utils.rx.RxController;
import com.cylenia.vpn.views.BaseController;

import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;

public class DevicesFragmentController extends BaseController<DevicesFragmentView> {

    public final LoadDevicesUseCase loadDevicesUseCase;
    public final RemoveDeviceUseCase removeDeviceUseCase;
    /**
     * Both flags are volatile so that a write made on one thread is seen by the thread that next
     * checks them.
     */
    public volatile boolean loaded = false;

    public volatile boolean loading = false;

    public DevicesFragmentController(DevicesFragment fragment, RxController controller, ApiComms comms, ResponseConverter converter) {
        super(fragment, controller);
        this.loadDevicesUseCase = new LoadDevicesUseCase(comms, converter);
        this.removeDeviceUseCase = new RemoveDeviceUseCase(comms, converter);
    }

    public final void loadDevices() {
        // Returns without showing the spinner when a request is running or the loaded flag is set.
        if (loading || loaded) return;

        this.view.showIfReady();

        loading = true;
        // The second consumer is also the error handler for removeDevice, so a failed removal is
        // handled like a failed load.
        this.rxController.subscribeObservable(new ObservableCreate<>(new LoadDevicesSource(loadDevicesUseCase)),
                new DevicesResultConsumer(this, 0),
                new DevicesResultConsumer(this, 1));
    }

    /**
     * Removes the device from the account; once the server confirms, the list is loaded again.
     * A failure is reported like a failed load.
     */
    public final void removeDevice(Device device) {
        // Checks only loading, not loaded, so a removal can start after a list has been shown.
        if (loading) return;

        this.view.showIfReady();

        loading = true;
        this.rxController.subscribeObservable(new ObservableCreate<Boolean>(emitter -> {
                    // The emitter is stored before the request starts so that the response
                    // listener can deliver the result. A later removal replaces it.
                    removeDeviceUseCase.emitter = emitter;
                    removeDeviceUseCase.removeDevice(device);
                }),
                removed -> {
                    // Cleared before loadDevices, because that method returns at once while
                    // loading is true.
                    loading = false;
                    loadDevices();
                },
                new DevicesResultConsumer(this, 1));
    }

}
