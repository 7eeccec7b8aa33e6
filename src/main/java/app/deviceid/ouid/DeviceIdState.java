/*
 * Process-wide flags set by OuidHelper.init and checked by its other methods.
 */
package app.deviceid.ouid;

public class DeviceIdState {
    public static boolean supported = false;
    public static boolean initialized = false;
}
