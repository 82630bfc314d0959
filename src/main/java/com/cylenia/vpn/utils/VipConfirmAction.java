/*
 * Runs one of two steps for a UserVipConfirmUseCase, chosen by mode. Mode 0 blocks for two seconds
 * and then clears the use case's confirming flag. Any other mode calls stopListening once the
 * timeout has passed or clearVipProfile returns true. Otherwise, unless the use case is stopped,
 * it zeroes last_app_info_update and queues an update action.
 */
package com.cylenia.vpn.utils;

import com.cylenia.vpn.network.apiqueue.ApiQueueAction;
import com.cylenia.vpn.utils.preferences.ApiPreferences;

import io.reactivex.rxjava3.functions.Action;

public final class VipConfirmAction implements Action
{
    public final int mode;
    public final UserVipConfirmUseCase useCase;

    public VipConfirmAction(UserVipConfirmUseCase useCase, int what)
    {
        this.mode = what;

        this.useCase = useCase;
    }

    @Override
    public final void run()
    {
        try
        {
            switch (mode)
            {
                case 0:
                {
                    UserVipConfirmUseCase useCase = this.useCase;

                    useCase.getClass();

                    Thread.sleep(2000L);

                    useCase.confirming = false;

                    return;
                }

                default:
                {
                    UserVipConfirmUseCase useCase = this.useCase;

                    useCase.getClass();

                    // Elapsed time must exceed timeoutMillis strictly. With startTime 1000 and
                    // timeoutMillis 30000, a check at 31000 keeps waiting and one at 31001 stops.
                    if ((System.currentTimeMillis() - useCase.startTime > useCase.timeoutMillis) ||
                            ApiPreferences.clearVipProfile())
                    {
                        useCase.stopListening();
                    }
                    else
                    {
                        if (!useCase.stopped)
                        {
                            useCase.apiPreferences.getClass();

                            // A zero here makes AdsLoader.setupAdProvider skip provider setup
                            // until a positive value is stored again.
                            Preferences.putLong(0L, "last_app_info_update");

                            ApiQueueAction action = ApiQueueAction.ACTION_UPDATE;

                            useCase.apiQueue.addAction(action);
                        }
                    }

                    return;
                }
            }
        }
        catch (Throwable error)
        {
            throw rethrow(error);
        }
    }

    /**
     * Returning RuntimeException lets callers write throw rethrow(e). The method always throws the
     * given throwable unchanged, whether or not it is checked.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T)thrown;
    }
}
