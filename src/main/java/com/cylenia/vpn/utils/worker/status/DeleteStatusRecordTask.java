package com.cylenia.vpn.utils.worker.status;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.database.DataDao;

public final class DeleteStatusRecordTask implements Runnable {
    public final SendSingleStatusReportUseCase listener;

    public DeleteStatusRecordTask(SendSingleStatusReportUseCase useCase) {
        this.listener = useCase;
    }

    /**
     * Emits only after deleteConnectionStatus returns, so the stream cannot finish before the
     * record has been written.
     */
    @Override
    public final void run() {
        SendSingleStatusReportUseCase useCase = this.listener;
        DataDao dao = AppClass.getDatabase().dataDao();
        dao.deleteConnectionStatus(useCase.statusRecord);
        useCase.emitter.onNext(true);
        useCase.emitter.onComplete();
    }
}
