/*
 * Holds one connection-status record, the API client that reports it, and a response listener that
 * ends that report's stream. WorkerStepHandler.subscribe stores the emitter and sends the request.
 * When the response parses to a non-null ApiResponse, the record is deleted on ThreadPoster before
 * the stream emits. Otherwise the stream emits true and completes at once.
 */
package com.cylenia.vpn.utils.worker.status;

import com.android.volley.VolleyError;
import com.cylenia.vpn.action.reponse.ApiResponse;
import com.cylenia.vpn.database.items.ConnectionStatusRecord;
import com.cylenia.vpn.network.requests.ActionResponseListener;
import com.cylenia.vpn.utils.executor.ThreadPoster;
import com.cylenia.vpn.utils.json.Json;
import com.cylenia.vpn.utils.network.ApiComms;

import io.reactivex.rxjava3.core.ObservableEmitter;

import org.json.JSONObject;

public class SendSingleStatusReportUseCase {

    public final ApiComms apiComms;
    public final ConnectionStatusRecord statusRecord;
    /**
     * The constructor does not set this. subscribe assigns it before sending the request, so
     * neither listener callback may run before subscribe.
     */
    public ObservableEmitter emitter;

    public SendSingleStatusReportUseCase(ApiComms c, ConnectionStatusRecord r) {
        apiComms = c;
        statusRecord = r;
    }

    public final ActionResponseListener responseListener = new ActionResponseListener() {
        @Override
        public void onResponse(JSONObject response) {
            ApiResponse apiResponse = Json.fromJson(ApiResponse.class, response.toString());
            // Every branch emits true and then completes. Only a non-null parse result also
            // removes the record, and in that case DeleteStatusRecordTask emits after the delete.
            if (apiResponse != null) {
                ThreadPoster.getInstance().execute(new DeleteStatusRecordTask(SendSingleStatusReportUseCase.this));
            } else {
                emitter.onNext(true);
                emitter.onComplete();
            }
        }

        @Override
        public void onError(VolleyError error) {
            // A network error ends the stream the same way but leaves the record stored.
            emitter.onNext(true);
            emitter.onComplete();
        }
    };

}
