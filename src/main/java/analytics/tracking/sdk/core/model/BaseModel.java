/*
 * Empty abstract base for model classes; it adds no state or behavior.
 */
package analytics.tracking.sdk.core.model;

public abstract class BaseModel {
}
