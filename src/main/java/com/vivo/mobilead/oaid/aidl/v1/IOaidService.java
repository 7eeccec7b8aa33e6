/*
 * Defines a binder interface with two calls, one returning an OAID string and one returning a
 * support flag, plus the Stub helpers that clients use to reach it. A caller passes an IBinder to
 * Stub.asInterface, which hands back the in-process object when the binder has a matching local
 * interface and otherwise wraps it in Proxy2. Each Proxy2 call writes an interface token, sends
 * the transaction code defined at the bottom of Stub, and reads an exception header and then the
 * result from the reply. When a transaction reports failure and Proxy2.sDefaultImpl has been set,
 * that shared default answers the call instead.
 */
package com.vivo.mobilead.oaid.aidl.v1;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

/**
 * Binder interface of an OAID service that returns the OAID and reports whether it is supported.
 */
public interface IOaidService extends IInterface {

    abstract class Stub extends Binder implements IOaidService {

        public Stub() {
        }

        /**
         * Returns the local implementation if the binder has one, otherwise a remote proxy.
         */
        public static IOaidService asInterface(IBinder obj) {
            // A null binder gives a null result rather than a proxy, so callers must check before
            // use.
            if (obj == null) return null;
            // queryLocalInterface is keyed by the descriptor string returned by
            // HexDecryptUtils.decrypt; it finds an object only when the service lives in the
            // caller's process under that same descriptor.
            IInterface iInterface = obj.queryLocalInterface(HexDecryptUtils.decrypt(new byte[]{
            }, 7));
            if (iInterface == null || !(iInterface instanceof IOaidService)) {
                // Anything that is not already an IOaidService is treated as remote and wrapped,
                // so every call on it goes through transact.
                return new Proxy2(obj);
            } else {
                return (IOaidService) iInterface;
            }
        }

        /**
         * default impl cache.
         *
         * @return sDefaultImpl
         */
        public static IOaidService getDefaultImpl() {
            // Reads the static field shared by every Proxy2; it stays null until some code assigns
            // Proxy2.sDefaultImpl.
            return Proxy2.sDefaultImpl;
        }

        public static class Proxy2 implements IOaidService {

            private IBinder mRemote;

            public Proxy2(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }


            @Override
            public String getOAID() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    // The token goes first so the receiving side can check it before reading
                    // anything else; it comes from its own call to HexDecryptUtils.decrypt,
                    // separate from the one in asInterface.
                    _data.writeInterfaceToken(HexDecryptUtils.decrypt(new byte[]{
                    }, 111));
                    boolean _status = mRemote.transact(OAID, _data, _reply, 0);
                    if (!_status && com.vivo.mobilead.oaid.aidl.v1.IOaidService.Stub.getDefaultImpl() != null) {
                        return com.vivo.mobilead.oaid.aidl.v1.IOaidService.Stub.getDefaultImpl().getOAID();
                    }
                    // readException rethrows an exception the remote side wrote into the reply, so
                    // it must come before the string is read.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    // Recycling in finally returns both parcels to the pool on every path,
                    // including the early return through the default implementation and a thrown
                    // RemoteException.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isSupport() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(Base64DecryptUtils.decrypt(new byte[]{
                            105, 43, 83, 74, 112, 56, 97, 49, 119, 76, 79, 100, 56, 73, 80, 105, 122, 74, 47, 113, 109, 117, 113, 71, 52, 52, 55, 114, 104, 102, 71, 81, 52, 112, 118, 102, 108, 116, 76, 56, 116, 102, 71, 89, 47, 76, 51, 85, 115, 78, 121, 86, 43, 52, 47, 113, 109, 80, 54, 102, 47, 74, 107, 61, 10
                    }, 232));
                    boolean _status = mRemote.transact(TRANSACTION_isSupport, _data, _reply, 0);
                    if (!_status && com.vivo.mobilead.oaid.aidl.v1.IOaidService.Stub.getDefaultImpl() != null) {
                        return com.vivo.mobilead.oaid.aidl.v1.IOaidService.Stub.getDefaultImpl().isSupport();
                    }
                    _reply.readException();
                    // The flag travels as an int; any nonzero value reads as true.
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public static IOaidService sDefaultImpl;
        }

        /**
         * FIRST_CALL_TRANSACTION is 1, so this code is 3 and TRANSACTION_isSupport is 1; both must
         * match the codes the serving side dispatches on.
         */
        static final int OAID = (IBinder.FIRST_CALL_TRANSACTION + 2);

        static final int TRANSACTION_isSupport = (IBinder.FIRST_CALL_TRANSACTION + 0);

    }

    String getOAID() throws RemoteException;

    boolean isSupport() throws RemoteException;
}
