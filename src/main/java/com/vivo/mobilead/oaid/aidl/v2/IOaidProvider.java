/*
 * Declares a binder contract for an OAID provider, with a support check and an OAID getter, and
 * the client-side helpers to call it across processes. Stub.asInterface turns an IBinder into
 * either the local implementation or a Proxy2 around the binder. Proxy2 marshals each call into a
 * fresh Parcel headed by an interface token, sends it with the transaction codes declared at the
 * end of Stub, and unpacks an exception header followed by the result. If transact returns false
 * and a default implementation is stored in Proxy2.sDefaultImpl, the call is delegated to it.
 */
package com.vivo.mobilead.oaid.aidl.v2;

import com.android.lib.string.decrypt.Base64DecryptUtils;

/**
 * Binder interface of an OAID provider.
 */
public interface IOaidProvider extends android.os.IInterface 
{
    /**
     * Determine Support for OAID.
     */
    boolean isSupport() throws android.os.RemoteException;

    /**
     * Get OAID.
     */
    String getOaid() throws android.os.RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends android.os.Binder implements com.vivo.mobilead.oaid.aidl.v2.IOaidProvider 
    {

        public Stub() 
        {
        }

        /**
         * Cast an IBinder object into an com.vivo.mobilead.oaid.aidl.v2.IOaidProvider interface,
         * generating a proxy if needed.
         **/
        public static com.vivo.mobilead.oaid.aidl.v2.IOaidProvider asInterface(android.os.IBinder obj) 
        {
            // Null input maps to null, not to a proxy around nothing.
            if ((obj == null)) 
            {
                return null;
            }
            // Looks up an in-process object registered under the descriptor produced by
            // Base64DecryptUtils.decrypt; a result that is not an IOaidProvider is ignored and the
            // binder is proxied instead.
            android.os.IInterface iInterface = (android.os.IInterface) obj.queryLocalInterface(Base64DecryptUtils.decrypt(new byte[]{
            }, 47));
            if (((iInterface == null) || (!(iInterface instanceof com.vivo.mobilead.oaid.aidl.v2.IOaidProvider)))) 
            {
                return new com.vivo.mobilead.oaid.aidl.v2.IOaidProvider.Stub.Proxy2(obj);
            }
            return ((com.vivo.mobilead.oaid.aidl.v2.IOaidProvider) iInterface);
        }

        /**
         * Every proxy consults this one static field, so setting it affects all instances at once.
         */
        public static com.vivo.mobilead.oaid.aidl.v2.IOaidProvider getDefaultImpl() 
        {
            return com.vivo.mobilead.oaid.aidl.v2.IOaidProvider.Stub.Proxy2.sDefaultImpl;
        }

        public static class Proxy2 implements com.vivo.mobilead.oaid.aidl.v2.IOaidProvider 
        {

            public Proxy2(android.os.IBinder remote) 
            {
                // The binder is stored unchanged, and asBinder returns that same object.
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() 
            {
                return mRemote;
            }

            /**
             * Get OAID.
             */
            @Override
            public String getOaid() throws android.os.RemoteException 
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(Base64DecryptUtils.decrypt(new byte[]{
                    }, 129));
                    // Flag 0 makes this a blocking two-way call, so the reply parcel is filled
                    // before transact returns.
                    boolean _status = mRemote.transact(com.vivo.mobilead.oaid.aidl.v2.IOaidProvider.Stub.TRANSACTION_getOaid, _data, _reply, 0);
                    // The fallback applies only when transact reports failure; a remote exception
                    // instead surfaces through readException below.
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getOaid();
                    }
                    // Must precede readString: the reply starts with the exception header and the
                    // string follows it.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    // Both parcels are recycled in finally, so the delegated return and any
                    // exception still release them.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Determine Support for OAID.
             */
            @Override
            public boolean isSupport() throws android.os.RemoteException 
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(Base64DecryptUtils.decrypt(new byte[]{
                            67, 50, 81, 74, 74, 49, 73, 57, 87, 84, 66, 68, 98, 81, 74, 121, 70, 51, 107, 100, 101, 65, 53, 110, 66, 71, 70, 80, 76, 107, 99, 106, 84, 50, 69, 117, 88, 106, 116, 86, 69, 88, 81, 67, 97, 119, 104, 116, 74, 69, 65, 108, 83, 122, 57, 87, 77, 70, 107, 56, 84, 104, 49, 52, 67, 110, 119, 86, 100, 104, 77, 61, 10
                    }, 104));
                    boolean _status = mRemote.transact(com.vivo.mobilead.oaid.aidl.v2.IOaidProvider.Stub.TRANSACTION_isSupport, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().isSupport();
                    }
                    _reply.readException();
                    // The boolean arrives as an int; zero is false and anything else true.
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Public and static, shared by all proxies and read through Stub.getDefaultImpl; null
             * until assigned.
             */
            public static com.vivo.mobilead.oaid.aidl.v2.IOaidProvider sDefaultImpl;
            private android.os.IBinder mRemote;
        }

        /**
         * With FIRST_CALL_TRANSACTION equal to 1, getOaid is sent as 1 and isSupport as 2; they
         * must agree with the codes the serving side handles.
         */
        static final int TRANSACTION_getOaid = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_isSupport = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    }
}
