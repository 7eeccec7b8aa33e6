/*
 * Describes a binder service that returns an OAID string and a support flag, together with Stub
 * helpers for obtaining a usable reference. Stub.asInterface yields the local object when the
 * binder carries a matching IOaidFullService, and otherwise a Proxy2 that forwards each method
 * over transact. Each proxied call writes an interface token, sends its code from the constants at
 * the end of Stub, checks the reply for a remote exception and then reads the result. A failed
 * transact is answered by the static Proxy2.sDefaultImpl when it is set.
 */
package com.vivo.mobilead.oaid.aidl.v3;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

/**
 * Binder interface of an OAID service that returns the OAID and reports whether it is supported.
 */
public interface IOaidFullService extends IInterface 
{
    String getOAID() throws RemoteException;

    boolean isSupport() throws RemoteException;

    abstract class Stub extends Binder implements IOaidFullService 
    {

        public Stub() 
        {
        }

        /**
         * Returns the local implementation if the binder has one, otherwise a remote proxy.
         */
        public static IOaidFullService asInterface(IBinder obj) 
        {
            // Returns null for a null binder, so a missing connection yields no proxy.
            if ((obj == null)) 
            {
                return null;
            }
            // The descriptor comes from Base64DecryptUtils.decrypt; a local object is accepted
            // only when it also implements IOaidFullService.
            android.os.IInterface iInterface = obj.queryLocalInterface(Base64DecryptUtils.decrypt(new byte[]{
            }, 182));
            if ((iInterface == null) || (!(iInterface instanceof IOaidFullService))) 
            {
                return new Proxy2(obj);
            }
            return ((IOaidFullService) iInterface);
        }

        /**
         * default impl cache.
         *
         * @return sDefaultImpl
         */
        public static IOaidFullService getDefaultImpl() 
        {
            // Same static field for every Proxy2 instance; null until code assigns it.
            return Proxy2.sDefaultImpl;
        }

        public static class Proxy2 implements IOaidFullService 
        {

            public Proxy2(android.os.IBinder remote) 
            {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() 
            {
                return mRemote;
            }

            @Override
            public String getOAID() throws android.os.RemoteException 
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try 
                {
                    _data.writeInterfaceToken(Base64DecryptUtils.decrypt(new byte[]{
                    }, 33));
                    // Flag 0 makes this a blocking call; only a false status can route the call to
                    // the default implementation.
                    boolean _status = mRemote.transact(com.vivo.mobilead.oaid.aidl.v3.IOaidFullService.Stub.OAID, _data, _reply, 0);
                    if (!_status && com.vivo.mobilead.oaid.aidl.v3.IOaidFullService.Stub.getDefaultImpl() != null) 
                    {
                        return com.vivo.mobilead.oaid.aidl.v3.IOaidFullService.Stub.getDefaultImpl().getOAID();
                    }
                    // readException rethrows what the remote side reported; a RemoteException
                    // thrown by transact itself propagates without reaching this line.
                    _reply.readException();
                    _result = _reply.readString();
                } 
                finally 
                {
                    // finally recycles both parcels whether the call returns normally, delegates,
                    // or throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isSupport() throws android.os.RemoteException 
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try 
                {
                    // The token for this call comes from HexDecryptUtils.decrypt with its own
                    // bytes and key, separate from the one getOAID writes.
                    _data.writeInterfaceToken(HexDecryptUtils.decrypt(new byte[]{
                            50, 93, 48, 30, 100, 17, 120, 86, 50, 87, 33, 72, 43, 78, 39, 67, 48, 85, 39, 81, 56, 91, 62, 16, 89, 29, 120, 14, 103, 4, 97, 8, 108, 37, 75, 63, 90, 40, 78, 47, 76, 41
                    }, 81));
                    boolean _status = mRemote.transact(com.vivo.mobilead.oaid.aidl.v3.IOaidFullService.Stub.TRANSACTION_isSupport, _data, _reply, 0);
                    if (!_status && com.vivo.mobilead.oaid.aidl.v3.IOaidFullService.Stub.getDefaultImpl() != null) {
                        return com.vivo.mobilead.oaid.aidl.v3.IOaidFullService.Stub.getDefaultImpl().isSupport();
                    }
                    _reply.readException();
                    // A nonzero int in the reply is read as true.
                    _result = _reply.readInt() != 0;
                } 
                finally 
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public static IOaidFullService sDefaultImpl;
            private android.os.IBinder mRemote;
        }

        /**
         * FIRST_CALL_TRANSACTION is 1, so getOAID goes out as code 1 and isSupport as code 3;
         * changing either breaks agreement with the serving side.
         */
        static final int OAID = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_isSupport = (IBinder.FIRST_CALL_TRANSACTION + 2);
    }
}
