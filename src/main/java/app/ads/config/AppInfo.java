/*
 * A read-only view of an app's id, package name and version strings. The type parameter is not
 * used by these methods.
 */
package app.ads.config;

public interface AppInfo<T> {

    String getAppId();

    String getPackageName();

    String getVersionCode();

    String getVersionName();
}
