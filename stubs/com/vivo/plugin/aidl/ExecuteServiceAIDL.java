// Stand-in for the sign-in/billing service app's AIDL interface ExecuteServiceAIDL, declared as the SDK's code calls it (in-process binder only).
package com.vivo.plugin.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ExecuteServiceAIDL extends IInterface {
    void registerCallBack(String packageName, IAccountCallBack accountCallBack, IPayAndRechargeCallBack payCallBack, int orientation, ISinglePayCallBack singlePayCallBack) throws RemoteException;
    void registerClient(IClient client, String packageName, String pluginName, int pluginVersion, int sdkVersion) throws RemoteException;
    void registerProcessDeath(IBinder token, String packageName) throws RemoteException;
    void doCommand(String commandKey, String jsonArg, String packageName, int sdkVersion) throws RemoteException;
    boolean checkApkAbility(String packageName, String ability, String extra) throws RemoteException;

    abstract class Stub extends Binder implements ExecuteServiceAIDL {
        private static final String DESCRIPTOR = "com.vivo.plugin.aidl.ExecuteServiceAIDL";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ExecuteServiceAIDL asInterface(IBinder b) {
            // Only a local interface is looked up, so a binder from another process gives null;
            // generated AIDL code wraps one in a proxy.
            return b == null ? null : (ExecuteServiceAIDL) b.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
