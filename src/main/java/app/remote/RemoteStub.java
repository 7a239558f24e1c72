/*
 * Abstract Binder base implementing RemoteService, whose static transaction code is fixed at 0.
 */
package app.remote;

import android.os.Binder;
import android.os.IInterface;

public abstract class RemoteStub extends Binder implements RemoteService, IInterface {

    public static final int transactionCode;

    static {
        transactionCode = 0;
    }
}
