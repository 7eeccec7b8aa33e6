/*
 * Static entry points for the SDK. init must run first and records whether the service package is
 * installed. getOuid and isInitialized throw a RuntimeException until init has run. getOuid
 * delegates to the shared connector with usage "OUID".
 */
package app.deviceid.ouid;

import android.content.Context;

import app.deviceid.ouid.DeviceIdConnector;
import app.deviceid.ouid.DeviceIdState;

public class OuidHelper {

    public static String getOuid(Context context) {
        if (!DeviceIdState.initialized) {
            throw new RuntimeException("SDK Need Init First!");
        }

        return DeviceIdConnector.InstanceHolder.INSTANCE.fetchOuid(context.getApplicationContext(), "OUID");
    }

    public static boolean isInitialized() {
        if (!DeviceIdState.initialized) {
            throw new RuntimeException("SDK Need Init First!");
        }

        // Returns the install check made by init, not the initialized flag itself.
        return DeviceIdState.supported;
    }

    public static void init(Context context) {
        DeviceIdState.supported = DeviceIdConnector.InstanceHolder.INSTANCE.isServicePackageInstalled(context.getApplicationContext());
        DeviceIdState.initialized = true;
    }
}
