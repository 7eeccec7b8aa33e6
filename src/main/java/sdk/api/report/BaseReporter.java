/*
 * Empty abstract base type that the event reporter extends.
 */
package sdk.api.report;

public abstract class BaseReporter {
}
