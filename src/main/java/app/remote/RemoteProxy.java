/*
 * Client-side wrapper around a remote IBinder. It sends a request parcel under a transaction code
 * and hands back the reply once any exception written by the remote side has been rethrown.
 */
package app.remote;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class RemoteProxy implements RemoteService, IInterface {

    public final IBinder remote;

    public RemoteProxy(IBinder iBinder) {
        remote = iBinder;
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }
    /**
     * The data parcel is always recycled, whether the call succeeds or fails. On success the
     * caller owns the returned reply and must recycle it.
     */
    public final Parcel transactAndCheck(Parcel data, int transactionCode) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Flags of 0 make a blocking two-way call that waits for the reply.
            remote.transact(transactionCode, data, reply, 0);
            reply.readException();
        } catch (RuntimeException | RemoteException e) {
            // On an exception the reply is recycled here before rethrowing.
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
        return reply;
    }
}
