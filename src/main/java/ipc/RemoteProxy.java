/*
 * Base for Binder client proxies: a subclass gets a request Parcel that already carries the
 * interface token, writes its arguments, and passes it to transactAndRead. That method sends a
 * synchronous FIRST_CALL_TRANSACTION and returns the reply, which the caller must read and
 * recycle.
 */
package ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected final Parcel obtainParcelWithToken() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(this.descriptor);
        return data;
    }

    protected final Parcel transactAndRead(Parcel parcel) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.binder.transact(IBinder.FIRST_CALL_TRANSACTION, parcel, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            // On a runtime failure, including a remote exception rethrown by readException, the
            // reply is recycled here; the finally block recycles the request parcel in every path.
            reply.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }

    protected RemoteProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }
}
