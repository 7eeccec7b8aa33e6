/*
 * Carries an item ID and its JSON description, plus extra event data kept in the JsonBean base.
 * The constructor sets all three public fields as given.
 */
package analytics.tracking.sdk.core.model;

import org.json.JSONObject;

public class ItemEvent extends JsonBean {

    public String itemId;
    public JSONObject itemInfo;

    public ItemEvent(String itemId, JSONObject itemInfo, JSONObject data) {
        this.itemId = itemId;
        this.itemInfo = itemInfo;
        setData(data);
    }

    public String getItemId() {
        return itemId;
    }

    public JSONObject getItemInfo() {
        return itemInfo;
    }

}
