/*
 * Serves the receiving side of a binder interface: the constructor registers this object as the
 * local implementation of the descriptor, and onTransact checks the caller's interface token
 * before passing the call to S4.
 */
package com.google.android.gms.internal.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zab extends Binder implements IInterface {
    public zab(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int transactionCode, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above 0xFFFFFF are system transactions handled by Binder itself.
        if (transactionCode <= 16777215) {
            // A token that differs from this object's descriptor makes enforceInterface throw, so
            // such callers never reach S4.
            data.enforceInterface(getInterfaceDescriptor());
        } else if (super.onTransact(transactionCode, data, reply, flags)) {
            return true;
        }
        // System codes that Binder itself did not handle also fall through to S4.
        return S4(transactionCode, data, reply);
    }

    public boolean S4(int transactionCode, Parcel data, Parcel reply) {
        throw null;
    }
}
