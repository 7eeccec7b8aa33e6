/*
 * Empty abstract base that places stored events under the BaseModel type.
 */
package app.track.store;

public abstract class BaseEvent extends BaseModel {
}
