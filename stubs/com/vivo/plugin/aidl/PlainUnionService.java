// Stand-in for the sign-in/billing service app that the SDK binds to (plugin2/UnionPluginClient).
// Sign-in answers one plain account; billing always answers unpaid.
package com.vivo.plugin.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import org.json.JSONObject;

public class PlainUnionService extends Service {
    public static final String OPEN_ID = "plain-open-id";
    public static final String USER_NAME = "player";
    public static final String AUTH_KEY = "plain-auth-key";
    public static final String UNPAID = "unpaid";

    private final Binder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        // This stub's Stub has no onTransact, so this binder answers calls only within this
        // process; generated AIDL code also decodes calls from other processes.
        return binder;
    }

    public static class Binder extends ExecuteServiceAIDL.Stub {
        private IAccountCallBack account;
        private IPayAndRechargeCallBack pay;
        private ISinglePayCallBack singlePay;

        @Override
        public void registerCallBack(String packageName, IAccountCallBack a, IPayAndRechargeCallBack p, int orientation, ISinglePayCallBack s) {
            account = a;
            pay = p;
            singlePay = s;
        }

        @Override
        public void registerClient(IClient client, String packageName, String pluginName, int pluginVersion, int sdkVersion) {
        }

        @Override
        public void registerProcessDeath(IBinder token, String packageName) {
        }

        /** A command with an order in it is a payment (answered unpaid); a jump to the account page (jumpType 2) is a sign-in. */
        @Override
        public void doCommand(String commandKey, String jsonArg, String packageName, int sdkVersion) throws RemoteException {
            JSONObject o;
            try {
                o = new JSONObject(jsonArg == null ? "{}" : jsonArg);
            } catch (Exception e) {
                o = new JSONObject();
            }
            String order = o.optString("transNo", o.optString("cpOrderNumber", ""));
            if (!order.isEmpty()) {
                if (pay != null) pay.payResult(order, false, UNPAID, null, null);
                else if (singlePay != null) singlePay.payResult(order, false, UNPAID, null, null);
            } else if (account != null && "2".equals(o.optString("jumpType"))) {
                account.loginResult(OPEN_ID, USER_NAME, AUTH_KEY);
            }
        }

        @Override
        public boolean checkApkAbility(String packageName, String ability, String extra) {
            return true;
        }
    }
}
