/*
 * Serves as both steps of a ping pipeline. apply stores the result's min value as the ping time
 * for the current VPN server, keyed by its IP, and passes the result on unchanged, while accept
 * logs it and broadcasts a completion intent to this app.
 */
package app.ping;

import android.content.Context;
import android.content.Intent;

import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.networktest.PingResult;
import com.cylenia.vpn.utils.ping.PingServerUseCase;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

public final class PingServerCallback implements Consumer, Function {
        public final PingServerUseCase useCase;
        public PingServerCallback(PingServerUseCase useCase) {
            this.useCase = useCase;
        }

        @Override
        public Object apply(Object o) {
            PingResult result = (PingResult) o;
            long max = (long) result.min;
            Preferences.putLong(max, "ping_time_" + Preferences.getString("vpn_network_ip"));
            return result;
        }

        @Override
        public void accept(Object o) {
            PingResult result = (PingResult) o;
            AppLogger.logDebug(result.toString());

            Intent intent = new Intent("action_server_ping_done");
            Context context = useCase.context;
            // setPackage limits delivery of the broadcast to this app's own receivers.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }
