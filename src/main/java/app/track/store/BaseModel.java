/*
 * Empty common base class for stored models; it declares no fields or methods.
 */
package app.track.store;

public class BaseModel {
}
