/*
 * Logs each Throwable passed to it through AppLogger, acting as an RxJava error consumer; the
 * stored kind and controller do not change what is logged.
 */
package app.rx;

import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.rx.RxController;

import io.reactivex.rxjava3.functions.Consumer;

public final class RxErrorLogger implements Consumer {
    public final int kind;
    public final RxController controller;

    public RxErrorLogger(RxController controller, int kind) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public void accept(Object o) {
        // every kind logs the error the same way
        Throwable logException = (Throwable) o;
        AppLogger.logException(logException);
    }
}
