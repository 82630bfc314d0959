/*
 * Wraps a remote IBinder as a client proxy: K() starts a request Parcel stamped with the stored
 * interface descriptor, the caller writes arguments into it, and N() sends it under a transaction
 * code, checks the reply for a remote exception and recycles both parcels.
 */
package com.google.android.gms.internal.base;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public class zaa implements IInterface {
    public final String b;
    public final IBinder a;

    public zaa(IBinder binder, String descriptor) {
        this.a = binder;
        this.b = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return a;
    }

    public final Parcel K() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(b);
        return parcel;
    }

    public final void N(Parcel parcel, int transactionCode) {
        try {
            Parcel reply = Parcel.obtain();
            try {
                // Flags 0 makes this a blocking two-way call, and readException rethrows any
                // exception the remote side wrote into the reply.
                a.transact(transactionCode, parcel, reply, 0);
                reply.readException();
            } finally {
                // The caller's parcel is recycled here as well, so it must not be used again after
                // N returns or throws.
                parcel.recycle();
                reply.recycle();
            }
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    // Rethrows checked exceptions such as RemoteException without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
