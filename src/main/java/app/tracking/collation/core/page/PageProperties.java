package app.tracking.collation.core.page;

import org.json.JSONObject;

/** An activity that names its page and adds properties to its page view. */
public interface PageProperties {
    String getPageName();

    JSONObject getPageProperties();
}
