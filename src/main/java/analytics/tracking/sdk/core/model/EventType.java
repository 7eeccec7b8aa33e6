/*
 * Names the app install, start and end event kinds, plus an All constant.
 */
package analytics.tracking.sdk.core.model;

public enum EventType {
    AppInstall, AppStart, AppEnd, All
}
