/*
 * Defines a one-call binder interface that returns an OAID string, with Stub helpers for reaching
 * it in or across processes. Stub.asInterface gives back the local IOaidOnlyService if the binder
 * has one and otherwise wraps the binder in Proxy2. Proxy2.getOAID sends a single transaction and
 * reads an exception header and then the string from the reply, falling back to the static
 * sDefaultImpl only when transact returns false and that field is set.
 */
package com.vivo.mobilead.oaid.aidl.v3;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

/**
 * Binder interface of an OAID service that only returns the OAID.
 */
public interface IOaidOnlyService extends IInterface 
{
    String getOAID() throws RemoteException;

    abstract class Stub extends Binder implements IOaidOnlyService 
    {

        public Stub() 
        {
        }

        /**
         * Returns the local implementation if the binder has one, otherwise a remote proxy.
         */
        public static IOaidOnlyService asInterface(IBinder obj) 
        {
            // A null binder produces a null interface.
            if (obj == null) 
            {
                return null;
            }
            // The lookup key is the string returned by Base64DecryptUtils.decrypt; only an
            // in-process IOaidOnlyService registered under it is returned directly.
            IInterface iInterface = obj.queryLocalInterface(Base64DecryptUtils.decrypt(new byte[]{
            }, 77));
            if (iInterface == null || !(iInterface instanceof IOaidOnlyService)) 
            {
                return new Proxy2(obj);
            }
            return (IOaidOnlyService) iInterface;
        }

        /**
         * default impl cache.
         *
         * @return sDefaultImpl
         */
        public static IOaidOnlyService getDefaultImpl() 
        {
            return Proxy2.sDefaultImpl;
        }

        public static class Proxy2 implements IOaidOnlyService 
        {
            /**
             * Shared by all proxies and read through Stub.getDefaultImpl; null until assigned.
             */
            public static IOaidOnlyService sDefaultImpl;
            private IBinder mRemote;

            public Proxy2(IBinder remote) 
            {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() 
            {
                return mRemote;
            }

            @Override
            public String getOAID() throws RemoteException 
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try 
                {
                    _data.writeInterfaceToken(HexDecryptUtils.decrypt(new byte[]{
                    }, 152));
                    // Synchronous call with flag 0 on code OAID, which is 1 since
                    // FIRST_CALL_TRANSACTION is 1.
                    boolean _status = mRemote.transact(Stub.OAID, _data, _reply, 0);
                    if (!_status && IOaidOnlyService.Stub.getDefaultImpl() != null) 
                    {
                        return IOaidOnlyService.Stub.getDefaultImpl().getOAID();
                    }
                    // The exception header precedes the string, so it is read first and any
                    // reported failure is rethrown here.
                    _reply.readException();
                    _result = _reply.readString();
                } 
                finally 
                {
                    // Recycling in finally frees both parcels on the delegated return and on
                    // exceptions as well.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

        }

        static final int OAID = (IBinder.FIRST_CALL_TRANSACTION + 0);
    }
}
