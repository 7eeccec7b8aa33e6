/*
 * Fetches an app-specific ID from an external service over Binder. fetchOuid binds the service
 * when no proxy is held and blocks the caller on lock. onServiceConnected stores the proxy and
 * notifies, or the wait ends after three seconds. queryOuid then sends the package name, a hex
 * digest of the first signing certificate and a usage string. Both values are cached in fields
 * after the first computation. A single instance is reached through InstanceHolder.
 */
package app.deviceid.ouid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceIdConnector {
    /**
     * Written by the connection callbacks and read by fetchOuid; null means no usable proxy, which
     * triggers a new bind.
     */
    public IOuidService service = null;

    public String packageName = null;
    /**
     * Stays null if hashing fails, and is recomputed on the next query while empty.
     */
    public String signatureHash = null;

    private DeviceIdConnector() {
    }

    /**
     * Android delivers these callbacks on the main thread, which is why fetchOuid must not wait
     * there.
     */
    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DeviceIdConnector.this.service = IOuidService.OuidServiceStub.asInterface(service);
            synchronized (lock) {
                // Wakes the thread waiting in fetchOuid before its three-second timeout expires.
                lock.notify();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the proxy makes the next fetchOuid bind again.
            DeviceIdConnector.this.service = null;
        }
    };

    public final Object lock = new Object();


    public final String queryOuid(Context context, String usage) throws RemoteException {
        if (TextUtils.isEmpty(packageName)) {
            packageName = context.getPackageName();
        }

        if (TextUtils.isEmpty(signatureHash)) {
            Signature sign = null;
            Signature[] signatures = null;
            try {
                // On a missing package, signatures stays null and no hash is computed.
                signatures = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (signatures != null && signatures.length > 0) {
                sign = signatures[0];
            }
            if (sign != null) {
                // The algorithm name is produced at runtime; an unknown name ends in the
                // NoSuchAlgorithmException branch and leaves signatureHash unset.
                String algorithm = HexDecryptUtils.decrypt(new byte[]{}, 80);
                byte[] byteStr = sign.toByteArray();
                try {
                    MessageDigest digest = MessageDigest.getInstance(algorithm);
                    if (digest != null) {
                        byte[] signed = digest.digest(byteStr);
                        // Lower-case hex digest of the first signing certificate
                        StringBuilder builder = new StringBuilder();
                        for (byte b : signed) {
                            // ORing in 0x100 forces three hex digits so leading zeros survive.
                            // Byte 0x0A gives "10a" and becomes "0a"; byte -1 gives "1ff" and
                            // becomes "ff".
                            String temp = Integer.toHexString(0xFF & b | 0x100).substring(1, 3);
                            builder.append(temp);
                        }
                        signatureHash = builder.toString();
                    }
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
        }

        // The cast works only when asInterface returned the proxy rather than a local
        // implementation.
        String ouid = ((IOuidService.OuidServiceStub.OuidServiceProxy) service).queryOuid(packageName, signatureHash, usage);
        // A null or empty reply becomes "", so callers never receive null.
        return TextUtils.isEmpty(ouid) ? "" : ouid;
    }


    public boolean isServicePackageInstalled(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // A NameNotFoundException means the package is absent and the method returns false.
            PackageInfo packageInfo = packageManager.getPackageInfo(Base64DecryptUtils.decrypt(new byte[]{}, 249), 0);
            // getLongVersionCode needs API 28. Older releases read the int versionCode; any
            // version of at least 1 counts as installed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return packageInfo != null && packageInfo.getLongVersionCode() >= 1;
            } else {
                return packageInfo != null && packageInfo.versionCode >= 1;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * synchronized lets only one caller bind and wait at a time on this instance.
     */
    public synchronized String fetchOuid(Context context, String usage) {
        // The wait below would block the main thread, where the connection callback arrives, so
        // main-thread calls are rejected.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(HexDecryptUtils.decrypt(new byte[]{}, 218));
        }

        if (service == null) {
            Intent mIntent = new Intent();
            mIntent.setComponent(new ComponentName(Base64DecryptUtils.decrypt(new byte[]{}, 29), HexDecryptUtils.decrypt(new byte[]{}, 25)));
            mIntent.setAction(Base64DecryptUtils.decrypt(new byte[]{}, 240));

            // Wait up to three seconds for the service connection
            if (context.bindService(mIntent, connection, Context.BIND_AUTO_CREATE)) {
                synchronized (lock) {
                    try {
                        // wait releases lock so onServiceConnected can enter it and notify. A
                        // timeout or interruption falls through to the null check below.
                        lock.wait(3000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (service == null) {
                return "";
            } else {
                try {
                    return queryOuid(context, usage);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                return queryOuid(context, usage);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Reached only after a RemoteException in either branch.
        return "";
    }

    /**
     * INSTANCE is created when InstanceHolder is first accessed, and JVM class initialization runs
     * that exactly once.
     */
    public static class InstanceHolder {
        public static final DeviceIdConnector INSTANCE = new DeviceIdConnector();
    }
}
