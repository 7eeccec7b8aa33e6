/*
 * Client-side Binder interface for a remote device-ID service. asInterface returns the in-process
 * implementation when the binder has one registered under the descriptor, and otherwise wraps the
 * binder in a proxy. Each proxy call writes the interface token into a Parcel and sends it under a
 * fixed transaction code. It then rethrows any exception the service reported and unpacks the
 * reply.
 */
package app.deviceid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDeviceId extends IInterface {

    String getDeviceId() throws RemoteException;

    boolean isLimited() throws RemoteException;

    abstract class DeviceIdStub extends Binder implements IDeviceId {

        public static IDeviceId asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface is non-null only for a local object registered under this
            // descriptor, so calls on it skip IPC.
            IInterface iin = binder.queryLocalInterface("org.repackage.com.zui.deviceidservice.IDeviceidInterface");
            if ((iin != null) && (iin instanceof IDeviceId)) {
                return (IDeviceId) iin;
            }
            return new DeviceIdProxy(binder);
        }

        public static class DeviceIdProxy implements IDeviceId {

            public IBinder remote;

            public DeviceIdProxy(IBinder binder) {
                remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getDeviceId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String v1 = "";
                try {
                    _data.writeInterfaceToken("org.repackage.com.zui.deviceidservice.IDeviceidInterface");
                    // Transaction code 1 selects getDeviceId on the remote side. Flag 0 makes the
                    // call synchronous, so the reply is filled when transact returns.
                    this.remote.transact(1, _data, _reply, 0);
                    // readException must come before reading the payload, because it throws if the
                    // service wrote an exception header instead of a result.
                    _reply.readException();
                    v1 = _reply.readString();
                    return v1;
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isLimited() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean v1 = false;
                try {
                    _data.writeInterfaceToken("org.repackage.com.zui.deviceidservice.IDeviceidInterface");
                    // isLimited uses code 3; the service dispatches on this number, so it must
                    // match the service's numbering.
                    this.remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    // The boolean travels as an int, and any nonzero value reads as true.
                    if (_reply.readInt() != 0) {
                        v1 = true;
                    }
                    return v1;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
