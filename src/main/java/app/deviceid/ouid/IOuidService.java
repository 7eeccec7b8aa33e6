/*
 * Binder client for the service the connector calls. asInterface returns a local implementation
 * registered under a runtime-decoded descriptor, or else wraps the binder in OuidServiceProxy. The
 * proxy's one call writes the interface token and three strings, and sends transaction 1
 * synchronously. It then returns the string the service replies with.
 */
package app.deviceid.ouid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.android.lib.string.decrypt.HexDecryptUtils;

public interface IOuidService extends IInterface {

    abstract class OuidServiceStub extends Binder implements IOuidService {

        public static IOuidService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(HexDecryptUtils.decrypt(new byte[]{}, 185));
            if (iin != null && iin instanceof IOuidService) return ((IOuidService) iin);
            return new OuidServiceProxy(binder);
        }

        public static class OuidServiceProxy implements IOuidService {

            public IBinder remote;

            public OuidServiceProxy(IBinder binder) {
                remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String queryOuid(String packageName, String signatureHash, String usage) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String descriptor = HexDecryptUtils.decrypt(new byte[]{}, 141);
                try {
                    _data.writeInterfaceToken(descriptor);
                    // The three strings must stay in this order, because the service reads them
                    // back sequentially.
                    _data.writeString(packageName);
                    _data.writeString(signatureHash);
                    _data.writeString(usage);
                    remote.transact(1, _data, _reply, 0);
                    // Throws before the string is read if the service reported an exception.
                    _reply.readException();
                    String output = _reply.readString();
                    return output;
                } finally {
                    // The finally block recycles both parcels even when the transaction fails.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
