// Stand-in for the sign-in/billing service app's AIDL interface IPayAndRechargeCallBack, declared as the SDK's code calls it (in-process binder only).
package com.vivo.plugin.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPayAndRechargeCallBack extends IInterface {
    void payResult(String transNo, boolean success, String resultCode, String extInfo, String productInfo) throws RemoteException;
    void rechargeResult(String transNo, boolean success, String resultCode, String extInfo, String productInfo) throws RemoteException;

    abstract class Stub extends Binder implements IPayAndRechargeCallBack {
        private static final String DESCRIPTOR = "com.vivo.plugin.aidl.IPayAndRechargeCallBack";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPayAndRechargeCallBack asInterface(IBinder b) {
            // A binder from another process gives null here, where generated AIDL code would
            // return a proxy.
            return b == null ? null : (IPayAndRechargeCallBack) b.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
