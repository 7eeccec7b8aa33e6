/*
 * Keeps one shared pair of strings, the referrer title and name. They are read and written through
 * the getters and setters, or directly through the public fields, and both stay null until a
 * caller sets them.
 */
package app.tracking.collation.core.page;

/** The previous page's title and name, for the next page view. */
public final class ReferrerTracker {
    public static final ReferrerTracker INSTANCE = new ReferrerTracker();
    public String referrerTitle;
    public String referrerName;

    public static ReferrerTracker getInstance() { return INSTANCE; }
    public String getReferrerTitle() { return referrerTitle; }
    public void setReferrerTitle(String title) { referrerTitle = title; }
    public String getReferrerName() { return referrerName; }
    public void setReferrerName(String name) { referrerName = name; }
}
